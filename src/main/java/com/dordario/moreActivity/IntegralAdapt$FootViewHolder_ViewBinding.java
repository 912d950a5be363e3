/*
 * Connects a footer holder of IntegralAdapt to its layout: the constructor finds the progress bar
 * in the inflated view and stores it in the holder, and unbind later clears that field again.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class IntegralAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private IntegralAdapt.FootViewHolder target;

  public IntegralAdapt$FootViewHolder_ViewBinding(IntegralAdapt.FootViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralAdapt.FootViewHolder target = this.target;
    // Each binding can be undone once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
