/*
 * Looks up the footer's progress bar in the given view and stores it on the holder. Unbind clears
 * that field and the stored target, so a second call throws IllegalStateException.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class SortsItemAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private SortsItemAdapt.FootViewHolder target;

  public SortsItemAdapt$FootViewHolder_ViewBinding(SortsItemAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    SortsItemAdapt.FootViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
