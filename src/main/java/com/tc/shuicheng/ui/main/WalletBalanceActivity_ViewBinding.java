/*
 * Wires WalletBalanceActivity's five view fields and its refund click handler to the inflated
 * layout. The constructor finds each view by id and type and gives the refund view a debouncing
 * listener that calls refund. unbind nulls the fields, removes that listener and drops the target,
 * and throws IllegalStateException if it is called a second time.
 */
package com.tc.shuicheng.ui.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;

public class WalletBalanceActivity_ViewBinding<T extends WalletBalanceActivity> implements Unbinder {
  protected T target;

  private View refundView;

  public WalletBalanceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", Toolbar.class);
    // cashNum is looked up under the crash_num id, so the layout must use that id.
    target.cashNum = Utils.findRequiredViewAsType(source, R.id.crash_num, "field 'cashNum'", TextView.class);
    target.couponNum = Utils.findRequiredViewAsType(source, R.id.coupon_num, "field 'couponNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", XRecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    View view;
    // The refund view has only a click handler and no field; refundView keeps it so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.refund, "method 'refund'");
    refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refund();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.cashNum = null;
    target.couponNum = null;
    target.recyclerView = null;
    target.title = null;

    refundView.setOnClickListener(null);
    refundView = null;

    this.target = null;
  }
}
