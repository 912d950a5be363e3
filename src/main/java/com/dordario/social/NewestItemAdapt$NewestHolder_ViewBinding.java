/*
 * Fills every view field of a NewestHolder from its inflated row, one lookup per field, and unbind
 * nulls the same fields so the holder stops referring to its views. The constructor runs once per
 * holder before the adapter binds data, and the adapter reads these fields directly. A failed
 * lookup stops the constructor with an exception naming the field. The row layout therefore has to
 * contain every id listed here, each with a compatible view type.
 */
package com.dordario.social;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.dordario.voice.R;

public class NewestItemAdapt$NewestHolder_ViewBinding implements Unbinder {
  private NewestItemAdapt.NewestHolder target;

  /**
   * Field names and layout ids differ in several places, for example attention maps to
   * newest_attention and userLevelBg maps to info_userLevelBg. Renaming either side means changing
   * the pair here.
   */
  public NewestItemAdapt$NewestHolder_ViewBinding(NewestItemAdapt.NewestHolder target, View source) {
    this.target = target;

    // Each lookup searches source's view tree by id and casts the result to the given class.
    target.attention = Utils.findRequiredViewAsType(source, R.id.newest_attention, "field 'attention'", Button.class);
    target.btn_more = Utils.findRequiredViewAsType(source, R.id.newest_more, "field 'btn_more'", ImageView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.newest_userImg, "field 'userImg'", ImageView.class);
    target.newest_vip = Utils.findRequiredViewAsType(source, R.id.newest_vip, "field 'newest_vip'", ImageView.class);
    target.voiceIcon = Utils.findRequiredViewAsType(source, R.id.voice_icon, "field 'voiceIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.newest_userName, "field 'userName'", TextView.class);
    target.userLevelBg = Utils.findRequiredViewAsType(source, R.id.info_userLevelBg, "field 'userLevelBg'", ImageView.class);
    target.userLevel = Utils.findRequiredViewAsType(source, R.id.info_userLevel, "field 'userLevel'", TextView.class);
    target.honourImg = Utils.findRequiredViewAsType(source, R.id.honour_img, "field 'honourImg'", ImageView.class);
    target.userHonour = Utils.findRequiredViewAsType(source, R.id.info_userHonour, "field 'userHonour'", TextView.class);
    target.trendsText = Utils.findRequiredViewAsType(source, R.id.newest_trends_text, "field 'trendsText'", TextView.class);
    target.trendsGrid = Utils.findRequiredViewAsType(source, R.id.newest_trends_grid, "field 'trendsGrid'", NineGridImageView.class);
    target.trendsVoice = Utils.findRequiredViewAsType(source, R.id.newest_trends_voice, "field 'trendsVoice'", RelativeLayout.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.newest_trends_time, "field 'voiceTime'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.newest_tag, "field 'tag'", Button.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.newest_share, "field 'share'", LinearLayout.class);
    target.discuss = Utils.findRequiredViewAsType(source, R.id.newest_discuss, "field 'discuss'", LinearLayout.class);
    target.discussTimes = Utils.findRequiredViewAsType(source, R.id.newest_discuss_times, "field 'discussTimes'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.newest_time, "field 'time'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.newest_praise, "field 'praise'", ImageView.class);
    target.praiseTimes = Utils.findRequiredViewAsType(source, R.id.newest_praise_times, "field 'praiseTimes'", TextView.class);
    // userInfoGroup and content are plain Views, so findRequiredView is used with no type check,
    // and any view type with these ids is accepted.
    target.userInfoGroup = Utils.findRequiredView(source, R.id.newest_user, "field 'userInfoGroup'");
    target.content = Utils.findRequiredView(source, R.id.ll_content, "field 'content'");
  }

  @Override
  public void unbind() {
    NewestItemAdapt.NewestHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a second unbind throws rather than clearing fields that are
    // already null.
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added to the holder has to be
    // added in both places.
    target.attention = null;
    target.btn_more = null;
    target.userImg = null;
    target.newest_vip = null;
    target.voiceIcon = null;
    target.userName = null;
    target.userLevelBg = null;
    target.userLevel = null;
    target.honourImg = null;
    target.userHonour = null;
    target.trendsText = null;
    target.trendsGrid = null;
    target.trendsVoice = null;
    target.voiceTime = null;
    target.tag = null;
    target.share = null;
    target.discuss = null;
    target.discussTimes = null;
    target.time = null;
    target.praise = null;
    target.praiseTimes = null;
    target.userInfoGroup = null;
    target.content = null;
  }
}
