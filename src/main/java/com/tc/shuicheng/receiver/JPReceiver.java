/*
 * Handles JPush broadcasts by action. A custom message becomes a local notification. A received
 * notification starts a user reload, which sends the refresh broadcast that RefreshReceiver
 * matches. An opened notification brings IndexActivity forward with a jpush extra, and
 * IndexActivity reads that extra in onResume to switch to its fourth tab. Any other action is only
 * logged.
 */
package com.tc.shuicheng.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.tc.idrink.R;
import com.tc.shuicheng.utils.LogUtils;
import com.tc.shuicheng.utils.UserGate;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.ui.IndexActivity;

public class JPReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }


        Bundle extras = intent.getExtras();

        // Calling toString here needs a non-null extras bundle on the incoming intent.
        LogUtils.debug("onReceive - " + intent.getAction() + ", extras: " + extras.toString());

        // Registration needs no work beyond the log line.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            LogUtils.debug("JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            LogUtils.debug("接受到推送下来的自定义消息");

            // Custom messages are not shown by JPush itself, so they are turned into a
            // notification here.
            showNotification(context, extras);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            LogUtils.debug("接受到推送下来的通知");

            // The refresh broadcast goes out only when the reload succeeds; onError is empty, so a
            // failed load sends nothing and is not retried.
            UserGate.loadUserInfo(new UserGate.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    context.sendBroadcast(new Intent("com.shuicheng.refresh.user"));
                }

                @Override
                public void onError(Throwable e) {

                }
            });

            logExtras(context, extras);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            LogUtils.debug("用户点击打开了通知");

            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's context.
            // CLEAR_TOP with SINGLE_TOP reuses a running IndexActivity through onNewIntent, which
            // stores this intent so that onResume sees the jpush extra.
            Intent homeIntent = new Intent(context, IndexActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.putExtra("jpush", true);
            context.startActivity(homeIntent);

        } else {
            LogUtils.debug("Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Only logs the notification title, alert text and extra payload; it changes no state.
     */
    private void logExtras(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtils.debug(" title : " + title);
        LogUtils.debug("message : " + message);
        LogUtils.debug("extras : " + extras);
    }

    /**
     * Posts the custom message's title and body under the fixed id 10, so each new message
     * replaces the one still shown from an earlier message.
     */
    private void showNotification(Context context, Bundle bundle) {

        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 构建并显示通知

        Intent intent = new Intent(context, IndexActivity.class);

        // A tap leads to IndexActivity with the same jpush extra as an opened push notification,
        // so both open the fourth tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("jpush", true);
        // Request code 0 with flags 0 returns any existing matching PendingIntent as is; its
        // extras are the same as these, so reusing it changes nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.consume_ico_aggregate)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .build();

        // With a fixed id, at most one notification from this method is visible at a time.
        nm.notify(10, notification);
    }

    /**
     * Only defers to BroadcastReceiver's own peekService.
     */
    @Override
    public IBinder peekService(Context context, Intent service) {
        return super.peekService(context, service);
    }
}
