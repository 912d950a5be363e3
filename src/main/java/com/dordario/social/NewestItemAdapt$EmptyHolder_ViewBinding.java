/*
 * Looks up the tv_empty TextView in an EmptyHolder's row view and assigns it to the holder. Unbind
 * reverses this once, and any later unbind call throws.
 */
package com.dordario.social;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class NewestItemAdapt$EmptyHolder_ViewBinding implements Unbinder {
  private NewestItemAdapt.EmptyHolder target;

  public NewestItemAdapt$EmptyHolder_ViewBinding(NewestItemAdapt.EmptyHolder target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is missing or the view
    // is not a TextView.
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", TextView.class);
  }

  @Override
  public void unbind() {
    NewestItemAdapt.EmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_empty = null;
  }
}
