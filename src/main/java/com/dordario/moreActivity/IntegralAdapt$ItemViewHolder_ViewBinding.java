/*
 * Connects a row holder of IntegralAdapt to its layout: the constructor fills the message, time
 * and integral text fields from the inflated row, and unbind empties them again so the holder no
 * longer points at those views.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class IntegralAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private IntegralAdapt.ItemViewHolder target;

  public IntegralAdapt$ItemViewHolder_ViewBinding(IntegralAdapt.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the row or the view is not a TextView, and the
    // quoted field name appears in that error.
    target.msg = Utils.findRequiredViewAsType(source, R.id.myItem_msg, "field 'msg'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.myItem_time, "field 'time'", TextView.class);
    target.integral = Utils.findRequiredViewAsType(source, R.id.myItem_integral, "field 'integral'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msg = null;
    target.time = null;
    target.integral = null;
  }
}
