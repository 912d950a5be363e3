/*
 * Lets a user compose a moment from text, up to nine images, a topic and an optional voice clip,
 * and publish it through cloud functions. The status field drives a small recorder state machine
 * through onRecordClick. A single handler ticks every 100 ms to show the recording time, end a
 * take at 30 seconds and end playback once the recorded length has passed. Publishing is a chain
 * of callbacks: releaseDynamic uploads the voice and saves its info, saveImg compresses and
 * uploads the images, and callReleaseCloudFunction sends the feed. Every failure goes through
 * handleUploadError, which drops the loading dialog. The image and topic pickers report back
 * through onActivityResult.
 */
package com.dordario.social;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.donkingliang.imageselector.CompressImageTask;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.dordario.Data.MomentData;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.Status;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.util.TimeUtil;
import com.dordario.playback.IPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.zlw.main.recorderlib.RecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReleaseMomentActivity extends BaseActivity {

    /**
     * Request code for the topic picker; onActivityResult tells its result apart from the image
     * picker's code 17.
     */
    public static int TOPIC_REQUEST_CODE = 18;

    private ImageGridAdapt adapt;
    private RelativeLayout replay, right;
    private EditText editText;
    private String voicePath;
    private ImageView recordImg;
    private ImageView icon; //唱片图片
    private TextView time,topicText;
    private IPlayerManager playerManager;
    /**
     * Start timestamps in milliseconds for the current take and the current preview; handleMessage
     * measures elapsed time against them.
     */
    private long startTime,startPlayTime;
    private boolean isVisible;
    private LoadingDialog loadigDialog; //弹出框
    /**
     * Set only when a take is kept through the confirm button. It makes releaseDynamic upload the
     * voice file and stops the record panel from opening again.
     */
    private boolean hasVoice = false;
    private int REQUEST_CODE = 17;
    /**
     * Length of the last take in milliseconds. It also sets how long playback runs and how long
     * one disc rotation lasts.
     */
    private int recordTime;
    /**
     * Current recorder state, read by onRecordClick to choose the next step and by onDestroy to
     * know what to stop.
     */
    private Status status = Status.noRecord;

    /**
     * Tick period in milliseconds for both the recording and the playback timers.
     */
    private int UPDATE_PLAYING_INTERNAL = 100;
    private final int MSG_UPDATE_RECORD = 1;
    private final int PLAYING_VOICE = 2;

    /**
     * Paths of the picked images in pick order; new picks are appended, and the grid and the
     * upload both read this list.
     */
    private List<String> imgPaths = new ArrayList<>();
    private int REQUEST_RECORD = 101;

    @Override
    protected int getLayout() {
        return R.layout.activity_release_dynamics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        playerManager = PlayerManager.getInstance();
        // Set before anything else runs on this screen, so later VofManager use here reads this
        // key.
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "originalInfo";

        // One fixed file in app storage that both the preview player and the voice upload read.
        voicePath = getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";

        RelativeLayout rd_show_voice = findViewById(R.id.rd_show_voice);
        icon = findViewById(R.id.rd_icon);
        loadigDialog = new LoadingDialog(this);

        // Each tap plays the clip from the start. Any old animation is cleared and the rotation
        // reset to 0 first, so the disc spins from upright in step with the new playback.
        rd_show_voice.setOnClickListener(v -> {
            play();
            if (icon.getAnimation() != null) {
                icon.clearAnimation();
                icon.setRotation(0);
            }
            playAni();
        });

        TextView rd_show_time = findViewById(R.id.rd_show_time);
        ImageView rd_show_close = findViewById(R.id.rd_show_close);
        // Clearing hasVoice makes releaseDynamic() skip the voice upload and lets the record
        // button open the panel again. A preview still playing stops, and the recorder starts
        // over from noRecord.
        rd_show_close.setOnClickListener(v -> {
            if (status == Status.isPlay) stopPlay();
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_mirc);
            rd_show_voice.setVisibility(View.GONE);
            hasVoice = false;
        });

        TextView num = findViewById(R.id.rd_num);
        editText = findViewById(R.id.rd_edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the running length against 140, e.g. "12/140" after twelve characters.
                num.setText(String.format("%d/140",s.length()));
            }
        });

        //加载图片区域
        GridView gridView = findViewById(R.id.rd_grid);
        adapt = new ImageGridAdapt(this);
        gridView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Only the cell just past the last image opens the picker, and only while fewer than
            // nine are held. The picker is then allowed 9 minus those held, e.g. 4 held allows 5
            // more.
            if (imgPaths.size() < 9 && position == imgPaths.size()){
                ImageSelector.builder()
                        .useCamera(true) // 设置是否使用拍照
                        .setSingle(false)  //设置是单选还是多选
                        .canPreview(true) //是否可以预览图片
                        .setMaxSelectCount(9 - imgPaths.size()) // 图片的最大选择数量
                        .start(this, REQUEST_CODE);
            }
        });
        gridView.setAdapter(adapt);

        ImageButton backBtn = findViewById(R.id.rd_back);
        backBtn.setOnClickListener(v -> {
            // Leaves at once only when the text is empty and the grid holds a single child;
            // otherwise it asks before throwing the draft away.
            if (editText.getText().length() == 0 && gridView.getChildCount() == 1) {
                finish();
            } else {
                MyDialog dialog = new MyDialog(this);
                dialog.setTitleText("退出确认");
                dialog.setContentText("你要放弃正在编辑的动态吗？");
                dialog.setDetermineText("继续编辑");
                dialog.setCancelText("放弃编辑");
                dialog.setDetermineOnClickListener(dialog::dismiss);
                dialog.setBackOnClickListener(() -> {
                    dialog.dismiss();
                    finish();
                });
                dialog.show();
            }
        });

        ImageView imageView = findViewById(R.id.rd_record);
        LinearLayout linearLayout = findViewById(R.id.rd_record_layout);
        imageView.setOnClickListener(v -> {
            // Toggles the record panel and swaps the icon between microphone and keyboard. While a
            // kept clip exists it refuses to open and asks the user to delete the clip first.
            if (isVisible) {
                isVisible = false;
                linearLayout.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.icon_new_audoo);
            } else {
                if (hasVoice){
                    Util.showYellowToast("删除旧语音才能重新录制哦~");
                } else {
                    isVisible = true;
                    linearLayout.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.icon_new_keyboard);
                }
            }
        });

        findViewById(R.id.rd_choose).setOnClickListener(v -> {
            Intent intent = new Intent(this, ChooseTopicActivity.class);
            startActivityForResult(intent, TOPIC_REQUEST_CODE);
        });

        topicText = findViewById(R.id.rd_topic);
        Button releaseBtn = findViewById(R.id.rd_release);
        releaseBtn.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            if (text.length() == 0) {
                Util.showYellowToast("动态内容不能为空哟~");
            } else {
                // The label still holds this placeholder until the topic picker returns a choice,
                // so publishing is blocked until one is picked.
                if (topicText.getText().equals("请选择话题")){
                    Util.showYellowToast("请选择话题~");
                }
                else {
                    releaseDynamic();
                }
            }
        });

        replay = findViewById(R.id.rd_replay);
        right = findViewById(R.id.rd_right);
        recordImg = findViewById(R.id.rd_recordImg);
        time = findViewById(R.id.rd_time);

        ImageView start = findViewById(R.id.rd_startRecord);

        start.setOnClickListener(v -> onRecordClick());

        // Discards the take in the panel and returns to noRecord so the next tap records again;
        // hasVoice is left as it was.
        replay.setOnClickListener(v -> {
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_mirc);
            replay.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            time.setText("点击录音，录音时长为1秒到30秒");
        });

        // Keeps the take. It copies the shown duration to the preview row and sets hasVoice so
        // publishing uploads voicePath, then resets and closes the panel.
        right.setOnClickListener(v -> {
            rd_show_voice.setVisibility(View.VISIBLE);
            rd_show_time.setText(time.getText());
            hasVoice = true;

            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_mirc);
            replay.setVisibility(View.GONE);
            right.setVisibility(View.GONE);

            linearLayout.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.icon_new_audoo);
            time.setText("点击录音，录音时长为1秒到30秒");
        });
    }

    private void onRecordClick(){
        switch (status){
            case noRecord: {
                // If permission is still missing, status stays noRecord. A grant arrives in
                // onRequestPermissionsResult, which calls this method again. startTime is taken
                // before the first tick, so the timer counts from this moment.
                if (MyUtil.checkRecordPermission(this, REQUEST_RECORD)) {
                    status = Status.isRecord;
                    recordImg.setImageResource(R.drawable.icon_record_stop);
                    startTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
                    RecordManager.getInstance().start();
                }
                break;
            }

            case isRecord: {
                recordImg.setImageResource(R.drawable.icon_record_play);
                stopRecord();
                break;
            }

            // Both stopped states replay the clip; play() moves status to isPlay, so the next tap
            // takes the isPlay branch and stops it.
            case stopRecord:
            case stopPlay:{
                recordImg.setImageResource(R.drawable.icon_record_pause);
                play();
                break;
            }

            case isPlay: {
                stopPlay();
                break;
            }
        }
    }

    private void releaseDynamic() {
        MomentData data = new MomentData()
                .setContent(editText.getText().toString().trim())
                .setTag(topicText.getText().toString());
        loadigDialog.show();
        loadigDialog.setText("正在发布...");
        // The voice goes first so its saved info id is in data before the images and the feed are
        // sent; without a clip the chain starts at the images.
        if(hasVoice){
            ParseCloud.uploadFile(new File(voicePath), new ParseCloud.UploadCallback() {
                @Override
                public void onSuccess(String fileId, String fileUrl) {
                    // 动态参数为语音信息组
                    JSONObject parm = new JSONObject();
                    MyUtil.safePut(parm, "voiceName", "momentVoice");
                    MyUtil.safePut(parm, "voiceUrl", fileUrl);
                    // The clip length is sent in milliseconds, as measured in stopRecord.
                    MyUtil.safePut(parm, "time", recordTime);
                    ParseCloud.requestFuc("saveVoiceInfo", parm.toString(), response -> {
                        JSONObject result = (JSONObject) response;
                        data.setVoiceInfoId(result.optString("id"));
                        saveImg(data);
                    }, error -> handleUploadError("声音保存失败"));
                }

                @Override
                public void onFailure(String error) {
                    handleUploadError("文件上传失败");
                }
            });
        } else {
            saveImg(data);
        }
    }

    private void saveImg(MomentData data) {
        if (imgPaths.size() > 0) {
            // Caps the upload at nine images even if the list holds more.
            final int count = Math.min(imgPaths.size(), 9);
            CompressImageTask.get().compressImages(this, imgPaths, new CompressImageTask.OnImagesResult() {
                @Override
                public void resultFilesSucceed(List<String> filePath) {
                    // Each upload writes its id into the slot of its own index, so the ids keep
                    // pick order whichever upload finishes first. The counter, not the slots,
                    // decides when all are done.
                    final String[] uploadedFileIds = new String[count];
                    final AtomicInteger uploadCounter = new AtomicInteger(0);
                    for (int i = 0; i < count; i++) {
                        final int index = i;
                        ParseCloud.uploadFile(new File(filePath.get(i)), new ParseCloud.UploadCallback() {
                            @Override
                            public void onSuccess(String fileId, String fileUrl) {
                                uploadedFileIds[index] = fileId;
                                // Only the upload that brings the counter to count sends the feed,
                                // so it is sent once. A failed upload never counts, so one failure
                                // means the feed is not sent.
                                if (uploadCounter.incrementAndGet() == count) {
                                    List<String> fileIdList = Arrays.asList(uploadedFileIds);
                                    callReleaseCloudFunction(data, fileIdList);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                handleUploadError("文件上传失败");
                            }
                        });
                    }
                }

                @Override
                public void resultFilesError() {
                    handleUploadError("图片压缩失败");
                }

                @Override
                public void startCompress() {
                }
            });
        } else {
            // With no images the feed is still sent, with an empty imageIds array.
            callReleaseCloudFunction(data, new ArrayList<>());
        }
    }

    private void callReleaseCloudFunction(MomentData data, List<String> fileIdList) {
        JSONObject releaseParam = new JSONObject();
        MyUtil.safePut(releaseParam, "source", "moment");
        MyUtil.safePut(releaseParam, "content", data.getContent());
        MyUtil.safePut(releaseParam, "tag", data.getTag());
        // voiceId is added only when the voice step stored an id; imageIds is always present.
        if (!TextUtils.isEmpty(data.getVoiceInfoId())) {
            MyUtil.safePut(releaseParam, "voiceId", data.getVoiceInfoId());
        }
        JSONArray imageIds = new JSONArray();
        for (String id : fileIdList) {
            imageIds.put(id);
        }
        MyUtil.safePut(releaseParam, "imageIds", imageIds);

        ParseCloud.requestFuc("releaseFeed", releaseParam.toString(), result -> {
            JSONObject response = (JSONObject) result;
            // A missing flag counts as published; false means the post waits for review before
            // others can see it.
            boolean visible = response.optBoolean("visible", true);
            if (visible) {
                Util.showGreenToast("发布成功");
            } else {
                Util.showGreenToast("已提交审核，等待审核通过才能被其他人看到.");
            }
            loadigDialog.dismiss();
            // RESULT_OK tells the launching screen that a post went out.
            setResult(RESULT_OK);
            finish();
        }, error -> handleUploadError("发布失败: " + error));
    }

    private void handleUploadError(String message) {
        Util.showRedToast(message);
        // Guarded because more than one failure can arrive for one publish, e.g. two image uploads
        // failing, and the dialog may already be gone.
        if (loadigDialog.isShowing()) {
            loadigDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_RECORD) {
            // Only a response with exactly one result is handled; a grant retries the record tap,
            // and a denial explains why the microphone is needed.
            if (grantResults.length == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onRecordClick();
                } else {
                    MyUtil.showPermissionResultDialog(this, "录音功能需要您授予麦克风权限才能正常工作");
                }
            }
        }
    }


    private void stopRecord() {
        long endTime = System.currentTimeMillis();
        handler.removeMessages(MSG_UPDATE_RECORD);
        // Elapsed take length, e.g. a start at t and a stop at t+800 gives 800, which is rejected
        // as under one second.
        recordTime = (int)(endTime - startTime);
        if (recordTime <= 1000) {
            // too short: the recorder still has to be stopped before a new recording can start
            RecordManager.getInstance().stop();
            Util.showRedToast("不足1秒，录音失败");
            time.setText("点击录音，录音时长为1秒到30秒");
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_record_mirc);
        } else {
            // A long enough take shows the replay and keep buttons and leaves status at
            // stopRecord, so the next record tap plays it.
            status = Status.stopRecord;
            replay.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            RecordManager.getInstance().stop();
        }
    }

    private void play() {
        status = Status.isPlay;
        startPlayTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
        // Playback always starts at offset 0; handleMessage stops it by elapsed time rather than
        // by a completion callback.
        playerManager.startPlayVoice(voicePath, 0);
    }

    private void playAni(){
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per clip length, repeated until stopPlay clears it, e.g. a 5200 ms clip
        // turns once every 5.2 seconds.
        animation.setDuration(recordTime);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        icon.startAnimation(animation);
    }

    private void stopPlay() {
        status = Status.stopPlay;
        recordImg.setImageResource(R.drawable.icon_record_play);
        // Removing the pending tick stops handleMessage from calling stopPlay a second time after
        // this.
        handler.removeMessages(PLAYING_VOICE);
        playerManager.stopPlayVoice();
        if (icon.getAnimation() != null){
            icon.clearAnimation();
            icon.setRotation(0);
        }
    }

    /**
     * One handler serves two timers: recording ticks (MSG_UPDATE_RECORD) and playback ticks (any
     * other what). Each tick reschedules itself every 100 ms until it stops.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == MSG_UPDATE_RECORD) {
            long curTime = System.currentTimeMillis();
            long internal = curTime - startTime;
            String showTime = TimeUtil.millisToRecordingTime(internal);
            time.setText(showTime);

            // Caps a take at 30 seconds: the first tick at or past 30000 ms stops recording and
            // schedules no further tick.
            if (internal >= 30000) {
                stopRecord();
                return false;
            }
            handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
        }
        else {
            long curTime = System.currentTimeMillis();
            long internal = curTime - startPlayTime;
            // Playback ends on the first tick at or past the clip length, e.g. a 5200 ms clip
            // stops at the tick near 5200 ms, up to one tick late.
            if (internal >= recordTime){
                stopPlay();
                return false;
            }
            handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A take or a preview still running ends with the screen, and so do their ticks.
        handler.removeCallbacksAndMessages(null);
        if (status == Status.isRecord) RecordManager.getInstance().stop();
        if (status == Status.isPlay) playerManager.stopPlayVoice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // New picks are appended to those already held, and the grid is refreshed with the
            // whole list.
            if (requestCode == REQUEST_CODE && data != null){
                ArrayList<String> imgPathList = data.getStringArrayListExtra("select_result");
                if (imgPathList != null){
                    imgPaths.addAll(imgPathList);
                }
                adapt.refresh(imgPaths);
            }
            else if (requestCode == TOPIC_REQUEST_CODE && data != null){
                String show = String.format("%s", data.getStringExtra("topic"));
                topicText.setText(show);
            }
        }
    }
}
