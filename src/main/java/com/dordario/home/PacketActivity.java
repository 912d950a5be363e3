/*
 * Shows one voice package's detail screen: cover, title, author bar, voice list and like, comment
 * and share actions, plus a management menu and a submit-for-review button when the "myself" extra
 * is set. onCreate takes the package from the shared State cache by the "id" extra; if it has no
 * voices yet, fetchVoiceData loads them through the "getOnePackage" cloud function and then builds
 * userData and redraws the author bar, otherwise userData is built at once from the cached user
 * object. initData renders the package fields and review state and runs again after a review
 * submission or a returned edit, while initUserdata shows or hides the author bar by way of
 * hasPackageUserInfo. Before launching the collect, add-voice and user screens, the same
 * packageData or userData object is put back into State so those screens can find it by id.
 */
package com.dordario.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.Share;
import com.dordario.Tool.ShareDialog;
import com.dordario.Tool.SubmitMsgDialog;
import com.dordario.infra.ui.HeaderBaseActivity;
import com.dordario.moreActivity.CommentActivity;
import com.dordario.moreActivity.MultiCollectActivity;
import com.dordario.moreActivity.UserInfoActivity;
import com.dordario.moreActivity.WelfareActivity;
import com.dordario.publish.EditVoiceActivity;
import com.dordario.publish.OriginalActivity;
import com.dordario.publish.PackageEditActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PacketActivity extends HeaderBaseActivity {
	VoiceListAdapter adapter;
	@BindView(R.id.cover)
	ImageView cover;
	@BindView(R.id.head)
	ImageView head;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.userImg)
	ImageView userImg;
	@BindView(R.id.userName)
	TextView userName;
	@BindView(R.id.isVIP)
	ImageView isVip;
	@BindView(R.id.info_userLevel)
	TextView userLevel;
	@BindView(R.id.info_userLevelBg)
	ImageView userLevelBg;
	@BindView(R.id.info_userHonour)
	TextView userHonour;
	@BindView(R.id.introduce)
	TextView introduce;
	@BindView(R.id.praise)
	LinearLayout praise;
	@BindView(R.id.praiseImg)
	ImageView praiseImg;
	@BindView(R.id.praiseTimes)
	TextView praiseTimes;
	@BindView(R.id.comment)
	LinearLayout comment;
	@BindView(R.id.commentTimes)
	TextView commentTimes;
	@BindView(R.id.share)
	LinearLayout share;
	@BindView(R.id.collects)
	LinearLayout collects;
	@BindView(R.id.welfare)
	LinearLayout welfare;
	@BindView(R.id.packet_back)
	ImageButton back;
	@BindView(R.id.intro)
	LinearLayout introLayout;
	@BindView(R.id.honour_img)
	ImageView honor;
	@BindView(R.id.user_info)
	LinearLayout user_info;
	@BindView(R.id.iv_icon)
	LinearLayout userLevelInfo;
	@BindView(R.id.recycler_view)
	public RecyclerView recycler_view;
	@BindView(R.id.packet_banner_view)
	RelativeLayout packet_banner_view;
	@BindView(R.id.tv_reason)
	TextView tvReason;
	@BindView(R.id.packet_apply)
	View apply;
	@BindView(R.id.review)
	TextView review;
	@BindView(R.id.btn_help)
	TextView btnHelp;
	@BindView(R.id.btn_complaint)
	TextView btnComplaint;
	LoadingDialog loadingDialog;
	private PackageData packageData;
	private UserData userData;
	Context context;
	/**
	 * Package id from the "id" extra; it also keys the like state read in onResume and the refetch
	 * after an editor screen returns.
	 */
	String objId;
	/**
	 * Set from the "myself" extra; it picks the management menu over the tutorial, shows the apply
	 * button and enables the review label.
	 */
	boolean isMyself;

	@Override
	protected int getLayout() {
		return R.layout.activity_packet;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		loadingDialog = new LoadingDialog(this);
		objId = getIntent().getStringExtra("id");
		// Expects a package to be stored in State under this id before launch, since packageData
		// is dereferenced below without a null check.
		packageData = State.getInstance().getPackageData(objId);
		// An empty voice list counts as not yet loaded; the fetch is asynchronous, so the adapter
		// starts empty and userData stays null until the callback, which keeps the author bar
		// hidden when initData runs first.
		if (packageData.getVoiceInfo().size() == 0) {
			fetchVoiceData(objId);
		} else {
			userData = new UserData(packageData.getUser());
		}
		LinearLayoutManager manager1 = new LinearLayoutManager(this);
		manager1.setOrientation(LinearLayoutManager.VERTICAL);
		recycler_view.setLayoutManager(manager1);
		adapter = new VoiceListAdapter(this, packageData, false);
		recycler_view.setAdapter(adapter);
		adapter.setOnItemClickListener((holder, position) -> adapter.playVoice(holder, position));
		//点击跳转到用户个人信息中心
		user_info.setOnClickListener(v -> {
			// The click does nothing until userData exists and the package carries a non-empty
			// userInfo; userData is placed in State under the user id so the next screen can read
			// it.
			if (userData != null && hasPackageUserInfo()) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra("id", packageData.getUserId());
				State.getInstance().setUserData(packageData.getUserId(), userData);
				startActivity(intent);
			}
		});
		isMyself = getIntent().getBooleanExtra("myself", false);
		btnHelp.setText(isMyself ? "管理" : "使用教程");
		btnHelp.setOnClickListener(v -> {
			if (isMyself) {
				showPacketOptionsDialog(packageData);
			} else {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("title", "使用教程");
				intent.putExtra("url", "file:///android_asset/help/index.html");
				context.startActivity(intent);
			}
		});
		btnComplaint.setOnClickListener(v -> {
			Intent intent = new Intent(context, ComplaintActivity.class);
			intent.putExtra("title", "package");
			intent.putExtra("packageId", packageData.getObjectId());
			intent.putExtra("packageName", packageData.getPackageName());
			context.startActivity(intent);
		});
		MyApplication.get().loadBanner(this, packet_banner_view);
		//插屏广告
		MyApplication.get().showNewInterAd(this, "AD_POS_ID_PLACEHOLDER", false);
		// Only sets visibility; whether the button can be pressed is decided later in initData
		// from the package status.
		apply.setVisibility(isMyself ? View.VISIBLE : View.GONE);
		initListener();
		initData();
	}

	/**
	 * Posts {"id": objId} and, on success, merges the voices and user object into the shared
	 * packageData, pushes the new list to the adapter and rebuilds userData and the author bar; on
	 * failure it only shows a toast and leaves the current list as it is.
	 */
	void fetchVoiceData(String objId) {
		JSONObject js = new JSONObject();
		MyUtil.safePut(js, "id", objId);
		ParseCloud.requestFuc("getOnePackage", js.toString(), (res) -> {
			JSONObject result = (JSONObject) res;
			packageData.putVoice(result);
			packageData.setUser(result.optJSONObject("user"));
			adapter.updateData(packageData.getVoiceInfo());
			userData = new UserData(packageData.getUser());
			initUserdata();
		}, (error) -> {
			Util.showRedToast("加载数据出错");
		});
	}

	private void showPacketOptionsDialog(PackageData packetData) {
		final BottomSheetDialog dialog = new BottomSheetDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.popup_window, null);
		dialog.setContentView(view);
		TextView cancel = view.findViewById(R.id.cancel);
		LinearLayout delete = view.findViewById(R.id.delete);
		LinearLayout update = view.findViewById(R.id.update);
		LinearLayout add = view.findViewById(R.id.add);
		LinearLayout sort = view.findViewById(R.id.sort);
		View apply = view.findViewById(R.id.apply);
		apply.setVisibility(View.GONE);
		// Sorting is offered for approved or waiting packages and adding is hidden while in
		// review; the sheet's own apply entry is always hidden because the page has its own submit
		// button.
		boolean sortShow = packetData.isApproved() || packetData.isWaitingForReview();
		boolean addShow = !packetData.isInReview();
		sort.setVisibility(sortShow ? View.VISIBLE : View.GONE);
		add.setVisibility(addShow ? View.VISIBLE : View.GONE);
		//取消
		cancel.setOnClickListener(v -> dialog.dismiss());
		//删除
		delete.setOnClickListener(v -> {
			dialog.dismiss();
			dialog.dismiss();
			MyDialog dialog1 = new MyDialog(this);
			dialog1.setTitleText("删除确认").setContentText("确定要删除此语音包吗？删除后将不可恢复。")
					.setDetermineText("删除")
					.setBackOnClickListener(() -> dialog1.dismiss())
					.setDetermineOnClickListener(() -> {
						dialog1.dismiss();
						Map<String, Object> params = new HashMap<>();
						// Deletion writes a "delete" flag through smartUpdate rather than removing
						// the record; on success result code 10001 tells the calling screen the
						// package is gone, and this screen closes.
						params.put("delete", true);
						ParseCloud.smartUpdate("Packages", packetData.getObjectId(), params,
								(res) -> {
									Util.showGreenToast("删除成功");
									setResult(10001);
									finish();
								}, (error) -> {
									Util.showRedToast("删除失败:" + error);
								});
					}).show();
		});
		//修改
		update.setOnClickListener(v -> {
			dialog.dismiss();
			Intent intent = new Intent(this, PackageEditActivity.class);
			intent.putExtra("id", packetData.getObjectId());
			// Any of these editor requests that returns RESULT_OK falls into the refresh branch of
			// onActivityResult.
			startActivityForResult(intent, PacketWindow.REQUEST_UPDATE);
		});
		//排序
		sort.setOnClickListener(v -> {
			dialog.dismiss();
			Intent intent = new Intent(this, EditVoiceActivity.class);
			intent.putExtra("id", packetData.getObjectId());
			startActivityForResult(intent, PacketWindow.REQUEST_SORT);
		});
		//添加语音
		add.setOnClickListener(v -> {
			dialog.dismiss();
			Intent intent = new Intent(this, OriginalActivity.class);
			intent.putExtra("isAdd", true);
			// The intent carries only the isAdd flag, so the package reaches the next screen
			// through State.
			State.getInstance().setPackageData(packetData.getObjectId(), packetData);
			startActivityForResult(intent, PacketWindow.REQUEST_ADD);
		});
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// Banner views are cleared and the adapter released before super.onDestroy tears the
		// activity down.
		packet_banner_view.removeAllViews();
		adapter.onDestroy();
		super.onDestroy();
	}

	private void initListener() {
		back.setOnClickListener(v -> onBackPressed());
		honor.setOnClickListener(v -> {

		});
		introLayout.setOnClickListener(v -> {
			Intent intent = new Intent(this, IntroduceActivity.class);
			// The whole packageData object travels as an intent extra here, unlike the
			// id-plus-State handoff used by the other screens.
			intent.putExtra("package", packageData);
			startActivity(intent);
		});
		comment.setOnClickListener(v -> {
			if (MyUtil.showLoginDialog(context, "评论")) {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("id", packageData.getObjectId());
				startActivity(intent);
			}
		});
		share.setOnClickListener(v -> {
			String packetName = packageData.getPackageName();
			// The share thumbnail comes from the bitmap already shown in the round head image, and
			// the share link is built from the object id.
			Bitmap thumb = ((BitmapDrawable) head.getDrawable()).getBitmap();
			ShareDialog.showDialog(this,
					"https://voiceshare.example/share/package/" + packageData.getObjectId(),
					thumb,
					packageData.getPackageQQThumbUrl(),
					String.format("您正在分享语音包[%s]给好友，让他们也知道好玩的变声器吧~", packetName),
					"好听又好玩的变声器语音包",
					"这个语音包【" + packetName + "】超级好听哟~", 0);
		});
		collects.setOnClickListener(v -> {
			// With zero voices a toast is shown and the collect screen is not opened.
			if (packageData.getVoiceCount() == 0) {
				Util.showRedToast("当前语音包为空");
				return;
			}
			Intent intent = new Intent(this, MultiCollectActivity.class);
			intent.putExtra("id", packageData.getObjectId());
			State.getInstance().setPackageData(packageData.getObjectId(), packageData);
			startActivity(intent);
		});
		welfare.setOnClickListener(v -> {
			if (MyUtil.showLoginDialog(this, "查看福利")) {
				startActivity(new Intent(this, WelfareActivity.class));
			}
		});
		apply.setOnClickListener(v -> {
			// Submitting needs at least five voices: a count of 4 stops here with a toast, 5 goes
			// on.
			if (packageData.getVoiceCount() < 5) {
				Util.showRedToast("语音不能少于5条");
				return;
			}
			Map<String, Object> params = new HashMap<>();
			params.put("status", PackageData.IN_REVIEW);//正在审核
			ParseCloud.smartUpdate("Packages", packageData.getObjectId(), params, (result) -> {
				// The local status changes only after the server accepts the update, so initData
				// then greys out the apply button and hides the help button.
				packageData.setStatus(PackageData.IN_REVIEW);
				initData();
				MyApplication.mSdk.onEvent(PacketActivity.this, "use_module", "release_package");
				MyApplication.mSdk.showAppComment(this);
				new SubmitMsgDialog(PacketActivity.this);
			}, (e) -> {
				Util.showRedToast("提交审核失败: " + e);
			});
		});
	}

	/**
	 * Example: a rejected, not deleted package gets canApply true, a green clickable button and a
	 * visible rejection reason; an approved or in-review package gets a grey button that ignores
	 * clicks.
	 */
	private void initData() {
		GetURLImg.setBlurBitmap(this, packageData.getPackageImgUrl(), cover, false);
		GetURLImg.setRoundImage(packageData.getPackageThumbUrl(), head);
		title.setText(packageData.getPackageName());
		initUserdata();
		introduce.setText(packageData.getPackageIntroduce());
		MyUtil.initLikeBtn(this, packageData, praiseTimes, praiseImg, loadingDialog);
		commentTimes.setText(String.valueOf(packageData.getCommentsNum()));
		// INVISIBLE rather than GONE keeps the button's space in the layout while the package is
		// in review.
		btnHelp.setVisibility(packageData.isInReview() ? View.INVISIBLE : View.VISIBLE);
		int status = packageData.getStatus();
		if(isMyself){
			MyUtil.setReviewStatus(review, status);
		}else{
			review.setVisibility(View.GONE);
		}
		// The reason text is always filled in but shown only for the REJECT status.
		tvReason.setText(String.format("被拒绝：%s", packageData.getRejectReason()));
		tvReason.setVisibility(status == PackageData.REJECT ? View.VISIBLE : View.GONE);
		boolean canApply = !(status == PackageData.APPROVE
				|| status == PackageData.IN_REVIEW
				|| packageData.isDel());
		apply.setBackgroundColor(getResources().getColor(canApply ? R.color.green_light : R.color.gray_bbb));
		apply.setClickable(canApply);
		apply.setFocusable(canApply);
	}

	private void initUserdata() {
		// Both the author row and the level row are hidden together when there is no author to
		// show.
		if (userData == null || !hasPackageUserInfo()) {
			user_info.setVisibility(View.GONE);
			userLevelInfo.setVisibility(View.GONE);
			return;
		}
		user_info.setVisibility(View.VISIBLE);
		userLevelInfo.setVisibility(View.VISIBLE);
		GetURLImg.setBitmap(userData.getUserImg(), userImg);
		userName.setText(userData.getNickName());
		isVip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);
		MyUtil.initUserLevelInfo(userData, userLevelBg, userLevel, findViewById(R.id.honour_img), userHonour);
	}

	/**
	 * True only when the package's user object holds a non-empty "userInfo" object; for example
	 * {"userInfo":{}} or a user object with no such key both give false.
	 */
	private boolean hasPackageUserInfo() {
		if (packageData == null) {
			return false;
		}
		//当前语音包有用户信息,才能显示用户栏
		//用户数据和用户数据索引任何一个为空,或者用户数据和用户数据索引为空对象,都不显示用户栏
		JSONObject map = packageData.getUser();
		if(map == null){
			return false;
		}
		JSONObject userInfo = map.optJSONObject("userInfo");
		return userInfo != null && userInfo.length() > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns leave the screen unchanged.
		if (resultCode == RESULT_OK) {
			// QQ share result
			if (requestCode == 10103) {
				// The share result is handed to the SDK with a listener tagged "package_qq".
				Tencent.handleResultData(data, new Share.UiListener(PacketActivity.this, "package_qq"));
			} else {
				// The editor changed the cached package in place; its name and texts are redrawn.
				initData();
				// Runs after initData so the voice list and author are reloaded from the server as
				// well.
				fetchVoiceData(objId);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returns the package id with RESULT_OK so the caller can refresh that entry; the header
		// back button also comes through here.
		Intent intent = new Intent();
		intent.putExtra("id", packageData.getObjectId());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tints the like icon with the main color when State holds a true key for this package and
		// white otherwise; it is re-read on every resume so likes made on other screens show here.
		praiseImg.setColorFilter(getResources().getColor(State.getInstance().getKey(objId) ?
				R.color.main_color : R.color.white));
	}
}
