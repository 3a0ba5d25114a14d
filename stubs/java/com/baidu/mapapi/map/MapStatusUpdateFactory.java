// A plain stand-in for the Baidu map SDK (a renderer cannot be had: the map is a FrameLayout, markers are child ImageViews).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target);
    }
}
