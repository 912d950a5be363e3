/*
 * Finds the time and content views of MessageAdapt.ItemViewHolder by id, failing if either is
 * missing; unbind nulls both fields.
 */
package com.dordario.mypage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class MessageAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private MessageAdapt.ItemViewHolder target;

  @UiThread
  public MessageAdapt$ItemViewHolder_ViewBinding(MessageAdapt.ItemViewHolder target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.msg_time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.msg_content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageAdapt.ItemViewHolder target = this.target;
    // A second unbind throws, since the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.content = null;
  }
}
