/*
 * Binds the footer holder's progressBar field to the view with id progress_bar when constructed,
 * and unbind sets that field back to null. Because target is cleared on the first unbind, a second
 * call throws IllegalStateException.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class SearchVoiceAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private SearchVoiceAdapt.FootViewHolder target;

  public SearchVoiceAdapt$FootViewHolder_ViewBinding(SearchVoiceAdapt.FootViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or of another type, naming the field in
    // its message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    SearchVoiceAdapt.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
