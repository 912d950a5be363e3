/*
 * Binds a DramaRecordActivity.ViewHolder to its card views. The constructor finds three child
 * views of the given source view by id and stores them in the holder's fields, failing if one is
 * absent or of the wrong type. unbind clears those fields one time.
 */
package com.dordario.drama;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public final class DramaRecordActivity$ViewHolder_ViewBinding implements Unbinder {
  private DramaRecordActivity.ViewHolder target;

  public DramaRecordActivity$ViewHolder_ViewBinding(DramaRecordActivity.ViewHolder target,
      View source) {
    this.target = target;

    target.ivRecorded = Utils.findRequiredViewAsType(source, R.id.drama_recorder_item_recorded, "field 'ivRecorded'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.drama_recorder_item_content, "field 'tvContent'", TextView.class);
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.drama_recorder_item_index, "field 'tvIndex'", TextView.class);
  }

  @Override
  public void unbind() {
    DramaRecordActivity.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecorded = null;
    target.tvContent = null;
    target.tvIndex = null;
  }
}
