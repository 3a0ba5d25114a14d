/*
 * Robolectric tests of two drawer tabs of IndexActivity: consume history and settings. open logs
 * in again, builds a new IndexActivity and triggers a drawer item. It returns the fragment found
 * under its class-name tag and keeps the activity in a field for checks on started intents.
 * Records are made through the API: each drink call is one water request at D1001. Paging is
 * driven by scroll-idle and pull-down touch sequences; the settings rows are checked for the pages
 * they open, cache clearing and both logout answers.
 */
package com.tc.shuicheng.ui.main.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.ConsumeModel;
import com.tc.shuicheng.ui.IndexActivity;
import com.tc.shuicheng.ui.WebPageActivity;
import com.tc.shuicheng.ui.login.LoginPreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ConsumeSettingTest {
    /**
     * Used both to log in and to check the mobile number the settings tab shows.
     */
    static final String M = "13800000014";
    BackendServer server;
    IndexActivity activity;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.server();
        TestSupport.login(M);
    }

    /**
     * Each request dispenses 500 ml and, when paid in cash, costs 0.05, as the assertions below
     * show.
     */
    private void drink(int times) throws IOException {
        for (int i = 0; i < times; i++) NetWorkHelper.getApi().getWater("D1001").execute();
    }

    private <T extends Fragment> T open(int menuId, Class<T> c) throws IOException {
        TestSupport.login(M);
        activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.nv_menu_left)).getMenu().performIdentifierAction(menuId, 0);
        TestSupport.settle();
        // The cast succeeds only if the fragment was added under its class name as its tag;
        // otherwise null is returned.
        return c.cast(activity.getSupportFragmentManager().findFragmentByTag(c.getName()));
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls to the last row and lets layout run, then reports state 0 (SCROLL_STATE_IDLE) so the
     * fragment asks for the next page; settle waits for it.
     */
    private void loadMore(ConsumeFragment f) {
        f.recyclerView.scrollToPosition(f.adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        f.recyclerView.onScrollStateChanged(0);
        TestSupport.settle();
    }

    /**
     * Sends one touch event at x 10 and the given y, with down and event times of 0.
     */
    private void touch(ConsumeFragment f, int action, float y) {
        f.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void consumeTabShowsWaterAndPagesRecords() throws Exception {
        // 30.00 in cash covers 51 drinks at 0.05 each (2.55).
        TestSupport.recharge("CASH", "3000", null);
        drink(51);
        ConsumeFragment f = open(R.id.nav_consume, ConsumeFragment.class);
        // 51 × 500 = 25500 ml. All records are from today, so the daily and total figures match.
        assertEquals("25500ml", f.dailyNum.getText().toString());
        assertEquals("25500ml", f.aggregateNum.getText().toString());
        // The first page holds 50 rows. The first loadMore adds the 51st; a second one finds
        // nothing more.
        assertEquals(50, f.adapter.getItemCount());
        loadMore(f);
        assertEquals(51, f.adapter.getItemCount());
        loadMore(f);
        assertEquals(51, f.adapter.getItemCount());
        NavigationView menu = activity.findViewById(R.id.nv_menu_left);
        // Leaving the tab and coming back reloads page one, so the count returns to 50 instead of
        // growing.
        menu.getMenu().performIdentifierAction(R.id.nav_home, 0);
        menu.getMenu().performIdentifierAction(R.id.nav_consume, 0);
        TestSupport.settle(); // shown again: the first page again, no row twice
        assertEquals(50, f.adapter.getItemCount());
        f.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A pull-down from y 10 to y 300 at the top refreshes; the count stays 50, so the refresh
        // replaces rows rather than appending them.
        touch(f, MotionEvent.ACTION_DOWN, 10);
        touch(f, MotionEvent.ACTION_MOVE, 300);
        touch(f, MotionEvent.ACTION_UP, 300);
        TestSupport.settle();
        assertEquals(50, f.adapter.getItemCount());
    }

    @Test
    public void consumeRowsShowVolumesAndCashBeforeCoupon() throws Exception {
        // The first drink is made with only a coupon balance; the second follows a 0.05 cash
        // recharge. Row 0 shows the cash charge and row 1 the coupon charge.
        TestSupport.recharge("COUPON", "900", "C10");
        drink(1);
        TestSupport.recharge("CASH", "5", null);
        drink(1);
        ConsumeFragment f = open(R.id.nav_consume, ConsumeFragment.class);
        View cash = f.recyclerView.getChildAt(0);
        View coupon = f.recyclerView.getChildAt(1);
        assertTrue(text(cash, R.id.date).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(text(cash, R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("冷水：500ml", text(cash, R.id.cold));
        // A record with no hot water shows "-".
        assertEquals("热水：-", text(cash, R.id.hot));
        assertEquals("现金-0.05", text(cash, R.id.info));
        // Spaces are stripped, so only the label, sign and amount are compared.
        assertEquals("水券-0.50", text(coupon, R.id.info).replace(" ", ""));
        // A bare ConsumeModel has no fees, so the info line is left empty.
        f.adapter.setData(new ArrayList<>(List.of(new ConsumeModel())), true); // nothing charged
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(f.recyclerView.getChildAt(0), R.id.info));
    }

    @Test
    public void settingsTabOpensPagesClearsCacheAndLogsOut() throws Exception {
        SettingFragment f = open(R.id.nav_setting, SettingFragment.class);
        assertEquals(M, f.mobile.getText().toString());
        // Three parallel arrays, read at the same index: the row clicked, its page title and its
        // URL.
        int[] ids = {R.id.charge_info, R.id.about, R.id.user_protocol, R.id.buy_protocol};
        int[] titles = {R.string.charge_info, R.string.about, R.string.user_protocol, R.string.buy_protocol};
        String[] urls = {AppSession.priceUrl, AppSession.aboutUrl, AppSession.agreementUrl, AppSession.prepayAgreementUrl};
        for (int i = 0; i < 4; i++) {
            click(f.getView(), ids[i]);
            Intent in = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebPageActivity.class.getName(), in.getComponent().getClassName());
            assertEquals(activity.getString(titles[i]), in.getStringExtra("title"));
            assertEquals(urls[i], in.getStringExtra("url"));
        }
        ImageLoader loader = ImageLoader.getInstance();
        // Both ImageLoader caches are seeded, so clear_cache's effect can be seen. The disk entry
        // counts as cleared if it is gone or its file no longer exists.
        loader.getMemoryCache().put("k", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        loader.getDiskCache().save("http://x/a.png", new ByteArrayInputStream(new byte[]{1}), null);
        click(f.getView(), R.id.clear_cache);
        assertNull(loader.getMemoryCache().get("k"));
        File file = loader.getDiskCache().get("http://x/a.png");
        assertTrue(file == null || !file.exists());
        click(f.getView(), R.id.logout);
        // Confirming in the custom logout dialog clears the session and its saved "user"
        // preference, starts the login screen, and finishes the activity.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.id_ok);
        assertNull(AppSession.getInstance().getUserInfo());
        assertNull(activity.getSharedPreferences("session", 0).getString("user", null));
        assertEquals(LoginPreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutCancelKeepsTheUser() throws Exception {
        SettingFragment f = open(R.id.nav_setting, SettingFragment.class);
        click(f.getView(), R.id.logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog: the user stays, nothing is started, and the activity
        // keeps running.
        click(dialog.getWindow().getDecorView(), R.id.id_cancel);
        assertFalse(dialog.isShowing());
        assertEquals(M, AppSession.getInstance().getUserInfo().mobile);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
