/*
 * Fills a list row holder's image, name and count views from the row's view, and nulls them on
 * unbind so the holder keeps no view references afterwards. Unbinding a second time throws
 * IllegalStateException.
 */
package com.dordario.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class ReleaseItemAdapt$itemViewHolder_ViewBinding implements Unbinder {
  private ReleaseItemAdapt.itemViewHolder target;

  @UiThread
  public ReleaseItemAdapt$itemViewHolder_ViewBinding(ReleaseItemAdapt.itemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from source or the view has another type, and the
    // quoted field name goes into that message.
    target.releaseImg = Utils.findRequiredViewAsType(source, R.id.release_item_img, "field 'releaseImg'", ImageView.class);
    target.releaseName = Utils.findRequiredViewAsType(source, R.id.release_item_name, "field 'releaseName'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.release_item_amount, "field 'amount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReleaseItemAdapt.itemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated unbind hits the null check above.
    this.target = null;

    target.releaseImg = null;
    target.releaseName = null;
    target.amount = null;
  }
}
