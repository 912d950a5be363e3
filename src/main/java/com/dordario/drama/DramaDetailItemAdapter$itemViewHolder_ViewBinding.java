/*
 * Binds a script-line row holder to its row: the constructor finds the required drama_detail_index
 * and drama_detail_content TextViews in the source view and stores them as tvIndex and tvContent,
 * and unbind releases both.
 */
package com.dordario.drama;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class DramaDetailItemAdapter$itemViewHolder_ViewBinding implements Unbinder {
  private DramaDetailItemAdapter.itemViewHolder target;

  public DramaDetailItemAdapter$itemViewHolder_ViewBinding(
      DramaDetailItemAdapter.itemViewHolder target, View source) {
    this.target = target;

    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.drama_detail_index, "field 'tvIndex'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.drama_detail_content, "field 'tvContent'", TextView.class);
  }

  @Override
  public void unbind() {
    DramaDetailItemAdapter.itemViewHolder target = this.target;
    // Only the first unbind succeeds; later calls find target null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIndex = null;
    target.tvContent = null;
  }
}
