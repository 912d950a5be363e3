/*
 * Fills the title and grid fields of the adapter's item holder from its row view, and clears them
 * on unbind. A repeated unbind throws IllegalStateException.
 */
package com.dordario.ChangeVoice;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class ChangeVoiceAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private ChangeVoiceAdapt.ItemViewHolder target;

  @UiThread
  public ChangeVoiceAdapt$ItemViewHolder_ViewBinding(ChangeVoiceAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required, so the row layout must contain a TextView and a GridView under
    // these ids or binding fails.
    target.title = Utils.findRequiredViewAsType(source, R.id.change_voice_title, "field 'title'", TextView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.change_voice_grid, "field 'grid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeVoiceAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw.
    this.target = null;

    target.title = null;
    target.grid = null;
  }
}
