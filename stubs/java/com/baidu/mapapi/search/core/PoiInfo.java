// A plain stand-in for the Baidu geocoder SDK (a server cannot be had: reverse geocoding answers with no POIs).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A point of interest. */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
