/*
 * Wires WalletFragment to its layout: it assigns balanceNum and recyclerView and routes clicks on
 * the balance and recharge views to openBalance and openRecharge. unbind nulls those fields,
 * removes both listeners and may run only once.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;

/**
 * Binds WalletFragment's views and routes the two buttons to their methods; unbind undoes both.
 */
public class WalletFragment_ViewBinding<T extends WalletFragment> implements Unbinder {
  protected T target;

  private View balanceView;

  private View rechargeView;

  public WalletFragment_ViewBinding(final T target, View view) {
    this.target = target;

    // Fields are assigned directly, so they cannot be private in WalletFragment; a missing id
    // throws here.
    target.balanceNum = Utils.findRequiredViewAsType(view, R.id.balance_num, "field 'balanceNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycle, "field 'recyclerView'", XRecyclerView.class);
    balanceView = Utils.findRequiredView(view, R.id.wallet_balance, "method 'openBalance'");
    balanceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openBalance();
      }
    });
    rechargeView = Utils.findRequiredView(view, R.id.wallet_recharge, "method 'openRecharge'");
    rechargeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openRecharge();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a second unbind throw instead of repeating the work.
    this.target = null;

    target.balanceNum = null;
    target.recyclerView = null;

    // Removing the listeners drops the views' references to the fragment, which they hold through
    // the captured target.
    balanceView.setOnClickListener(null);
    balanceView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
