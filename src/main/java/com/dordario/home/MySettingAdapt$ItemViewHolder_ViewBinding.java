/*
 * Binds the view fields of a MySettingAdapt.ItemViewHolder to views found by resource id inside a
 * source view, and later clears them. The constructor does every lookup at once and casts each
 * view to the field's declared type. unbind reverses this and can run only once per binding,
 * because the stored target is nulled first and a second call finds null.
 */
package com.dordario.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.voice.R;

public class MySettingAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder; a null here marks the binding as already cleared.
   */
  private MySettingAdapt.ItemViewHolder target;

  public MySettingAdapt$ItemViewHolder_ViewBinding(MySettingAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup passes a description naming the field, so a missing or wrongly typed view
    // reports which field failed. Three fields use ids that differ from their field names: setting
    // uses mine_setting, tv_delay uses tv_setting_delay and advisory uses mine_advisory.
    target.joinVIP = Utils.findRequiredViewAsType(source, R.id.joinVIP, "field 'joinVIP'", RelativeLayout.class);
    target.rl_withdraw = Utils.findRequiredViewAsType(source, R.id.rl_withdraw, "field 'rl_withdraw'", RelativeLayout.class);
    target.floating = Utils.findRequiredViewAsType(source, R.id.floating, "field 'floating'", RelativeLayout.class);
    target.switchImg = Utils.findRequiredViewAsType(source, R.id.switchImg, "field 'switchImg'", Switch.class);
    target.setting = Utils.findRequiredViewAsType(source, R.id.mine_setting, "field 'setting'", RelativeLayout.class);
    target.originalMsg = Utils.findRequiredViewAsType(source, R.id.originalMsg, "field 'originalMsg'", LinearLayout.class);
    target.praiseMsg = Utils.findRequiredViewAsType(source, R.id.praiseMsg, "field 'praiseMsg'", LinearLayout.class);
    target.myFans = Utils.findRequiredViewAsType(source, R.id.myFans, "field 'myFans'", LinearLayout.class);
    target.commentMsg = Utils.findRequiredViewAsType(source, R.id.commentMsg, "field 'commentMsg'", LinearLayout.class);
    target.chatMsg = Utils.findRequiredViewAsType(source, R.id.chatMsg, "field 'chatMsg'", LinearLayout.class);
    target.collectVoice = Utils.findRequiredViewAsType(source, R.id.collectVoice, "field 'collectVoice'", RelativeLayout.class);
    target.myVoice = Utils.findRequiredViewAsType(source, R.id.myVoice, "field 'myVoice'", RelativeLayout.class);
    target.myWorks = Utils.findRequiredViewAsType(source, R.id.myWorks, "field 'myWorks'", RelativeLayout.class);
    target.delay = Utils.findRequiredViewAsType(source, R.id.delay, "field 'delay'", RelativeLayout.class);
    target.tv_delay = Utils.findRequiredViewAsType(source, R.id.tv_setting_delay, "field 'tv_delay'", TextView.class);
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", RelativeLayout.class);
    target.advisory = Utils.findRequiredViewAsType(source, R.id.mine_advisory, "field 'advisory'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A local copy keeps the holder reachable for the field resets below after the binder's own
    // reference is dropped.
    MySettingAdapt.ItemViewHolder target = this.target;
    // A repeated unbind throws here instead of doing nothing, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the holder stop keeping the inflated views alive once it is
    // unbound.
    target.joinVIP = null;
    target.rl_withdraw = null;
    target.floating = null;
    target.switchImg = null;
    target.setting = null;
    target.originalMsg = null;
    target.praiseMsg = null;
    target.myFans = null;
    target.commentMsg = null;
    target.chatMsg = null;
    target.collectVoice = null;
    target.myVoice = null;
    target.myWorks = null;
    target.delay = null;
    target.tv_delay = null;
    target.update = null;
    target.advisory = null;
  }
}
