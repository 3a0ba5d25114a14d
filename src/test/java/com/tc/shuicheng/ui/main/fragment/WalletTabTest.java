/*
 * Robolectric tests of the wallet tab, run against the test backend from TestSupport with one user
 * logged in before each test. Each test seeds recharges or refunds through TestSupport or the API,
 * then opens IndexActivity and picks the wallet entry in the left menu. It then finds
 * WalletFragment by its class-name tag and reads its balance text and list rows. Amounts are sent
 * in fen and shown in yuan, so "1000" is shown as 10.00.
 */
package com.tc.shuicheng.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.OrderModel;
import com.tc.shuicheng.ui.IndexActivity;
import com.tc.shuicheng.ui.main.WalletBalanceActivity;
import com.tc.shuicheng.ui.main.WalletRechargeActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.HashMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTabTest {

    BackendServer server;
    IndexActivity index;
    WalletFragment wallet;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.login("13900000008");
    }

    /**
     * Stores fresh user info from the API in AppSession, so the session holds the new balance
     * before the fragment is told to redisplay.
     */
    void reloadUser() throws Exception {
        AppSession s = AppSession.getInstance();
        s.setUserInfo(NetWorkHelper.getApi().getUserInfo(s.getUserInfo().user_id).execute().body());
    }

    void openTab() {
        index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestSupport.settle();
        ((NavigationView) index.findViewById(R.id.nv_menu_left)).getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        TestSupport.settle();
        wallet = (WalletFragment) index.getSupportFragmentManager().findFragmentByTag(WalletFragment.class.getName());
    }

    /**
     * Measures and lays the list out at 99999 px square so that every row is bound; otherwise
     * findViewByPosition gives null for rows off screen, such as row 50.
     */
    String row(int i, int id) {
        RecyclerView rv = wallet.recyclerView;
        int size = MeasureSpec.makeMeasureSpec(99999, MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 99999, 99999);
        return ((TextView) rv.getLayoutManager().findViewByPosition(i).findViewById(id)).getText().toString();
    }

    void click(int id) {
        wallet.getView().findViewById(id).performClick();
        TestSupport.settle();
    }

    @Test
    public void walletTabShowsBalancePagesOrdersAndRedisplaysAfterRecharge() throws Exception {
        // 50 recharges of 1 fen plus one of 1000 fen give 1050 fen, shown as 10.50, across 51
        // order rows.
        for (int i = 0; i < 50; i++) TestSupport.recharge("CASH", "1", null);
        TestSupport.recharge("CASH", "1000", null);
        openTab();
        assertEquals("10.50", wallet.balanceNum.getText().toString());
        // Row 0 is the newest order (the 1000-fen recharge), so newest comes first.
        assertEquals("现金 +10.00", row(0, R.id.num));
        // Row 50 is expected only after this idle-scroll event and a settle, so the first page
        // holds fewer than 51 rows.
        wallet.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestSupport.settle();
        assertEquals("现金 +0.01", row(50, R.id.num));

        click(R.id.wallet_balance);
        assertEquals(WalletBalanceActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        click(R.id.wallet_recharge);
        // The recharge screen is started for a result, unlike the balance screen, so it is read
        // from the for-result queue.
        IntentForResult recharge = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(WalletRechargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        TestSupport.recharge("COUPON", "900", "C10");
        reloadUser();
        // Returning RESULT_OK from the recharge screen should make the fragment show the new
        // balance: 10.50 + 10.00 = 20.50.
        shadowOf(index).receiveResult(recharge.intent, Activity.RESULT_OK, new Intent());
        TestSupport.settle();
        assertEquals("20.50", wallet.balanceNum.getText().toString());
        assertEquals("水券 +10.00", row(0, R.id.num));

        TestSupport.recharge("CASH", "205", null);
        reloadUser();
        // The refresh-user broadcast is the other redisplay path: adding 205 fen to 20.50 gives
        // 22.55.
        index.sendBroadcast(new Intent("com.shuicheng.refresh.user"));
        TestSupport.settle();
        assertEquals("22.55", wallet.balanceNum.getText().toString());
    }

    @Test
    public void orderRowsShowCouponCashAndRefundWithItsStatus() throws Exception {
        TestSupport.recharge("CASH", "1000", null);
        TestSupport.recharge("COUPON", "900", "C10");
        NetWorkHelper.getApi().refund(new HashMap<String, String>()).execute();
        openTab();
        // The refund takes back the whole 20.00 as cash and is listed first. The coupon row shows
        // 9.00 as the amount paid for its 10.00.
        checkRows(new String[][]{{"退款", "现金 -20.00", "退款待处理"}, {"充值", "水券 +10.00", "实付9.00元"},
                {"充值", "现金 +10.00", "微信支付"}});
        // Sets the rows straight from JSON to check each refund status text. face_fee is in fen,
        // so 1234 is shown as 12.34.
        wallet.adapter.setData(new Gson().fromJson("[{order_type:REFUND,face_fee:5,order_status:PAYING},"
                + "{order_type:REFUND,face_fee:1234,order_status:PAYED},{order_type:REFUND,face_fee:100,order_status:FAIL}]",
                new TypeToken<ArrayList<OrderModel>>() {}.getType()), true);
        checkRows(new String[][]{{"退款", "现金 -0.05", "退款处理中"}, {"退款", "现金 -12.34", "退款已到账"},
                {"退款", "现金 -1.00", "退款异常"}});
    }

    void checkRows(String[][] rows) {
        assertEquals(rows.length, wallet.adapter.getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], row(i, R.id.type));
            assertEquals(rows[i][1], row(i, R.id.num));
            assertEquals(rows[i][2], row(i, R.id.describe));
        }
    }
}
