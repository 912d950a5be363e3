/*
 * Fills a FootViewHolder's progressBar field from the row view on construction and sets it back to
 * null on unbind.
 */
package com.dordario.moreActivity;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class VoiceAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private VoiceAdapt.FootViewHolder target;

  public VoiceAdapt$FootViewHolder_ViewBinding(VoiceAdapt.FootViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view has no progress_bar of this type, so a mismatched
    // footer layout fails when the holder is built instead of at first use.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    VoiceAdapt.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
