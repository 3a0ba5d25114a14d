/*
 * Robolectric tests of the home screen, IndexActivity. The drawer's five entries switch tabs,
 * toolbar titles and visible fragments. A launch marked as coming from a push opens the consume
 * tab once only, and back from a non-home tab returns to the home tab without finishing. After a
 * failed user load, a later retry sets the push alias to the user id, but not once the screen is
 * destroyed. JPushInterface.lastAlias is a static recording the last alias set.
 */
package com.tc.shuicheng.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.ui.main.fragment.ConsumeFragment;
import com.tc.shuicheng.ui.main.fragment.IndexFragment;
import com.tc.shuicheng.ui.main.fragment.MapFragment;
import com.tc.shuicheng.ui.main.fragment.SettingFragment;
import com.tc.shuicheng.ui.main.fragment.WalletFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    static final String MOBILE = "13800000003";
    BackendServer server;
    String userId;
    IndexActivity a;
    ActivityController<IndexActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        userId = TestSupport.login(MOBILE).user_id;
        // The static alias is cleared so a value from an earlier test cannot satisfy the
        // assertions.
        JPushInterface.lastAlias = null;
    }

    private IndexActivity open(boolean jpush) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class);
        // The jpush extra decides whether the screen opens on the consume tab.
        controller = Robolectric.buildActivity(IndexActivity.class, intent.putExtra("jpush", jpush)).setup();
        a = controller.get();
        TestSupport.settle();
        return a;
    }

    private void assertTab(int index, int title, Class<?> fragment) {
        // currentIndex, the toolbar title and the visible fragment tag are checked together for
        // each tab.
        assertEquals(index, a.currentIndex);
        assertEquals(a.getString(title), a.toolbar.getTitle().toString());
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(fragment.getName()).isVisible());
    }

    @Test
    public void drawerTabsBackAndPushOpening() throws Exception {
        open(true);
        // A push launch lands on index 3, the consume tab, and the user load sets the alias.
        assertTab(3, R.string.consume, ConsumeFragment.class);
        assertEquals(userId, JPushInterface.lastAlias);
        // The three arrays are parallel, and position i matches currentIndex i.
        int[] ids = {R.id.nav_home, R.id.nav_device, R.id.nav_wallet, R.id.nav_consume, R.id.nav_setting};
        int[] titles = {R.string.welecom, R.string.device, R.string.wallet, R.string.consume, R.string.setting};
        Class<?>[] tabs = {IndexFragment.class, MapFragment.class, WalletFragment.class,
                ConsumeFragment.class, SettingFragment.class};
        for (int i = 0; i < ids.length; i++) {
            a.navigationView.getMenu().performIdentifierAction(ids[i], 0);
            TestSupport.settle();
            assertTab(i, titles[i], tabs[i]);
        }
        controller.pause().resume(); // back from another screen: the push opened tab 3 once only
        assertTab(4, R.string.setting, SettingFragment.class);
        // Back from tab 4 switches to tab 0 instead of leaving the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestSupport.settle();
        assertTab(0, R.string.welecom, IndexFragment.class);
        assertFalse(a.isFinishing());
    }

    @Test
    public void failedUserLoadIsRetriedThenAliasSet() throws Exception {
        // Dropping the server's sessions makes the first user load on opening fail, so no alias is
        // set.
        server.reset(); // the stored session is gone: the first load fails
        open(false);
        assertNull(JPushInterface.lastAlias);
        AppSession.getInstance().clearUserInfo();
        // A fresh login stores a session the server knows, so a retry can succeed.
        TestSupport.login(MOBILE);
        // Advances the main looper's clock 5 seconds, so posts delayed up to then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.settle();
        assertEquals(userId, JPushInterface.lastAlias);
    }

    @Test
    public void noUserReloadRetryOnceTheScreenIsGone() throws Exception {
        server.reset();
        open(false);
        // The screen is destroyed before the retry could run. The alias staying null shows the
        // retry does nothing once the screen is gone.
        controller.pause().stop().destroy();
        AppSession.getInstance().clearUserInfo();
        TestSupport.login(MOBILE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.settle();
        assertNull(JPushInterface.lastAlias);
    }
}
