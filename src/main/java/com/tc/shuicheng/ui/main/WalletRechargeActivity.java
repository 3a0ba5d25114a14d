/*
 * Runs the wallet top-up screen. It shows the session balance, loads purchasable coupons into a
 * three-column grid, and turns either a typed cash amount or the selected coupon into a WeChat
 * payment order. The shared field amount, in hundredths, is written by the coupon callbacks and by
 * the cash field's watcher. createOrder reads it, together with whether the cash field is empty,
 * to choose CASH or COUPON. initViews needs the bound views, and it creates the adapter that the
 * network callback and the watcher both read.
 */
package com.tc.shuicheng.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.utils.ItemSpaceDecoration;
import com.tc.shuicheng.utils.LogUtils;
import com.tc.shuicheng.utils.VersionUtils;
import com.tc.shuicheng.utils.ToastUtils;
import com.tc.shuicheng.utils.WeChatHelper;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.CouponListReponse;
import com.tc.shuicheng.network.model.CouponModel;
import com.tc.shuicheng.network.model.OrderModel;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.receiver.RefreshReceiver;
import com.tc.shuicheng.ui.WebPageActivity;
import com.tc.shuicheng.ui.base.BaseActivity;
import com.tc.shuicheng.ui.main.adapter.WalletRechargeAdapter;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletRechargeActivity extends BaseActivity {

    @BindView(R.id.toolBar)
    Toolbar toolbar;

    @BindView(R.id.balance_num)
    TextView balanceNum;

    @BindView(R.id.recycle)
    RecyclerView recyclerView;

    @BindView(R.id.cash_num)
    EditText cashNum;

    @BindView(R.id.pay)
    TextView pay;

    @BindView(R.id.recharge_coupon_hint)
    TextView rechargeCouponHint_TV;

    @BindView(R.id.recharge_read_CB)
    CheckBox readCB;

    WalletRechargeAdapter adapter;

    /**
     * Page that loadCoupons requests; it moves on only when the server's total shows another page
     * remains.
     */
    int pageIndex = 0;
    final int pageSize = 50;

    /**
     * Amount to charge, in hundredths. A coupon tap, the first coupon page and every cash-field
     * edit overwrite it, and createOrder refuses to order when it is 0 or less.
     */
    int amount;
    CouponModel selectedCoupon;
    int lastAmount = 0;

    /**
     * Registered in initViews and unregistered in onDestroy, so those two calls must stay paired.
     */
    RefreshReceiver rechargeReceiver;

    /**
     * Shows cash plus coupon balance as units and two-digit hundredths: 1200 and 305 give 1505,
     * remainder 5, so the text is "15.05". A remainder of 10 or more is appended as it is.
     */
    private void updateBalance() {
        final UserInfo userInfo = AppSession.getInstance().getUserInfo();
        int balance = userInfo.cash_fee + userInfo.coupon_fee;
        int num = balance % 100;
        if (num >= 10) {
            balanceNum.setText(balance / 100 + "." + num);
        } else {
            balanceNum.setText(balance / 100 + ".0" + num);
        }
    }

    /**
     * Fetches one page of coupons and appends it to the adapter. The loading dialog stays up until
     * the request ends, whether it succeeds or fails.
     */
    private void loadCoupons() {
        LoadingDialogManager.show(this);
        Map<String, String> params = new HashMap<>();
        params.put("index", "" + pageIndex);
        params.put("size", "" + pageSize);
        NetWorkHelper.getApi().getOnsaleCouponList(params).enqueue(new Callback<CouponListReponse>() {
            @Override
            public void onFailure(Call<CouponListReponse> call, Throwable t) {
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onResponse(Call<CouponListReponse> call, Response<CouponListReponse> response) {
                CouponListReponse couponListReponse = response.body();
                int total = couponListReponse.total;
                adapter.appendData(couponListReponse.list);
                // Only the first page, when it has coupons, makes the adapter's selected coupon
                // the amount and refreshes the pay label and hint.
                if (pageIndex == 0 && total > 0) {
                    amount = adapter.getSelectedCoupon().sell_fee;
                    updatePayInfo(adapter.getSelectedCoupon());
                }
                // With total 120, page 0 covers 50, so pageIndex becomes 1. Page 1 covers 100, so
                // it becomes 2. Page 2 covers 150, so it stays at 2.
                if (total > pageSize * (pageIndex + 1)) {
                    pageIndex++;
                }
                LoadingDialogManager.dismiss();
            }
        });
    }

    /**
     * Clearing the cash field makes createOrder treat the next payment as COUPON. The watcher
     * sets amount to the selected coupon's value on empty text. For example, 990 shows "9.90".
     */
    void updatePayInfo(CouponModel selectedCoupon) {
        // Clearing fires the cash watcher at once, so amount is reset before the label below is
        // built from it.
        cashNum.setText("");
        int num = amount % 100;
        if (num >= 10) {
            pay.setText(getString(R.string.now_pay, amount / 100 + "." + num));
        } else {
            pay.setText(getString(R.string.now_pay, amount / 100 + ".0" + num));
        }
        if (null != selectedCoupon) {
            rechargeCouponHint_TV.setText(selectedCoupon.name);
        }
    }

    @OnClick(R.id.pay)
    void createOrder() {
        // The pay button is only dimmed while the box is unchecked, so the agreement check is
        // enforced here.
        if (!readCB.isChecked()) {
            ToastUtils.showToast("请先阅读充值协议并确认");
            return;
        }
        // Any text in the cash field makes this a CASH order for the typed amount; otherwise the
        // selected coupon is bought.
        String orderType = "COUPON";
        if (!TextUtils.isEmpty(cashNum.getText().toString())) {
            orderType = "CASH";
        }
        if (amount > 0) {
            Map<String, String> params = new HashMap<>();
            // COUPON orders read the adapter's current selection again, so coupon_id matches the
            // highlighted item.
            if (orderType.equals("COUPON")) {
                selectedCoupon = adapter.getSelectedCoupon();
                LogUtils.info("coupon", selectedCoupon.coupon_id);
                params.put("coupon_id", selectedCoupon.coupon_id);
            }
            LoadingDialogManager.show(this);
            // amount goes to the server as an integer string in hundredths, e.g. "1200" for 12.00.
            NetWorkHelper.getApi().createOrder(orderType, "WEIXIN", amount + "", params).enqueue(new Callback<OrderModel>() {
                @Override
                public void onFailure(Call<OrderModel> call, Throwable t) {
                    ErrorHandler.handleError(t);
                }

                @Override
                public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                    LoadingDialogManager.dismiss();
                    OrderModel orderModel = response.body();
                    WeChatHelper.getInstance().pay(orderModel.wx_app_pay_info);
                }
            });
        } else {
            ToastUtils.showToast("无效的金额");
        }
    }

    @OnClick(R.id.rechage_protocol_TV) void onClickProtocol() {
        WebPageActivity.start(this, getString(R.string.buy_protocol), AppSession.prepayAgreementUrl, true);
    }

    void initViews() {
        cashNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String needCash = s.toString();
                // Index of the decimal point, or -1; it decides whether the text is parsed as
                // whole units or as a decimal.
                int limit_idx = needCash.indexOf(".");
                // Whole numbers skip float parsing: "12" gives amount 1200 and shows "12.00".
                if (limit_idx < 0 && !TextUtils.isEmpty(needCash)) {
                    amount = Integer.parseInt(needCash) * 100;
                    pay.setText(getString(R.string.now_pay, needCash + ".00"));
                } else {
                    // Empty text also lands here with limit_idx -1; len - limit_idx - 1 is then 0,
                    // so no trimming happens.
                    int len = needCash.length();
                    //限制小数点后两位数字
                    if (len - limit_idx - 1 > 2) {
                        // For "3.456" the point is at 1 and the length is 5, so the character at
                        // index 4 is removed, leaving "3.45". Editing s calls this watcher again,
                        // which is why the parses below read s and not needCash.
                        s.delete(limit_idx + 3, limit_idx + 4);
                    }
                    if (limit_idx == 0 && !TextUtils.isEmpty(needCash)) {
                        //输入以"."开头
                        amount = (int) (Float.parseFloat("0" + s.toString()) * 100);
                        pay.setText(getString(R.string.now_pay, VersionUtils.formatCents(amount)));
                    } else if (!TextUtils.isEmpty(needCash)) {
                        amount = (int) (Float.parseFloat(s.toString()) * 100);
                        pay.setText(getString(R.string.now_pay, VersionUtils.formatCents(amount)));
                    } else {
                        // Cleared: the order is a coupon's again, at the selected coupon's price.
                        amount = adapter.getItemCount() > 0 ? adapter.getSelectedCoupon().sell_fee : 0;
                        pay.setText(getString(R.string.now_pay, VersionUtils.formatCents(amount)));
                    }
                }
            }
        });
        toolbar.setTitle(getString(R.string.recharge));
        toolbar.setNavigationIcon(R.drawable.nav_ico_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each broadcast with the user-refresh action re-reads the session balance.
        rechargeReceiver = new RefreshReceiver(new RefreshReceiver.RefreshListener() {
            @Override
            public void onRefresh() {
                updateBalance();
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.shuicheng.refresh.user");
        registerReceiver(rechargeReceiver, filter);
        updateBalance();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        ItemSpaceDecoration itemSpaceDecoration = new ItemSpaceDecoration(this);
        recyclerView.addItemDecoration(itemSpaceDecoration);
        adapter = new WalletRechargeAdapter(this);
        // Tapping a coupon makes it the order. updatePayInfo clears any typed cash, so createOrder
        // will send COUPON.
        adapter.setOnItemClickListener(new WalletRechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                selectedCoupon = adapter.getSelectedCoupon();
                amount = selectedCoupon.sell_fee;
                updatePayInfo(selectedCoupon);
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs after the adapter exists, because the response appends to it and reads its
        // selection.
        loadCoupons();
        readCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    pay.setAlpha(1.0f);
                }else{
                    pay.setAlpha(0.5f);
                }
            }
        });
        // Starts dimmed; the listener above only reacts to later changes.
        pay.setAlpha(0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(rechargeReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing extra falls back to 10086, so only an explicit type 0 ends the screen,
        // returning RESULT_OK with type 0; any other value leaves it open.
        int type = intent.getIntExtra("type", 10086);
        if(type == 0){
            Intent result = new Intent();
            result.putExtra("type", 0);
            setResult(RESULT_OK,result);
            finish();
        }
        super.onNewIntent(intent);
    }
}
