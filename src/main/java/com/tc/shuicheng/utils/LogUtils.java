/*
 * Thin wrappers over android.util.Log; debug always uses the tag "shuicheng".
 */
package com.tc.shuicheng.utils;

import android.util.Log;

public class LogUtils {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String msg) {
        Log.d("shuicheng", msg);
    }
}
