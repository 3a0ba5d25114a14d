/*
 * Binds IndexFragment's list field to the view with id recycle, throwing if that view is missing
 * or isn't an XRecyclerView. unbind clears the field again and throws if it is called twice.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tc.idrink.R;

public class IndexFragment_ViewBinding<T extends IndexFragment> implements Unbinder {
  protected T target;

  public IndexFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycle, "field 'mRecyclerView'", XRecyclerView.class);
  }

  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
