/*
 * Connects the four views of one PackageWorksAdapt row to their holder fields by resource id and
 * releases them in unbind. Every lookup is required, so the row layout must contain all four ids
 * or binding throws. unbind clears target before nulling the fields, so a second call throws and
 * leaves the holder untouched.
 */
package com.dordario.mypage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class PackageWorksAdapt$itemViewHolder_ViewBinding implements Unbinder {
  private PackageWorksAdapt.itemViewHolder target;

  public PackageWorksAdapt$itemViewHolder_ViewBinding(PackageWorksAdapt.itemViewHolder target,
      View source) {
    this.target = target;

    target.releaseImg = Utils.findRequiredViewAsType(source, R.id.release_item_img, "field 'releaseImg'", ImageView.class);
    target.releaseName = Utils.findRequiredViewAsType(source, R.id.release_item_name, "field 'releaseName'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.release_item_amount, "field 'amount'", TextView.class);
    target.review = Utils.findRequiredViewAsType(source, R.id.review, "field 'review'", TextView.class);
  }

  @Override
  public void unbind() {
    PackageWorksAdapt.itemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.releaseImg = null;
    target.releaseName = null;
    target.amount = null;
    target.review = null;
  }
}
