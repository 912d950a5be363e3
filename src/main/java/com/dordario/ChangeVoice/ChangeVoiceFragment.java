/*
 * Drives the voice-changing screen: one button toggles recording through RecordManager, a
 * WeakHandler ticks the elapsed-time label while recording, and after a long enough take the
 * temporary recording is played back and a save button appears. Two tabs host the voice-effect and
 * background-effect child fragments, whose current choices saveVoice reads when the user names and
 * saves the take through VofManager. State.hasVoice is the shared flag telling the tabs whether a
 * playable recording exists; it is cleared when the view is created and after a too-short take.
 */
package com.dordario.ChangeVoice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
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
 * 变声界面
 */
public class ChangeVoiceFragment extends Fragment implements Handler.Callback {
    // store all child fragments
    private Fragment[] fragments = new Fragment[2];
    private String TAG;
    /**
     * True between startRecord and endRecord; the start button and onDestroy branch on it.
     */
    private boolean isRecord = false;
    private TextView REC, text;
    private TextView time;
    private IPlayerManager manager;
    private WeakHandler handler;
    /**
     * Delay in milliseconds between elapsed-time refreshes while recording.
     */
    private int UPDATE_PLAYING_INTERNAL = 100;
    private int MSG_UPDATE_RECORD = 1;
    /**
     * Wall-clock milliseconds; startTime and endTime stay 0 until a take has started and finished,
     * which saveVoice checks before storing anything.
     */
    private long startTime, endTime, recordTime;
    /**
     * Takes lasting this many milliseconds or less are rejected, so exactly 1200 still counts as
     * too short.
     */
    private long MIN_RECORD_TIME = 1200;
    private Button save;
    private Context mContext;
    private View rootView;
    private String[] pageTitles = new String[2];

    /**
     * 生成变声Fragment并返回
     *
     * @return new fragment
     */
    public static Fragment newInstance() {
        return new ChangeVoiceFragment();
    }

    /**
     * 绑定视图，初始化部分数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mContext = getActivity();
        TAG = mContext.getClass().getSimpleName();
        // Cleared on each view creation so the tabs treat the screen as having no recording until
        // a long enough take ends.
        State.getInstance().hasVoice = false;

        manager = PlayerManager.getInstance();

        handler = new WeakHandler(this);

        rootView = inflater.inflate(R.layout.activity_change_voice, container, false);

        // find view
        save = rootView.findViewById(R.id.voice_save);
        View back = rootView.findViewById(R.id.change_back);
        back.setVisibility(View.GONE);
        save.setOnClickListener(v -> {
            MyDialog dialog = new MyDialog(mContext);
            dialog.setTitleText("保存语音");
            System.out.println("弹出框");
            dialog.setContentText(null);
            dialog.setBackOnClickListener(dialog::dismiss);
            dialog.setDetermineOnClickListener(() -> {
                System.out.println("点击确定");
                // An empty name keeps the dialog open with a warning; only a non-empty name is
                // passed to saveVoice, after which the dialog closes.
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
        REC = rootView.findViewById(R.id.voice_REC);
        time = rootView.findViewById(R.id.voice_time);
        text = rootView.findViewById(R.id.click_text);
        LinearLayout start = rootView.findViewById(R.id.voice_start);

        // One control both starts and stops recording, chosen by isRecord.
        start.setOnClickListener(view -> {
            if (!isRecord) {
                startRecord();
            } else {
                endRecord();
            }
        });

        pageTitles[0] = "人声音效";
        pageTitles[1] = "背景音效";

        // Slot 0 must hold the voice-effect tab and slot 1 the background tab, because saveVoice
        // casts them by these positions.
        fragments[0] = new ChangePersonVoiceFragment();
        fragments[1] = new ChangeEnvVoiceFragment();
        // A recreated view's pager shows the tabs already held by the child manager, so those are
        // kept.
        for (Fragment shown : getChildFragmentManager().getFragments()) {
            if (shown instanceof ChangePersonVoiceFragment) fragments[0] = shown;
            if (shown instanceof ChangeEnvVoiceFragment) fragments[1] = shown;
        }

        ViewPager vp = rootView.findViewById(R.id.view_pager);
        vp.setAdapter(new MyViewPagerAdapter(getChildFragmentManager(), fragments, pageTitles));
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(vp);

        MyApplication.get().loadBanner(getActivity(), rootView.findViewById(R.id.change_banner_container));

        return rootView;
    }

    /**
     * 保存音效信息
     *
     * @param name 录音文件名
     */
    private void saveVoice(String name) {
        // The path is the voice directory plus the name as typed, with no extension added.
        String path = VofManager.getInstance().getVoiceDir() + File.separator + name;

        // A zero startTime or endTime means no take has finished since the fragment was created,
        // so nothing is stored.
        if (TextUtils.isEmpty(name) || startTime == 0 || endTime == 0) {
            Log.d(TAG, "save voice and mode fail, param invlidate");
            return;
        }

        // save voice file info
        VofInfo info = new VofInfo(name, path,((ChangePersonVoiceFragment)fragments[0]).getMode(), startTime, endTime, recordTime);

        // The background choice is read from its tab at save time, not when the take was recorded.
        info.env = ((ChangeEnvVoiceFragment)fragments[1]).getEnv();
        System.out.println("保存路径path:" + path);

        // The publishing screens switch the shared key to their original voices; voice changes keep theirs.
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "voiceInfo";
        VofManager.getInstance().saveVoiceFile(info);
    }

