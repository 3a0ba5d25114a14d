/*
 * Shows the wallet tab: the stored user's balance and a paged, pull-to-refresh list of orders.
 * initViews wires the list and registers a broadcast receiver that rereads the balance; initData
 * makes the first load; onDestroyView unregisters the receiver. page, total and the adapter's item
 * count together decide what the next load fetches, and replies that arrive after the view is
 * destroyed are dropped.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.OrderListResponse;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.receiver.RefreshReceiver;
import com.tc.shuicheng.ui.base.BaseFragment;
import com.tc.shuicheng.ui.main.WalletBalanceActivity;
import com.tc.shuicheng.ui.main.WalletRechargeActivity;
import com.tc.shuicheng.ui.main.adapter.ExpenseCalendarAdapter;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.utils.VersionUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wallet tab: the balance (cash plus coupons), the ways to the balance and recharge screens, and
 * the order history.
 */
public class WalletFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches to pick out the recharge screen's result.
     */
    private static final int REQUEST_RECHARGE = 10087;

    @BindView(R.id.balance_num)
    TextView balanceNum;

    @BindView(R.id.recycle)
    XRecyclerView recyclerView;

    ExpenseCalendarAdapter adapter;

    final private int pageSize = 50;
    /**
     * Zero-based index of the page the next loadOrders asks for; it is reset to 0 to reload from
     * the top.
     */
    int page = 0;
    int total;
    private RefreshReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    protected void initViews() {
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadOrders();
            }

            @Override
            public void onLoadMore() {
                // Fetch only while the server reports more orders than are shown; otherwise just
                // stop the load-more spinner.
                if (total > adapter.getItemCount()) {
                    loadOrders();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ExpenseCalendarAdapter(context);
        recyclerView.setAdapter(adapter);

        receiver = new RefreshReceiver(new RefreshReceiver.RefreshListener() {
            @Override
            public void onRefresh() {
                updateBalance();
            }
        });
        context.registerReceiver(receiver, new IntentFilter("com.shuicheng.refresh.user"));
    }

    @Override
    protected void initData() {
        updateBalance();
        loadOrders();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super, which unbinds the views, keeps a late broadcast from writing
        // to a null balanceNum.
        context.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    private void updateBalance() {
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // Needs a stored user. The two amounts are summed before formatting, e.g. cash_fee 1200
        // plus coupon_fee 300 formats 1500.
        balanceNum.setText(VersionUtils.formatCents(userInfo.cash_fee + userInfo.coupon_fee));
    }

    private void loadOrders() {
        HashMap<String, String> params = new HashMap<>();
        params.put("index", "" + page);
        params.put("size", "" + pageSize);
        NetWorkHelper.getApi().getOrderList(params).enqueue(new Callback<OrderListResponse>() {
            @Override
            public void onResponse(Call<OrderListResponse> call, Response<OrderListResponse> response) {
                // The view may be gone by the time the reply arrives, and its bound views are null
                // then.
                if (isViewDestroyed()) {
                    return;
                }
                OrderListResponse orders = response.body();
                total = orders.total;
                // Page 0 came from a refresh or the first load, so the pull-refresh state ends;
                // later pages end load-more.
                if (page == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                adapter.setData(orders.list, page == 0);
                // Advance only while more orders remain. With total 120, page 0 shows 50 and moves
                // to 1; page 1 shows 100 and moves to 2; page 2 brings 120 and stays. onLoadMore
                // then stops because 120 is not above 120.
                if (total > (page + 1) * pageSize) {
                    page++;
                }
            }

            @Override
            public void onFailure(Call<OrderListResponse> call, Throwable t) {
                ErrorHandler.handleError(t);
                if (!isViewDestroyed()) {
                    // The failed call could have been a refresh or a load-more, so both spinners
                    // are stopped; page is unchanged, so a retry asks for the same page.
                    recyclerView.refreshComplete();
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    @OnClick(R.id.wallet_balance)
    void openBalance() {
        startActivity(new Intent(context, WalletBalanceActivity.class));
    }

    @OnClick(R.id.wallet_recharge)
    void openRecharge() {
        startActivityForResult(new Intent(context, WalletRechargeActivity.class), REQUEST_RECHARGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A paid recharge: the user was reloaded before the recharge screen closed.
        if (requestCode == REQUEST_RECHARGE && resultCode == Activity.RESULT_OK) {
            updateBalance();
            page = 0;
            loadOrders();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
