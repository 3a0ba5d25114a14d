/*
 * Shows the user's consumption records in a paged pull-to-refresh list, above weekly and total
 * water figures taken from the session's user info. initViews sets up the list, its loading
 * listener, the adapter and a broadcast receiver for the user refresh action. initData shows a
 * loading dialog, fills the water figures and requests a page. The page and total fields are
 * shared between the refresh, load-more, visibility and response paths. A response for page 0
 * replaces the adapter's data, and a response for any later page appends to it.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.ConsumeListResponse;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.receiver.RefreshReceiver;
import com.tc.shuicheng.ui.base.BaseFragment;
import com.tc.shuicheng.ui.main.adapter.ConsumeDetailAdapter;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsumeFragment extends BaseFragment {

    @BindView(R.id.recycle)
    XRecyclerView recyclerView;

    @BindView(R.id.daily_num)
    TextView dailyNum;
    @BindView(R.id.aggregate_num)
    TextView aggregateNum;
    ConsumeDetailAdapter adapter;

    /**
     * Number of records requested per page.
     */
    final private int pageSize = 50;
    /**
     * Index of the next page to request; refresh and becoming visible reset it to 0.
     */
    int page = 0;
    /**
     * Total record count reported by the last successful response, used to decide whether more
     * pages exist.
     */
    int total;
    private RefreshReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consume;
    }

    @Override
    protected void initData() {
        LoadingDialogManager.show(context);
        updateWaterStats();//更新流水信息
        loadConsumeList();
    }

    @Override
    public void onDestroyView() {
        if (context != null) {
            // Pairs with the registerReceiver call in initViews.
            context.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    private void updateWaterStats() {
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // The session's user info must not be null here. dailyNum is filled with the weekly
        // figure.
        aggregateNum.setText(userInfo.water_total + "ml");
        dailyNum.setText(userInfo.water_weekly + "ml");
    }

    private void loadConsumeList() {
        HashMap<String, String> params = new HashMap<>();
        // Sends page and pageSize as strings under the index and size keys.
        params.put("index", "" + page);
        params.put("size", "" + pageSize);

        NetWorkHelper.getApi().getConsumeList(params).enqueue(new Callback<ConsumeListResponse>() {
            @Override
            public void onResponse(Call<ConsumeListResponse> call, Response<ConsumeListResponse> response) {
                // The reply can arrive after the view is destroyed.
                if (isViewDestroyed()) {
                    return;
                }
                ConsumeListResponse consume = response.body();
                total = consume.total;
                // A page-0 request comes from a refresh, so the refresh spinner is stopped;
                // otherwise the load-more spinner is.
                if (page == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                // Page 0 clears the adapter before adding, while later pages append to it.
                adapter.setData(consume.list, page == 0);
                // The page only advances while records remain past this page. With total 120 and
                // pageSize 50: page 0 goes to 1 (120 > 50), page 1 goes to 2 (120 > 100), and page
                // 2 stays (120 > 150 is false).
                if (total > (page + 1) * pageSize) {
                    page++;
                }
                // The loading dialog is dismissed only on a successful response.
                LoadingDialogManager.dismiss();
            }

            @Override
            public void onFailure(Call<ConsumeListResponse> call, Throwable t) {
                // The error is handled before the view check, so it is reported even when the view
                // is already gone.
                ErrorHandler.handleError(t);
                if (isViewDestroyed()) {
                    return;
                }
                if (page == 0) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }


    @Override
    protected void initViews() {

        recyclerView.setLoadingMoreEnabled(true);//上拉加载更多
        recyclerView.setPullRefreshEnabled(true);//下拉刷新

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts from the first page; the response then replaces the
                // list.
                page = 0;
                loadConsumeList();//下拉刷新消费流水
            }

            @Override
            public void onLoadMore() {
                // Fetches more only while the adapter holds fewer items than total; otherwise it
                // just stops the load-more spinner.
                if (total > adapter.getItemCount()) {
                    loadConsumeList();//上拉加载更多消费流水
                } else {
                    recyclerView.loadMoreComplete();
                }

            }
        });

        // 设置Adapter
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        adapter = new ConsumeDetailAdapter(context);
        recyclerView.setAdapter(adapter);

        // 设置receiver
        receiver = new RefreshReceiver(new RefreshReceiver.RefreshListener() {
            @Override
            public void onRefresh() {
                // 更新流水信息
                updateWaterStats();
            }
        });
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action refresh the water figures.
        filter.addAction("com.shuicheng.refresh.user");
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Loads the list again from the first page each time the fragment becomes visible.
        if (!hidden) {
            page = 0;
            loadConsumeList();
        }
        // The reload is requested before the superclass handles the visibility change.
        super.onHiddenChanged(hidden);
    }
}
