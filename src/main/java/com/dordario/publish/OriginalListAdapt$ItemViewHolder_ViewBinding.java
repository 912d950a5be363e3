/*
 * Binds the five views of one list row to the holder's fields and clears them again. The
 * constructor looks up each view by id inside the row and casts it. unbind empties the holder
 * reference before nulling the fields, so calling unbind a second time throws instead of running
 * again.
 */
package com.dordario.publish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class OriginalListAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private OriginalListAdapt.ItemViewHolder target;

  @UiThread
  public OriginalListAdapt$ItemViewHolder_ViewBinding(OriginalListAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the row or the view has another type, and
    // the quoted field name goes into the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.original_item_title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.original_item_time, "field 'time'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.original_item_num, "field 'num'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.original_item_delete, "field 'delete'", ImageView.class);
    target.rename = Utils.findRequiredViewAsType(source, R.id.original_item_rename, "field 'rename'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginalListAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.time = null;
    target.num = null;
    target.delete = null;
    target.rename = null;
  }
}
