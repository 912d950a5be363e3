/*
 * Binds the actor-list footer holder's progressBar to the view with id progress_bar, and clears it
 * on unbind. Lookup happens at construction. unbind nulls the stored target first, so a second
 * call throws IllegalStateException.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class HomeActorAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private HomeActorAdapt.FootViewHolder target;

  @UiThread
  public HomeActorAdapt$FootViewHolder_ViewBinding(HomeActorAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActorAdapt.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
