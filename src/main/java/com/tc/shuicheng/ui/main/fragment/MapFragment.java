/*
 * Shows a Baidu map of nearby devices and the details of one chosen device. initViews creates the
 * map and starts location updates. The first update centres the map and loads devices from the
 * server, and showDevices adds a marker per device, highlights the first one and shows its
 * details. Tapping another marker moves the highlight through the shared selectedMarker field. A
 * Handler retries every 3 seconds until a position exists, then reverse-geocodes it. The map and
 * the location client are torn down by whichever of onDestroyView or onDestroy first finds mapView
 * set.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.tc.idrink.R;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.DeviceListResponse;
import com.tc.shuicheng.network.model.DeviceModel;
import com.tc.shuicheng.ui.base.BaseFragment;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapFragment extends BaseFragment {

    @BindView(R.id.root)
    RelativeLayout mRoot;
    @BindView(R.id.address)
    TextView mAddress;
    @BindView(R.id.device_version)
    TextView mDeviceVersion;
    @BindView(R.id.day)
    TextView mDay;
    @BindView(R.id.hour)
    TextView mHour;
    @BindView(R.id.info_layout)
    LinearLayout mInfoLayout;
    @BindView(R.id.notice_empty)
    TextView mEmpty;
    @BindView(R.id.map_distance)
    TextView mDistance;
    protected LocationMode locationMode;
    protected MapView mapView;
    protected BaiduMap baiduMap;
    /**
     * Most recent location; null until the first update, and read by the recenter button and the
     * reverse geocode.
     */
    protected BDLocation lastLocation;
    LocationClient locationClient;

    /*
    地理编码模块
     */
    GeoCoder geoCoder;

    public MapLocationListener locationListener = new MapLocationListener();

    /**
     * 是否第一次定位，用于判断是否是第一次定位，第一次定位需要先从服务器获取这一带的设备数据，然后将移动地图到合适位置
     */
    protected boolean firstLocate = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void initViews() {
        // The map view is built in code, so these options, including a starting zoom of 17, apply
        // from creation. It is then added to mRoot at full size.
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(true);
        options.zoomGesturesEnabled(true);//放大缩小
        options.scaleControlEnabled(false);//隐藏比例尺控件
        options.scrollGesturesEnabled(true);//可拖动
        options.mapStatus(new MapStatus.Builder().zoom(17).build());
        locationMode = LocationMode.NORMAL;

        mapView = new MapView(getActivity(), options);
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);//logo显示在左上角
        mRoot.addView(mapView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        baiduMap = mapView.getMap();
        //普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Turns on the my-location layer that setMyLocationData feeds on each update.
        baiduMap.setMyLocationEnabled(true);
        startLocation();
        // Coarse location is requested only when it isn't granted already.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0); // 任意整数则可
        }

        // Starts the retry loop in reverseGeocodeCurrent, which waits for lastLocation.
        reverseGeocodeCurrent();
    }

    @Override
    protected void initData() {

    }

    protected void onLocationReady(LatLng location) {
        // 首次定位完成后的回调，默认不做处理
    }

    /**
     * With no position yet, this queues message 0 for 3000 ms, and the handler calls back here; it
     * repeats every 3 seconds until lastLocation is set or onDestroyView clears the queue. Once a
     * position exists, it reuses one lazily created GeoCoder to reverse-geocode that point.
     */
    public void reverseGeocodeCurrent() {
        if (lastLocation == null) {
            handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            LatLng location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            if (geoCoder == null) {
                geoCoder = GeoCoder.newInstance();
            }
            // The dialog shown here is closed in the result callback.
            LoadingDialogManager.show(getContext());
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    LoadingDialogManager.dismiss();
                    // The result can arrive after the view is gone; in that case only the dialog
                    // is closed.
                    if (rootView == null
                            || getContext() == null) {
                        return;
                    }
                    if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR && reverseGeoCodeResult != null && reverseGeoCodeResult.getPoiList() != null) {
                        List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
                        for (PoiInfo info : pois) {

                        }
                    }


                }
            }); // 设置查询结果监听者

            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
        }
    }


    /**
     * Bound to the looper of the thread that creates the fragment, so retries of
     * reverseGeocodeCurrent run on that thread; message 0 is its only case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    reverseGeocodeCurrent();
                    break;
            }
        }
    };

    /**
     * Creates and configures the client only once. On later calls, a running client is stopped and
     * started again, so showing the tab restarts updates.
     */
    void startLocation() {
        if (locationClient == null) {
            locationClient = new LocationClient(getActivity());
            locationClient.registerLocationListener(locationListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(900);
            option.disableCache(false);
            locationClient.setLocOption(option);
        } else if (locationClient.isStarted()) {
            locationClient.stop();
        }
        locationClient.start();
    }

    @OnClick(R.id.map_location)
    void clickLocation() {
        // Does nothing before the first update, because moveToLocation returns when the location
        // is null.
        moveToLocation(lastLocation);
    }

    void setDistanceText(int length) {
        // For example, 250 shows as "250m".
        mDistance.setText(length + "m");
    }

    /**
     * 移动地图到指定定位的位置
     *
     * @param location
     */
    void moveToLocation(BDLocation location) {
        // Returns early before the first update or after the map is destroyed.
        if (location == null || mapView == null) {
            return;
        }

        LatLng ll = new LatLng(location.getLatitude(),
                location.getLongitude());
        // Only the centre changes; the zoom stays where the user left it.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.animateMapStatus(u);
    }

    /**
     * 获取指定位置的设备列表
     *
     * @param location
     */
    void loadNearbyDevices(MyLocationData location) {
        // Longitude is sent before latitude, as decimal strings, with no extra params.
        Map<String, String> params = new HashMap<>();
        Call<DeviceListResponse> call = NetWorkHelper.getApi().getDeviceListNeayBy("" + location.longitude, "" + location.latitude, params);
        call.enqueue(new Callback<DeviceListResponse>() {
            @Override
            public void onResponse(Call<DeviceListResponse> call, Response<DeviceListResponse> response) {
                Log.d("getDeviceListNeayBy", "success");
                // The reply can arrive after the view and the map are destroyed.
                if (!isViewDestroyed()) {
                    DeviceListResponse data = response.body();
                    showDevices(data.list);
                }
            }

            @Override
            public void onFailure(Call<DeviceListResponse> call, Throwable t) {
                Log.d("getDeviceListNeayBy", "error");
                ErrorHandler.handleError(t);
                // The next fix asks again.
                firstLocate = true;
            }
        });
    }

    //显示设备详细信息
    void showDeviceInfo(DeviceModel device) {

        // A null device leaves the previous details on screen.
        if (device != null) {
            mAddress.setText(device.address == null ? "" : device.address);
            mDeviceVersion.setText(device.model == null ? "" : device.model);
            // Without a work-day text the day line is empty, prefix included; otherwise it is the
            // useful_time text followed by the work-day text.
            mDay.setText(device.work_day_desc == null ? "" : getString(R.string.useful_time) + device.work_day_desc);
            setDistanceText((int) device.distance);
            // The hours line needs both ends; if either is missing, it is cleared.
            if (device.work_hour_start != null && device.work_hour_end != null) {
                mHour.setText(device.work_hour_start + "-" + device.work_hour_end);
            } else {
                mHour.setText("");
            }
        }
    }

    /**
     * 在地图中用marker表示设备，并显示列表中第一台设备的信息
     *
     * @param devices
     */
    void showDevices(ArrayList<DeviceModel> devices) {
        // The first device gets the selected icon and becomes selectedMarker; each later one gets
        // the normal icon. Every marker carries its DeviceModel in a Bundle under "device", which
        // the click listener reads back.
        Iterator<DeviceModel> i = devices.iterator();
        if (i.hasNext()) {
            mEmpty.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
            mDistance.setVisibility(View.VISIBLE);
            DeviceModel device = i.next();
            // Coordinates arrive as strings; a null or non-numeric one makes parseDouble throw.
            LatLng point = new LatLng(Double.parseDouble(device.latitude), Double.parseDouble(device.longitude));
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);

            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.map_ico_position_s);

            OverlayOptions option = new MarkerOptions()
                    .position(point).extraInfo(bundle).icon(bitmap).visible(true).zIndex(9);

            baiduMap.addOverlay(option);

            //显示第一台设备的信息
            LatLngBounds markerBounds = new LatLngBounds.Builder().include(point).build();
            // Finds the marker just added by querying a bounds that holds only its point. If
            // several markers share that point, get(0) takes the first one the map returns.
            final List<Marker> markers = baiduMap.getMarkersInBounds(markerBounds);
            selectedMarker = markers.get(0);
            showDeviceInfo(device);

            while (i.hasNext()) {
                DeviceModel item = i.next();
                point = new LatLng(Double.parseDouble(item.latitude), Double.parseDouble(item.longitude));
                bundle = new Bundle();
                bundle.putSerializable("device", item);
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_ico_position_n);
                option = new MarkerOptions().position(point).extraInfo(bundle).icon(bitmap).visible(true).zIndex(9);
                baiduMap.addOverlay(option);
            }
        } else {
            // An empty list hides the details and shows the notice; INVISIBLE keeps the distance
            // text's space in the layout.
            mInfoLayout.setVisibility(View.GONE);
            mDistance.setVisibility(View.INVISIBLE);
            mEmpty.setVisibility(View.VISIBLE);
        }
        //marker点击事件，显示所点marker对应的设备信息
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The previously selected marker goes back to the normal icon before the tapped
                // one is highlighted, so the highlight moves to the tapped marker.
                if (selectedMarker != null) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_ico_position_n);
                    selectedMarker.setIcon(bitmap);
                }

                selectedMarker = marker;
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ico_position_s));
                // This cast relies on showDevices having stored a DeviceModel under "device" in
                // every marker.
                DeviceModel info = (DeviceModel) marker.getExtraInfo().get("device");
                showDeviceInfo(info);
                return false;
            }
        });
    }

    /**
     * Shared by showDevices and the marker click listener; null until devices are shown.
     */
    Marker selectedMarker;//当前选中的marker

    public class MapLocationListener implements BDLocationListener {

        public void onReceiveLocation(BDLocation location) {
            // Updates that arrive after the map is destroyed are dropped.
            if (location == null || mapView == null) {
                return;
            }

            lastLocation = location;

            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            baiduMap.setMyLocationData(locData);

            // Only the first update while firstLocate is set loads devices, recentres the map and
            // calls onLocationReady. Later updates just move the location dot.
            if (firstLocate) {
                firstLocate = false;
                loadNearbyDevices(locData);
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(u);
                onLocationReady(ll);
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    @Override
    public void onResume() {
        // Forwards the fragment's lifecycle to the MapView, as the Baidu map view requires.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // onDestroyView usually runs first and nulls mapView, so this block tears down only when
        // it hasn't. The null check keeps the teardown from running twice.
        if (mapView != null) {
            locationClient.stop();
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the reverse-geocode retries; initViews starts them again with a new view.
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) {
            // Stops location updates, turns off the location layer and releases the map. Nulling
            // mapView also makes the location listener and moveToLocation ignore later calls.
            locationClient.stop();
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            mapView = null;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Restarting location when the tab is shown again also refreshes lastLocation for the
        // recenter button.
        if (!hidden) {
            startLocation();
        }
        super.onHiddenChanged(hidden);
    }

}
