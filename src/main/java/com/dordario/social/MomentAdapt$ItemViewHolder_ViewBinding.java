/*
 * Looks up all seventeen views of a moment row and stores each into the matching ItemViewHolder
 * field, then nulls every one of them again on unbind. The constructor must run before the
 * holder's fields are read, and any id missing from the layout fails there rather than at first
 * use. unbind and the constructor cover the same field list, so a field added to one must be added
 * to the other.
 */
package com.dordario.social;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.dordario.voice.R;

public class MomentAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private MomentAdapt.ItemViewHolder target;

  @UiThread
  public MomentAdapt$ItemViewHolder_ViewBinding(MomentAdapt.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field in quotes when the id
    // is absent or the view is not of the given class, so a layout change that drops one of these
    // ids breaks row creation.
    target.delete = Utils.findRequiredViewAsType(source, R.id.dynamic_delete, "field 'delete'", TextView.class);
    target.attention = Utils.findRequiredViewAsType(source, R.id.dynamic_attention, "field 'attention'", Button.class);
    target.vipImg = Utils.findRequiredViewAsType(source, R.id.dynamic_vip, "field 'vipImg'", ImageView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.dynamic_userImg, "field 'userImg'", ImageView.class);
    target.voiceIcon = Utils.findRequiredViewAsType(source, R.id.voice_icon, "field 'voiceIcon'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.dynamic_userName, "field 'userName'", TextView.class);
    target.trendsGrid = Utils.findRequiredViewAsType(source, R.id.ngl_images, "field 'trendsGrid'", NineGridImageView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.dynamic_text, "field 'content'", TextView.class);
    target.createTime = Utils.findRequiredViewAsType(source, R.id.dynamic_time, "field 'createTime'", TextView.class);
    target.trendsVoice = Utils.findRequiredViewAsType(source, R.id.dynamic_voice, "field 'trendsVoice'", RelativeLayout.class);
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.dynamic_trends_time, "field 'voiceTime'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.dynamic_tag, "field 'tag'", Button.class);
    target.discuss = Utils.findRequiredViewAsType(source, R.id.dynamic_discuss, "field 'discuss'", LinearLayout.class);
    target.discussTimes = Utils.findRequiredViewAsType(source, R.id.dynamic_discuss_times, "field 'discussTimes'", TextView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.dynamic_praise, "field 'praise'", ImageView.class);
    target.praiseTimes = Utils.findRequiredViewAsType(source, R.id.dynamic_praise_times, "field 'praiseTimes'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.dynamic_more, "field 'more'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the member first makes unbind usable once per binding;
    // any later call throws at the check below.
    MomentAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is cleared here, letting the holder drop its references
    // to the row's views.
    target.delete = null;
    target.attention = null;
    target.vipImg = null;
    target.userImg = null;
    target.voiceIcon = null;
    target.userName = null;
    target.trendsGrid = null;
    target.content = null;
    target.createTime = null;
    target.trendsVoice = null;
    target.voiceTime = null;
    target.tag = null;
    target.discuss = null;
    target.discussTimes = null;
    target.praise = null;
    target.praiseTimes = null;
    target.more = null;
  }
}
