// A plain stand-in for the Baidu map SDK (a renderer cannot be had: the map is a FrameLayout, markers are child ImageViews).
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/** A marker on the map, drawn by its ImageView (a child of the MapView whose tag is this marker). */
public class Marker extends Overlay {
    private final LatLng position;
    private final Bundle extraInfo;
    private BitmapDescriptor icon;
    final ImageView view;

    Marker(MarkerOptions options, ImageView view) {
        this.position = options.position;
        this.extraInfo = options.extraInfo;
        this.view = view;
        setIcon(options.icon);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (icon != null) {
            view.setImageResource(icon.getResId());
        } else {
            view.setImageDrawable(null);
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }
}
