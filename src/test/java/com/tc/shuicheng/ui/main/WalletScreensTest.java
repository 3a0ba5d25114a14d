/*
 * Robolectric tests of the wallet screens (recharge, balance with its coupon list, and refund) and
 * of the WeChat pay callback, run against the local backend with a fresh login. The helpers launch
 * an activity and settle pending work, force a RecyclerView layout so rows can be fetched by
 * position, click and settle, detect a showing ProgressDialog, and press an alert's positive
 * button. Balances are checked on the server through serverUser, independent of what the screen
 * shows. Payments are completed by calling server.payOrder on the last order the screen created.
 */
package com.tc.shuicheng.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.CouponModel;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.ui.WebPageActivity;
import com.tc.shuicheng.utils.WeChatHelper;
import com.tc.shuicheng.wxpay.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {

    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.login("13900000018");
    }

    /**
     * Reads the user record from the backend by the session's user_id, so balance assertions do
     * not depend on whether a screen refreshed AppSession.
     */
    UserInfo serverUser() throws Exception {
        return NetWorkHelper.getApi().getUserInfo(AppSession.getInstance().getUserInfo().user_id).execute().body();
    }

    <T extends Activity> ActivityController<T> launch(Class<T> type) {
        // setup() brings the activity to resumed, then settle lets its first requests finish
        // before the test reads any views.
        ActivityController<T> c = Robolectric.buildActivity(type).setup();
        TestSupport.settle();
        return c;
    }

    /**
     * A RecyclerView that has not been measured and laid out has no child views. Forcing an exact
     * 99999 px layout binds enough rows for findViewByPosition to return row i; a row still off
     * screen would come back null.
     */
    static View row(RecyclerView rv, int i) {
        int size = MeasureSpec.makeMeasureSpec(99999, MeasureSpec.EXACTLY);
        rv.measure(size, size);
        rv.layout(0, 0, 99999, 99999);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.settle();
    }

    /**
     * True only if some ProgressDialog shown so far is still showing; the tests use it to check
     * that the spinner is dismissed after a failed request.
     */
    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /**
     * Presses the positive button of the most recently shown AlertDialog, then settles the request
     * that the button starts.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
    }

    @Test
    public void rechargeSelectsCouponAndHandsItsOrderToWeChat() throws Exception {
        WeChatHelper helper = WeChatHelper.getInstance();
        // WeChatHelper is a singleton, so replacing its private api field changes it for every
        // later caller until the field is restored below.
        Field field = WeChatHelper.class.getDeclaredField("api");
        field.setAccessible(true);
        IWXAPI real = (IWXAPI) field.get(helper);
        // A one-element array lets the lambda record the request, since it cannot assign a local
        // variable.
        PayReq[] sent = new PayReq[1];
        // The proxy records the PayReq passed to sendReq and forwards every call to the real api,
        // so SDK behaviour is otherwise unchanged.
        field.set(helper, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent[0] = (PayReq) args[0];
            return m.invoke(real, args);
        }));
        WalletRechargeActivity a = launch(WalletRechargeActivity.class).get();
        // The options sit in a 3-column grid. Option 0 is preselected, and its 9.00 price is shown
        // on the pay button.
        assertEquals(3, ((GridLayoutManager) a.recyclerView.getLayoutManager()).getSpanCount());
        assertTrue(row(a.recyclerView, 0).isSelected());
        assertEquals("立即支付 9.00元", text(a, R.id.pay));
        // Selecting option 1 moves the highlight and reprices the button to 17.00.
        row(a.recyclerView, 1).performClick();
        assertTrue(row(a.recyclerView, 1).isSelected());
        assertEquals("立即支付 17.00元", text(a, R.id.pay));
        // The agreement box must be ticked, or pay is refused; the next test shows the refusal.
        a.readCB.setChecked(true);
        click(a, R.id.pay);
        // The request carries the helper's app id, the partner id from the backend's order, and
        // fields that pass the SDK's own checkArgs.
        assertEquals(WeChatHelper.getAppId(), sent[0].appId);
        assertEquals("1900000109", sent[0].partnerId);
        assertTrue(sent[0].checkArgs());
        // Restores the real api before anything else uses the singleton.
        field.set(helper, real);
        // Marks the created order paid. Paying option 1 (17.00) credits 2000 to coupon_fee.
        server.payOrder(server.lastOrderId());
        assertEquals(2000, serverUser().coupon_fee);

        click(a, R.id.rechage_protocol_TV);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppSession.prepayAgreementUrl, page.getStringExtra("url"));
    }

    @Test
    public void rechargeAmountParsingAgreementAndZero() throws Exception {
        WalletRechargeActivity a = launch(WalletRechargeActivity.class).get();
        // Paying before the box is ticked only shows a toast; lastOrderId stays null because no
        // order reached the server.
        click(a, R.id.pay);
        assertEquals("请先阅读充值协议并确认", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastOrderId());
        a.readCB.setChecked(true);
        // A typed amount replaces the coupon price: "12" → 12.00, ".5" → 0.50. "1.239" is cut back
        // to "1.23" in the field itself, and paying it adds 123 to cash_fee.
        a.cashNum.setText("12");
        assertEquals("立即支付 12.00元", text(a, R.id.pay));
        a.cashNum.setText(".5");
        assertEquals("立即支付 0.50元", text(a, R.id.pay));
        a.cashNum.setText("1.239");
        assertEquals("1.23", a.cashNum.getText().toString());
        assertEquals("立即支付 1.23元", text(a, R.id.pay));
        click(a, R.id.pay);
        server.payOrder(server.lastOrderId());
        assertEquals(123, serverUser().cash_fee);
        // Zero is rejected with a toast before any order is made.
        a.cashNum.setText("0");
        click(a, R.id.pay);
        assertEquals("无效的金额", ShadowToast.getTextOfLatestToast());
        a.cashNum.setText(""); // cleared: the selected coupon's order again
        assertEquals("立即支付 9.00元", text(a, R.id.pay));
        click(a, R.id.pay);
        server.payOrder(server.lastOrderId());
        // The 9.00 coupon order credits 1000 to coupon_fee for this fresh user.
        assertEquals(1000, serverUser().coupon_fee);
        a.cashNum.setText("09");
        assertEquals("立即支付 09.00元", text(a, R.id.pay));
        // With the backend failing, the error shows as a toast and the progress dialog must be
        // gone again.
        server.setOutage(500);
        click(a, R.id.pay);
        assertEquals("500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertFalse(loading());
    }

    /**
     * Builds the Intent the WeChat app would deliver: a PayResp carrying errCode, serialized into
     * the extras, plus the SDK message extras and a checksum computed by the SDK over the same
     * content, version and package. It then checks that WXPayEntryActivity forwards to
     * WalletRechargeActivity with CLEAR_TOP|SINGLE_TOP, and returns that intent.
     */
    Intent weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", "pay").putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("pay", 1, "com.tencent.mm"));
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        TestSupport.settle();
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(WalletRechargeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        return back;
    }

    @Test
    public void payResultReloadsUserAndFinishesRechargeOnlyOnSuccess() throws Exception {
        ActivityController<WalletRechargeActivity> recharge = launch(WalletRechargeActivity.class);
        // The 1000 cash recharge is done on the server before the answer arrives, so the user
        // reload on errCode 0 puts 1000 into AppSession.
        TestSupport.recharge("CASH", "1000", null);
        Intent back = weChatAnswers(0);
        assertEquals(1000, AppSession.getInstance().getUserInfo().cash_fee);
        // Hands the forwarded intent to the existing recharge activity, as SINGLE_TOP would. On
        // success it finishes with RESULT_OK.
        recharge.newIntent(back);
        assertTrue(recharge.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge.get()).getResultCode());

        recharge = launch(WalletRechargeActivity.class);
        // The server now holds 1500, but a non-zero errCode causes no reload: AppSession still
        // shows 1000, and the screen stays open.
        TestSupport.recharge("CASH", "500", null);
        recharge.newIntent(weChatAnswers(-2));
        assertEquals(1000, AppSession.getInstance().getUserInfo().cash_fee);
        assertFalse(recharge.get().isFinishing());
    }

    @Test
    public void balanceShowsPagedCouponsAndReloadsAfterRefund() throws Exception {
        // 51 coupon recharges with C10 add up to 510.00 shown, i.e. 10.00 each, which is more than
        // one page of coupons; the cash recharge adds 12.05.
        for (int i = 0; i < 51; i++) TestSupport.recharge("COUPON", "900", "C10");
        TestSupport.recharge("CASH", "1205", null);
        // The recharges went around the UI, so the session's copy of the user is refreshed from
        // the server before the screen opens.
        AppSession.getInstance().setUserInfo(serverUser());
        WalletBalanceActivity a = launch(WalletBalanceActivity.class).get();
        assertEquals("12.05", text(a, R.id.crash_num));
        assertEquals("510.00", text(a, R.id.coupon_num));
        assertEquals("未使用", text(row(a.recyclerView, 0).findViewById(R.id.status)));
        // Reporting the scroll as idle makes the list request its next page; 51 rows means the
        // remainder arrived.
        a.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestSupport.settle();
        assertEquals(51, a.adapter.getItemCount());

        click(a, R.id.refund);
        Intent refund = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RefundActivity.class.getName(), refund.getComponent().getClassName());
        // The refund is done directly through the API. The screen then gets RESULT_OK from
        // RefundActivity and must reload, showing both balances as 0.00.
        NetWorkHelper.getApi().refund(new HashMap<String, String>()).execute();
        shadowOf(a).receiveResult(refund, Activity.RESULT_OK, null);
        TestSupport.settle();
        assertEquals("0.00", text(a, R.id.crash_num));
        assertEquals("0.00", text(a, R.id.coupon_num));
    }

    @Test
    public void couponRowsShowStatusEndDateAndDimExpired() throws Exception {
        WalletBalanceActivity a = launch(WalletBalanceActivity.class).get();
        // End dates are built from the current year, so the VALID coupons expire in the future and
        // the EXPIRE one lies in the past.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String coupons = "[{status:VALID,face_fee:1000,available_fee:1000,valid_date_end:'" + (year + 1) + "-06-30 23:59:59'},"
                + "{status:VALID,face_fee:1000,available_fee:950,valid_date_end:'" + (year + 2) + "-06-30 23:59:59'},"
                + "{status:EMPTY,face_fee:1000},{status:REFUND,face_fee:1000},{status:LOCK_FOR_REFUND,face_fee:1000},"
                + "{status:EXPIRE,face_fee:1000,valid_date_end:'" + year + "-01-01 00:00:00'}]";
        a.adapter.setData(new Gson().<ArrayList<CouponModel>>fromJson(coupons, new TypeToken<ArrayList<CouponModel>>() {}.getType()), true);
        // Expected status labels by row. The expired row has none, and it is the only row dimmed
        // to alpha 0.5.
        String[] status = {"未使用", "部分使用", "已用完", "已退款", "已锁定", ""};
        for (int i = 0; i < status.length; i++) {
            View r = row(a.recyclerView, i);
            assertEquals(status[i], text(r.findViewById(R.id.status)));
            assertEquals(i == 5 ? 0.5f : 1f, r.getAlpha(), 0.01);
        }
        assertEquals("有效期至" + (year + 1) + "-06-30", text(row(a.recyclerView, 0).findViewById(R.id.start_time)));
        // The partly used coupon in row 1 shows no end-date line, unlike row 0.
        assertEquals("", text(row(a.recyclerView, 1).findViewById(R.id.start_time)));
        assertEquals("已过期", text(row(a.recyclerView, 5).findViewById(R.id.start_time)));
        // Replacing the data rebinds the view that showed a VALID coupon. Its status text must be
        // cleared for EXPIRE, not left over from before.
        a.adapter.setData(new Gson().<ArrayList<CouponModel>>fromJson("[{status:EXPIRE}]",
                new TypeToken<ArrayList<CouponModel>>() {}.getType()), true); // row 0 reused
        assertEquals("", text(row(a.recyclerView, 0).findViewById(R.id.status)));
    }

    @Test
    public void refundShowsTotalFillsItAndRefunds() throws Exception {
        TestSupport.recharge("CASH", "1205", null);
        TestSupport.recharge("COUPON", "900", "C10");
        TestSupport.recharge("COUPON", "4000", "C50");
        // The screen loads the refundable total from the server, shown as 22.05 after the three
        // recharges.
        RefundActivity a = launch(RefundActivity.class).get();
        assertEquals("22.05", text(a, R.id.refund_balance));
        // "Refund all" copies the shown total into the amount field.
        click(a, R.id.refund_all);
        assertEquals("22.05", text(a, R.id.refund_num));
        // The button first asks for confirmation. Confirming sends the refund, finishes with
        // RESULT_OK, and leaves a cash_total of 0 on the server.
        click(a, R.id.refund_btn);
        assertEquals("确定申请退款吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, NetWorkHelper.getApi().getRefundInfo().execute().body().cash_total);
    }

    @Test
    public void refundAtZeroIsDisabledAndServerRefusalAlerts() throws Exception {
        // With nothing to refund the button is disabled: not clickable, and dimmed to alpha 0.3.
        View button = launch(RefundActivity.class).get().findViewById(R.id.refund_btn);
        assertFalse(button.isClickable());
        assertEquals(0.3f, button.getAlpha(), 0.01);

        TestSupport.recharge("CASH", "100", null);
        RefundActivity a = launch(RefundActivity.class).get();
        // The refund happens behind the screen's back, so it still shows 1.00 and lets the request
        // through. The server's refusal then appears in an alert, and the screen stays open.
        NetWorkHelper.getApi().refund(new HashMap<String, String>()).execute();
        click(a, R.id.refund_btn);
        confirm();
        assertEquals("没有可退款的金额", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void balanceAndRefundThroughAServerOutage() throws Exception {
        TestSupport.recharge("CASH", "100", null);
        // The outage starts before either screen loads. The balance screen is only launched, with
        // no assertion about its contents.
        server.setOutage(500);
        launch(WalletBalanceActivity.class);
        RefundActivity a = launch(RefundActivity.class).get();
        click(a, R.id.refund_all); // no total known: nothing to fill in
        assertEquals("", text(a, R.id.refund_num));
        // A typed amount is still sent, and the 500 reply appears in an alert with the spinner
        // dismissed.
        a.refundNum.setText("09");
        click(a, R.id.refund_btn);
        confirm();
        assertEquals("500 Internal Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(loading());
    }
}
