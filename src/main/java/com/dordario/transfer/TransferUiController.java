/*
 * Drives the views of a TransferActivity by reading and writing that activity's view fields
 * directly, so the activity's views must be bound before this controller is built. The constructor
 * sets the header, a display-only seek bar, the time labels and the default mode highlight.
 * Playback callbacks then call the timer, seek bar and play-icon methods, and mode changes
 * highlight one image and label through two maps keyed by mode number. The name dialog checks the
 * name with VofManager, then has the activity save and finish.
 */
package com.dordario.transfer;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.InputType;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordario.infra.log.Log;
import com.dordario.infra.util.TimeUtil;
import com.dordario.infra.util.UiHelper;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 录音编辑页UI更新逻辑类
 */
public class TransferUiController {
    /**
     * Owning screen; every method here reads or writes its public view fields.
     */
    private TransferActivity activity;
    /**
     * Mode number to icon, with 3 on imgJingsong and 4 on imgGaoguai; updateTypeImages selects the
     * icon whose key equals the mode.
     */
    private Map<Integer, ImageView> modeViewMap;
    /**
     * Mode number to label, with the same keys as modeViewMap so each icon and its text change
     * together.
     */
    private Map<Integer, TextView> modeTvMap;

    public TransferUiController(TransferActivity activity) {
        this.activity = activity;
        // Runs at once, so the activity's views must be non-null when this is constructed.
        initViews();
    }

    /**
     * 初始化标题栏、进度条、时间和变声模式视图
     */
    private void initViews() {
        activity.getHeadUiController().setBackground(R.color.bg_header);
        activity.getHeadUiController().setLeftContent(R.drawable.navbar_icon_back);
        activity.getHeadUiController().setRightContent(R.drawable.voicechange_icon_save);

        activity.mSeekbarPlay.setProgress(0);
        // The seek bar only shows progress: clicks, dragging and focus are all turned off.
        activity.mSeekbarPlay.setClickable(false);
        activity.mSeekbarPlay.setEnabled(false);
        activity.mSeekbarPlay.setFocusable(false);

        activity.mTvCurrTime.setText("00:00:00");
        activity.mTvTotalTime.setText(TimeUtil.millis2RecordingTime(activity.mRecordingMillis));
        // The normal mode (key 0) starts highlighted, matching showPlayMode(0).
        activity.imgNormal.setSelected(true);
        activity.imgLuoli.setSelected(false);
        activity.imgDashu.setSelected(false);
        activity.imgGaoguai.setSelected(false);
        activity.imgJingsong.setSelected(false);
        activity.imgKongling.setSelected(false);

        // 变声模式编号 -> 对应视图
        modeViewMap = new HashMap<>(6);
        modeViewMap.put(0, activity.imgNormal);
        modeViewMap.put(1, activity.imgLuoli);
        modeViewMap.put(2, activity.imgDashu);
        modeViewMap.put(4, activity.imgGaoguai);
        modeViewMap.put(3, activity.imgJingsong);
        modeViewMap.put(5, activity.imgKongling);

        modeTvMap = new HashMap<>(6);
        modeTvMap.put(0, activity.tvNormal);
        modeTvMap.put(1, activity.tvLuoli);
        modeTvMap.put(2, activity.tvDashu);
        modeTvMap.put(4, activity.tvGaoguai);
        modeTvMap.put(3, activity.tvJingsong);
        modeTvMap.put(5, activity.tvKongling);
    }


