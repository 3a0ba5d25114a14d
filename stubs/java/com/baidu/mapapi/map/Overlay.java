// A plain stand-in for the Baidu map SDK (a renderer cannot be had: the map is a FrameLayout, markers are child ImageViews).
package com.baidu.mapapi.map;

/** Something added to the map. */
public class Overlay {
}
