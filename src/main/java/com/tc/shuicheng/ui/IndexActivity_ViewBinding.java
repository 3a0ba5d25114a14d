/*
 * Binds and clears IndexActivity's five view fields. The constructor looks up each view by id in
 * source and casts it to its field type, throwing when a view is missing or of another type.
 * unbind sets the fields to null and clears target last, so a second unbind hits the
 * IllegalStateException check.
 */
package com.tc.shuicheng.ui;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class IndexActivity_ViewBinding<T extends IndexActivity> implements Unbinder {
  protected T target;

  public IndexActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'frameLayout'", FrameLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nv_menu_left, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", Toolbar.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.frameLayout = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.toolbar = null;
    target.relativeLayout = null;

    this.target = null;
  }
}
