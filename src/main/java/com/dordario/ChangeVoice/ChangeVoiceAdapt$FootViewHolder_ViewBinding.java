/*
 * Assigns and clears the progress bar field of the adapter's footer holder. A second unbind
 * throws.
 */
package com.dordario.ChangeVoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class ChangeVoiceAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private ChangeVoiceAdapt.FootViewHolder target;

  @UiThread
  public ChangeVoiceAdapt$FootViewHolder_ViewBinding(ChangeVoiceAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    // The view is required: a missing or mistyped view fails here, with the quoted field name in
    // the message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeVoiceAdapt.FootViewHolder target = this.target;
    // Nulling target before the field makes a repeated unbind fail rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
