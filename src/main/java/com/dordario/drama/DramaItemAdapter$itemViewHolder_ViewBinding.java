/*
 * Binds a script-card holder to its card view: the constructor finds the required drama_item_img
 * ImageView and the drama_item_name and drama_item_voice_count TextViews, stores them in
 * dramaIcon, dramaName and voiceCount, and unbind nulls all three.
 */
package com.dordario.drama;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class DramaItemAdapter$itemViewHolder_ViewBinding implements Unbinder {
  private DramaItemAdapter.itemViewHolder target;

  public DramaItemAdapter$itemViewHolder_ViewBinding(DramaItemAdapter.itemViewHolder target,
      View source) {
    this.target = target;

    target.dramaIcon = Utils.findRequiredViewAsType(source, R.id.drama_item_img, "field 'dramaIcon'", ImageView.class);
    target.dramaName = Utils.findRequiredViewAsType(source, R.id.drama_item_name, "field 'dramaName'", TextView.class);
    target.voiceCount = Utils.findRequiredViewAsType(source, R.id.drama_item_voice_count, "field 'voiceCount'", TextView.class);
  }

  @Override
  public void unbind() {
    DramaItemAdapter.itemViewHolder target = this.target;
    // A repeated unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dramaIcon = null;
    target.dramaName = null;
    target.voiceCount = null;
  }
}
