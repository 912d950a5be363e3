/*
 * Fills the package card holder's views from its layout by id, and clears them all on unbind. Each
 * lookup is required, so the view passed in must contain every listed id with the matching widget
 * type. Unbind drops the target first, so only the first call succeeds.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class OfficialItemAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private OfficialItemAdapt.ItemViewHolder target;

  public OfficialItemAdapt$ItemViewHolder_ViewBinding(OfficialItemAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    // A missing view or a wrong widget type fails here with the field name in the message, instead
    // of leaving the field null.
    target.icon_jian = Utils.findRequiredViewAsType(source, R.id.rank_icon_jian, "field 'icon_jian'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.rank_lock, "field 'lock'", ImageView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.rank_totalNum, "field 'totalNum'", TextView.class);
    target.itemHot = Utils.findRequiredViewAsType(source, R.id.grid_item_hot, "field 'itemHot'", TextView.class);
    target.className = Utils.findRequiredViewAsType(source, R.id.rank_className, "field 'className'", TextView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.rank_userImg, "field 'userImg'", ImageView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", ImageView.class);
    target.rank_pic = Utils.findRequiredViewAsType(source, R.id.rank_pic, "field 'rank_pic'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.rank_userName, "field 'userName'", TextView.class);
  }

  @Override
  public void unbind() {
    OfficialItemAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields makes any repeated unbind throw.
    this.target = null;

    target.icon_jian = null;
    target.lock = null;
    target.totalNum = null;
    target.itemHot = null;
    target.className = null;
    target.userImg = null;
    target.sex = null;
    target.rank_pic = null;
    target.userName = null;
  }
}
