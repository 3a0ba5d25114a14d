/*
 * Robolectric tests of IndexActivity's home and map tabs, with a faked GPS fix. setUp grants the
 * location permissions, sets the last known GPS location to LAT/LON and launches the activity,
 * letting its first requests settle. On home, position 0 opens the scanner and position 1 is the
 * nearest-machine card; positions 2 to 4 hold ads, although home.adapter reports 3 items. The map
 * tab is opened from the drawer and checked for markers, their icons and the info panel; further
 * tests cover a machine with missing fields, no machines, an outage, and replies that arrive after
 * the activity is destroyed.
 */
package com.tc.shuicheng.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.tc.idrink.R;
import com.tc.shuicheng.TestSupport;
import com.tc.shuicheng.network.model.DeviceModel;
import com.tc.shuicheng.ui.IndexActivity;
import com.tc.shuicheng.ui.WebPageActivity;
import com.tc.shuicheng.ui.main.QRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMapTabsTest {
    // The phone stands 0.001 degree (111.19 m) north of D1001, the nearest machine.
    static final double LAT = 26.5942, LON = 104.8361;
    static final String D1001 = "人民路88号社区服务中心门口";
    IndexActivity activity;
    ActivityController<IndexActivity> controller;
    BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.login("13900000007");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Launching here means each test starts with the activity up; the outage test launches a
        // second one after breaking the server.
        launch();
    }

    void launch() {
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        activity = controller.get();
        TestSupport.settle();
    }

    <T> T tab(Class<T> c) {
        return c.cast(activity.getSupportFragmentManager().findFragmentByTag(c.getName()));
    }

    View row(IndexFragment home, int position) {
        // Uses the list's laid-out width with a 5000 px height, so every row binds and
        // findViewHolderForAdapterPosition does not return null.
        int width = home.mRecyclerView.getWidth(); // the screen's
        home.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        home.mRecyclerView.layout(0, 0, width, 5000);
        return home.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The colour of the ad image that ImageLoader shows in the given row, once it is shown. */
    int adColour(IndexFragment home, int position) throws InterruptedException {
        ImageView img = (ImageView) row(home, position).findViewById(R.id.img);
        // ImageLoader delivers the bitmap asynchronously. This waits up to 500 × 10 ms, idling the
        // main looper each time, then uses the top-left pixel as a fingerprint of which image was
        // shown.
        for (int i = 0; i < 500 && !(img.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(0, 0);
    }

    String startedClass() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    MapFragment openMap() {
        ((NavigationView) activity.findViewById(R.id.nv_menu_left)).getMenu()
                .performIdentifierAction(R.id.nav_device, 0);
        TestSupport.settle();
        return tab(MapFragment.class);
    }

    @Test
    public void homeTabShowsAdsAndNearestMachine() throws Exception {
        IndexFragment home = tab(IndexFragment.class);
        assertEquals(3, home.adapter.getItemCount());
        // Three different colours prove each ad row shows its own image.
        int first = adColour(home, 2), second = adColour(home, 3), third = adColour(home, 4);
        assertNotEquals(first, second);
        assertNotEquals(second, third);
        assertNotEquals(first, third);
        row(home, 2).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新用户充值优惠", web.getStringExtra("title"));
        // The ad's link is the base_url resource plus a page path.
        assertEquals(activity.getString(R.string.base_url) + "pages/price.html", web.getStringExtra("url"));

        assertEquals(D1001, text(home.addressView));
        assertEquals("SC-200", text(home.deviceTypeView));
        // 111.19 m is shown as "111": the fraction is dropped.
        assertEquals("111", text(home.distanceView));
        // The useful_time label is followed by the machine's days and hours.
        assertEquals(activity.getString(R.string.useful_time) + "周一至周日 08:00-22:00", text(home.timeView));
        assertEquals(View.GONE, home.emptyView.getVisibility());
        // The card, added without layout params, spans the row and shows the address whole.
        View card = row(home, 1);
        assertEquals(home.mRecyclerView.getWidth(), card.getWidth());
        assertEquals(1, home.addressView.getLineCount());

        // Position 0 starts the scanner; the card at position 1 switches to the map tab, which
        // also sets the toolbar title.
        row(home, 0).performClick();
        assertEquals(QRCodeActivity.class.getName(), startedClass());
        row(home, 1).performClick();
        TestSupport.settle();
        assertTrue(tab(MapFragment.class).isVisible());
        assertEquals(activity.getString(R.string.device), ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
    }

    /**
     * Only the index `selected` may carry the _s icon; every other marker must carry _n.
     */
    void assertSelected(List<Marker> markers, int selected) {
        for (int i = 0; i < markers.size(); i++) {
            assertEquals(i == selected ? R.drawable.map_ico_position_s : R.drawable.map_ico_position_n,
                    markers.get(i).getIcon().getResId());
        }
    }

    @Test
    public void mapTabMarksNearbyMachines() {
        MapFragment map = openMap();
        // The location layer sits at the fix, and the map is centred on it.
        assertEquals(LAT, map.baiduMap.getLocationData().latitude, 1e-9);
        assertEquals(LON, map.baiduMap.getMapStatus().target.longitude, 1e-9);
        List<Marker> markers = map.baiduMap.getMarkers();
        // Four machines are marked, and the first one is preselected; its details fill the panel.
        assertEquals(4, markers.size());
        assertSelected(markers, 0);
        assertEquals(D1001, text(map.mAddress));
        assertEquals("SC-200", text(map.mDeviceVersion));
        assertEquals(activity.getString(R.string.useful_time) + "周一至周日", text(map.mDay));
        assertEquals("08:00-22:00", text(map.mHour));
        // The map shows the same 111 m with its unit; the home card shows the bare number.
        assertEquals("111m", text(map.mDistance));

        // Clicking marker 1 moves the highlight and shows that machine's address.
        map.mapView.getMarkerView(markers.get(1)).performClick();
        assertSelected(markers, 1);
        assertEquals("钟山大道12号小区南门", text(map.mAddress));

        // The user pans away; the locate button brings the map back to the fix.
        map.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(26.0, 104.0)));
        // Pressing the locate button recentres the map on the fix's latitude.
        map.getView().findViewById(R.id.map_location).performClick();
        assertEquals(LAT, map.baiduMap.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void machineHeaderAndMapWithoutMachines() {
        IndexFragment home = tab(IndexFragment.class);
        DeviceModel bare = new DeviceModel();
        // Only a distance is set: 152.9 is shown as "152" (cut, not rounded), and with no hours
        // the time reads " -".
        bare.distance = 152.9f;
        home.showDevice(bare);
        assertEquals("152", text(home.distanceView));
        assertEquals(activity.getString(R.string.useful_time) + " -", text(home.timeView));
        // null shows the empty view and hides the address and time, while the card still spans the
        // full width.
        home.showDevice(null);
        assertEquals(View.VISIBLE, home.emptyView.getVisibility());
        View card = row(home, 1);
        assertEquals(home.mRecyclerView.getWidth(), card.getWidth());
        assertEquals(View.GONE, home.addressView.getVisibility());
        assertEquals(View.GONE, home.timeView.getVisibility());

        // The server never answers an empty list: the map is handed one as its answer.
        MapFragment map = openMap();
        // Empty view shown and info panel gone; the distance is INVISIBLE, keeping its space.
        map.showDevices(new ArrayList<DeviceModel>());
        assertEquals(View.VISIBLE, map.mEmpty.getVisibility());
        assertEquals(View.GONE, map.mInfoLayout.getVisibility());
        assertEquals(View.INVISIBLE, map.mDistance.getVisibility());
    }

    @Test
    public void serverOutageOnHomeAndMapTabs() {
        // The backend fails from here on; the relaunched home tab ends with no ads and its empty
        // view shown.
        server.setOutage(500);
        launch(); // ads and the nearest machine fail
        assertEquals(0, tab(IndexFragment.class).adapter.getItemCount());
        assertEquals(View.VISIBLE, tab(IndexFragment.class).emptyView.getVisibility());
        MapFragment map = openMap();
        // The map's failed device request shows the 500 error as a toast and leaves no markers.
        assertEquals("500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.baiduMap.getMarkers().size());
    }

    @Test
    public void repliesAfterTheScreenIsGoneAreDropped() {
        NavigationView menu = activity.findViewById(R.id.nv_menu_left);
        // Both tabs send their requests and the activity is destroyed while the server's lock is
        // held. Only after it is released does settle deliver the replies to the destroyed screen,
        // so the test fails if handling a late reply throws.
        synchronized (server) { // the server's replies wait until the screen is gone
            menu.getMenu().performIdentifierAction(R.id.nav_device, 0);
            shadowOf(Looper.getMainLooper()).idle(); // the map asks for machines
            menu.getMenu().performIdentifierAction(R.id.nav_consume, 0);
            shadowOf(Looper.getMainLooper()).idle(); // the consume tab asks for records
            controller.pause().stop().destroy();
        }
        TestSupport.settle();
        assertTrue(activity.isDestroyed());
    }
}
