// A plain stand-in for the Baidu map SDK (a renderer cannot be had: the map is a FrameLayout, markers are child ImageViews).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A move of the map centre. */
public class MapStatusUpdate {
    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
