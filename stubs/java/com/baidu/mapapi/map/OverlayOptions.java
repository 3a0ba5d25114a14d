// A plain stand-in for the Baidu map SDK (a renderer cannot be had: the map is a FrameLayout, markers are child ImageViews).
package com.baidu.mapapi.map;

/** What to add to the map with BaiduMap.addOverlay. */
public abstract class OverlayOptions {
}
