package com.tc.shuicheng.ui.main;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;

import cn.bingoogolapple.qrcode.a.e;

import com.tc.idrink.R;

/**
 * Binds the two views by id. unbind() nulls them and may run only once; a second call throws
 * IllegalStateException.
 */
public class QRCodeActivity_ViewBinding<T extends QRCodeActivity> implements Unbinder {
  protected T target;

  public QRCodeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mQRCodeView = b_2.a(source, R.id.zxingview, "field 'mQRCodeView'", e.class);
    target.toolbar = b_2.a(source, R.id.toolBar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mQRCodeView = null;
    target.toolbar = null;

    this.target = null;
  }
}
