/*
 * Looks up each view of a ranking row holder by its id and assigns it to the matching holder
 * field. unbind sets those fields to null again. A lookup that finds no view of the right type
 * fails when the holder is created, so this must match the row layout. Unbinding a second time
 * throws, because the stored target has already been cleared.
 */
package com.dordario.RankingChild;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class RankListItemAdapt$RankListViewHolder_ViewBinding implements Unbinder {
  private RankListItemAdapt.RankListViewHolder target;

  public RankListItemAdapt$RankListViewHolder_ViewBinding(
      RankListItemAdapt.RankListViewHolder target, View source) {
    this.target = target;

    // The quoted field names only label the error if the view is missing or of the wrong type.
    target.medal = Utils.findRequiredViewAsType(source, R.id.rank_medal, "field 'medal'", ImageView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.rank_num, "field 'num'", TextView.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.rank_pic, "field 'pic'", ImageView.class);
    target.icon_jian = Utils.findRequiredViewAsType(source, R.id.rank_icon_jian, "field 'icon_jian'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.rank_lock, "field 'lock'", ImageView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.rank_totalNum, "field 'totalNum'", TextView.class);
    // This field is found through the grid_item_hot id rather than a rank_ id, so the row layout
    // must contain that id.
    target.hotNum = Utils.findRequiredViewAsType(source, R.id.grid_item_hot, "field 'hotNum'", TextView.class);
    target.className = Utils.findRequiredViewAsType(source, R.id.rank_className, "field 'className'", TextView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.rank_userImg, "field 'userImg'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.rank_userName, "field 'userName'", TextView.class);
    target.isVIP = Utils.findRequiredViewAsType(source, R.id.rank_isVIP, "field 'isVIP'", ImageView.class);
  }

  @Override
  public void unbind() {
    RankListItemAdapt.RankListViewHolder target = this.target;
    // The target is cleared before the fields, so a second call is caught here rather than acting
    // on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.medal = null;
    target.num = null;
    target.pic = null;
    target.icon_jian = null;
    target.lock = null;
    target.totalNum = null;
    target.hotNum = null;
    target.className = null;
    target.userImg = null;
    target.userName = null;
    target.isVIP = null;
  }
}
