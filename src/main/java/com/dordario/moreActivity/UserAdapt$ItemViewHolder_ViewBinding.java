/*
 * Fills the five view fields of a user row holder from its view, including the follow button,
 * looking each one up by resource id and checking its type. Unbind detaches the target first and
 * then clears every field, so a repeat call finds no target and throws IllegalStateException.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class UserAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private UserAdapt.ItemViewHolder target;

  public UserAdapt$ItemViewHolder_ViewBinding(UserAdapt.ItemViewHolder target, View source) {
    this.target = target;

    target.userImg = Utils.findRequiredViewAsType(source, R.id.item_userImg, "field 'userImg'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.item_userName, "field 'userName'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.item_sex, "field 'sex'", ImageView.class);
    target.introduce = Utils.findRequiredViewAsType(source, R.id.item_userIntroduce, "field 'introduce'", TextView.class);
    // attention must be a Button in the row layout, or the lookup fails when the row is built.
    target.attention = Utils.findRequiredViewAsType(source, R.id.item_attention, "field 'attention'", Button.class);
  }

  @Override
  public void unbind() {
    UserAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImg = null;
    target.userName = null;
    target.sex = null;
    target.introduce = null;
    target.attention = null;
  }
}
