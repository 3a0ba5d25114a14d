/*
 * Shows the user's refundable balance and lets them request a refund. setupViews runs from
 * onCreate after binding: it attaches an input watcher that converts the typed amount to
 * hundredths, sets up the toolbar and starts loadRefundInfo. That response stores refundInfo,
 * shows cash plus coupon totals as a decimal with two places, and enables or dims the refund
 * button. The refund-all button copies the same total into the input. The refund button asks for
 * confirmation, posts the request and returns RESULT_OK to the caller on a reply.
 */
package com.tc.shuicheng.ui.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tc.idrink.R;
import com.tc.shuicheng.utils.DialogUtils;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.RefundInfoModel;
import com.tc.shuicheng.network.model.RefundModel;
import com.tc.shuicheng.ui.base.BaseActivity;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundActivity extends BaseActivity {

    @BindView(R.id.toolBar)
    Toolbar toolbar;

    @BindView(R.id.refund_num)
    TextView refundNum;

    @BindView(R.id.refund_balance)
    TextView refundBalance;

    @BindView(R.id.refund_btn)
    TextView refund;
    /**
     * Amount typed into refundNum, in hundredths: the watcher multiplies the entered value by 100,
     * so "12" gives 1200 and "0.5" gives 50.
     */
    private int refundAmount;
    RefundInfoModel refundInfo;


    void setupViews() {
        refundNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String temp = s.toString();
                int posDot = temp.indexOf(".");    //返回"."在字符串所在的位置
                //判断是否有"."
                if (posDot < 0 && !TextUtils.isEmpty(temp)) {
                    // Whole number: "12" gives 1200, and the early return skips the decimal
                    // handling below.
                    refundAmount = Integer.parseInt(temp) * 100;
                    return;
                }
                // Counts digits after the dot. For "1.234", posDot is 1 and 5 - 1 - 1 = 3, so the
                // third decimal is deleted, leaving "1.23". The deletion changes the Editable,
                // which calls this watcher again with the shorter text. The parsing below reads s,
                // not temp, so it uses the trimmed value.
                if (temp.length() - posDot - 1 > 2) {
                    //如果"."后面的位数超过2个
                    s.delete(posDot + 3, posDot + 4);
                }
                // An empty field leaves refundAmount at its last value, since every assignment in
                // this watcher is guarded by a non-empty check.
                if (posDot == 0 && !TextUtils.isEmpty(temp)) {
                    //如果"."是放在了第一位，自动的在前面添加一个0
                    refundAmount = (int) (Float.parseFloat("0" + s.toString()) * 100);
                } else if (!TextUtils.isEmpty(temp)) {
                    refundAmount = (int) (Float.parseFloat(s.toString()) * 100);
                }
            }
        });


        toolbar.setNavigationIcon(R.drawable.nav_ico_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last, once the views its response updates are set up.
        loadRefundInfo();
    }

    void loadRefundInfo() {
        NetWorkHelper.getApi().getRefundInfo().enqueue(new Callback<RefundInfoModel>() {
            @Override
            public void onResponse(Call<RefundInfoModel> call, Response<RefundInfoModel> response) {
                // Kept for refundAll, which reuses the same total.
                refundInfo = response.body();
                // Both totals are in hundredths, and their sum decides whether a refund is
                // offered.
                int refundCents = refundInfo.cash_total + refundInfo.coupon_total;
                if (refundCents > 0) {
                    refund.setClickable(true);
                    refund.setAlpha(1f);
                    // Splits hundredths into whole and fraction parts: 1234 gives "12.34"; 1205
                    // gives cents 5, and the ".0" branch makes "12.05".
                    int cents = refundCents % 100;

                    if (cents >= 10) {
                        refundBalance.setText((refundCents / 100) + "." + cents);
                    } else {
                        refundBalance.setText((refundCents / 100) + ".0" + cents);
                    }
                } else {
                    // A zero or negative total leaves the button unclickable and dimmed, and
                    // refundBalance keeps its layout text.
                    refund.setClickable(false);
                    refund.setAlpha(0.3f);
                }

            }

            @Override
            public void onFailure(Call<RefundInfoModel> call, Throwable t) {
                ErrorHandler.handleError(t);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, because setupViews uses the bound views at once.
        setupViews();

    }

    /**
     * Nothing is sent until the user confirms; cancelling the dialog does nothing.
     */
    @OnClick({R.id.refund_btn})
    void refund() {

        DialogUtils.showConfirm(this, getString(R.string.refund_confirm), new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                LoadingDialogManager.show(RefundActivity.this);
                // The request is sent with an empty parameter map.
                NetWorkHelper.getApi().refund(new HashMap<>()).enqueue(new Callback<RefundModel>() {
                    @Override
                    public void onResponse(Call<RefundModel> call, Response<RefundModel> response) {
                        // Any reply, whatever its body, returns RESULT_OK; WalletBalanceActivity
                        // reloads user info on that result.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<RefundModel> call, Throwable t) {
                        // On failure the screen stays open and the error message is shown in an
                        // alert whose callbacks do nothing.
                        LoadingDialogManager.dismiss();
                        DialogUtils.showAlert(RefundActivity.this, t.getMessage(), new DialogUtils.DialogCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @OnClick({R.id.refund_all})
    void refundAll() {
        // Relies on refundInfo, which is set only by loadRefundInfo's response: before it, or
        // after it failed, there is nothing to fill in. A zero total shows "0.00".
        if (refundInfo == null) {
            return;
        }
        int refundCents = refundInfo.cash_total + refundInfo.coupon_total;
        // Same formatting as the balance: a total of 5 gives "0.05". Setting the text also fires
        // the input watcher, which updates refundAmount.
        if (refundCents >= 0){
            int cents = refundCents % 100;

            if (cents >= 10){
                refundNum.setText((refundCents / 100) + "." + cents);
            }else{
                refundNum.setText((refundCents / 100) + ".0" + cents);
            }
        }


    }
}
