/*
 * Records a voice take and lets the user preview it with voice and background effects, then save
 * it under a name. A tap on the start area toggles between startRecord and endRecord. While
 * recording, self-rescheduling handler messages refresh the elapsed time. endRecord accepts only
 * takes longer than MIN_RECORD_TIME: it shows the save button, sets the shared State.hasVoice flag
 * that the effect grid checks, and plays the take back. Saving reads the effect type from the
 * first tab's fragment and the background from the second.
 */
package com.dordario.ChangeVoice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.infra.util.TimeUtil;
import com.dordario.infra.util.WeakHandler;
import com.dordario.playback.IPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;
import com.zlw.main.recorderlib.RecordManager;

import java.io.File;

/**
 * 配音也界面
 *
 */

public class ChangeVoiceActivity extends BaseActivity implements Handler.Callback {
    /**
     * Minimum take length in milliseconds. endRecord rejects takes of this length or less.
     */
    private static final long MIN_RECORD_TIME = 1200;

    private Context mContext;
    private TextView REC;
    private TextView time;
    private TextView text;
    private Button save;

    /**
     * startTime and endTime stay 0 until a take has begun and ended, and saveVoice treats 0 as "no
     * take".
     */
    private long startTime;
    private long endTime;
    private long recordTime;
    private boolean isRecord = false;

    /**
     * Delay in milliseconds between updates of the elapsed time.
     */
    private int UPDATE_PLAYING_INTERNAL = 100;
    private int MSG_UPDATE_RECORD = 1;

    private WeakHandler handler;

    /**
     * Index 0 holds the voice-effect page and index 1 the background page. saveVoice casts by
     * these positions.
     */
    private String[] pageTitles = new String[2];
    private Fragment[] fragments = new Fragment[2];

