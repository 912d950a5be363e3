/*
 * Assigns the recycler and refresh views of ChangePersonVoiceFragment from the inflated root, and
 * clears them on unbind. A second unbind throws.
 */
package com.dordario.ChangeVoice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ChangePersonVoiceFragment_ViewBinding implements Unbinder {
  private ChangePersonVoiceFragment target;

  @UiThread
  public ChangePersonVoiceFragment_ViewBinding(ChangePersonVoiceFragment target, View source) {
    this.target = target;

    // Missing or mistyped views fail here, with the quoted field name in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", SwipeRecyclerView.class);
    target.swipe = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipe'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePersonVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns a repeated unbind into an IllegalStateException.
    this.target = null;

    target.recyclerView = null;
    target.swipe = null;
  }
}
