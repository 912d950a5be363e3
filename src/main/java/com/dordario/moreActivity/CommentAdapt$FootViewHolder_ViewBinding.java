/*
 * Binds the footer holder's progress bar by view id and clears it again. The constructor assigns
 * the field at once. unbind works once; a second call finds no target and throws.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class CommentAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private CommentAdapt.FootViewHolder target;

  public CommentAdapt$FootViewHolder_ViewBinding(CommentAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    // Fails if the layout lacks progress_bar or that view is not a ContentLoadingProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapt.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
