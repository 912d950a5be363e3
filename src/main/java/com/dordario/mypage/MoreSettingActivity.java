/*
 * Builds the settings screen, where each row either toggles a flag on the shared State singleton
 * or the SDK, opens another screen or dialog, or acts on the account. Switches mirror State
 * fields: they are set from those fields at creation, and the row click handlers flip the field
 * and the switch together. Cache size is measured and cleared by the recursive cacheSize walk over
 * the internal and external cache directories. Account deletion and sign-out both reset the same
 * State login fields and the SDK session token. onResume refreshes the phone-verification label
 * from the current user each time the screen returns.
 */
package com.dordario.mypage;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.Disclaimer;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.home.SettingActivity;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;

import java.io.File;
import java.util.List;

public class MoreSettingActivity extends BaseActivity {

    /**
     * Kept as a field so onResume can refresh it after the user comes back from the verification
     * screen.
     */
    private TextView tvVerified;

    @Override
    protected int getLayout() {
        return R.layout.activity_more_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageButton back = findViewById(R.id.more_setting_back);
        back.setOnClickListener(v->finish());
        RelativeLayout iconKeep = findViewById(R.id.more_setting_iconKeep);
        RelativeLayout voice = findViewById(R.id.more_setting_voice);
        RelativeLayout clearCache = findViewById(R.id.more_setting_clearCache);
        RelativeLayout statement = findViewById(R.id.more_setting_statement);
        RelativeLayout privacy = findViewById(R.id.more_setting_privacy);
        RelativeLayout feed = findViewById(R.id.more_setting_feed);
        RelativeLayout icp = findViewById(R.id.more_setting_icp);
        TextView tv_icp = findViewById(R.id.tv_icp);
        RelativeLayout teenMode = findViewById(R.id.setting_teen_mode);
        RelativeLayout verified = findViewById(R.id.setting_verified);
        RelativeLayout delete = findViewById(R.id.setting_delete);
        TextView cacheNum = findViewById(R.id.more_setting_cacheNum);
        Switch voiceSwitch = findViewById(R.id.more_setting_voiceSwitch);
        tvVerified = findViewById(R.id.tg_setting_verified);
        Switch iconSwitch = findViewById(R.id.more_setting_iconSwitch);
        // The switches show the stored values at creation; after that they change only through the
        // row click handlers below, which update State and the switch together.
        voiceSwitch.setChecked(State.getInstance().voiceOpen);
        iconSwitch.setChecked(State.getInstance().isNoticeShow);
        Switch personSwitch = findViewById(R.id.switch_person);
        RelativeLayout rlSwitchPerson = findViewById(R.id.rl_switch_person);
        // The personalization row is always hidden here, so the user cannot reach its switch even
        // though its listener is wired.
        rlSwitchPerson.setVisibility(View.GONE);
        personSwitch.setChecked(MyApplication.mSdk.getPersonal());
        personSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Setting the same checked value again does not fire the listener a second time,
            // because CompoundButton only notifies on a change.
            personSwitch.setChecked(isChecked);
            MyApplication.mSdk.setPersonal(isChecked);
        });

        // Tapping the row flips isNoticeShow and either shows the notification and checks the
        // switch, or cancels it and unchecks the switch, so all three stay in step.
        iconKeep.setOnClickListener(v -> {
            if (!State.getInstance().isNoticeShow){
                State.getInstance().isNoticeShow = true;
                MyUtil.showNotification(this);
                iconSwitch.setChecked(true);
            }else{
                State.getInstance().isNoticeShow = false;
                cancelNotification();
                iconSwitch.setChecked(false);
            }
        });

        // The verification row and its divider line are shown only when the SDK asks for mobile
        // verification.
        boolean needMobileVerify = MyApplication.mSdk.needMobileVerify();
        findViewById(R.id.setting_verified_line).setVisibility(needMobileVerify ? View.VISIBLE : View.GONE);
        verified.setVisibility(needMobileVerify ? View.VISIBLE : View.GONE);
        voice.setOnClickListener(v -> {
            if (State.getInstance().voiceOpen){
                State.getInstance().voiceOpen = false;
                voiceSwitch.setChecked(false);
            }else{
                State.getInstance().voiceOpen = true;
                voiceSwitch.setChecked(true);
            }
        });

        // Adds the byte totals of both cache trees and divides by 1048576 to get megabytes with
        // one decimal; for example, 3670016 bytes gives 3.5M. getExternalCacheDir may return null,
        // which cacheSize counts as 0.
        cacheNum.setText(String.format("%.1fM", (cacheSize(getCacheDir(), false) + cacheSize(getExternalCacheDir(), false)) / 1048576f));
        clearCache.setOnClickListener(v -> {
            // Passing true deletes entries during the walk; the returned size is ignored and the
            // label is simply reset.
            cacheSize(getCacheDir(), true);
            cacheSize(getExternalCacheDir(), true);
            cacheNum.setText("0M");
            Util.showGreenToast("清理完毕!");
        });

        statement.setOnClickListener(v -> {
            Disclaimer statementDialog = new Disclaimer(this);
            statementDialog.setBackOnClickListener(statementDialog::dismiss);
            statementDialog.setDetermineOnClickListener(statementDialog::dismiss);
            statementDialog.setCanceledOnTouchOutside(false);
            statementDialog.show();
        });

        privacy.setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));

        feed.setOnClickListener(v -> MyApplication.mSdk.showFeedback(this, ContextCompat.getColor(this,R.color.main_color)));

        icp.setOnClickListener(v->MyApplication.mSdk.goToIcp(this));

        teenMode.setOnClickListener(v -> startActivity(new Intent(this, TeenModeActivity.class)));

        verified.setOnClickListener(v->{
            // Goes on to the verification screen only when the login check returns true.
            if (MyUtil.showLoginDialog(this,"实名认证")){
                startActivity(new Intent(this, VerifiedActivity.class));
            }
        });
        delete.setOnClickListener(v -> {
            // Uses the same login gate as verification, so the confirmation dialog appears only
            // when the check returns true.
            if (MyUtil.showLoginDialog(this,"注销账号")) {
                MyDialog signOutDialog = new MyDialog(this);
                signOutDialog.setTitleText("注销账号")
                        .setContentText("永久注销账号后，您将无法继续使用该账号，该操作不可恢复，您确定要永久注销您的账号吗？")
                        .setCancelText("再想想")
                        .setDetermineText("同意并注销")
                        .setBackOnClickListener(signOutDialog::dismiss)
                        .setDetermineOnClickListener(() -> {
                            // On success, all local login state is cleared before the final dialog
                            // appears. On failure a toast says so and local state stays as it was.
                            ParseCloud.requestFuc("cancelUserAccount", "", s -> {
                                State.getInstance().currUserData = null;
                                SDK.getInstance().setSessionToken("");
                                State.getInstance().isLogin = false;
                                State.getInstance().operatePreferences = null;
                                // The closing dialog has no cancel button and back is disabled, so
                                // its only exit is the button that ends the app.
                                MyDialog myDialog = new MyDialog(this).setTitleText("注销账号")
                                        .setContentText("账号已成功注销，祝您生活愉快")
                                        .hideCancelButton()
                                        .setBackDisable()
                                        .setDetermineText("退出程序");
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                                        // On API 21 and later every app task is finished and
                                        // removed from recents; older versions fall back to ending
                                        // the process.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            List<ActivityManager.AppTask> tasks = am.getAppTasks();
                                            for (ActivityManager.AppTask task : tasks) {
                                                task.finishAndRemoveTask();
                                            }
                                        } else {
                                            System.exit(0);
                                        }
                                    }
                                };
                                myDialog.setDetermineOnClickListener(runnable::run);
                                myDialog.show();
                            }, throwable -> {
                                Util.showRedToast("注销失败，请重试");
                            });
                            // The confirmation dialog closes as soon as the request is sent,
                            // without waiting for its result.
                            signOutDialog.dismiss();
                        })
                        .show();
            }
        });
        Button signOut = findViewById(R.id.more_setting_signOut);
        // Visibility is fixed at creation from isLogin and is not checked again in onResume.
        signOut.setVisibility(State.getInstance().isLogin ? View.VISIBLE :View.GONE);
        signOut.setOnClickListener(v -> {
            MyDialog signOutDialog = new MyDialog(this);
            signOutDialog.setTitleText("退出确认")
                    .setContentText("您确定要退出登录吗？")
                    .setDetermineText("退出")
                    .setDetermineOnClickListener(()->{
                        // Clears the same fields as account deletion plus the login type, then
                        // closes this screen.
                        State.getInstance().currUserData = null;
                        State.getInstance().isLogin = false;
                        State.getInstance().setLoginType("");
                        State.getInstance().operatePreferences = null;
                        SDK.getInstance().setSessionToken("");
                        signOutDialog.dismiss();
                        finish();
                        Util.showBlueToast("退出登录成功");
                    })
                    .setBackOnClickListener(signOutDialog::dismiss)
                    .show();
        });
    }

    /**
     * Reports unverified both for a guest, who has no current user, and for a user whose phone is
     * not verified.
     */
    private String getVerified(){
        UserData currUserData = State.getInstance().currUserData;
        boolean isVerified = currUserData != null && currUserData.isMobilePhoneVerified();
        return isVerified ? "已认证" : "未认证";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, so a verification finished in VerifiedActivity
        // shows up here.
        tvVerified.setText(getVerified());
    }

    /**
     * Bytes of the files under dir; with clear, each file and folder is deleted once counted.
     */
    private static long cacheSize(File dir, boolean clear) {
        // The recursive call returns each subdirectory's total and, when clearing, empties that
        // subdirectory first so it can then be deleted. For example, a 1000-byte file plus a
        // folder holding 500 bytes yields 1500.
        long size = 0;
        // A null dir, or a listFiles call that returns null because the path is not a readable
        // directory, makes the loop run zero times, so the result is 0.
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            size += files[i].isDirectory() ? cacheSize(files[i], clear) : files[i].length();
            if (clear)
                files[i].delete();
        }
        return size;
    }

    //隐藏通知图标栏
    private void cancelNotification(){
        // Cancels the notification with id 1024 through this app's notification manager.
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNM.cancel(1024);
    }

}
