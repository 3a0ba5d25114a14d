/*
 * Builds simple dialogs around a callback. alert sets the message and an OK button that calls
 * onConfirm, showConfirm adds a cancel button that calls onCancel, and showAlert shows the OK-only
 * version.
 */
package com.tc.shuicheng.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static void showConfirm(Context context, String message, final DialogCallback callback) {
        alert(context, message, callback)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    /**
     * There is no cancel button here, so onCancel is never called; dismissing with back calls
     * neither method.
     */
    public static void showAlert(Context context, String message, DialogCallback callback) {
        alert(context, message, callback).show();
    }

    /**
     * Returns the builder unshown so each caller can add buttons before calling show.
     */
    private static AlertDialog.Builder alert(Context context, String message, final DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                });
    }
}
