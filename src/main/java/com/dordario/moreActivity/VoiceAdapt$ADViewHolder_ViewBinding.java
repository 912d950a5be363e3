/*
 * Fills an ADViewHolder's feed_container field from its row view, and empties it again on unbind.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class VoiceAdapt$ADViewHolder_ViewBinding implements Unbinder {
  private VoiceAdapt.ADViewHolder target;

  public VoiceAdapt$ADViewHolder_ViewBinding(VoiceAdapt.ADViewHolder target, View source) {
    this.target = target;

    target.feed_container = Utils.findRequiredViewAsType(source, R.id.feed_container, "field 'feed_container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VoiceAdapt.ADViewHolder target = this.target;
    // A second unbind call fails here, since the first one already set target to null; the
    // holder's field is cleared only after target is detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_container = null;
  }
}
