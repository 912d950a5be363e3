/*
 * Looks up the footer's progress bar by its id and stores it on the footer holder. Unbind clears
 * that field and refuses a second call.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class OfficialItemAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private OfficialItemAdapt.FootViewHolder target;

  public OfficialItemAdapt$FootViewHolder_ViewBinding(OfficialItemAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    OfficialItemAdapt.FootViewHolder target = this.target;
    // Once the target is null, any further unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
