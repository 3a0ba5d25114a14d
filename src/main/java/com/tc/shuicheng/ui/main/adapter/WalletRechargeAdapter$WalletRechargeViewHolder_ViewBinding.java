/*
 * Binds the face value and sell value text views of a recharge row into the holder by id and nulls
 * them again in unbind. Both lookups are required, so either id missing from the layout fails at
 * construction.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class WalletRechargeAdapter$WalletRechargeViewHolder_ViewBinding<T extends WalletRechargeAdapter.WalletRechargeViewHolder> implements Unbinder {
  protected T target;

  public WalletRechargeAdapter$WalletRechargeViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.faceValue = Utils.findRequiredViewAsType(view, R.id.face_value, "field 'faceValue'", TextView.class);
    target.sellValue = Utils.findRequiredViewAsType(view, R.id.sell_value, "field 'sellValue'", TextView.class);
  }

  @Override 
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceValue = null;
    target.sellValue = null;
  }
}
