/*
 * Looks up the eight views of a package grid row, five ImageViews and three TextViews, and assigns
 * them to the matching ItemViewHolder fields; unbind nulls the same eight fields after detaching
 * the holder, so the binding can be released only once.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class VoiceAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private VoiceAdapt.ItemViewHolder target;

  public VoiceAdapt$ItemViewHolder_ViewBinding(VoiceAdapt.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a row layout missing any of these ids, or holding a view of another
    // type under one, makes construction fail instead of leaving a null field.
    target.load = Utils.findRequiredViewAsType(source, R.id.grid_item_load, "field 'load'", ImageView.class);
    target.recommend = Utils.findRequiredViewAsType(source, R.id.grid_item_jian, "field 'recommend'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.grid_video_lock, "field 'lock'", ImageView.class);
    target.original = Utils.findRequiredViewAsType(source, R.id.grid_word_yuan, "field 'original'", ImageView.class);
    target.packageImg = Utils.findRequiredViewAsType(source, R.id.grid_item_img, "field 'packageImg'", ImageView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.grid_item_num, "field 'num'", TextView.class);
    target.hot = Utils.findRequiredViewAsType(source, R.id.grid_item_hot, "field 'hot'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.grid_item_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceAdapt.ItemViewHolder target = this.target;
    // Guards against a repeated unbind; target is detached before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.load = null;
    target.recommend = null;
    target.lock = null;
    target.original = null;
    target.packageImg = null;
    target.num = null;
    target.hot = null;
    target.name = null;
  }
}
