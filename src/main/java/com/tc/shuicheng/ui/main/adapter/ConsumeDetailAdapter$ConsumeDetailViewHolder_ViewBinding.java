/*
 * Fills a consume-detail row holder's five text fields from the row view by id, failing if any
 * view is missing or is not a TextView. unbind nulls them again, and calling it a second time
 * throws IllegalStateException.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class ConsumeDetailAdapter$ConsumeDetailViewHolder_ViewBinding<T extends ConsumeDetailAdapter.ConsumeDetailViewHolder> implements Unbinder {
  protected T target;

  public ConsumeDetailAdapter$ConsumeDetailViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup carries its field name, so a failure says which field it was.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.cold = Utils.findRequiredViewAsType(source, R.id.cold, "field 'cold'", TextView.class);
    target.hot = Utils.findRequiredViewAsType(source, R.id.hot, "field 'hot'", TextView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.date = null;
    target.time = null;
    target.cold = null;
    target.hot = null;
    target.info = null;

    this.target = null;
  }
}
