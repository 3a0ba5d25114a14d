/*
 * Connects SettingFragment to its layout. The constructor assigns the mobile text view and gives
 * six rows debouncing click listeners that call the fragment's method of the same name, keeping
 * each row so unbind can detach it. Every id must be present or the lookup throws, and the
 * fragment's members must be reachable from this package because they are accessed directly.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tc.idrink.R;

/**
 * Binds the mobile field and routes each row's click to its method; unbind undoes both.
 */
public class SettingFragment_ViewBinding<T extends SettingFragment> implements Unbinder {
  /**
   * Null after unbind; a second unbind sees null and throws.
   */
  protected T target;

  private View chargeInfoView;

  private View aboutView;

  private View userProtocolView;

  private View buyProtocolView;

  private View clearCacheView;

  private View logoutView;

  public SettingFragment_ViewBinding(final T target, View view) {
    this.target = target;

    target.mobile = Utils.findRequiredViewAsType(view, R.id.mobile, "field 'mobile'", TextView.class);
    // The description string only appears in the exception message when the id is missing.
    chargeInfoView = Utils.findRequiredView(view, R.id.charge_info, "method 'chargeInfo'");
    // The listener captures the final target, so until unbind removes it, each row holds a
    // reference to the fragment.
    chargeInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chargeInfo();
      }
    });
    aboutView = Utils.findRequiredView(view, R.id.about, "method 'about'");
    aboutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.about();
      }
    });
    userProtocolView = Utils.findRequiredView(view, R.id.user_protocol, "method 'userProtocol'");
    userProtocolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userProtocol();
      }
    });
    buyProtocolView = Utils.findRequiredView(view, R.id.buy_protocol, "method 'buyProtocol'");
    buyProtocolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buyProtocol();
      }
    });
    clearCacheView = Utils.findRequiredView(view, R.id.clear_cache, "method 'clearCache'");
    clearCacheView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearCache();
      }
    });
    logoutView = Utils.findRequiredView(view, R.id.logout, "method 'logout'");
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at once.
    this.target = null;

    target.mobile = null;

    // Removing each listener drops the row's reference to the fragment, and nulling the field
    // leaves the binding holding no view.
    chargeInfoView.setOnClickListener(null);
    chargeInfoView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
    buyProtocolView.setOnClickListener(null);
    buyProtocolView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
