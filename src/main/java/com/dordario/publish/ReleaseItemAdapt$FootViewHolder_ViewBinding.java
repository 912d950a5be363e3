/*
 * Binds the footer holder's progress bar from its inflated view and clears it again on unbind. The
 * constructor runs on the UI thread before the holder is used.
 */
package com.dordario.publish;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class ReleaseItemAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private ReleaseItemAdapt.FootViewHolder target;

  @UiThread
  public ReleaseItemAdapt$FootViewHolder_ViewBinding(ReleaseItemAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    // Looks up R.id.progress_bar in source and casts it to ContentLoadingProgressBar; the lookup
    // throws if the view is missing or of another type, naming 'progressBar' in the message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReleaseItemAdapt.FootViewHolder target = this.target;
    // A second unbind finds target null and throws, so each binding is cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
