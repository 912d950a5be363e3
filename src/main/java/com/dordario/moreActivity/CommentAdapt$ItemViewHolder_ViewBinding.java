/*
 * Binds the eight view fields of a comment row holder by id when constructed, and sets them back
 * to null on unbind. The target reference is cleared before the fields, so a second unbind throws
 * instead of running again.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class CommentAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private CommentAdapt.ItemViewHolder target;

  public CommentAdapt$ItemViewHolder_ViewBinding(CommentAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails if the row layout lacks that id or the view has another type; the quoted
    // field name appears in that error.
    target.userImg = Utils.findRequiredViewAsType(source, R.id.comment_item_userImg, "field 'userImg'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.comment_item_userName, "field 'userName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.comment_item_time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.comment_item_content, "field 'content'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.comment_item_praise, "field 'praise'", TextView.class);
    target.replyUser = Utils.findRequiredViewAsType(source, R.id.content_item_replyUser, "field 'replyUser'", TextView.class);
    target.replyTxt = Utils.findRequiredViewAsType(source, R.id.content_item_replyTxt, "field 'replyTxt'", TextView.class);
    target.selected = Utils.findRequiredViewAsType(source, R.id.manage_item_select, "field 'selected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes this binding usable for one unbind only.
    this.target = null;

    target.userImg = null;
    target.userName = null;
    target.time = null;
    target.content = null;
    target.praise = null;
    target.replyUser = null;
    target.replyTxt = null;
    target.selected = null;
  }
}
