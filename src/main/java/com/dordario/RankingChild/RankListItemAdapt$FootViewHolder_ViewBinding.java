/*
 * Fills the footer holder's progress bar from its inflated view, and sets it to null again on
 * unbind. The binding can be cleared only once.
 */
package com.dordario.RankingChild;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class RankListItemAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private RankListItemAdapt.FootViewHolder target;

  public RankListItemAdapt$FootViewHolder_ViewBinding(RankListItemAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    RankListItemAdapt.FootViewHolder target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
