/*
 * Binds and releases the footer holder's progress bar. The constructor looks the view up under the
 * given layout and stores it in the holder's field, and unbind sets that field back to null.
 */
package com.dordario.RankingChild;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class VoiceActorItemAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private VoiceActorItemAdapt.FootViewHolder target;

  public VoiceActorItemAdapt$FootViewHolder_ViewBinding(VoiceActorItemAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    VoiceActorItemAdapt.FootViewHolder target = this.target;
    // A second unbind throws here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
