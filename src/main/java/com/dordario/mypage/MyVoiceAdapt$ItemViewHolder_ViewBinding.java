/*
 * Wires each view of one MyVoiceAdapt row to its holder field and clears them again. The
 * constructor looks up nine views by resource id in the row's layout and stores each one in the
 * matching holder field, and unbind sets those nine fields back to null. Every lookup is a
 * required one, so a layout that lacks any of the ids throws at bind time instead of leaving a
 * null field. The row layout and ItemViewHolder's @BindView ids must therefore stay in step.
 */
package com.dordario.mypage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class MyVoiceAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private MyVoiceAdapt.ItemViewHolder target;

  public MyVoiceAdapt$ItemViewHolder_ViewBinding(MyVoiceAdapt.ItemViewHolder target, View source) {
    this.target = target;

    target.play = Utils.findRequiredViewAsType(source, R.id.my_play, "field 'play'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.my_name, "field 'name'", TextView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.my_model, "field 'model'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.my_time, "field 'time'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.my_delete, "field 'delete'", ImageView.class);
    target.rename = Utils.findRequiredViewAsType(source, R.id.my_rename, "field 'rename'", ImageView.class);
    target.send = Utils.findRequiredView(source, R.id.send, "field 'send'");
    target.sendQq = Utils.findRequiredViewAsType(source, R.id.send_qq, "field 'sendQq'", ImageView.class);
    target.sendWx = Utils.findRequiredViewAsType(source, R.id.send_wechat, "field 'sendWx'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyVoiceAdapt.ItemViewHolder target = this.target;
    // Clearing target first makes a second unbind throw here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.play = null;
    target.name = null;
    target.model = null;
    target.time = null;
    target.delete = null;
    target.rename = null;
    target.send = null;
    target.sendQq = null;
    target.sendWx = null;
  }
}
