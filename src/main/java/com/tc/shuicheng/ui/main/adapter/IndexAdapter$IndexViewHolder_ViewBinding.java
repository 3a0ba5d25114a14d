/*
 * Looks up the image, title and describe views by id in an index row and stores them in the
 * holder's fields, then sets those fields back to null in unbind. Each lookup is required, so a
 * row layout missing any of these ids fails while the binding is built.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class IndexAdapter$IndexViewHolder_ViewBinding<T extends IndexAdapter.IndexViewHolder> implements Unbinder {
  protected T target;

  public IndexAdapter$IndexViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(view, R.id.img, "field 'img'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
    target.describe = Utils.findRequiredViewAsType(view, R.id.describe, "field 'describe'", TextView.class);
  }

  @Override 
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call lands here and throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.title = null;
    target.describe = null;
  }
}