    /**
     * A mode with no key in the map leaves every icon unselected.
     */
    private void updateTypeImages(int mode) {
        Iterator<Map.Entry<Integer, ImageView>> iterator = this.modeViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ImageView> entry = iterator.next();
            Integer key = entry.getKey();
            // The Integer key is unboxed before comparison, so this compares values, not
            // references.
            entry.getValue().setSelected(key == mode);
        }
    }

    private void updateTypeTextviews(int mode) {
        Iterator<Map.Entry<Integer, TextView>> iterator = modeTvMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, TextView> entry = iterator.next();
            Integer key = entry.getKey();
            TextView textView = entry.getValue();
            // Only the current mode's label takes the primary color; all others go white.
            int textid = key == mode ? R.color.colorPrimary : R.color.white;
            textView.setTextColor(ContextCompat.getColor(activity, textid));
        }
    }

    void updateTimerView(long millis) {
        String timerText = TimeUtil.millis2RecordingTime(millis);
        // Nothing is updated unless both time views exist, so the two labels never show different
        // times.
        if (activity.mChromTimer != null && activity.mTvCurrTime != null) {
            activity.mChromTimer.setText(timerText);
            activity.mTvCurrTime.setText(timerText);
        }
    }

    void updateSeekbar(long position, long allTime) {
        if (activity.mSeekbarPlay == null) {
            return;
        }

        NumberFormat numberFormat = NumberFormat.getInstance();

        // 设置精确到小数点后2位
        numberFormat.setMaximumFractionDigits(2);
        // Integer division already yields a whole percent, for example position 1500 and allTime
        // 6000 give 150000 / 6000 = 25. allTime must be non-zero, since a zero divisor throws
        // ArithmeticException.
        int percent = Integer.parseInt(numberFormat.format(position * 100L / allTime));
        activity.mSeekbarPlay.setProgress(percent);

    }

    void showPausePlay() {
        // The icon shows the next action: a paused player offers play.
        activity.mImgPlay.setImageResource(R.drawable.recorder_icon_play);
    }

    void showResumePlay() {
        // A running player offers pause.
        activity.mImgPlay.setImageResource(R.drawable.recorder_icon_pause);
    }


    void showStopPlay() {
        // Only mChromTimer is checked; the other views are assumed bound whenever it is.
        if (activity.mChromTimer == null) {
            return;
        }
        activity.mChromTimer.setText("00:00:00");
        activity.mTvCurrTime.setText("00:00:00");
        activity.mSeekbarPlay.setProgress(0);
        activity.mImgPlay.setImageResource(R.drawable.recorder_icon_play);
    }


    /**
     * Starting playback in a new mode restarts progress at 0 and moves the highlight to that mode.
     */
    void showPlayMode(int mode) {
        activity.mImgPlay.setImageResource(R.drawable.recorder_icon_pause);
        activity.mSeekbarPlay.setProgress(0);
        updateTypeImages(mode);
        updateTypeTextviews(mode);
    }

    /**
     * 弹出命名对话框，保存语音后通过toast提示
     */
    void showAddNameDialog() {
        Log.e(activity.TAG, "show add name dialog");
        // autoDismiss(false) keeps the dialog open after a button press, so each callback must
        // dismiss it itself. This lets a duplicate name leave the dialog open for another try.
        new MaterialDialog.Builder(activity)
                .backgroundColorRes(R.color.white)
                .canceledOnTouchOutside(false)
                .title(R.string.note)
                .titleColorRes(R.color.black)
                .content(R.string.transfer_add_name)
                .contentColorRes(R.color.black)
                .canceledOnTouchOutside(false)
                .inputRange(0, 50)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(R.string.transfer_add_name_hint, R.string.transfer_add_name_prefix, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Only logs; the saved name is read from the edit text when OK is pressed.
                        Log.d("ContentValues", "input name is：" + input);
                    }
                })
                .autoDismiss(false)
                .positiveText(activity.getString(R.string.ok))
                .positiveColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Surrounding spaces are trimmed before the existence check, so the
                        // trimmed name is both the one checked and the one saved.
                        String addName = dialog.getInputEditText().getText().toString().trim();
                        Log.d("ContentValues", "addname dialog choose ok to add name:" + addName);
                        boolean isNameExist = VofManager.getInstance().isFileExist(addName);
                        if (isNameExist) {
                            UiHelper.showShortToast(activity, activity.getString(R.string.transfer_add_name_fail_name_exist));
                        } else {
                            // Dismiss comes first, then save, toast and finish, so the dialog is
                            // closed before the activity ends.
                            dialog.dismiss();
                            activity.saveVoiceAndMode(addName);
                            UiHelper.showShortToast(activity, activity.getString(R.string.transfer_save_voice_success));
                            activity.finish();
                        }
                    }
                })
                .negativeText(activity.getString(R.string.cancel))
                .negativeColorRes(R.color.gray_line)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancel only closes the dialog; nothing is saved and the screen stays
                        // open.
                        Log.d("ContentValues", "add name dialog cancel ");
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }
}
