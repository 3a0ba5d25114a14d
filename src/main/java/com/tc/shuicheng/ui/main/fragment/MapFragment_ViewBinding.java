/*
 * Binds MapFragment's annotated fields to views in its inflated layout and wires the recenter
 * button to clickLocation. unbind undoes both, so the fragment's view fields are null until the
 * next bind.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class MapFragment_ViewBinding<T extends MapFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on this button.
   */
  private View mapLocationView;

  public MapFragment_ViewBinding(T target, View view) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type,
    // and the message names the field.
    target.mRoot = Utils.findRequiredViewAsType(view, R.id.root, "field 'mRoot'", RelativeLayout.class);
    target.mAddress = Utils.findRequiredViewAsType(view, R.id.address, "field 'mAddress'", TextView.class);
    target.mDeviceVersion = Utils.findRequiredViewAsType(view, R.id.device_version, "field 'mDeviceVersion'", TextView.class);
    target.mDay = Utils.findRequiredViewAsType(view, R.id.day, "field 'mDay'", TextView.class);
    target.mHour = Utils.findRequiredViewAsType(view, R.id.hour, "field 'mHour'", TextView.class);
    target.mInfoLayout = Utils.findRequiredViewAsType(view, R.id.info_layout, "field 'mInfoLayout'", LinearLayout.class);
    target.mEmpty = Utils.findRequiredViewAsType(view, R.id.notice_empty, "field 'mEmpty'", TextView.class);
    target.mDistance = Utils.findRequiredViewAsType(view, R.id.map_distance, "field 'mDistance'", TextView.class);
    View locationView = Utils.findRequiredView(view, R.id.map_location, "method 'clickLocation'");
    mapLocationView = locationView;
    // DebouncingOnClickListener filters out rapid repeat taps before calling clickLocation.
    locationView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLocation();
      }
    });
  }

  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mAddress = null;
    target.mDeviceVersion = null;
    target.mDay = null;
    target.mHour = null;
    target.mInfoLayout = null;
    target.mEmpty = null;
    target.mDistance = null;

    // Removes the listener so the button no longer refers to the fragment.
    mapLocationView.setOnClickListener(null);
    mapLocationView = null;
  }
}
