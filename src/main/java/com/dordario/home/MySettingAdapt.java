/*
 * Supplies a RecyclerView with exactly one item: onCreateViewHolder inflates mine_item, binds it
 * through ButterKnife and gives each clickable row a listener that opens an activity, dialog or
 * toast. The created holder is stored in itemHolder, and refresh and onBindViewHolder write the
 * delay text from State into it. Several rows go through MyUtil.showLoginDialog first and act only
 * when it returns true. The floating row calls startShowFloat, which either shows an unlock dialog
 * or passes to showFloat. showFloat checks overlay permission before it flips both the switch and
 * the float state in State.
 */
package com.dordario.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.moreActivity.VIPActivity;
import com.dordario.moreActivity.WithdrawActivity;
import com.dordario.mypage.DelaySettingActivity;
import com.dordario.mypage.FansActivity;
import com.dordario.mypage.MessageCenterActivity;
import com.dordario.mypage.MoreSettingActivity;
import com.dordario.mypage.MyChangeVoiceActivity;
import com.dordario.mypage.MyCollectActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.Objects;

public class MySettingAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Typed as Activity because startShowFloat requires one; it also serves as the inflation and
     * launch context for every listener.
     */
    private Activity context;
    /**
     * The holder built by the latest onCreateViewHolder call, reused by refresh; with one item
     * there is normally only one.
     */
    private ItemViewHolder itemHolder;

    public MySettingAdapt(Activity context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_item, parent, false);
        itemHolder = new ItemViewHolder(view);
        itemHolder.joinVIP.setOnClickListener(v -> context.startActivity(new Intent(context, VIPActivity.class)));

        // Visibility is decided once, when the holder is created; a later change of cashEnable
        // takes effect only in a new holder.
        if (!State.getInstance().cashEnable){
            itemHolder.rl_withdraw.setVisibility(View.GONE);
        }
        itemHolder.rl_withdraw.setOnClickListener(v -> context.startActivity(new Intent(context, WithdrawActivity.class)));

        itemHolder.setting.setOnClickListener(v -> context.startActivity(new Intent(context, MoreSettingActivity.class)));

        itemHolder.delay.setOnClickListener(v -> context.startActivity(new Intent(context, DelaySettingActivity.class)));

        itemHolder.chatMsg.setOnClickListener(v -> {
            Toast.makeText(context, "暂未开通", Toast.LENGTH_LONG).show();
        });

        itemHolder.originalMsg.setOnClickListener(v -> {
            // Login-gated rows proceed only when showLoginDialog returns true; the string is
            // passed to that helper.
            if (MyUtil.showLoginDialog(context,"查看消息")){
                MyUtil.startMessageCenterActivity(context,"官方消息", MessageCenterActivity.MY_WORKS,new String[]{"系统","音圈"});
            }
        });

        itemHolder.praiseMsg.setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(context,"查看点赞")){
                MyUtil.startMessageCenterActivity(context,"我的作品", MessageCenterActivity.MY_WORKS,new String[]{"语音包","音圈"});
            }
        });

        itemHolder.myFans.setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(context,"查看粉丝")) {
                Intent intent = new Intent(context, FansActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "粉丝");
                bundle.putBoolean("isFans", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        itemHolder.commentMsg.setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(context,"查看评论")) {
                MyUtil.startMessageCenterActivity(context, "评论和@", MessageCenterActivity.MY_WORKS, new String[]{"语音包", "音圈"});
            }
        });

        itemHolder.collectVoice.setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(context,"查看收藏夹"))
                context.startActivity(new Intent(context, MyCollectActivity.class));
        });

        itemHolder.myWorks.setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(context,"查看我的作品")) {
                MyUtil.startMessageCenterActivity(context, "我的作品", MessageCenterActivity.MY_WORKS,new String[]{"语音包","动态"});
            }
        });

        itemHolder.myVoice.setOnClickListener(v -> context.startActivity(new Intent(context, MyChangeVoiceActivity.class)));

        itemHolder.advisory.setOnClickListener(v -> {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", "使用教程");
            intent.putExtra("url", "file:///android_asset/help/index.html");
            context.startActivity(intent);
        });

        itemHolder.update.setOnClickListener(v -> {
            MyDialog myDialog = new MyDialog(context);
            myDialog.setTitleText("无新版本")
                    .setContentText("暂无新版本更新")
                    .setDetermineOnClickListener(myDialog::dismiss)
                    .setBackOnClickListener(myDialog::dismiss)
                    .hideCancelButton()
                    .setCanceledOnTouchOutside(false);
            myDialog.show();
        });

        // The switch only mirrors State. It is made non-clickable so taps reach the floating row,
        // whose listener requests the opposite of the switch's current checked value. For example,
        // unchecked gives open=true.
        itemHolder.switchImg.setChecked(State.getInstance().isFloatOpen());
        itemHolder.switchImg.setClickable(false);
        itemHolder.floating.setOnClickListener(v -> startShowFloat(context,itemHolder.switchImg,!itemHolder.switchImg.isChecked()));
        return itemHolder;
    }

    private String getDelay(){
        // A delay of 0 selects the no-delay text. Any other value is divided by 1000 and shown in
        // seconds.
        return State.getInstance().getDelay() == 0 ? "无延迟" : "延迟"+State.getInstance().getDelay()/1000 + "秒";
    }

    public void refresh(){
        // Does nothing until onCreateViewHolder has stored a holder.
        if (itemHolder == null) return;
        itemHolder.tv_delay.setText(getDelay());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding only re-reads the delay into the stored holder; position is ignored because
        // there is a single item.
        if (holder instanceof ItemViewHolder){
            refresh();
        }
    }

    @Override
    public int getItemCount() {
        // The whole page is one item, which is why one stored holder is enough.
        return 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.joinVIP)
        RelativeLayout joinVIP;
        @BindView(R.id.rl_withdraw)
        RelativeLayout rl_withdraw;
        @BindView(R.id.floating)
        RelativeLayout floating;
        @BindView(R.id.switchImg)
        Switch switchImg;
        @BindView(R.id.mine_setting)
        RelativeLayout setting;
        @BindView(R.id.originalMsg)
        LinearLayout originalMsg;
        @BindView(R.id.praiseMsg)
        LinearLayout praiseMsg;
        @BindView(R.id.myFans)
        LinearLayout myFans;
        @BindView(R.id.commentMsg)
        LinearLayout commentMsg;
        @BindView(R.id.chatMsg)
        LinearLayout chatMsg;
        @BindView(R.id.collectVoice)
        RelativeLayout collectVoice;
        @BindView(R.id.myVoice)
        RelativeLayout myVoice;
        @BindView(R.id.myWorks)
        RelativeLayout myWorks;
        @BindView(R.id.delay)
        RelativeLayout delay;
        @BindView(R.id.tv_setting_delay)
        TextView tv_delay;
        @BindView(R.id.update)
        RelativeLayout update;
        @BindView(R.id.mine_advisory)
        RelativeLayout advisory;

        public ItemViewHolder(View view) {
            super(view);
            // Fills the annotated fields through MySettingAdapt$ItemViewHolder_ViewBinding; every
            // listener set in onCreateViewHolder relies on this having run.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 显示或关闭浮窗
     */
    public static void startShowFloat(Activity activity, Switch switchView, boolean open) {
        // Only opening needs the float feature to be unlocked; closing always goes straight to
        // showFloat.
        if (open && !State.getInstance().isFloatEnable()) {
            // Logs the event before the dialog, so each blocked attempt is counted even if the
            // dialog is dismissed.
            MyApplication.mSdk.onEvent(activity,"open_float","显示解锁弹框");
            showFloatUnlockDialog(activity);
            return;
        }
        showFloat(activity,switchView,open);
    }

    /**
     * 显示浮窗解锁弹框（VIP + 视频广告二选一）
     */
    private static void showFloatUnlockDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.float_unlock_dialog, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 82% of the screen width, truncated to int; for example, 1080 px gives 885
            // px.
            lp.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.82);
            window.setAttributes(lp);
        }

        // Hide video card if ad not available
        View cardVideo = view.findViewById(R.id.card_video);
        // The video option needs both the general ad flag and the reward-ad flag; otherwise only
        // the VIP and close buttons stay usable.
        boolean hasAd = MyApplication.mSdk.isAdOpen() && MyApplication.mSdk.isRewardAdOpen();
        if (!hasAd) {
            cardVideo.setVisibility(View.GONE);
        } else {
            cardVideo.setVisibility(View.VISIBLE);
        }

        // Video button
        if (hasAd) {
            // This listener is attached only when the video card is visible.
            view.findViewById(R.id.btn_play_video).setOnClickListener(v -> {
                dialog.dismiss();
                // The dialog closes before the video starts. The callback records the unlock and
                // calls setFloatEnable but does not turn the float on, so the user must tap the
                // floating row again.
                MyApplication.get().showRewardVideo(activity, "YOUR_REWARD_AD_ID", () -> {
                    MyApplication.mSdk.onEvent(activity, "open_float", "悬浮窗解锁");
                    Util.showGreenToast("功能解锁成功，请到“我的”->“悬浮窗开关”打开");
                    State.getInstance().setFloatEnable();
                });
            });
        }

        // VIP button
        view.findViewById(R.id.btn_open_vip).setOnClickListener(v -> {
            // Closing before launching VIPActivity keeps the dialog from remaining over this
            // activity when the user returns.
            dialog.dismiss();
            activity.startActivity(new Intent(activity, VIPActivity.class));
        });

        view.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public static void showFloat(Context context, Switch switchView, boolean open) {
        // The body runs only on API 23 (M) and above, where Settings.canDrawOverlays exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission, neither the switch nor State changes. The dialog's
            // confirm button opens the system overlay-permission screen for this package, and the
            // user has to toggle again after granting it.
            if (!Settings.canDrawOverlays(context)) {
                MyApplication.mSdk.onEvent(context,"open_float","引导打开弹框");
                MyDialog myDialog = new MyDialog(context);
                myDialog.setTitleText("悬浮窗权限申请");
                myDialog.setContentText("亲~想要正常分享语音给好友，需要您授权[悬浮窗]权限哟~\n");

                myDialog.setBackOnClickListener(myDialog::dismiss);
                myDialog.setDetermineOnClickListener(() -> {
                    myDialog.dismiss();
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())));
                });
                myDialog.show();
            } else {
                if (switchView != null) {
                    // toggle lands on open because callers pass the negation of the switch's
                    // current state; a null switch leaves only State to update.
                    switchView.toggle();
                }
                // State is updated after the switch, so the stored value and the switch agree once
                // permission is present.
                State.getInstance().switchFloat(open);
                if (open) {
                    Util.showGreenToast("悬浮窗已打开,程序进入后台将自动显示");
                } else {
                    Util.showGreenToast("悬浮窗已关闭");
                }
            }
        }
    }
}
