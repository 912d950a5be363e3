/*
 * Connects a daily-task row holder's four TextViews (title, detail, coin count and action button)
 * to the views with the matching ids in the inflated row, and drops them again on unbind. Every
 * lookup is required and typed, so the row layout must supply each id as a TextView. unbind clears
 * the stored target before the fields, so calling it twice throws IllegalStateException instead of
 * clearing twice.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class DailyTaskAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private DailyTaskAdapt.ItemViewHolder target;

  @UiThread
  public DailyTaskAdapt$ItemViewHolder_ViewBinding(DailyTaskAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'title'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.list_item_desc, "field 'detail'", TextView.class);
    target.coin_num = Utils.findRequiredViewAsType(source, R.id.coin_num, "field 'coin_num'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.list_item_btn, "field 'btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyTaskAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.detail = null;
    target.coin_num = null;
    target.btn = null;
  }
}
