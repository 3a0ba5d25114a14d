package com.tc.shuicheng.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.tc.idrink.R;

/**
 * One modal progress dialog at a time. dismiss may come from any thread, and when none is shown.
 */
public class LoadingDialogManager {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, context.getString(R.string.loading));
    }

    public static synchronized void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static synchronized void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
