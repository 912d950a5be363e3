/*
 * Fills the footer holder's progress bar from its inflated view, and clears it on unbind.
 * ButterKnife.bind in FootViewHolder creates this binding.
 */
package com.dordario.social;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class TopicItemAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private TopicItemAdapt.FootViewHolder target;

  public TopicItemAdapt$FootViewHolder_ViewBinding(TopicItemAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    TopicItemAdapt.FootViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
