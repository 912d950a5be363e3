/*
 * Fills a search voice row holder's play icon, name text and size text from views looked up by id.
 * unbind nulls all three so the holder stops referencing the views. target is cleared first, so a
 * second unbind throws IllegalStateException.
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class SearchVoiceAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private SearchVoiceAdapt.ItemViewHolder target;

  public SearchVoiceAdapt$ItemViewHolder_ViewBinding(SearchVoiceAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.voiceName = Utils.findRequiredViewAsType(source, R.id.voiceName, "field 'voiceName'", TextView.class);
    // The voiceSize field is filled from the view whose id is size.
    target.voiceSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'voiceSize'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchVoiceAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.play = null;
    target.voiceName = null;
    target.voiceSize = null;
  }
}
