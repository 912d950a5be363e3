/*
 * Binds each view field of PacketActivity to its layout id, first letting the parent binding fill
 * the header fields. The one-argument constructor uses the window's decor view as the root to
 * search. unbind nulls every reference it set, then lets the parent clear its own fields; a second
 * unbind throws.
 */
package com.dordario.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.dordario.infra.ui.HeaderBaseActivity_ViewBinding;
import com.dordario.voice.R;

public class PacketActivity_ViewBinding extends HeaderBaseActivity_ViewBinding {
	/**
	 * Kept only so unbind can clear the fields; null means the bindings were already cleared.
	 */
	private PacketActivity target;

	@UiThread
	public PacketActivity_ViewBinding(PacketActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PacketActivity_ViewBinding(PacketActivity target, View source) {
		// The parent binding runs first, so the header fields are set before this class binds its
		// own.
		super(target, source);

		this.target = target;

		// findRequiredViewAsType throws if the id is absent from the layout or the view has
		// another type, and the quoted field name is used in that error message.
		target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
		target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
		target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
		target.userImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'userImg'", ImageView.class);
		target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
		target.isVip = Utils.findRequiredViewAsType(source, R.id.isVIP, "field 'isVip'", ImageView.class);
		target.userLevel = Utils.findRequiredViewAsType(source, R.id.info_userLevel, "field 'userLevel'", TextView.class);
		target.userLevelBg = Utils.findRequiredViewAsType(source, R.id.info_userLevelBg, "field 'userLevelBg'", ImageView.class);
		target.userHonour = Utils.findRequiredViewAsType(source, R.id.info_userHonour, "field 'userHonour'", TextView.class);
		target.introduce = Utils.findRequiredViewAsType(source, R.id.introduce, "field 'introduce'", TextView.class);
		target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", LinearLayout.class);
		target.praiseImg = Utils.findRequiredViewAsType(source, R.id.praiseImg, "field 'praiseImg'", ImageView.class);
		target.praiseTimes = Utils.findRequiredViewAsType(source, R.id.praiseTimes, "field 'praiseTimes'", TextView.class);
		target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", LinearLayout.class);
		target.commentTimes = Utils.findRequiredViewAsType(source, R.id.commentTimes, "field 'commentTimes'", TextView.class);
		target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", LinearLayout.class);
		target.collects = Utils.findRequiredViewAsType(source, R.id.collects, "field 'collects'", LinearLayout.class);
		target.welfare = Utils.findRequiredViewAsType(source, R.id.welfare, "field 'welfare'", LinearLayout.class);
		target.back = Utils.findRequiredViewAsType(source, R.id.packet_back, "field 'back'", ImageButton.class);
		target.introLayout = Utils.findRequiredViewAsType(source, R.id.intro, "field 'introLayout'", LinearLayout.class);
		target.honor = Utils.findRequiredViewAsType(source, R.id.honour_img, "field 'honor'", ImageView.class);
		target.user_info = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'user_info'", LinearLayout.class);
		target.userLevelInfo = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'userLevelInfo'", LinearLayout.class);
		target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
		target.packet_banner_view = Utils.findRequiredViewAsType(source, R.id.packet_banner_view, "field 'packet_banner_view'", RelativeLayout.class);
		target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
		// Looked up without a type check because the field is declared as a plain View.
		target.apply = Utils.findRequiredView(source, R.id.packet_apply, "field 'apply'");
		target.review = Utils.findRequiredViewAsType(source, R.id.review, "field 'review'", TextView.class);
		target.btnHelp = Utils.findRequiredViewAsType(source, R.id.btn_help, "field 'btnHelp'", TextView.class);
		target.btnComplaint = Utils.findRequiredViewAsType(source, R.id.btn_complaint, "field 'btnComplaint'", TextView.class);
	}

	@Override
	public void unbind() {
		PacketActivity target = this.target;
		// Guards against a second unbind, since the target reference is dropped on the first one.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.cover = null;
		target.head = null;
		target.title = null;
		target.userImg = null;
		target.userName = null;
		target.isVip = null;
		target.userLevel = null;
		target.userLevelBg = null;
		target.userHonour = null;
		target.introduce = null;
		target.praise = null;
		target.praiseImg = null;
		target.praiseTimes = null;
		target.comment = null;
		target.commentTimes = null;
		target.share = null;
		target.collects = null;
		target.welfare = null;
		target.back = null;
		target.introLayout = null;
		target.honor = null;
		target.user_info = null;
		target.userLevelInfo = null;
		target.recycler_view = null;
		target.packet_banner_view = null;
		target.tvReason = null;
		target.apply = null;
		target.review = null;
		target.btnHelp = null;
		target.btnComplaint = null;

		// The parent binding is cleared last, after this class's own fields.
		super.unbind();
	}
}
