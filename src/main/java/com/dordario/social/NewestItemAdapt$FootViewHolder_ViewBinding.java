/*
 * Binds a FootViewHolder's progressBar to the ContentLoadingProgressBar with id progress_bar in
 * the footer view. Unbind drops that reference.
 */
package com.dordario.social;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class NewestItemAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private NewestItemAdapt.FootViewHolder target;

  public NewestItemAdapt$FootViewHolder_ViewBinding(NewestItemAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    // The quoted label names the Java field, progressBar, for error messages, while the lookup
    // itself uses the layout id progress_bar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    NewestItemAdapt.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running again.
    this.target = null;

    target.progressBar = null;
  }
}
