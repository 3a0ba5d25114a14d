/*
 * Shows short toasts with the application context, so callers need no activity; SCApplication must
 * already be created.
 */
package com.tc.shuicheng.utils;

import android.widget.Toast;

import com.tc.shuicheng.SCApplication;

public class ToastUtils {

    public static void showToast(int resId) {
        Toast.makeText(SCApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(SCApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
