/*
 * Binds the list footer holder to its view: the constructor finds the required progress_bar view
 * as a ContentLoadingProgressBar and stores it in progressBar, and unbind nulls that field.
 */
package com.dordario.adapt;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class RecyclerAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private RecyclerAdapter.FootViewHolder target;

  public RecyclerAdapter$FootViewHolder_ViewBinding(RecyclerAdapter.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    RecyclerAdapter.FootViewHolder target = this.target;
    // Clearing target first makes any later unbind throw instead of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
