/*
 * Connects an ADViewHolder's feed_container field to the RelativeLayout with that id in the row
 * view. Unbind clears the field again, so the holder no longer refers to the view.
 */
package com.dordario.social;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class NewestItemAdapt$ADViewHolder_ViewBinding implements Unbinder {
  private NewestItemAdapt.ADViewHolder target;

  public NewestItemAdapt$ADViewHolder_ViewBinding(NewestItemAdapt.ADViewHolder target, View source) {
    this.target = target;

    target.feed_container = Utils.findRequiredViewAsType(source, R.id.feed_container, "field 'feed_container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewestItemAdapt.ADViewHolder target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_container = null;
  }
}