    /**
     * 录音时定时刷新录音时长
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Each tick redraws the time from startTime and schedules the next tick 100 ms later; the
        // chain stops only when endRecord or onDestroy removes the pending message.
        if (msg.what == MSG_UPDATE_RECORD) {
            long interval = System.currentTimeMillis() - startTime;
            time.setText(TimeUtil.millisToRecordingTime(interval));
            handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
        }
        return false;
    }

    private static final int REQUEST_RECORD = 100;

    /**
     * 开始录音
     */
    private void startRecord() {
        // Without the microphone permission it is asked for, and a grant starts recording from
        // onRequestPermissionsResult.
        if (!MyUtil.checkRecordPermission(this, REQUEST_RECORD)) {
            return;
        }

        // The screen switches to its recording look first; startTime is taken just before
        // RecordManager starts, so the measured length includes the recorder's startup.
        REC.setBackgroundResource(R.color.tab_color);
        text.setText("点击完成");
        isRecord = true;
        System.out.println("开始录音");
        Util.showBlueToast("开始录音");

        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);

        RecordManager.getInstance().start();
    }

    /**
     * 结束录音，录音足够长时播放录音
     */
    private void endRecord() {


        REC.setBackgroundResource(R.color.gray_bbb);
        text.setText("重新录音");
        isRecord = false;

        // Removing the pending tick before reading endTime freezes the label at its last update.
        handler.removeMessages(MSG_UPDATE_RECORD);
        endTime = System.currentTimeMillis();
        // For example, a take from 10000 to 11500 ms gives recordTime 1500, which passes the 1200
        // limit and shows the save button.
        recordTime = endTime - startTime;
        RecordManager.getInstance().stop();

        // show recordFinish info
        if (recordTime <= MIN_RECORD_TIME) {
            // The short take has replaced the temporary file, so there is nothing to play or save.
            save.setVisibility(View.GONE);
            State.getInstance().hasVoice = false;
            Util.showYellowToast("录音时间过短");
        } else {
            save.setVisibility(View.VISIBLE);
            State.getInstance().hasVoice = true;
            Util.showBlueToast("停止录音");
            String path = mContext.getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
            // Playback runs on a new thread after a one-second pause, with mode 0, on the same
            // temporary path the background grid replays.
            new Thread(() ->
            {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                manager.startPlayVoice(path, 0);
            }).start();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A take still running when the screen goes is ended with it.
        if (isRecord) {
            handler.removeMessages(MSG_UPDATE_RECORD);
            RecordManager.getInstance().stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a single granted result for REQUEST_RECORD starts the take; a denial leaves the
        // screen idle.
        if (requestCode == REQUEST_RECORD && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        }
    }

    /**
     * 人声/背景音效标签页适配器
     */
    private final class ViewPagerAdapter extends FragmentPagerAdapter {
        ViewPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
