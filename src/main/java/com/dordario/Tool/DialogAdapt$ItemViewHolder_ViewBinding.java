/*
 * Attaches the name, count and check-mark views of a DialogAdapt.ItemViewHolder found under a row
 * view, and clears them on unbind. Each id must exist in the row layout with the stated widget
 * type, or construction fails. unbind may run once; a second call throws IllegalStateException.
 */
package com.dordario.Tool;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class DialogAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private DialogAdapt.ItemViewHolder target;

  public DialogAdapt$ItemViewHolder_ViewBinding(DialogAdapt.ItemViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.dialog_item_name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.dialog_item_num, "field 'num'", TextView.class);
    target.choose = Utils.findRequiredViewAsType(source, R.id.dialog_item_choose, "field 'choose'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.num = null;
    target.choose = null;
  }
}
