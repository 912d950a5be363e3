/*
 * Plays the temporary recording VoiceTmp.mp3 in the app's files directory through the
 * PlayerManager instance in one of six modes, 0 to 5, and saves it under a name with the chosen
 * mode through VofManager. Progress is not read from the player: elapsed time is wall-clock time
 * since mStartPlayTime plus mPlayingTime banked across pauses, polled every 200 ms by a
 * MSG_CACULATE_PLAYTIME handler message that updates the seekbar and timer through
 * TransferUiController and stops playback at the recorded length. Playback starts on its own in
 * onResume once mIsLoaded and mIsResumed both hold; onStop pauses, onStart resumes and onDestroy
 * stops.
 */
package com.dordario.transfer;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dordario.infra.log.Log;
import com.dordario.infra.storage.KVStorage;
import com.dordario.infra.ui.HeaderBaseActivity;
import com.dordario.playback.IPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;

import java.io.File;

public class TransferActivity extends HeaderBaseActivity {
    /**
     * Progress poll period in milliseconds; a 10,000 ms recording gets about 50 seekbar and timer
     * updates.
     */
    private static final int UPDATE_SEEKBAR_INTERNAL = 200;
    private static final int MSG_CACULATE_PLAYTIME = 1;

    @BindView(R.id.seekbar_play)
    SeekBar mSeekbarPlay;
    @BindView(R.id.tv_curr_time)
    TextView mTvCurrTime;
    @BindView(R.id.tv_total_time)
    TextView mTvTotalTime;
    @BindView(R.id.v_digit_timer)
    TextView mChromTimer;
    @BindView(R.id.img_play)
    ImageView mImgPlay;

    @BindView(R.id.img_normal)
    ImageView imgNormal;
    @BindView(R.id.tv_normal)
    TextView tvNormal;
    @BindView(R.id.img_luoli)
    ImageView imgLuoli;
    @BindView(R.id.tv_luoli)
    TextView tvLuoli;
    @BindView(R.id.img_dashu)
    ImageView imgDashu;
    @BindView(R.id.tv_dashu)
    TextView tvDashu;
    @BindView(R.id.img_jingsong)
    ImageView imgJingsong;
    @BindView(R.id.tv_jingsong)
    TextView tvJingsong;
    @BindView(R.id.img_gaoguai)
    ImageView imgGaoguai;
    @BindView(R.id.tv_gaoguai)
    TextView tvGaoguai;
    @BindView(R.id.img_kongling)
    ImageView imgKongling;
    @BindView(R.id.tv_kongling)
    TextView tvKongling;

    private TransferUiController mUiController;
    private IPlayerManager mPlayManager;
    /**
     * Wall-clock milliseconds when the current play segment began, set on start and on every
     * resume.
     */
    private long mStartPlayTime;
    /**
     * Milliseconds already played in earlier segments, grown on each pause and reset to 0 when
     * playback restarts from the top.
     */
    private long mPlayingTime;
    private boolean mIsPlaying;
    private boolean mIsPaused;
    private  boolean mIsResumed;
    private int mMode;
    private String mVoicePath;
    /**
     * Recording length read from KeyTmpFileCurrTime; it is 0 when the key is missing, and then the
     * first progress tick stops playback.
     */
    long mRecordingMillis;
    /**
     * Starts true, so neither the onResume check nor the guard in setModeAndPlay holds playback
     * back.
     */
    private boolean mIsLoaded = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_transfer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMode = 0;

        mPlayManager = PlayerManager.getInstance();
        mVoicePath = getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
        // Start and stop times are only logged here; where playback ends is decided by
        // mRecordingMillis.
        long startTime = KVStorage.get("KeyTmpFileStartTime", 0L);
        long stopTime = KVStorage.get("KeyTmpFileStopTime", 0L);
        mRecordingMillis = KVStorage.get("KeyTmpFileCurrTime", 0L);

        Log.d(TAG, "tranfer file:" + mVoicePath + ", recordingLen:" + mRecordingMillis
                + "ms startTime:" + startTime + " stopTime:" + stopTime);

