/*
 * Shows the user's cash and coupon balances from the session and a paged coupon list, and opens
 * the refund screen. initViews runs from onCreate: it sets up the toolbar and list and shows a
 * loading dialog. It then fills the balances with refreshUserInfo, which loads coupons, and
 * registers a receiver for the user-refresh broadcast. Pull-to-refresh restarts from page 0, and
 * load-more fetches the next page while the total exceeds the items shown. A successful refund
 * makes onActivityResult reload user info and send that broadcast, which reruns refreshUserInfo.
 */
package com.tc.shuicheng.ui.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.utils.UserGate;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.CouponListReponse;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.receiver.RefreshReceiver;
import com.tc.shuicheng.ui.base.BaseActivity;
import com.tc.shuicheng.ui.main.adapter.WalletBalanceAdapter;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletBalanceActivity extends BaseActivity {
    /**
     * Identifies RefundActivity's result in onActivityResult.
     */
    private static final int REQUEST_REFUND = 10086;
    @BindView(R.id.toolBar)
    Toolbar toolbar;

    @BindView(R.id.crash_num)
    TextView cashNum;

    @BindView(R.id.coupon_num)
    TextView couponNum;

    @BindView(R.id.recycle)
    XRecyclerView recyclerView;

    @BindView(R.id.toolbar_title)
    TextView title;

    WalletBalanceAdapter adapter;

    /**
     * Page to request next; loadCoupons advances it only while more items remain, and a refresh
     * resets it to 0.
     */
    int pageIndex = 0;
    final int pageSize = 50;

    /**
     * Total item count from the last coupon response; onLoadMore compares it with the adapter's
     * count.
     */
    int totalCount = 0;

    /**
     * Registered in initViews and unregistered in onDestroy.
     */
    RefreshReceiver refreshReceiver;

    private void initViews() {
        title.setText(getString(R.string.balance));

        toolbar.setNavigationIcon(R.drawable.nav_ico_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadCoupons();
            }

            @Override
            public void onLoadMore() {
                // If the adapter already holds every item, for example 120 of 120, no request is
                // made and the load-more spinner is just stopped.
                if (totalCount > adapter.getItemCount()) {
                    loadCoupons();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        adapter = new WalletBalanceAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layout);

        // Dismissed in the success callback of loadCoupons.
        LoadingDialogManager.show(this);

        refreshUserInfo();

        refreshReceiver = new RefreshReceiver(new RefreshReceiver.RefreshListener() {
            @Override
            public void onRefresh() {
                refreshUserInfo();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        // Same action string that onActivityResult broadcasts after a refund.
        intentFilter.addAction("com.shuicheng.refresh.user");

        registerReceiver(refreshReceiver, intentFilter);
    }

    private void refreshUserInfo() {
        // Reads cached user info from the session; when it is null, neither the balances nor the
        // coupons are loaded.
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        if (userInfo != null) {
            // Fees are in hundredths: cash_fee 1507 splits into 15 and 7, and the ".0" branch
            // shows "15.07".
            int cashCents = userInfo.cash_fee % 100;
            if (cashCents >= 10) {
                cashNum.setText((userInfo.cash_fee / 100) + "." + cashCents);
            } else {
                cashNum.setText((userInfo.cash_fee / 100) + ".0" + cashCents);
            }

            int couponCents = userInfo.coupon_fee % 100;
            if (couponCents >= 10) {
                couponNum.setText((userInfo.coupon_fee / 100) + "." + couponCents);
            } else {
                couponNum.setText((userInfo.coupon_fee / 100) + ".0" + couponCents);
            }

            // Reloads coupons at the current pageIndex.
            loadCoupons();
        }
    }

    private void loadCoupons() {
        HashMap<String, String> map = new HashMap<>();
        // index carries pageIndex and size carries the fixed page size of 50, both as strings.
        map.put("index", "" + pageIndex);
        map.put("size", "" + pageSize);
        NetWorkHelper.getApi().getCouponList(map).enqueue(new Callback<CouponListReponse>() {
            @Override
            public void onResponse(Call<CouponListReponse> call, Response<CouponListReponse> response) {
                CouponListReponse reponse = response.body();
                totalCount = reponse.total;
                // The second argument tells the adapter whether this is the first page.
                adapter.setData(reponse.list, pageIndex == 0);
                // Which spinner to stop depends on whether page 0 was requested.
                if (pageIndex == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                // Advances only if items remain beyond this page. With a total of 120, page 0 (50)
                // and page 1 (100) advance, but page 2 (150) does not.
                if (totalCount > (pageIndex + 1) * pageSize) {
                    pageIndex++;
                }

                LoadingDialogManager.dismiss();
            }

            @Override
            public void onFailure(Call<CouponListReponse> call, Throwable t) {
                // On failure pageIndex is unchanged, so the next load requests the same page
                // again.
                ErrorHandler.handleError(t);
                if (pageIndex == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful refund triggers the reload; a cancelled or failed one leaves the
        // balances as they were.
        if (requestCode == REQUEST_REFUND && resultCode == RESULT_OK) {
            UserGate.loadUserInfo(new UserGate.UserInfoCallback() {
                @Override
                public void onSuccess(UserInfo userInfo) {
                    Intent intent = new Intent();
                    // Received by refreshReceiver, which reruns refreshUserInfo.
                    intent.setAction("com.shuicheng.refresh.user");
                    sendBroadcast(intent);
                }

                @Override
                public void onError(Throwable t) {

                }

            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_balance);
        ButterKnife.bind(this);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    @OnClick({R.id.refund})
    void refund() {
        // Started for a result so that REQUEST_REFUND can be matched in onActivityResult.
        Intent refundIntent = new Intent(this, RefundActivity.class);
        startActivityForResult(refundIntent, REQUEST_REFUND);
    }
}
