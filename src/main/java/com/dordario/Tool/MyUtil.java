/*
 * Static helpers shared across the app's screens: login bootstrap and gating dialogs, runtime
 * permission prompts, the voice-pack unlock flow, like and follow toggles, bottom sheets, a shared
 * voice preview player, image saving and small formatting routines. Most methods read or write the
 * singleton State (login flag, current user data, lock and like keys) and call cloud functions
 * through ParseCloud.requestFuc, updating views in the success and error callbacks. Gate methods
 * such as showLoginDialog, showVerifyDialog, showScoreDialog and showLevelDialog return true when
 * the action may go ahead, and otherwise show a dialog and return false, so callers check them
 * first. Static state lives across calls: the cached status bar height, the follow-status map, the
 * nine-grid adapter and one MediaPlayer that playVoice replaces and the unlock sheet releases.
 */
package com.dordario.Tool;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.donkingliang.imageselector.preview.GPreviewBuilder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaeger.ninegridimageview.ItemImageClickListener;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.dordario.Data.AppConstant;
import com.dordario.Data.GuestControl;
import com.dordario.Data.LikesListener;
import com.dordario.Data.MomentData;
import com.dordario.Data.MomentImageInfo;
import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Data.VoiceInfo;
import com.dordario.MyApplication;
import com.dordario.home.ComplaintActivity;
import com.dordario.home.LoginActivity;
import com.dordario.home.MySettingAdapt;
import com.dordario.home.PacketActivity;
import com.dordario.moreActivity.VIPActivity;
import com.dordario.moreActivity.WelfareActivity;
import com.dordario.mypage.MessageCenterActivity;
import com.dordario.mypage.VerifiedActivity;
import com.dordario.pof.PofInfo;
import com.dordario.pof.PofItemInfo;
import com.dordario.pof.PofManager;
import com.dordario.social.PhotoPreviewActivity;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;
import com.perfectgames.mysdk.VideoCallBack;
import com.perfectgames.ui.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.zlw.main.recorderlib.recorder.mp3.Mp3Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the fields below, including the single media
 * player and the follow map.
 */
public class MyUtil {
    // 微信、QQ包名
    public static final String PACKAGE_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";

