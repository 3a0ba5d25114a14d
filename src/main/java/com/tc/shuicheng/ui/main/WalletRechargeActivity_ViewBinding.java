/*
 * Connects the recharge screen's views to WalletRechargeActivity's fields, looking up each id in
 * source and casting it to the field's type. The pay and protocol views call createOrder and
 * onClickProtocol through debouncing listeners, which drop rapid repeat clicks. unbind undoes
 * every assignment and listener.
 */
package com.tc.shuicheng.ui.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class WalletRechargeActivity_ViewBinding<T extends WalletRechargeActivity> implements Unbinder {
    protected T target;

    private View payView, protocolView;

    public WalletRechargeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolbar'", Toolbar.class);
        target.balanceNum = Utils.findRequiredViewAsType(source, R.id.balance_num, "field 'balanceNum'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
        target.cashNum = Utils.findRequiredViewAsType(source, R.id.cash_num, "field 'cashNum'", EditText.class);
        // pay is looked up as a plain View, so the same reference fills the field and is kept for
        // removing its listener in unbind.
        payView = Utils.findRequiredView(source, R.id.pay, "field 'pay' and method 'createOrder'");
        target.pay = Utils.castView(payView, R.id.pay, "field 'pay'", TextView.class);
        payView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.createOrder();
            }
        });
        target.rechargeCouponHint_TV = Utils.findRequiredViewAsType(source, R.id.recharge_coupon_hint, "field 'rechargeCouponHint_TV'", TextView.class);
        target.readCB = Utils.findRequiredViewAsType(source, R.id.recharge_read_CB, "field 'readCB'", CheckBox.class);
        // The protocol view has no field; it is kept only so unbind can detach its listener.
        protocolView = Utils.findRequiredView(source, R.id.rechage_protocol_TV, "method 'onClickProtocol'");
        protocolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickProtocol();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.balanceNum = null;
        target.recyclerView = null;
        target.cashNum = null;
        target.pay = null;
        target.rechargeCouponHint_TV = null;
        target.readCB = null;

        // Listeners are removed before the views are dropped, so the views no longer reach the
        // target.
        payView.setOnClickListener(null);
        payView = null;
        protocolView.setOnClickListener(null);
        protocolView = null;

        this.target = null;
    }
}
