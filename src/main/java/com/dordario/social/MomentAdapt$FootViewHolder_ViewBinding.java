/*
 * Binds the footer row's progressBar field to the ContentLoadingProgressBar with id progress_bar
 * in the row view, and nulls it on unbind. Only the first unbind succeeds, because it nulls target
 * and a later call hits the "Bindings already cleared" check.
 */
package com.dordario.social;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class MomentAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private MomentAdapt.FootViewHolder target;

  @UiThread
  public MomentAdapt$FootViewHolder_ViewBinding(MomentAdapt.FootViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentAdapt.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
