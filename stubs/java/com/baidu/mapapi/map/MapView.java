// A plain stand-in for the Baidu map SDK (a renderer cannot be had: the map is a FrameLayout, markers are child ImageViews).
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The map view: a FrameLayout whose children are the markers' ImageViews.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options != null ? options.mapStatus : null);
    }

    public BaiduMap getMap() {
        return map;
    }

    // No logo is drawn.
    public void setLogoPosition(LogoPosition position) {
    }

    /** The ImageView drawing a marker; performClick() on it taps the marker. */
    public android.widget.ImageView getMarkerView(Marker marker) {
        return marker.view;
    }

    // No renderer to resume or pause.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }
}
