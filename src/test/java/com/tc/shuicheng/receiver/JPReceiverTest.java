/*
 * Robolectric tests of the push receiver, using broadcasts shaped like JPush's and addressed to
 * the app's own package. A custom message posts notification 10, and tapping it opens the home
 * screen on the consume tab. A received notification reloads the user and refreshes an open
 * consume tab in place. An opened notification starts the home screen as a new task on that tab.
 */
package com.tc.shuicheng.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.tc.idrink.R;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.ui.IndexActivity;
import com.tc.shuicheng.ui.main.fragment.ConsumeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class JPReceiverTest {
    BackendServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Each test runs with a logged-in user, so the receiver's and home screen's requests
        // succeed.
        TestSupport.login("13800000016");
        app = RuntimeEnvironment.getApplication();
    }

    private void push(String action, String title, String text) {
        // setPackage limits delivery to the app's receivers. Both the message extras and the
        // notification extras are set, so one helper serves all three actions.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, text)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title).putExtra(JPushInterface.EXTRA_ALERT, text));
        // Runs the main looper until any requests the receiver started have been answered.
        TestSupport.settle();
    }

    private void assertHomeOnConsumeTab(Intent intent) {
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        // The home screen is built from the intent the app started, so the intent's own extras
        // choose the tab.
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
        TestSupport.settle();
        assertEquals(home.getString(R.string.consume), ((Toolbar) home.findViewById(R.id.toolBar)).getTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(ConsumeFragment.class.getName()).isVisible());
    }

    @Test
    public void customMessagePostsNotificationThatOpensConsumeTab() throws Exception {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "停水通知", "明天检修");
        // 10 is the id the receiver is expected to post the message notification under.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals("停水通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("明天检修", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent makes Robolectric record the activity it starts.
        n.contentIntent.send();
        assertHomeOnConsumeTab(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationReceivedReloadsUserAndRefreshesConsumeTab() throws Exception {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nv_menu_left)).getMenu().performIdentifierAction(R.id.nav_consume, 0);
        TestSupport.settle();
        TextView weekly = home.findViewById(R.id.daily_num);
        assertEquals("0ml", weekly.getText().toString());
        // A 100 cash recharge and a getWater on D1001 change the user's totals on the server,
        // while the open screen still shows 0ml.
        TestSupport.recharge("CASH", "100", null);
        NetWorkHelper.getApi().getWater("D1001").execute();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "充值成功", "余额已更新");
        // The same TextView now reads 500ml, so the push refreshed the visible fragment instead of
        // replacing it.
        assertEquals("500ml", weekly.getText().toString());
        assertEquals("500ml", ((TextView) home.findViewById(R.id.aggregate_num)).getText().toString());
    }

    @Test
    public void notificationOpenedStartsHomeOnConsumeTab() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "充值成功", "余额已更新");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The receiver starts the home screen from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertHomeOnConsumeTab(intent);
    }
}
