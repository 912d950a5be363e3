/*
 * Looks up the eight views of a voice-actor row by id in the inflated row and stores them in the
 * holder's fields: follow button, avatar, name, gender icon, like count, honor text, honor badge
 * and VIP mark. unbind clears them again. Each lookup is required and typed, so the row layout
 * must provide every id with a view of the expected class (a Button for the follow control,
 * ImageViews for the avatar, gender, badge and VIP mark, TextViews for the rest).
 */
package com.dordario.moreActivity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class HomeActorAdapt$VoiceActorViewHolder_ViewBinding implements Unbinder {
  private HomeActorAdapt.VoiceActorViewHolder target;

  @UiThread
  public HomeActorAdapt$VoiceActorViewHolder_ViewBinding(
      HomeActorAdapt.VoiceActorViewHolder target, View source) {
    this.target = target;

    target.attention = Utils.findRequiredViewAsType(source, R.id.actor_attention, "field 'attention'", Button.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.actor_pic, "field 'pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.actor_name, "field 'name'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.actor_sex, "field 'sex'", ImageView.class);
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.actor_package_praiseNum, "field 'praiseNum'", TextView.class);
    target.honour = Utils.findRequiredViewAsType(source, R.id.actor_honour, "field 'honour'", TextView.class);
    target.honor_img = Utils.findRequiredViewAsType(source, R.id.honor_img, "field 'honor_img'", ImageView.class);
    target.actor_vip = Utils.findRequiredViewAsType(source, R.id.actor_vip, "field 'actor_vip'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActorAdapt.VoiceActorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before clearing the fields makes any later unbind fail at the check
    // above.
    this.target = null;

    target.attention = null;
    target.pic = null;
    target.name = null;
    target.sex = null;
    target.praiseNum = null;
    target.honour = null;
    target.honor_img = null;
    target.actor_vip = null;
  }
}
