/*
 * Binds the ad row's feed_container field to the RelativeLayout with id feed_container in the row
 * view, and nulls it again on unbind.
 */
package com.dordario.social;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class MomentAdapt$ADViewHolder_ViewBinding implements Unbinder {
  private MomentAdapt.ADViewHolder target;

  @UiThread
  public MomentAdapt$ADViewHolder_ViewBinding(MomentAdapt.ADViewHolder target, View source) {
    this.target = target;

    target.feed_container = Utils.findRequiredViewAsType(source, R.id.feed_container, "field 'feed_container'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentAdapt.ADViewHolder target = this.target;
    // unbind works once per binding: target is nulled right after this check, so a second call
    // throws IllegalStateException instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_container = null;
  }
}
