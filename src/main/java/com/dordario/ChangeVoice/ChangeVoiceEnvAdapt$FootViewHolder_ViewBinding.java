/*
 * Binds the footer holder's progress bar from its inflated view and releases it again; unbind may
 * run only once for each binding.
 */
package com.dordario.ChangeVoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class ChangeVoiceEnvAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private ChangeVoiceEnvAdapt.FootViewHolder target;

  @UiThread
  public ChangeVoiceEnvAdapt$FootViewHolder_ViewBinding(ChangeVoiceEnvAdapt.FootViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeVoiceEnvAdapt.FootViewHolder target = this.target;
    // Clearing target first makes unbind one-shot: a repeated call finds null and throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
