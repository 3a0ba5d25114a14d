/*
 * Looks up the list view and the daily and aggregate text views in the consume screen and assigns
 * them to the fragment's fields. unbind sets those fields back to null. Each lookup is required,
 * so a layout missing any of these ids fails when the binding is created.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;

public class ConsumeFragment_ViewBinding<T extends ConsumeFragment> implements Unbinder {
  protected T target;

  public ConsumeFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycle, "field 'recyclerView'", XRecyclerView.class);
    target.dailyNum = Utils.findRequiredViewAsType(view, R.id.daily_num, "field 'dailyNum'", TextView.class);
    target.aggregateNum = Utils.findRequiredViewAsType(view, R.id.aggregate_num, "field 'aggregateNum'", TextView.class);
  }

  @Override 
  public void unbind() {
    T target = this.target;
    // Because target is nulled below, a repeated unbind throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.dailyNum = null;
    target.aggregateNum = null;
  }
}
