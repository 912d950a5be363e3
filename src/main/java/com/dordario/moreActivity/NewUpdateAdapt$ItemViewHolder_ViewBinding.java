/*
 * Fills the item holder's views from a card view by id, and clears them all again on unbind. Every
 * lookup is required, so the constructor must get a view that holds each listed id with the
 * matching widget type. Unbind drops the target reference first, so only one unbind per binding
 * succeeds.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class NewUpdateAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private NewUpdateAdapt.ItemViewHolder target;

  public NewUpdateAdapt$ItemViewHolder_ViewBinding(NewUpdateAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names its field, so a missing or mistyped view fails with that field named
    // instead of leaving a null.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.tv_praise_num, "field 'praiseNum'", TextView.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'pic'", ImageView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'load'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'lock'", ImageView.class);
    target.yuanPic = Utils.findRequiredViewAsType(source, R.id.iv_yuan, "field 'yuanPic'", ImageView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.iv_totalNum, "field 'totalNum'", TextView.class);
  }

  @Override
  public void unbind() {
    NewUpdateAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes any later unbind throw.
    this.target = null;

    target.title = null;
    target.time = null;
    target.userName = null;
    target.praiseNum = null;
    target.pic = null;
    target.load = null;
    target.lock = null;
    target.yuanPic = null;
    target.totalNum = null;
  }
}
