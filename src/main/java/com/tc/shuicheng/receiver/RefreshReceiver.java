/*
 * Forwards the user-refresh broadcast that JPReceiver sends to a listener supplied at
 * construction; any other action, or a null listener, is ignored.
 */
package com.tc.shuicheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RefreshReceiver extends BroadcastReceiver {
    RefreshListener listener;

    public RefreshReceiver(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction()
                .equals("com.shuicheng.refresh.user")) {
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}
