/*
 * Looks up the RelativeLayout that holds a feed ad by its id and stores it on the ad holder.
 * Unbind nulls that field and throws if called a second time.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class OfficialItemAdapt$ADViewHolder_ViewBinding implements Unbinder {
  private OfficialItemAdapt.ADViewHolder target;

  public OfficialItemAdapt$ADViewHolder_ViewBinding(OfficialItemAdapt.ADViewHolder target,
      View source) {
    this.target = target;

    // The lookup fails if the view lacks this id or the view is not a RelativeLayout.
    target.feed_container = Utils.findRequiredViewAsType(source, R.id.feed_container, "field 'feed_container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    OfficialItemAdapt.ADViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_container = null;
  }
}
