// A plain stand-in for the Baidu map SDK (a renderer cannot be had: the map is a FrameLayout, markers are child ImageViews).
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * The map view: a FrameLayout whose children are the markers' ImageViews, each shifted from the
 * centre by its distance from the map centre (a plain equirectangular scale at the map's zoom).
 */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private LogoPosition logoPosition;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options != null ? options.mapStatus : null);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return logoPosition;
    }

    /** The ImageView drawing a marker; performClick() on it taps the marker. */
    public android.widget.ImageView getMarkerView(Marker marker) {
        return marker.view;
    }

    void placeMarkers() {
        LatLng centre = map.getMapStatus().target;
        if (centre == null) {
            return;
        }
        double pxPerDegree = 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
        for (Marker m : map.getMarkers()) {
            if (m.getPosition() != null) {
                m.view.setTranslationX((float) ((m.getPosition().longitude - centre.longitude) * pxPerDegree));
                m.view.setTranslationY((float) ((centre.latitude - m.getPosition().latitude) * pxPerDegree));
            }
        }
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
