/*
 * Looks up the four views of a topic row by id and stores them in the ItemizeHolder fields, then
 * nulls each of them on unbind. ButterKnife.bind in the holder's constructor creates it.
 */
package com.dordario.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class TopicItemAdapt$ItemizeHolder_ViewBinding implements Unbinder {
  private TopicItemAdapt.ItemizeHolder target;

  public TopicItemAdapt$ItemizeHolder_ViewBinding(TopicItemAdapt.ItemizeHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type, and names
    // the field in the message.
    target.img = Utils.findRequiredViewAsType(source, R.id.topic_item_img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.topic_item_name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.topic_item_amount, "field 'amount'", TextView.class);
    target.loadImg = Utils.findRequiredViewAsType(source, R.id.topic_item_load, "field 'loadImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    TopicItemAdapt.ItemizeHolder target = this.target;
    // The first unbind nulls the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.amount = null;
    target.loadImg = null;
  }
}