        mUiController = new TransferUiController(this);
        mUiController.showPlayMode(mMode);
    }

    private void checkPlayOnUiShowedAndFileLoaded() {
        if (mIsLoaded && mIsResumed) {
            Log.d(TAG, "check play success");
            setModeAndPlay(mMode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "on resume, check play");
        mIsResumed = true;
        checkPlayOnUiShowedAndFileLoaded();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Active but paused playback resumes when the activity becomes visible again, whether
        // onStop or the play button paused it.
        if (mIsPlaying && mIsPaused) {
            resumePlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mIsPlaying) {
            pausePlay();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping first removes the pending progress message and halts the player before the
        // activity is torn down.
        stopPlay();
        super.onDestroy();
    }

    @OnClick(R.id.tv_header_left)
    @Override
    protected void onHeaderLeftClick() {
        Log.d(TAG, "click left");
        super.onHeaderLeftClick();
    }

    @Override
    protected void onHeaderRightClick() {
        // Playback and its UI are stopped before the naming dialog appears, so nothing keeps
        // playing behind it.
        stopPlay();
        mUiController.showStopPlay();
        mUiController.showAddNameDialog();
    }

    @OnClick(R.id.img_play)
    void onClickPlay() {
        // When not playing, this starts from the top in the current mode; otherwise the button
        // toggles between pause and resume.
        if (!mIsPlaying) {
            setModeAndPlay(mMode);
            mUiController.showPlayMode(mMode);
        } else {
            if (mIsPaused) {
                resumePlay();
                mUiController.showResumePlay();
            } else {
                pausePlay();
                mUiController.showPausePlay();
            }
        }
    }

    /**
     * Each mode button highlights its mode and restarts playback from the beginning in it; the six
     * handlers differ only in the mode number, 0 to 5.
     */
    @OnClick(R.id.img_normal)
    void onClickNormal() {
        mUiController.showPlayMode(0);
        setModeAndPlay(0);
    }

    @OnClick(R.id.img_luoli)
    void onClickLuoli() {
        mUiController.showPlayMode(1);
        setModeAndPlay(1);
    }

    @OnClick(R.id.img_dashu)
    void onClickDashu() {
        mUiController.showPlayMode(2);
        setModeAndPlay(2);
    }

    @OnClick(R.id.img_jingsong)
    void onClickJingsong() {
        mUiController.showPlayMode(3);
        setModeAndPlay(3);
    }

    @OnClick(R.id.img_gaoguai)
    void onClickGaoguai() {
        mUiController.showPlayMode(4);
        setModeAndPlay(4);
    }

    @OnClick(R.id.img_kongling)
    void onClickKongling() {
        mUiController.showPlayMode(5);
        setModeAndPlay(5);
    }

    void pausePlay() {
        mIsPaused = true;
        // pause
        mPlayManager.pausePlay();

        // Banks the segment just played: a segment started at 1,000 ms and paused at 4,000 ms adds
        // 3,000 ms, and removing the message freezes the seekbar while paused.
        mPlayingTime += (System.currentTimeMillis() - mStartPlayTime);
        handler.removeMessages(MSG_CACULATE_PLAYTIME);
    }

    void resumePlay() {
        mIsPaused = false;
        // resume
        mPlayManager.resumePlay();
        mStartPlayTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_CACULATE_PLAYTIME, UPDATE_SEEKBAR_INTERNAL);
    }

    void setModeAndPlay(int mode) {
        mMode = mode;
        // mMode is stored before this check, so a call made before loading still sets the mode
        // used by the next play.
        if (!mIsLoaded) {
            Log.d(TAG, "set mode and play failed, not load yet! mode:" + mode);
            return;
        }
        Log.d(TAG, "set mode and play, mode:" + mode);
        mIsPaused = false;
        mIsPlaying = true;
        mStartPlayTime = System.currentTimeMillis();
        mPlayingTime = 0;
        handler.sendEmptyMessageDelayed(MSG_CACULATE_PLAYTIME, UPDATE_SEEKBAR_INTERNAL);
        mPlayManager.startPlayVoice(mVoicePath, mMode);
    }

    void stopPlay() {
        Log.d(TAG, "stop play");
        mIsPlaying = false;
        handler.removeMessages(MSG_CACULATE_PLAYTIME);
        mPlayManager.stopPlayVoice();
    }

    /**
     * Builds savePath as the voice directory plus the name, then refuses to save on an empty name
     * or on a start or stop time still at the default 0; currTime is passed through unchecked.
     */
    void saveVoiceAndMode(String voiceName) {
        long startTime = KVStorage.get("KeyTmpFileStartTime", 0L);
        long stopTime = KVStorage.get("KeyTmpFileStopTime", 0L);
        long currTime = KVStorage.get("KeyTmpFileCurrTime", 0L);
        String savePath = VofManager.getInstance().
                getVoiceDir() + File.separator + voiceName;
        if (TextUtils.isEmpty(voiceName) || startTime == 0L || stopTime == 0L) {
            Log.d(TAG, "save voice and mode fail, param invlidate");
            return;
        }

        VofInfo info = new VofInfo(voiceName, savePath, mMode, startTime, stopTime, currTime);

        VofManager.getInstance().saveVoiceFile(info);

    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_CACULATE_PLAYTIME) {
            // playTime
            long playTime = System.currentTimeMillis() - mStartPlayTime + mPlayingTime;
            if (playTime >= mRecordingMillis) {
                Log.d(TAG, "stop play on play finished!");
                stopPlay();
                mUiController.showStopPlay();
                return false;
            }

            // update progress
            mUiController.updateSeekbar(playTime, mRecordingMillis);
            mUiController.updateTimerView(playTime);

            // Reschedules itself, so polling continues until stopPlay or pausePlay removes the
            // message; every path returns false.
            handler.sendEmptyMessageDelayed(MSG_CACULATE_PLAYTIME, UPDATE_SEEKBAR_INTERNAL);

        }
        return false;
    }

    private void testSetTime() {
        // Writes start and stop times 20 s and 10 s before now, values that pass the nonzero
        // checks in saveVoiceAndMode.
        long curTime = System.currentTimeMillis();
        KVStorage.put("KeyTmpFileStartTime", curTime - 20000);
        KVStorage.put("KeyTmpFileStopTime", curTime -10000);
    }

}
