// A plain stand-in for the Baidu geocoder SDK (a server cannot be had: reverse geocoding answers with no POIs).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
