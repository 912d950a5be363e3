/*
 * Wires the eleven views of one ranking row into a VoiceActorItemAdapt.VoiceActorViewHolder and
 * later detaches them. The constructor must run against a view whose layout holds every listed id,
 * since each lookup is required. unbind can run only once and returns all eleven holder fields to
 * null, so the row's views are no longer reached through the holder.
 */
package com.dordario.RankingChild;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class VoiceActorItemAdapt$VoiceActorViewHolder_ViewBinding implements Unbinder {
  private VoiceActorItemAdapt.VoiceActorViewHolder target;

  public VoiceActorItemAdapt$VoiceActorViewHolder_ViewBinding(
      VoiceActorItemAdapt.VoiceActorViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the id under source and checks that it is the stated widget class. If the
    // view is missing or of another type, it fails with a message naming the field.
    target.attention = Utils.findRequiredViewAsType(source, R.id.actor_attention, "field 'attention'", Button.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.actor_num, "field 'num'", TextView.class);
    target.rank_medal = Utils.findRequiredViewAsType(source, R.id.rank_medal, "field 'rank_medal'", ImageView.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.actor_pic, "field 'pic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.actor_name, "field 'name'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.actor_sex, "field 'sex'", ImageView.class);
    target.vip = Utils.findRequiredViewAsType(source, R.id.actor_vip, "field 'vip'", ImageView.class);
    target.packageNum = Utils.findRequiredViewAsType(source, R.id.actor_package_num, "field 'packageNum'", TextView.class);
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.actor_package_praiseNum, "field 'praiseNum'", TextView.class);
    target.honour = Utils.findRequiredViewAsType(source, R.id.actor_honour, "field 'honour'", TextView.class);
    target.honor_img = Utils.findRequiredViewAsType(source, R.id.honor_img, "field 'honor_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoiceActorItemAdapt.VoiceActorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind stop at the check above instead
    // of nulling the fields a second time.
    this.target = null;

    target.attention = null;
    target.num = null;
    target.rank_medal = null;
    target.pic = null;
    target.name = null;
    target.sex = null;
    target.vip = null;
    target.packageNum = null;
    target.praiseNum = null;
    target.honour = null;
    target.honor_img = null;
  }
}
