/*
 * Looks up the footer's progress bar in the given view by its id and stores it on the footer
 * holder. Unbind clears that field and can succeed only once per binding.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class NewUpdateAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private NewUpdateAdapt.FootViewHolder target;

  public NewUpdateAdapt$FootViewHolder_ViewBinding(NewUpdateAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    NewUpdateAdapt.FootViewHolder target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
