/*
 * Wires RefundActivity's views and click handlers to the inflated layout. The constructor fills
 * the four view fields and gives the refund_btn and refund_all views debouncing listeners that
 * call refund and refundAll. unbind clears the fields, removes both listeners and drops the
 * target, and throws if it is called twice.
 */
package com.tc.shuicheng.ui.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class RefundActivity_ViewBinding<T extends RefundActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener set on refund_btn.
   */
  private View refundView;

  private View refundAllView;

  public RefundActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", Toolbar.class);
    target.refundNum = Utils.findRequiredViewAsType(source, R.id.refund_num, "field 'refundNum'", TextView.class);
    target.refundBalance = Utils.findRequiredViewAsType(source, R.id.refund_balance, "field 'refundBalance'", TextView.class);
    View view;
    // refund_btn is both the refund field and the refund click target, so it is found once, cast
    // to TextView and then given the listener.
    view = Utils.findRequiredView(source, R.id.refund_btn, "field 'refund' and method 'refund'");
    target.refund = Utils.castView(view, R.id.refund_btn, "field 'refund'", TextView.class);
    refundView = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a fast
    // double tap opens one confirmation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refund();
      }
    });
    // refund_all has no field, only the refundAll handler.
    view = Utils.findRequiredView(source, R.id.refund_all, "method 'refundAll'");
    refundAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.refundAll();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.refundNum = null;
    target.refundBalance = null;
    target.refund = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the target.
    refundView.setOnClickListener(null);
    refundView = null;
    refundAllView.setOnClickListener(null);
    refundAllView = null;

    this.target = null;
  }
}
