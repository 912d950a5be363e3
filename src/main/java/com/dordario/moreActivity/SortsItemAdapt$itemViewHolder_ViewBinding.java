/*
 * Fills the seven view fields of a package row holder from the row's view, looking each one up by
 * resource id and checking it against the field's view type. Unbind takes the target out first and
 * then nulls every field, so the holder drops its references to the row's views and a second call
 * throws IllegalStateException.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class SortsItemAdapt$itemViewHolder_ViewBinding implements Unbinder {
  private SortsItemAdapt.itemViewHolder target;

  public SortsItemAdapt$itemViewHolder_ViewBinding(SortsItemAdapt.itemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing from the layout or
    // the view has another type, so the layout and the field declarations must agree.
    target.sortsImg = Utils.findRequiredViewAsType(source, R.id.sorts_item_img, "field 'sortsImg'", ImageView.class);
    target.sortsName = Utils.findRequiredViewAsType(source, R.id.sorts_item_name, "field 'sortsName'", TextView.class);
    target.iconJian = Utils.findRequiredViewAsType(source, R.id.sorts_item_jian, "field 'iconJian'", ImageView.class);
    target.sortsNum = Utils.findRequiredViewAsType(source, R.id.sorts_item_num, "field 'sortsNum'", TextView.class);
    target.iconYuan = Utils.findRequiredViewAsType(source, R.id.sorts_item_yuan, "field 'iconYuan'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.sorts_item_lock, "field 'lock'", ImageView.class);
    target.praiseTimes = Utils.findRequiredViewAsType(source, R.id.sorts_item_praiseTimes, "field 'praiseTimes'", TextView.class);
  }

  @Override
  public void unbind() {
    SortsItemAdapt.itemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sortsImg = null;
    target.sortsName = null;
    target.iconJian = null;
    target.sortsNum = null;
    target.iconYuan = null;
    target.lock = null;
    target.praiseTimes = null;
  }
}
