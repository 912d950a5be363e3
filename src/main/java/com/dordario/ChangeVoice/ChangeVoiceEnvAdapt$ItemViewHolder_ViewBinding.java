/*
 * Looks up the title text view and grid view inside an item holder's layout, assigns them to the
 * holder's fields, and nulls both on unbind, which may run only once for each binding.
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

public class ChangeVoiceEnvAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private ChangeVoiceEnvAdapt.ItemViewHolder target;

  @UiThread
  public ChangeVoiceEnvAdapt$ItemViewHolder_ViewBinding(ChangeVoiceEnvAdapt.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks that id, so the layout must
    // contain both views.
    target.title = Utils.findRequiredViewAsType(source, R.id.change_voice_title, "field 'title'", TextView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.change_voice_grid, "field 'grid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeVoiceEnvAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.grid = null;
  }
}
