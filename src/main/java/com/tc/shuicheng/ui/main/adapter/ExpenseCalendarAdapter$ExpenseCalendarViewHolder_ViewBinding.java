/*
 * Fills an expense-record holder's date, time, type, num and describe fields from the row view by
 * id, failing if any view is missing or is not a TextView. unbind nulls them and throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.tc.shuicheng.ui.main.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tc.idrink.R;

public class ExpenseCalendarAdapter$ExpenseCalendarViewHolder_ViewBinding<T extends ExpenseCalendarAdapter.ExpenseCalendarViewHolder> implements Unbinder {
  protected T target;

  public ExpenseCalendarAdapter$ExpenseCalendarViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.describe = Utils.findRequiredViewAsType(source, R.id.describe, "field 'describe'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.date = null;
    target.time = null;
    target.type = null;
    target.num = null;
    target.describe = null;

    this.target = null;
  }
}
