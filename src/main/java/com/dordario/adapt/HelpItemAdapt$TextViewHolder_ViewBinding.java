/*
 * Binds a help-list row holder to its row view: the constructor finds the required help_text
 * TextView in the source view and stores it in the holder's text field.
 */
package com.dordario.adapt;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class HelpItemAdapt$TextViewHolder_ViewBinding implements Unbinder {
  private HelpItemAdapt.TextViewHolder target;

  public HelpItemAdapt$TextViewHolder_ViewBinding(HelpItemAdapt.TextViewHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.help_text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpItemAdapt.TextViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
