package com.tc.shuicheng.utils;

import com.tc.shuicheng.view.LoadingDialogManager;

public class ErrorHandler {

    /**
     * Closes the loading dialog and shows the error's message.
     */
    public static void handleError(Throwable t) {
        LoadingDialogManager.dismiss();
        ToastUtils.showToast(t.getMessage());
    }
}