    private IPlayerManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Clears the flag, so effect taps ask for a recording until a long enough take exists on
        // this screen.
        State.getInstance().hasVoice=false;
        manager = PlayerManager.getInstance();
        // Handler messages come back to handleMessage through this activity as callback.
        handler = new WeakHandler(this);
        findViewById(R.id.change_back).setOnClickListener(v -> finish());
        save=findViewById(R.id.voice_save);
        save.setOnClickListener(v -> {
            MyDialog dialog = new MyDialog(mContext);
            dialog.setTitleText("保存语音");
            dialog.setContentText(null);
            dialog.setBackOnClickListener(dialog::dismiss);
            // An empty name shows a red toast and leaves the dialog open. Any other name is saved
            // and the dialog closes.
            dialog.setDetermineOnClickListener(() -> {
                System.out.println("点击确定");
                if (dialog.getEdit().length() == 0) {
                    Util.showRedToast("名称不能为空");
                } else {
                    saveVoice(dialog.getEdit());
                    dialog.dismiss();
                    Util.showGreenToast("保存成功");
                }
            });
            dialog.show();
        });
        REC = findViewById(R.id.voice_REC);
        time = findViewById(R.id.voice_time);
        text=findViewById(R.id.click_text);
        LinearLayout start= findViewById(R.id.voice_start);
        // A single control starts a take when idle and ends it when recording.
        start.setOnClickListener(view -> {if(!isRecord){
            startRecord();
        }else {
            endRecord();
        }});
        pageTitles[0] = "人声音效";
        pageTitles[1] = "背景音效";
        fragments[0] = new ChangePersonVoiceFragment();
        fragments[1] = new ChangeEnvVoiceFragment();
        // After a recreation the pager shows the restored pages, so those are the ones kept here.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof ChangePersonVoiceFragment) fragments[0] = restored;
            if (restored instanceof ChangeEnvVoiceFragment) fragments[1] = restored;
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments, pageTitles));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // 横幅Banner
        MyApplication.get().loadBanner(this,(RelativeLayout) findViewById(R.id.change_banner_container));
    }

    /**
     * The path is the voice directory plus the name, so "a" becomes "<voiceDir>/a". Nothing is
     * saved unless the name is non-empty and both timestamps are set.
     */
    private void saveVoice(String name) {
        String path = VofManager.getInstance().getVoiceDir() + File.separator + name;
        if (TextUtils.isEmpty(name) || startTime == 0 || endTime == 0) {
            Log.d(TAG, "save voice and mode fail, param invlidate");
            return;
        }
        // The effect type is taken from the first tab's fragment. The background is set on the
        // info afterwards, from the second tab.
        VofInfo info = new VofInfo(
                name,
                path,
                ((ChangePersonVoiceFragment) fragments[0]).getMode(),
                startTime,
                endTime,
                recordTime
        );
        info.env = ((ChangeEnvVoiceFragment) fragments[1]).getEnv();
        System.out.println("保存路径path:"+path);
        // The publishing screens switch the shared key to their original voices; voice changes keep theirs.
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "voiceInfo";
        VofManager.getInstance().saveVoiceFile(info);
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_change_voice;
    }


    /**
     * Pager adapter that serves the fragments and pageTitles arrays by position, with one page per
     * fragment.
     */
    private final class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen is moved to resumed; the others stay
            // merely started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * Shows the time elapsed since startTime and posts itself again every 100 ms. The loop stops
     * only when endRecord or onDestroy removes the pending message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_RECORD) {
            long audioTime = System.currentTimeMillis() - startTime;
            time.setText(TimeUtil.millisToRecordingTime(audioTime));
            handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
        }
        return false;
    }
    /**
     * Request code matched in onRequestPermissionsResult to resume the start of a take.
     */
    final int REQUEST_RECORD = 100;
    /**
     * Nothing happens unless the permission check passes. A grant arriving later re-enters this
     * method through onRequestPermissionsResult.
     */
    private void startRecord() {
        if (MyUtil.checkRecordPermission(this, REQUEST_RECORD)) {
            REC.setBackgroundResource(R.color.tab_color);
            text.setText("点击完成");
            isRecord=true;
            System.out.println("开始录音");
            Util.showBlueToast("开始录音");
            // The timestamp is taken before the first timer message, so the display counts from
            // zero.
            startTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
            RecordManager.getInstance().start();
        }
    }

    /**
     * Reverts the control to its idle look, stops the timer and the recorder, and then judges the
     * take by its length.
     */
    private void endRecord() {
        REC.setBackgroundResource(R.color.gray_bbb);
        text.setText("重新录音");
        isRecord=false;
        handler.removeMessages(MSG_UPDATE_RECORD);
        endTime = System.currentTimeMillis();
        // For example, a start at 1000 and an end at 2100 give 1100 ms. That is not above 1200, so
        // the take is rejected.
        recordTime = endTime - startTime;
        RecordManager.getInstance().stop();
        if (recordTime <= MIN_RECORD_TIME) {
            // The short take has replaced the temporary file, so there is nothing to play or save.
            save.setVisibility(View.GONE);
            State.getInstance().hasVoice=false;
            Util.showYellowToast("录音时间过短");
        } else {
            save.setVisibility(View.VISIBLE);
            State.getInstance().hasVoice=true;
            Util.showBlueToast("停止录音");
            // Same temporary file that the effect grid plays back.
            String vtpPath = mContext.getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
            // Playback runs on its own thread after a one-second pause, so the sleep does not
            // block the UI thread. Mode 0 plays the take without an effect.
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                manager.startPlayVoice(vtpPath, 0);
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A take still running when the screen goes is ended with it.
        if (isRecord) {
            handler.removeMessages(MSG_UPDATE_RECORD);
            RecordManager.getInstance().stop();
        }
    }

    /**
     * Only a single result for REQUEST_RECORD is handled. A grant retries startRecord, and a
     * denial shows why the microphone is needed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_RECORD && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                MyUtil.showPermissionResultDialog(this, "录音功能需要您授予麦克风权限才能正常工作");
            }
        }
    }

}
