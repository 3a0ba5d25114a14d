/*
 * Looks up the balance, status, face value and start time text views in a wallet ticket row and
 * assigns them to the holder's fields. unbind nulls the same four fields. Each lookup is required,
 * so a layout missing one id fails when the binding is constructed.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class WalletBalanceAdapter$WalletBalanceViewHolder_ViewBinding<T extends WalletBalanceAdapter.WalletBalanceViewHolder> implements Unbinder {
  protected T target;

  public WalletBalanceAdapter$WalletBalanceViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.balanceNum = Utils.findRequiredViewAsType(view, R.id.balance_num, "field 'balanceNum'", TextView.class);
    target.status = Utils.findRequiredViewAsType(view, R.id.status, "field 'status'", TextView.class);
    target.faceNum = Utils.findRequiredViewAsType(view, R.id.face_num, "field 'faceNum'", TextView.class);
    target.startTime = Utils.findRequiredViewAsType(view, R.id.start_time, "field 'startTime'", TextView.class);
  }

  @Override 
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind: target is nulled on the first call, so a second call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceNum = null;
    target.status = null;
    target.faceNum = null;
    target.startTime = null;
  }
}
