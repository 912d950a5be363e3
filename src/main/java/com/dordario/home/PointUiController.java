/*
 * Drives the recording screen's widgets by writing straight to the view fields of the
 * PointActivity it is given, switching them between a recording look and an idle look and showing
 * elapsed time. The abandon dialog pauses the wave view while it is open. Both buttons resume the
 * wave view; the positive one then resets the screen to idle with a zero timer before calling
 * stopRecording, and the negative one calls resumeRecording so recording continues.
 */
package com.dordario.home;

import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordario.infra.log.Log;
import com.dordario.infra.util.TimeUtil;
import com.dordario.voice.R;

public class PointUiController {
    private static final String TAG = "PointUiController";
    /**
     * Host activity whose mImgCancel, mImgRecorder, mWaveView and mDigitTimer fields every show
     * and update method here reads, so those views must exist before any such call.
     */
    private PointActivity activity;

    public PointUiController(PointActivity activity) {
        this.activity = activity;

        initViews();
    }

    private void initViews() {
        
    }

    void showRecordingUI() {
        activity.mImgCancel.setVisibility(View.VISIBLE);
        activity.mImgRecorder.setImageResource(R.drawable.recorder_icon_pause);
        activity.mWaveView.setVisibility(View.VISIBLE);
        activity.mWaveView.startAnim();
    }

    /**
     * INVISIBLE rather than GONE, so the cancel icon and wave view keep their layout space and the
     * record button does not shift between states.
     */
    void showNoRecordingUI() {
        activity.mImgCancel.setVisibility(View.INVISIBLE);
        activity.mImgRecorder.setImageResource(R.drawable.home_button_start);
        activity.mWaveView.setVisibility(View.INVISIBLE);
        activity.mWaveView.stopAnim();
    }

    void showPauseRecordingUI() {

    }

    void showResumeRecordingUI() {

    }

    /**
     * curTime is in milliseconds and is formatted by TimeUtil.millis2RecordingTime; the abandon
     * path passes 0 to reset the display.
     */
    void updateTime(long curTime) {
        activity.mDigitTimer.setText(TimeUtil.millis2RecordingTime(curTime));
    }


    void showAbandonRecordingDialog() {
        Log.d(activity.TAG, "show abondon recording dialog");
        activity.mWaveView.onPause();
        // Touches outside do not dismiss the dialog, so the wave view paused above is brought back
        // by one of the two button callbacks, each of which calls onResume before anything else.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .backgroundColorRes(R.color.white)
                .canceledOnTouchOutside(false)
                .title(R.string.warning)
                .titleColorRes(R.color.black)
                .content(R.string.home_giveup_recording)
                .contentColorRes(R.color.black)
                .canceledOnTouchOutside(false)
                .positiveText(activity.getString(R.string.ok))
                .positiveColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.d(TAG, "abandon dialog choose ok to give up");
                        dialog.dismiss();
                        activity.mWaveView.onResume();
                        showNoRecordingUI();
                        updateTime(0);
                        activity.stopRecording();
                    }
                })
                .negativeText(activity.getString(R.string.cancel))
                .negativeColorRes(R.color.gray_line)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.d(TAG,"abandon dialog choose cancel to save file");
                        dialog.dismiss();
                        activity.mWaveView.onResume();
                        showResumeRecordingUI();
                        activity.resumeRecording();
                    }
                }).build();
        dialog.show();
    }


}
