/*
 * Binds PacketWindow's six views from the inflated popup layout. The constructor looks up each id
 * in source and assigns the view, with its type checked, to the window's package-private field.
 * unbind nulls those fields and drops the target, and a second unbind throws.
 */
package com.dordario.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class PacketWindow_ViewBinding implements Unbinder {
  private PacketWindow target;

  public PacketWindow_ViewBinding(PacketWindow target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type.
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'btnCancel'", TextView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'btnDelete'", LinearLayout.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.update, "field 'btnUpdate'", LinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add, "field 'btnAdd'", LinearLayout.class);
    target.btnSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'btnSort'", LinearLayout.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'btnApply'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PacketWindow target = this.target;
    // Clearing target makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnDelete = null;
    target.btnUpdate = null;
    target.btnAdd = null;
    target.btnSort = null;
    target.btnApply = null;
  }
}
