/*
 * Shows the home tab: a list of ads paged from the server, under two header rows. One header opens
 * the QR code screen and the other shows the nearest device found from the phone's location.
 * initViews builds the headers, the adapter and the location client. initData, and each return of
 * the tab to view, load the ads from page 0, and the load-more callback fetches later pages.
 * pageIndex, pageSize and total are shared by loadAds and the load-more listener to decide whether
 * another page exists. Each location update triggers a nearby-device request whose first result
 * fills the device header.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.AdListResponse;
import com.tc.shuicheng.network.model.DeviceListResponse;
import com.tc.shuicheng.network.model.DeviceModel;
import com.tc.shuicheng.ui.IndexActivity;
import com.tc.shuicheng.ui.base.BaseFragment;
import com.tc.shuicheng.ui.main.QRCodeActivity;
import com.tc.shuicheng.ui.main.adapter.IndexAdapter;
import com.tc.shuicheng.utils.DisplayUtil;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IndexFragment extends BaseFragment {
    @BindView(R.id.recycle)
    XRecyclerView mRecyclerView;
    IndexAdapter adapter;
    private LocationClient locationClient;
    /**
     * Created with the fragment, so startLocation registers this same listener on every new
     * LocationClient it makes.
     */
    public IndexLocationListener locationListener = new IndexLocationListener();

    TextView addressView;
    TextView deviceTypeView;
    TextView distanceView;
    TextView timeView;
    TextView emptyView;
    View infoView;

    /**
     * Zero-based page sent as "index". It only advances after a reply shows that more items
     * remain, and it is reset to 0 when the tab is shown again.
     */
    int pageIndex = 0;
    final int pageSize = 50;

    /**
     * 跟据返回的数据处理，是否有ad，还有总数
     */
    void loadAds() {
        // Each reply stores total and moves pageIndex forward only when items remain beyond the
        // pages already fetched.
        Map<String, String> params = new HashMap<>();
        params.put("index", "" + pageIndex);
        params.put("size", "" + pageSize);
        Call<AdListResponse> call = NetWorkHelper.getApi().getAdList(params);
        call.enqueue(new Callback<AdListResponse>() {
            @Override
            public void onResponse(Call<AdListResponse> call, Response<AdListResponse> response) {
                // This runs before the view check, so the loading dialog is closed even when the
                // view is gone.
                LoadingDialogManager.dismiss();
                // The reply can arrive after the view is destroyed, so the adapter and the list
                // are touched only while the view exists.
                if (!isViewDestroyed()) {
                    AdListResponse ads = response.body();
                    total = ads.total;
                    // Example: with total 40, the first reply replaces the list; 40 > 50 is false,
                    // so pageIndex stays 0 and onLoadMore just ends the spinner. With total 120,
                    // page 0 moves pageIndex to 1 because 120 > 50, and page 1 moves it to 2
                    // because 120 > 100.
                    if (pageIndex == 0) {
                        adapter.replaceData(ads.list);
                    } else {
                        adapter.appendData(ads.list);
                    }
                    if (total > (pageIndex + 1) * pageSize) {
                        pageIndex += 1;
                    }
                    // Ends the load-more spinner for the first page as well as for later ones.
                    mRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(Call<AdListResponse> call, Throwable t) {
                ErrorHandler.handleError(t);
                if (!isViewDestroyed()) {
                    // Both spinners are ended so the list doesn't stay in a loading state after an
                    // error.
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_page;
    }

    @Override
    protected void initViews() {
        // The QR header is added first, so it sits above the nearby-device header.
        View qrcodeLayout = View.inflate(context, R.layout.item_home_page_header_qrcode, null);
        qrcodeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View qrcodeImage = qrcodeLayout.findViewById(R.id.qr_layout);
        DisplayUtil.scaleView((Activity) context, qrcodeImage, 720, 360);
        qrcodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, QRCodeActivity.class);
                startActivity(i);
            }
        });

        mRecyclerView.addHeaderView(qrcodeLayout);
        View deviceLayout = View.inflate(context, R.layout.item_home_page_header_near_device, null);
        // Kept as fields because showDevice updates them later from location-driven replies.
        addressView = deviceLayout.findViewById(R.id.address);
        deviceTypeView = deviceLayout.findViewById(R.id.device_type);
        distanceView = deviceLayout.findViewById(R.id.distance);
        timeView = deviceLayout.findViewById(R.id.time);
        emptyView = deviceLayout.findViewById(R.id.notice_empty);
        infoView = deviceLayout.findViewById(R.id.mi);
        deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host activity is an IndexActivity; any other host makes this cast
                // throw ClassCastException.
                IndexActivity activity = (IndexActivity) context;
                activity.selectItem(1);
            }
        });
        mRecyclerView.addHeaderView(deviceLayout);

        adapter = new IndexAdapter(context);
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                Intent i = new Intent(context, QRCodeActivity.class);
                startActivity(i);
            }

            @Override
            public void onLoadMore() {
                // Fetches only when an earlier reply advanced pageIndex and total exceeds the
                // items already requested. Otherwise the spinner is ended at once so it doesn't
                // hang.
                if (pageIndex > 0 && total > pageIndex * pageSize) {
                    loadAds();
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
        // Location starts here, with the view, and is stopped in onViewDestroyed.
        startLocation();

        // The device header shows only the empty notice until a nearby-device reply arrives.
        showDevice(null);
    }

    /**
     * Item count from the last ad reply. It is 0 until a reply arrives, which keeps onLoadMore
     * from fetching.
     */
    int total;

    @Override
    protected void initData() {
        loadAds();
    }

    @Override
    protected void onViewDestroyed() {
        // Stops updates so the listener no longer requests devices for a dead view. Nulling the
        // client lets the next initViews create a fresh one.
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the tab is shown again, the ads are loaded again from the first page.
        if (!hidden) {
            pageIndex = 0;
            loadAds();
        }
        super.onHiddenChanged(hidden);
    }

    void startLocation() {
        // A new client is made on each call, with locationListener registered so each update
        // reaches onReceiveLocation.
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests coordinates in Baidu's bd09ll latitude/longitude system.
        option.setCoorType("bd09ll");
        option.setScanSpan(900);
        option.disableCache(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Last nearby-device list from the server; only its first entry is displayed.
     */
    ArrayList<DeviceModel> devices;

    void loadNearbyDevices(MyLocationData location) {
        LoadingDialogManager.show(context);

        Map<String, String> params = new HashMap<>();
        // Longitude is passed before latitude, both as decimal strings; params stays empty.
        Call<DeviceListResponse> call = NetWorkHelper.getApi().getDeviceListNeayBy("" + location.longitude, "" + location.latitude, params);
        call.enqueue(new Callback<DeviceListResponse>() {
            @Override
            public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
                Log.d("getDeviceListNeayBy", "success");
                if (!isViewDestroyed()) {
                    DeviceListResponse data = response.body();
                    devices = data.list;
                    DeviceModel selectedDevice = null;
                    // An empty list leaves selectedDevice null, so showDevice falls back to the
                    // empty notice.
                    if (devices.size() > 0) {
                        selectedDevice = devices.get(0);
                    }
                    showDevice(selectedDevice);
                }
            }

            @Override
            public void onFailure(Call<DeviceListResponse> call, Throwable t) {
                LoadingDialogManager.dismiss();
                if (!isViewDestroyed()) {
                    Log.d("getDeviceListNeayBy", "error");
                }
            }
        });
    }

    //显示指定设备的信息
    void showDevice(DeviceModel device) {
        // A null device hides every detail view and shows the empty notice. A non-null device does
        // the reverse and fills the texts, using "" for any null field.
        if (device == null) {
            addressView.setVisibility(View.GONE);
            distanceView.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            deviceTypeView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            distanceView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.VISIBLE);
            deviceTypeView.setVisibility(View.VISIBLE);
            timeView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            addressView.setText(device.address != null ? device.address : "");
            // Distance is truncated to an int, so 123.8 shows as "123".
            distanceView.setText("" + (int) device.distance);
            deviceTypeView.setText(device.model != null ? device.model : "");
            // Built from the useful_time text, the work-day text, a space, then start and end
            // hours joined by "-". For example, days "Mon-Fri", start "08:00" and end "20:00" give
            // the prefix followed by "Mon-Fri 08:00-20:00".
            StringBuilder sb = new StringBuilder(getString(R.string.useful_time));
            sb.append(device.work_day_desc != null ? device.work_day_desc : "");
            sb.append(" ");
            sb.append(device.work_hour_start != null ? device.work_hour_start : "");
            sb.append("-");
            sb.append(device.work_hour_end != null ? device.work_hour_end : "");
            timeView.setText(sb);
        }
    }

    /**
     * Receives each location update and forwards it to loadNearbyDevices. No map is shown here;
     * MyLocationData only carries the coordinates.
     */
    public class IndexLocationListener implements BDLocationListener {

        public void onReceiveLocation(BDLocation location) {
            // A null update is ignored, so no request is made.
            if (location == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            loadNearbyDevices(locData);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

}