    /**
     * Returns true when the package manager can resolve the name and false for an empty name or
     * when NameNotFoundException is thrown. MATCH_UNINSTALLED_PACKAGES lets the lookup also match
     * apps removed with their data kept.
     */
    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            PackageManager pm = MyApplication.getContext().getPackageManager();
            // 兼容 Android 13 (API 33) 以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the int-flag overload is deprecated, so the flags are wrapped in
                // ApplicationInfoFlags; older releases take the plain int.
                pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.MATCH_UNINSTALLED_PACKAGES));
            } else {
                pm.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWeChatInstalled() {
        return isAppInstalled(PACKAGE_WECHAT);
    }

    public static boolean isQQInstalled() {
        return isAppInstalled(PACKAGE_QQ);
    }


    /**
     * Puts the text on the clipboard as plain text and reports false if anything throws, for
     * example when the clipboard service is missing and the cast result is null.
     */
    public static boolean copy(String content) {
        boolean res = true;
        try {
            // 得到剪贴板管理器
            ClipboardManager cmb = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
        } catch (Exception e) {
            res = false;
        }
        return res;
    }


    // 登录相关
    public static void silenceLogin() {
        // Sends the device model under the key "uuid"; the success callback fills the current
        // user, and any failure goes to setLoginFail.
        JSONObject data = new JSONObject();
        safePut(data, "uuid", Build.MODEL);
        ParseCloud.requestFuc("initUserAfterLogin", data.toString(), result -> {
            JSONObject jsonObject = (JSONObject) result;
            State.getInstance().currUserData = new UserData(jsonObject.optJSONObject("userData"));
            // The success toast shows only on the transition from logged out to logged in, so a
            // repeat call while already logged in stays silent.
            if (!State.getInstance().isLogin) {
                State.getInstance().isLogin = true;
                Util.showGreenToast("登录成功");
            }
            // Each user gets an own preferences file named "operate_" plus the user id; it is
            // wiped once it holds more than 500 entries so it cannot grow without bound, and only
            // then is initOperateData run over it.
            State.getInstance().operatePreferences = MyApplication.getContext().getSharedPreferences("operate_" + State.getInstance().currUserData.getUserId(), 0);
            if (State.getInstance().operatePreferences.getAll().size() > 500)
                State.getInstance().operatePreferences.edit().clear().apply();
            State.getInstance().initOperateData();
            JSONArray favorites = jsonObject.optJSONArray("favorites");
            // The favorites list is replaced only when the response carries the array; without it
            // the old list is kept as is.
            if (favorites != null) {
                State.getInstance().getFavoritesList().clear();
                for (int x = 0; x < favorites.length(); x++) {
                    JSONObject obj = favorites.optJSONObject(x);
                    if (obj != null)
                        State.getInstance().getFavoritesList().add(new PackageData(obj));
                }
            }
            //登录成功后需要更新一下校验权限
            if (isUserExpEnough())
                MyApplication.mSdk.setCustomAdLimited(false);
        }, error -> setLoginFail(error + ""));
    }

    /**
     * Returns true at once when recording is already granted; otherwise it asks the system through
     * the fragment and returns false, and the answer arrives later in the fragment's permission
     * result callback with the given request code.
     */
    public static boolean checkRecordPermission(Fragment fragment, int requestRecordPermission) {
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestRecordPermission);
        }
        return false;
    }

    /**
     * The Activity variant first explains the need in a dialog and asks the system only after the
     * user taps the confirm button; it returns false right away, before the user decides.
     */
    public static boolean checkRecordPermission(Activity mActivity, int requestRecordPermission) {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            MyDialog dialog = new MyDialog(mActivity);
            dialog.setTitleText("权限申请").setDetermineText("打开");
            dialog.setContentText("使用录音功能需要您打开麦克风权限");
            dialog.setBackOnClickListener(dialog::dismiss);
            dialog.setDetermineOnClickListener(() -> {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, requestRecordPermission);
                dialog.dismiss();
            });
            dialog.show();
        }
        return false;
    }

    /**
     * Tries a brand-specific permission editor chosen by a lowercase substring match on
     * Build.BRAND. A null brand, an unmatched brand, or any exception while starting the vendor
     * screen (such as the activity not existing on that device) all fall back to the standard app
     * details page.
     */
    public static void showPermissionSetting(final Context ctx) {
        String brand = Build.BRAND;
        if (brand == null) {
            gotoPackageDetailSetting(ctx);
            return;
        }
        try {
            if (brand.toLowerCase().contains(("redmi")) || brand.toLowerCase().contains(("xiaomi"))) {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                localIntent.setClassName(componentName.getPackageName(), componentName.getClassName());
                localIntent.putExtra("extra_pkgname", ctx.getPackageName());
                ctx.startActivity(localIntent);
            } else if (brand.toLowerCase().contains("vivo")) {
                Intent localIntent = new Intent();
                localIntent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                localIntent.setAction("secure.intent.action.softPermissionDetail");
                localIntent.putExtra("packagename", ctx.getPackageName());
                ctx.startActivity(localIntent);
            } else if (brand.toLowerCase().contains("huawei") || brand.toLowerCase().contains("honor")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                ctx.startActivity(intent);
            } else {
                gotoPackageDetailSetting(ctx);
            }
        } catch (Exception e) {
            gotoPackageDetailSetting(ctx);
        }
    }

    /**
     * Opens the system "App info" screen for this package through a package: URI.
     */
    public static void gotoPackageDetailSetting(final Context ctx) {
        ctx.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ctx.getPackageName())));
    }

    /**
     * The permission name becomes the start of the message, followed by the settings path;
     * confirming dismisses the dialog and then opens the settings screen.
     */
    public static void showPermissionResultDialog(Context ctx, String permissionName) {
        MyDialog dialog = new MyDialog(ctx);
        dialog.setTitleText("权限申请");
        dialog.setContentText(permissionName + "，请到“设置”>“应用”>“权限”中配置权限。");
        dialog.setBackOnClickListener(dialog::dismiss);
        dialog.setDetermineOnClickListener(() -> {
            dialog.dismiss();
            showPermissionSetting(ctx);
        });
        dialog.show();
    }

    /**
     * Undoes a login attempt: clears the login flag, session token and current user, and sets
     * isLoginFail so other code can tell a failure apart from never having logged in.
     */
    private static void setLoginFail(String result) {
        State.getInstance().isLogin = false;
        SDK.getInstance().setSessionToken("");
        State.getInstance().currUserData = null;
        State.getInstance().isLoginFail = true;
        Util.showRedToast("登录失败:" + result);
    }

    /**
     * Cached in pixels; zero means not yet read.
     */
    static int mStatusBarHeight; //状态栏高度

    /**
     * The value is read once from the platform "status_bar_height" dimension and reused. If the
     * resource id is not found the field stays 0, so the lookup runs again on each call and 0 is
     * returned.
     */
    public static int getStatusBarHeight(Context context) {
        //1. mStatusBarHeight赋值过一次后，就不需要再进行赋值
        if (mStatusBarHeight == 0) {
            Resources myResources = context.getResources();
            //2.获得status_bar_height 资源的ID
            int resourceId = myResources.getIdentifier("status_bar_height", "dimen", "android");
            //3.根据上面获取的id找到对应的尺寸
            if (resourceId > 0) {
                mStatusBarHeight = myResources.getDimensionPixelSize(resourceId);
            }
        }

        //4.返回状态栏高度
        return mStatusBarHeight;
    }

    // 请求获取尚未授予的权限
    public static void requestAccess(Activity activity, String[] permissions) {
        // Below API 23 permissions are granted at install time, so nothing is asked. Otherwise
        // only the permissions not yet granted are requested, all at once with request code 100,
        // and no request is made when all are already held.
        List<String> pList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                    pList.add(permission);
            }
            if (!pList.isEmpty())
                ActivityCompat.requestPermissions(activity, pList.toArray(new String[0]), 100);
        }
    }

    // 用户ID与所对应的关注状态
    static HashMap<String, Boolean> followeeMap = new HashMap<>();

    // 关注按钮UI更新
    private static void updateFollowButtonUI(Button btn, boolean isFollowed) {
        if (isFollowed) {
            btn.setText("已关注");
            btn.setBackgroundResource(R.drawable.btn_press);
        } else {
            btn.setText("关注");
            btn.setBackgroundResource(R.drawable.btn_tab);
        }
    }

    // 九宫格图片适配器
    static NineGridImageViewAdapter<MomentImageInfo> mAdapter = new NineGridImageViewAdapter<MomentImageInfo>() {
        @Override
        protected void onDisplayImage(Context mContext, ImageView imageView, MomentImageInfo t) {
            Glide.with(mContext).load(t.getThumbUrl()).error(R.drawable.user_default).into(imageView);
        }

        @Override
        protected ImageView generateImageView(Context mContext) {
            return super.generateImageView(mContext);
        }

        @Override
        protected void onItemImageClick(Context context, ImageView imageView, int index, List<MomentImageInfo> list) {

        }
    };

    /**
     * The voice name is the file name before its last dot, so the file must have an extension:
     * without a dot lastIndexOf gives -1 and substring throws. The MP3 duration is truncated to
     * int before being stored through VofManager.
     */
    public static void loadFile(File file) {
        String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
        int duration = (int) Mp3Utils.getDuration(file.getPath());
        MyLog.log("name:" + name + "  path:" + file.getPath() + "  duration:" + Mp3Utils.getDuration(file.getPath()));
        VofInfo vofInfo = new VofInfo(name, file.getPath(), 0, 1000L, duration + 1000, duration);
        VofManager.getInstance().saveVoiceFileInfo(vofInfo);
    }


    /**
     * 显示登录确认弹窗
     *
     * @param act 当前触发事件的上下文
     */
    public static boolean showLoginDialog(Context act, String content) {
        if (!State.getInstance().isLogin) {
            MyDialog dialog = new MyDialog(act);
            dialog.setTitleText("登录确认").setContentText(content + "需要登录哟!").setCancelText("取消").setDetermineText("登录");
            dialog.setBackOnClickListener(dialog::dismiss).setDetermineOnClickListener(() -> {
                act.startActivity(new Intent(act, LoginActivity.class));
                dialog.dismiss();
            });
            dialog.show();
            return false;
        } else return true;
    }

    /**
     * 显示实名认证弹窗
     *
     * @param act 当前触发事件的上下文
     */
    public static boolean showVerifyDialog(Context act, String content) {
        // Blocks only when both hold: the user's phone is not verified and the SDK says
        // verification is required; if either is false the action proceeds.
        if (!State.getInstance().isMobileVerified() && MyApplication.mSdk.needMobileVerify()) {
            MyDialog dialog = new MyDialog(act);
            dialog.setTitleText("实名认证").setContentText(content + "需要实名认证哦!").setCancelText("取消").setDetermineText("前往认证");
            dialog.setBackOnClickListener(dialog::dismiss).setDetermineOnClickListener(() -> {
                act.startActivity(new Intent(act, VerifiedActivity.class));
                dialog.dismiss();
            }).show();
            return false;
        } else return true;
    }

    /**
     * 获取用户经验是否达到最低限制
     */
    public static boolean isUserExpEnough() {
        // True for a logged-in user with at least 100 experience, or for any current VIP; with no
        // user data and no VIP the answer is false. The same check decides whether the custom ad
        // limit is lifted.
        return (State.getInstance().currUserData != null && State.getInstance().currUserData.getUserExp() >= 100) || State.getInstance().isCurrentVIPUser();
    }

    /**
     * 显示经验不足提示
     */
    public static boolean showScoreDialog(Context act, String content) {
        // Returns true without any dialog when experience is enough; otherwise it offers the
        // welfare screen, logs a "low_exp" event on confirm and returns false.
        if (isUserExpEnough()) return true;
        MyDialog dialog = new MyDialog(act);
        dialog.setTitleText("您当前等级太低").setContentText("需要用户等级达到LV2才能使用此功能!").setDetermineText("去升级");
        dialog.setBackOnClickListener(dialog::dismiss).setDetermineOnClickListener(() -> {
            MyApplication.mSdk.onEvent(act, "click_fuli", "low_exp");
            act.startActivity(new Intent(act, WelfareActivity.class));
            dialog.dismiss();
        }).show();
        return false;
    }

    /**
     * 显示作者等级不足提示
     */
    public static boolean showLevelDialog(Context act, String content) {
        // Uses author experience, not user experience: below 200, or no user at all, shows the
        // upgrade dialog and returns false.
        if (State.getInstance().currUserData == null || State.getInstance().currUserData.getAuthorExp() < 200) {
            MyDialog dialog = new MyDialog(act);
            dialog.setTitleText("您当前荣誉等级太低").setContentText(content + "需要达到初级声优!").setDetermineText("去升级");
            dialog.setBackOnClickListener(dialog::dismiss).setDetermineOnClickListener(() -> {
                MyApplication.mSdk.onEvent(act, "click_fuli", "low_honor");
                act.startActivity(new Intent(act, WelfareActivity.class));
                dialog.dismiss();
            }).show();
            return false;
        } else return true;
    }

    /**
     * Builds an ongoing low-priority notification that reopens the calling activity's class when
     * tapped. On API 26+ a channel named from the package plus ".keep_alive" is created first;
     * creating an existing channel again leaves it in place.
     */
    public static void showNotification(Activity activity) {
        NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return;
        String CHANNEL_ID = activity.getPackageName() + ".keep_alive";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "服务守护流", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("保持变声器后台稳定运行");
            mNotificationManager.createNotificationChannel(channel);
        }
        Intent appLaunchIntent = new Intent(activity, activity.getClass());
        // FLAG_IMMUTABLE is added from API 23 on, since newer platforms reject PendingIntents that
        // declare no mutability; FLAG_UPDATE_CURRENT refreshes the extras of an existing intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, appLaunchIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(activity, CHANNEL_ID)
                .setContentTitle("变声器正在后台运行").setContentText("已开启守护，防止被系统异常关闭")
                .setSmallIcon(R.drawable.notify_icon).setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW).setOngoing(true).setAutoCancel(false)
                .build();
        // The fixed id 1024 makes each call replace the same notification instead of stacking new
        // ones.
        mNotificationManager.notify(1024, notification);
    }

    /**
     * The target screen reads its title, type and tab titles from the "title", "type" and
     * "tabTitle" extras.
     */
    public static void startMessageCenterActivity(Context context, String title, int num, String[] tabStrings) {
        Intent i = new Intent(context, MessageCenterActivity.class);
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putInt("type", num);
        data.putStringArray("tabTitle", tabStrings);
        i.putExtras(data);
        context.startActivity(i);
    }

    /**
     * Confirm dismisses this dialog first and then hands off to MySettingAdapt to start the
     * floating window.
     */
    public static void showFloatDialog(Activity activity) {
        MyDialog dialog = new MyDialog(activity);
        dialog.setTitleText("打开悬浮窗").setContentText("您当前没有开启悬浮窗，很多功能将会受影响，是否立即开启").setCancelText("取消").setDetermineText("开启");
        dialog.setBackOnClickListener(dialog::dismiss).setDetermineOnClickListener(() -> {
            dialog.dismiss();
            MySettingAdapt.startShowFloat(activity, null, true);
        }).show();
    }

    /**
     * 广告已开启且当前用户不是VIP时才需要展示广告
     */
    public static boolean needShowAd() {
        // Ads show only when the SDK has them switched on and the user is not a current VIP.
        return MyApplication.mSdk.isAdOpen() && !State.getInstance().isCurrentVIPUser();
    }

    /**
     * Creates a new favorites folder from the typed name. Checks run in order: empty after
     * trimming, longer than 12 characters, name already used, and then the count limit; the dialog
     * stays open on each rejection so the user can correct the input.
     */
    public static void showAddFavDialog(Context context, RecyclerView.Adapter adapter) {
        MyDialog dialog = new MyDialog(context);
        dialog.setTitleText("新建收藏夹");
        dialog.setContentText(null);
        dialog.setHint("请输入名称(12字内)");
        dialog.setBackOnClickListener(dialog::dismiss);
        dialog.setDetermineOnClickListener(() -> {
            String packageName = dialog.getEdit().trim();
            if (packageName.length() == 0)
                Util.showYellowToast("名称不能为空");
            else if (packageName.length() > 12)
                Util.showYellowToast("名称不能超过12个字");
            else {
                List<PofItemInfo> folds = State.getInstance().getPackageInfoList();
                // When State has no list yet a fresh local one is used, so the duplicate and count
                // checks pass against an empty list.
                if (folds == null) folds = new ArrayList<>();
                boolean isSame = false;
                for (PofItemInfo info : folds) {
                    if (info != null && packageName.equals(info.name)) {
                        isSame = true;
                        break;
                    }
                }
                if (isSame) {
                    Util.showRedToast("收藏夹名称已存在");
                } else {
                    // More than nine existing folders blocks creation, so at most ten folders can
                    // exist: with 9 the tenth is allowed, with 10 the request is refused.
                    if (folds.size() > 9) {
                        Util.showRedToast("收藏夹数量超过限制");
                    } else {
                        LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                        loadingDialog.setText("正在创建");
                        // The folder file is saved first and added to the list only if saving did
                        // not throw; the loading dialog is closed in finally on both paths.
                        try {
                            PofInfo pofInfo = new PofInfo(packageName, new ArrayList<JSONObject>(), PackageData.TYPE_FAVORITE);
                            PofManager.getInstance().savePackageFile(pofInfo);
                            folds.add(PofItemInfo.getPofItemInfo(pofInfo));
                            Util.showGreenToast("收藏夹创建成功");
                            dialog.dismiss();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Util.showRedToast("创建失败: " + e.getMessage());
                        } finally {
                            loadingDialog.dismiss();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Forwards to ParseCloud.safePut so callers in this class share one way of writing keys.
     */
    public static void safePut(JSONObject object, String key, Object obj) {
        ParseCloud.safePut(object, key, obj);
    }


    /**
     * 检测语音包是否需要解锁
     */
    public static boolean isPackageLock(PackageData packageData) {
        // A pack counts as locked only when all four hold: the pack is marked locked, this user
        // has not unlocked it in State, the user is not VIP, and ads are on. Turning ads off
        // therefore opens every pack.
        return packageData.isLocked() && State.getInstance().isLocked(packageData.getObjectId()) && !State.getInstance().isCurrentVIPUser() && MyApplication.mSdk.isAdOpen();
    }

    /**
     * Confirm starts a rewarded video; the callback passed in runs the unlock once the SDK reports
     * the reward.
     */
    public static void showVideoDialog(Activity activity, VideoCallBack back) {
        MyDialog dialog = new MyDialog(activity);
        dialog.setTitleText("解锁").setContentText("您好，观看一个精彩短视频解锁该语音包？").setCancelText("取消").setDetermineText("解锁");
        dialog.setBackOnClickListener(dialog::dismiss).setDetermineOnClickListener(() -> {
            MyApplication.get().showRewardVideo(activity, "REWARD_AD_CODE_PLACEHOLDER", back);
            dialog.dismiss();
        }).show();
    }

    /**
     * Bottom sheet for a locked pack: shows its cover, name and voice count, lets the user preview
     * one voice, and offers unlocking by rewarded video (only when ads and reward ads are both on)
     * or by opening the VIP screen.
     */
    public static void showVideoDialogWithAudition(Activity activity, VideoCallBack back, PackageData packageData) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        View view = View.inflate(activity, R.layout.video_lock_dialog, null);

        // 1. 初始化基础信息
        ImageView img = view.findViewById(R.id.package_img);
        view.findViewById(R.id.recommend).setVisibility(packageData.getRecommend() ? View.VISIBLE : View.GONE);
        GetURLImg.setRoundImage(packageData.getPackageThumbUrl(), img);
        ((TextView) view.findViewById(R.id.package_name)).setText(packageData.getPackageName());
        ((TextView) view.findViewById(R.id.voice_count)).setText("共" + packageData.getVoiceCount() + "条语音");


        ImageView voiceIcon = view.findViewById(R.id.voice_icon);
        // The preview voice is read at click time and played through the shared player, with the
        // icon spinning while it plays.
        view.findViewById(R.id.play_voice).setOnClickListener(v -> {
            VoiceInfo info = packageData.getPreviewVoiceInfo();
            playVoice(voiceIcon, info);
        });
        // 2. 处理激励广告视图逻辑
        View cardVideo = view.findViewById(R.id.card_video);
        Button btnUnlockVideo = view.findViewById(R.id.btn_play_video);
        if (MyApplication.mSdk.isAdOpen() && MyApplication.mSdk.isRewardAdOpen()) {
            // A. 广告开启：显示视频模块，绑定视频逻辑
            cardVideo.setVisibility(View.VISIBLE);
            btnUnlockVideo.setOnClickListener(v -> {
                // 拉起激励广告
                MyApplication.get().showRewardVideo(activity, "REWARD_AD_CODE_PLACEHOLDER", back);
                // Each exit path releases the shared player before dismissing, so the preview does
                // not keep playing after the sheet closes.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                bottomSheetDialog.dismiss();
            });
        } else {
            // B. 广告关闭：直接隐藏视频模块
            cardVideo.setVisibility(View.GONE);
        }
        // 3. 绑定底部按钮事件 (VIP 和 取消)
        Button btnOpenVip = view.findViewById(R.id.btn_open_vip);
        btnOpenVip.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, VIPActivity.class));
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            bottomSheetDialog.dismiss();
        });
        RelativeLayout layout = view.findViewById(R.id.banner);
        MyApplication.get().loadBanner(activity, layout);
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            bottomSheetDialog.dismiss();
        });
        // Touches outside do not close the sheet, so the buttons remain the normal exits and the
        // player is released through them.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setContentView(view);
        // 设置背景透明，展示圆角视图
        View parent = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        parent.setBackgroundResource(android.R.color.transparent);
        bottomSheetDialog.show();
    }

    /**
     * The one player shared by playVoice and the unlock sheet; at most one voice plays at a time
     * because each new playback releases the previous player.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Returns without doing anything when the voice or its backing object is null. Otherwise it
     * restarts the spin animation, drops any earlier player, and prepares the new one
     * asynchronously from the voice URL; playback starts in the prepared callback, and the
     * animation stops on completion or when the data source cannot be set.
     */
    public static void playVoice(ImageView play_img, VoiceInfo voiceInfo) {
        if (voiceInfo == null || voiceInfo.getAvObject() == null) return;

        if (play_img != null) stopAnim(play_img);
        playRotationAni(play_img);

        // The old player is stopped if still playing, and released before the new one is
        // created.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voiceInfo.getVoiceUrl());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopAnim(play_img);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mp1 -> stopAnim(play_img));
        });
    }

    /**
     * 点击语音包
     */
    public static void onPackageClick(Activity activity, PackageData packageData, ImageView unlockImg) {
        // Locked packs go through the unlock sheet; unlocked ones open the pack screen directly.
        if (MyUtil.isPackageLock(packageData)) {
            MyUtil.showVideoDialogWithAudition(activity, () -> {
                MyApplication.mSdk.onEvent(activity, "unlock", packageData.getPackageName());
                State.getInstance().unLock(packageData.getObjectId());
                unlockImg.setVisibility(View.GONE);
                // VIP users get double: 40 coins and 20 experience, against 20 and 10 otherwise.
                int coinGain = State.getInstance().isCurrentVIPUser() ? 40 : 20;
                int expGain = State.getInstance().isCurrentVIPUser() ? 20 : 10;
                // Logged-in rewards go through State and lift the ad limit once isUserExpEnough
                // passes; guest rewards go to GuestControl, which lifts the limit once guest
                // experience exceeds 80.
                if (State.getInstance().isLogin) {
                    State.getInstance().updateCoinAndExp(coinGain, expGain, false);
                    if (MyUtil.isUserExpEnough())
                        MyApplication.mSdk.setCustomAdLimited(false);
                } else {
                    GuestControl.getInstance().updateGuestCoin(coinGain);
                    GuestControl.getInstance().updateGuestExp(expGain);
                    if (GuestControl.getInstance().getGuestExp() > 80)
                        MyApplication.mSdk.setCustomAdLimited(false);

                }
                MyUtil.showRewardMsg(activity, "语音包解锁成功", "语音包解锁成功", coinGain, expGain);
            }, packageData);
        } else {
            // The unlock badge is hidden here as well, so a pack unlocked elsewhere stops showing
            // it once it is opened.
            if (unlockImg.getVisibility() == View.VISIBLE) {
                unlockImg.setVisibility(View.GONE);
            }
            Intent intent = new Intent(activity, PacketActivity.class);
            intent.putExtra("id", packageData.getObjectId());
            // The pack is stored in State under its id before the screen starts, so the pack
            // screen can look it up from the "id" extra.
            State.getInstance().setPackageData(packageData.getObjectId(), packageData);
            activity.startActivity(intent);
        }
    }



    /**
     * The report screen gets "moment" as the title extra and the moment id, then the sheet closes;
     * tapping outside or cancel just closes it.
     */
    public static void showMomentComplaint(Context context, MomentData moment) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.report_dialog, null);
        view.findViewById(R.id.cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        view.findViewById(R.id.report_send).setOnClickListener(v -> {
            Intent intent = new Intent(context, ComplaintActivity.class);
            intent.putExtra("title", "moment");
            intent.putExtra("momentId", moment.getObjectId());
            context.startActivity(intent);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setContentView(view);
        View parent = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        parent.setBackgroundResource(android.R.color.transparent);//设置透明的部分现实圆角
        bottomSheetDialog.show();
    }


    /**
     * 保存图片的选项
     */
    public static void showImageSaveDialog(Context context, String url) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.image_dialog, null);
        view.findViewById(R.id.image_cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        view.findViewById(R.id.save).setOnClickListener(v -> {
            DownloadSaveImg.downloadImg(context, url);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setContentView(view);
        View parent = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        parent.setBackgroundResource(android.R.color.transparent);//设置透明的部分现实圆角
        bottomSheetDialog.show();
    }


    /**
     * Spins the view a full turn about its own center every 3 seconds, linearly and without end,
     * until stopAnim clears it.
     */
    public static void playRotationAni(ImageView view) {
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Acts only when an animation is attached; after clearing it the rotation is reset to 0 so the
     * icon does not stay tilted.
     */
    public static void stopAnim(ImageView view) {
        if (view.getAnimation() != null) {
            view.clearAnimation();
            view.setRotation(0);
        }
    }

    /**
     * Counts under 10000 are shown as is. Larger ones are divided by 10000 and rounded half-up to
     * one decimal with the 万 suffix: 12345 gives 1.2345 and "1.2万", 15000 gives "1.5万", 99999
     * gives "10.0万".
     */
    public static String getCountString(int x) {
        if (x < 10000) return x + "";
        else {
            double temp = (double) x / 10000;
            BigDecimal decimal = new BigDecimal(temp);
            decimal = decimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            double k = decimal.doubleValue();
            return k + "万";
        }
    }

    // 敏感字符替换
    public static String getDeText(String content) {
        // Each entry of the word list is used as a regular expression, and every match becomes a
        // single "*" whatever its length; null is returned unchanged.
        if (content != null) {
            for (int x = 0; x < AppConstant.SENSITIVE_WORDS.length; x++) {
                content = content.replaceAll(AppConstant.SENSITIVE_WORDS[x], "*");
            }
        }
        return content;
    }

    /**
     * Fills the user-level icon and text from the user data, and the honor icon from the author
     * experience mapped through AppConstant.getAuthorBg.
     */
    public static void initUserLevelInfo(UserData currUserData, ImageView levelImg, TextView levelText, ImageView wishImg, TextView levelTypeText) {
        int level = currUserData.getLevelBg();
        levelImg.setImageResource(level);
        levelText.setText(String.format("%s", currUserData.getLevelString()));
        int levelType = AppConstant.getAuthorBg(currUserData.getAuthorExp());
        wishImg.setImageResource(levelType);
        levelTypeText.setText(currUserData.getHonor());
    }


    /**
     * The highlight comes from the liked flag stored in State for the object id. A click toggles
     * that flag on the server, then updates the color, stored flag and count from the response.
     */
    public static void initLikeBtn(Activity activity, LikesListener listener, TextView likesText, ImageView likesImg, LoadingDialog dialog) {
        likesText.setText(listener.getLikesNumString() + "");
        if (State.getInstance().getKey(listener.getObjectId())) {
            likesImg.setColorFilter(activity.getResources().getColor(R.color.main_color));
        } else {
            likesImg.clearColorFilter();
        }
        // 点赞
        likesImg.setOnClickListener(v -> {
            if (!showLoginDialog(activity, "点赞") || !showLoginDialog(activity, "点赞"))
                return;
            PublishLimit publishLimit = PublishLimit.getInstance();
            // The daily limit is checked before the rate limit; both return early without touching
            // the button.
            if (publishLimit.getCurrentCount(PublishLimit.STR_LIKE) >= publishLimit.getMaxCount(PublishLimit.STR_LIKE)) {
                Util.showRedToast("今日点赞已达上限");
                return;
            }
            if (!publishLimit.checkEnable(PublishLimit.STR_LIKE)) {
                Util.showRedToast("您操作太快了,请休息一下");
                return;
            }
            // The wanted state is the opposite of what State holds now, and the button is disabled
            // until the request ends so repeated taps cannot send overlapping toggles.
            boolean isLike = !State.getInstance().getKey(listener.getObjectId());
            likesImg.setClickable(false);
            dialog.show();
            dialog.setText("正在提交...");
            try {
                JSONObject data = new JSONObject();
                data.put("className", listener.getTable());
                data.put("objectId", listener.getObjectId());
                data.put("isLike", isLike);
                ParseCloud.requestFuc("toggleLike", data.toString(), result -> {
                    JSONObject json = (JSONObject) result;
                    // The daily like count goes up only after the server accepts the toggle, so
                    // failed requests do not use up the quota.
                    publishLimit.increaseCount(PublishLimit.STR_LIKE);
                    if (isLike) {
                        likesImg.setColorFilter(activity.getResources().getColor(R.color.main_color));
                        //记录一下
                        State.getInstance().onUserPraise(activity, listener.getObjectId());
                    } else {
                        likesImg.clearColorFilter();
                        Util.showGreenToast("取消成功");
                    }
                    //记录
                    State.getInstance().saveKey(listener.getObjectId(), isLike);
                    // The shown count comes from the server's likesNum, not from adding or
                    // subtracting locally.
                    int num = json.optInt("likesNum");
                    listener.setLikesNum(num);
                    likesText.setText(String.valueOf(num));
                    likesImg.setClickable(true);
                    dialog.dismiss();
                }, error -> {
                    MyLog.log("点赞云函数失败：" + error);
                    Util.showRedToast(isLike ? "点赞失败" : "取消失败");
                    likesImg.setClickable(true);
                    dialog.dismiss();
                });
            } catch (JSONException e) {
                e.printStackTrace();
                likesImg.setClickable(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Overload without a title; passes null as the title.
     */
    public static void showRewardMsg(Activity activity, String msg, int coinReward, int expReward) {
        showRewardMsg(activity, msg, null, coinReward, expReward);
    }


    /**
     * Builds a reward dialog with the title and coin and experience values, and shows the message
     * as a green toast.
     */
    public static void showRewardMsg(Activity activity, String msg, String title, int coinReward, int expReward) {
        RewardDialog dialog = new RewardDialog(activity);
        dialog.setTitleText(title).setValue(coinReward, expReward);
        Util.showGreenToast(msg);
    }


    /**
     * With no current user the button is hidden. Otherwise the map entry is set to false before
     * the status query, so a lookup has a value before the server answers.
     */
    public static void initFollowBtn(Context ctx, Button followBtn, String userId) {
        if (State.getInstance().currUserData == null) {
            followBtn.setVisibility(View.INVISIBLE);
        } else {
            JSONObject object = new JSONObject();
            ParseCloud.safePut(object, "targetUserId", userId);
            followeeMap.put(userId, false);
            ParseCloud.requestFuc("checkFollowStatus", object.toString(), result -> {
                JSONObject data = (JSONObject) result;
                // When the target is the current user the button is hidden and the map entry keeps
                // its false value.
                boolean isSelf = data.optBoolean("isSelf");   //是自己就直接隐藏关注按钮
                if (isSelf) {
                    followBtn.setVisibility(View.INVISIBLE);
                    return;
                }
                boolean isFollowed = data.optBoolean("isFollowed");
                followeeMap.put(userId, isFollowed);
                updateFollowButtonUI(followBtn, isFollowed);
            });

            followBtn.setOnClickListener(v1 -> {
                if (showLoginDialog(ctx, "关注")) {
                    PublishLimit publishLimit = PublishLimit.getInstance();
                    if (publishLimit.getCurrentCount(PublishLimit.STR_FOLLOW) >= publishLimit.getMaxCount(PublishLimit.STR_FOLLOW)) {
                        Util.showRedToast("今日关注已达上限");
                        return;
                    }
                    if (!publishLimit.checkEnable(PublishLimit.STR_FOLLOW)) {
                        Util.showRedToast("您操作太快了,请休息一下");
                        return;
                    }
                    // The daily follow count is increased before the request is sent, so a failed
                    // toggle still counts toward the limit.
                    publishLimit.increaseCount(PublishLimit.STR_FOLLOW);
                    followBtn.setClickable(false);
                    JSONObject data = new JSONObject();
                    ParseCloud.safePut(data, "targetUserId", userId);
                    ParseCloud.requestFuc("toggleFollow", data.toString(), result -> {
                        // The server answer decides the followed state, so the map and button
                        // follow what the server holds after the toggle.
                        followBtn.setClickable(true);
                        boolean isFollowed = ((JSONObject) result).optBoolean("isFollowed");
                        followeeMap.put(userId, isFollowed);
                        updateFollowButtonUI(followBtn, isFollowed);
                        if (isFollowed) {
                            Util.showGreenToast("关注成功");
                        } else {
                            Util.showGreenToast("已取消关注");
                        }
                    }, error -> {
                        followBtn.setClickable(true);
                        Util.showRedToast("操作失败，请重试");
                    });
                }
            });
        }
    }


    /**
     * The click listener records each thumbnail's on-screen rectangle into the list items and then
     * opens the preview screen at the clicked index with dot indicators; the context must be an
     * Activity for the cast to work.
     */
    public static void initNglImageView(NineGridImageView<MomentImageInfo> mNglContent, List<MomentImageInfo> imageInfoList) {
        mNglContent.setAdapter(mAdapter);
        mNglContent.setItemImageClickListener(new ItemImageClickListener<MomentImageInfo>() {
            @Override
            public void onItemImageClick(Context context, ImageView imageView, int index, List<MomentImageInfo> list) {
                computeBoundsBackward(mNglContent, list);
                GPreviewBuilder.from((Activity) context).to(PhotoPreviewActivity.class).setData(list).setCurrentIndex(index).setType(GPreviewBuilder.IndicatorType.Dot).start();
            }
        });
        mNglContent.setImagesData(imageInfoList);
    }

    /**
     * 进入preview activity之前计算各图片在屏幕上的位置信息
     */
    private static void computeBoundsBackward(NineGridImageView<MomentImageInfo> mNglContent, List<MomentImageInfo> imageList) {

        // Child view i is matched to list item i, so the list must hold at least as many items as
        // the grid has children. A null child leaves an empty Rect.
        for (int i = 0; i < mNglContent.getChildCount(); i++) {
            View itemView = mNglContent.getChildAt(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView; //获取到控件的位置信息
                thumbView.getGlobalVisibleRect(bounds);// 设置截图区域的参数
            }
            imageList.get(i).setBounds(bounds);
            imageList.get(i).setUrl(imageList.get(i).getUrl());

        }
    }

    /***
     * @param status：  ==-1已删除 ==0没内容  ==1等待提交  ==2审核中 ==3被拒绝 ==4通过审核 ==5已下架
     */
    public static void setReviewStatus(TextView itemReviewStatus, int status) {
        if (status == 2) {
            itemReviewStatus.setBackgroundResource(R.color.yellow_light);
            itemReviewStatus.setText("正在审核");
        } else if (status == 3) {
            itemReviewStatus.setBackgroundResource(R.color.main_red);
            itemReviewStatus.setText("被拒绝");
        } else if (status == 4) {
            itemReviewStatus.setBackgroundResource(R.color.green_light);
            itemReviewStatus.setText("通过审核");
        } else if (status == 5) {
            itemReviewStatus.setBackgroundResource(R.color.red_light);
            itemReviewStatus.setText("已经下架");
        } else if (status == 0) {
            itemReviewStatus.setBackgroundResource(R.color.gray_unselected);
            itemReviewStatus.setText("没有内容");
        } else if (status == 1) {
            itemReviewStatus.setBackgroundResource(R.color.blue_light);
            itemReviewStatus.setText("等待提交");
        } else if (status == -1) {
            itemReviewStatus.setBackgroundResource(R.color.gray_333);
            itemReviewStatus.setText("已删除");
        }
    }


    /**
     * The go-up button scrolls straight to the first item. Its visibility is updated only when the
     * scroll state changes, being hidden when the list cannot scroll further up.
     */
    public static void setGoUp(View view, SwipeRecyclerView recyclerView) {
        View goUp = view.findViewById(R.id.button_go_up);
        goUp.setOnClickListener(v -> recyclerView.scrollToPosition(0));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView scrolledView, int newState) {
                boolean isTop = !recyclerView.canScrollVertically(-1);
                goUp.setVisibility(isTop ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * The view must have a background. SRC mode replaces the drawable's colors with the given
     * color rather than blending with them.
     */
    public static void setBgTint(Context context, TextView fromView, int colorFilterId) {
        //先取到原来的Drawable 再将选色设置
        final Drawable background = fromView.getBackground();
        background.setColorFilter(context.getResources().getColor(colorFilterId), PorterDuff.Mode.SRC);
    }


    /**
     * 保存图片
     *
     * @param bitmap 要保存的bitmap
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // The loading dialog is shown first and dismissed on each exit path, success or failure.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.show();
        dialog.setText("图片正在保存中，请稍等...");
        // The file goes to the app's own external pictures folder, named by the current time in
        // milliseconds; JPEG quality 100 keeps the most detail.
        String savePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
        String imageName = System.currentTimeMillis() + ".jpg";
        File file = new File(savePath + imageName);
        if (file.exists()) file.delete();
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                // 插入图库
                try {
                    // The saved file is also copied into the system media store so galleries can
                    // list it; if that file cannot be found the error is only printed.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), imageName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 发送广播通知更新图库，这样系统相册才可以更新图片
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
            }
            dialog.dismiss();
            Util.showGreenToast("图片保存成功，可前往相册查看");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            dialog.dismiss();
            Util.showRedToast("图片保存失败!");
        } catch (IOException e) {
            e.printStackTrace();
            dialog.dismiss();
            Util.showRedToast("图片保存失败!");
        }
    }


}
