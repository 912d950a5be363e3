/*
 * Records new voice clips of 1 to 30 seconds, saves each named take into the local list kept by
 * VofManager, and hands that list to AddPackageActivity to build a package. The status field
 * drives a state machine: onRecordClick moves from noRecord to isRecord to stopRecord, then
 * alternates between isPlay and stopPlay to preview the take. handleMessage ticks every 100 ms to
 * update the timer, stop recording at 30 seconds and stop the preview once recordTime has passed.
 * Confirming a take checks its title, resets the controls and calls save, which adds the item to
 * the list and stores it. Tapping a list item plays its file through a separate MediaPlayer, apart
 * from playerManager, which plays the preview.
 */
package com.dordario.publish;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.State;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.Status;
import com.dordario.home.PacketActivity;
import com.dordario.infra.storage.KVStorage;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.util.FileUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.playback.IPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;
import com.zlw.main.recorderlib.RecordManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class OriginalActivity extends BaseActivity {

    private String TAG;
    /**
     * Current step of the record and preview state machine; every button handler reads it.
     */
    private Status status = Status.noRecord;
    private IPlayerManager playerManager;


    //    录音相关
    private ImageView recordImg;
    private TextView time;

    /**
     * Set when recording starts; save refuses to store a take while it is still 0.
     */
    private long startTime;
    /**
     * Recording end, capped at startTime plus 30 seconds.
     */
    private long endTime;
    /**
     * Start of the current preview, compared with recordTime on each tick.
     */
    private long startPlayTime;
    /**
     * Accepted take length in ms, also used as the preview's duration.
     */
    private long recordTime;

    /**
     * Delay in ms between ticks, for both the recording timer and the preview.
     */
    private int UPDATE_PLAYING_INTERNAL = 100;

    private int MSG_UPDATE_RECORD = 1;

    /**
     * handleMessage treats any message other than MSG_UPDATE_RECORD as a playback tick.
     */
    private int PLAYING_VOICE = 2;


    /**
     * Temporary take file in app-private storage, which the preview plays.
     */
    private String path;

    /**
     * Request code for AddPackageActivity, checked in onActivityResult.
     */
    private int request_code = 100;

    /**
     * Permission request code; a grant with it repeats onRecordClick.
     */
    private int REQUEST_RECORD = 101;

    private RelativeLayout replay;
    private RelativeLayout right;
    private VofManager manager;

    /**
     * Chooses what happens after a package is built: true returns RESULT_OK to the caller, false
     * opens the new package's page.
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAdd = getIntent().getBooleanExtra("isAdd",false);
        TAG = this.getClass().getSimpleName();
        playerManager = PlayerManager.getInstance();
        manager = VofManager.getInstance();
        manager.STORE_KEY_VOICE_INFOS = "originalInfo";

        path = getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
        EditText editText = findViewById(R.id.original_editText);
        ImageButton back = findViewById(R.id.original_back);
        Button next = findViewById(R.id.original_next);
        RecyclerView recyclerView = findViewById(R.id.recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The list starts from the voice files VofManager already holds.
        itemInfos = VofItemInfo.generateVofItemInfos(VofManager.getInstance().getVoiceFileList());
        adapt = new OriginalListAdapt(this, itemInfos);
        adapt.setOnItemClickListener((view, pos) ->
                playVoice(itemInfos.get(pos).path)
        );

        recyclerView.setAdapter(adapt);
        Button refresh = findViewById(R.id.refresh);

        // Refresh is shown only to a logged-in official user.
        if (State.getInstance().isLogin && State.getInstance().currUserData.isOfficial()) {
            refresh.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.clear_all).setOnClickListener(v -> {
            // Removes the stored list under the shared key as well, so the list stays empty when
            // it is next loaded.
            KVStorage.remove(VofManager.getInstance().STORE_KEY_VOICE_INFOS);
            itemInfos.clear();
            adapt.notifyDataSetChanged();
        });
        refresh.setOnClickListener(v -> {
            KVStorage.remove(VofManager.getInstance().STORE_KEY_VOICE_INFOS);
            itemInfos.clear();
            // Clears the stored list first, loads every .mp3 in the backup folder, then rebuilds
            // the shown list from VofManager.
            scanSoundFiles();
            itemInfos.addAll(VofItemInfo.generateVofItemInfos(VofManager.getInstance().getVoiceFileList()));
            adapt.notifyDataSetChanged();
        });

        ImageView startRecord = findViewById(R.id.original_startRecord);
        recordImg = findViewById(R.id.original_recordImg);
        replay = findViewById(R.id.original_replay);
        right = findViewById(R.id.original_right);



        replay.setOnClickListener(v -> {
            // A take still playing is stopped, so its tick does not set stopPlay afterwards.
            if (status == Status.isPlay) stopPlay();
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_mirc);
            replay.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            editText.setText(null);
            time.setText("点击录音，录音时长为1秒到30秒");
        });
        right.setOnClickListener(v -> {
            String title = editText.getText().toString().trim();
            if (title.length() == 0) {
                Util.showRedToast("请输入语音标题");
                return;
            }
            // A title VofManager already has a file for is rejected, so two takes cannot share a
            // name.
            if (VofManager.getInstance().isFileExist(title)) {
                Util.showRedToast("语音名称不能相同");
                return;
            }

            InputMethodManager imm = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (status == Status.isPlay) stopPlay();
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_mirc);
            replay.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            editText.setText(null);
            time.setText("点击录音，录音时长为1秒到30秒");
            // Runs after the reset, which leaves startTime, endTime and recordTime unchanged for
            // save to use.
            save(title);
        });

        time = findViewById(R.id.original_time);
        back.setOnClickListener(v -> onBackPressed());

        // 下一步按钮
        next.setOnClickListener(v -> {
            if (adapt.getItemCount() >= 1) {
                // The list is handed over through a static field, not the Intent.
                AddPackageActivity.passedItemInfos = itemInfos;
                startActivityForResult(new Intent(this, AddPackageActivity.class),request_code);
            } else {
                Util.showRedToast("需要至少1条语音才能上传哟");
            }
        });

        startRecord.setOnClickListener(v -> {
            onRecordClick();
        });
    }

    private void onRecordClick() {
        switch (status) {
            case noRecord:
                // If permission is missing the check returns false and nothing starts; a grant
                // calls this method again from onRequestPermissionsResult.
                if (MyUtil.checkRecordPermission(this,REQUEST_RECORD)) {
                    status = Status.isRecord;
                    recordImg.setImageResource(R.drawable.icon_record_stop);
                    startTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
                    RecordManager.getInstance().start();
                }
                break;
            case isRecord:
                recordImg.setImageResource(R.drawable.icon_record_play);
                stopRecord();
                break;
            // Both the end of a recording and a stopped preview start a new preview from the
            // beginning.
            case stopRecord:
            case stopPlay:
                recordImg.setImageResource(R.drawable.icon_record_pause);
                play();
                break;
            case isPlay:
                stopPlay();
                break;
            default:
                break;
        }
    }

    OriginalListAdapt adapt;
    private List<VofItemInfo> itemInfos;


    private MediaPlayer mediaPlayer;

    /**
     * Plays a tapped list item; an earlier player is stopped and released first, and start waits
     * for async preparation.
     */
    public void playVoice(String path) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code && resultCode == RESULT_OK) {
            // Reloads the list from VofManager so the adapter matches storage.
            itemInfos = VofItemInfo.generateVofItemInfos(VofManager.getInstance().getVoiceFileList());
            adapt.setData(itemInfos);
            adapt.notifyDataSetChanged();
            if(isAdd){
                setResult(RESULT_OK);
            }else{
                Intent intent = new Intent(this, PacketActivity.class);
                // The new package's id comes back in the result Intent.
                intent.putExtra("id", data.getStringExtra("id"));
                // One's own new package: its page with 管理 and 提交审核, as 我的作品 opens it.
                intent.putExtra("myself", true);
                startActivity(intent);
            }
            // Finishes in both branches once a package was built.
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result with exactly one permission is handled.
        if (requestCode == REQUEST_RECORD && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onRecordClick();
            } else {
                MyUtil.showPermissionResultDialog(this,"录音功能需要您授予麦克风权限才能正常工作");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A take still recording ends with the screen, and so do the ticks.
        handler.removeCallbacksAndMessages(null);
        if (status == Status.isRecord) {
            RecordManager.getInstance().stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void scanSoundFiles() {
        // Public storage folder scanned by refresh.
        File file = Environment.getExternalStoragePublicDirectory("backup/voice");
        File[] items = file.listFiles();
        // listFiles() returns null when the directory is missing or unreadable
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i].getName().endsWith(".mp3")) {
                MyUtil.loadFile(items[i]);

            }
        }
    }


    private void stopRecord() {
        // The take ends at the 30-second cap at the latest, where the timer stops it a little
        // after.
        endTime = Math.min(System.currentTimeMillis(), startTime + 30 * 1000);

        handler.removeMessages(MSG_UPDATE_RECORD);
        // For example, startTime 10000 and a stop at 10800 give 800 ms, which is too short, and
        // the screen goes back to noRecord.
        recordTime = (endTime - startTime);
        if (recordTime <= 1000 || recordTime > 30000) {
            RecordManager.getInstance().stop();
            Util.showRedToast(recordTime <= 1000 ? "录音时间太短" : "录音时间太长");
            time.setText("点击录音，录音时长为1秒到30秒");
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_record_mirc);
        } else {
            status = Status.stopRecord;
            replay.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            // Both branches stop the recorder; only this one keeps the take and shows the replay
            // and confirm buttons.
            RecordManager.getInstance().stop();
        }
    }

    private void play() {
        // Ticks compare elapsed time with recordTime to end the preview.
        status = Status.isPlay;
        startPlayTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
        playerManager.startPlayVoice(path, 0);
    }

    private void stopPlay() {
        // Also called from handleMessage when the preview's time is up.
        status = Status.stopPlay;
        recordImg.setImageResource(R.drawable.icon_record_play);
        handler.removeMessages(PLAYING_VOICE);
        playerManager.stopPlayVoice();
    }


    private void save(String title) {
        // Takes go under voiceDir/original, named by the title with no extension added.
        String dir = VofManager.getInstance().getVoiceDir() + File.separator + "original";
        FileUtil.createDir(dir);
        String path = dir + File.separator + title;
        // A zero start or end time means no take was recorded, so nothing is added.
        if (TextUtils.isEmpty(title) || startTime == 0 || endTime == 0) {
            Log.d(TAG, "save voice and mode fail, param invlidate");
            return;
        }
        VofInfo info = new VofInfo(title, path, 0, startTime, endTime, recordTime);
        System.out.println("保存路径path:" + path);
        VofItemInfo itemInfo = VofItemInfo.getVofItemInfo(info);
        // Shown in the list first, then passed to VofManager to store.
        itemInfos.add(itemInfo);
        adapt.notifyDataSetChanged();
        VofManager.getInstance().saveVoiceFile(info);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_RECORD) {
            // At the tick where elapsed reaches 30000 ms, stopRecord runs and caps the take at
            // exactly 30 seconds, which is accepted.
            long current = System.currentTimeMillis() - startTime;
            time.setText(TimeUtil.millisToRecordingTime(current));
            if (current >= 30 * 1000) {
                stopRecord();
            } else {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
            }
        } else {
            // For example, with recordTime 5200 the preview stops on the first tick at or after
            // 5.2 seconds.
            if (System.currentTimeMillis() - startPlayTime >= recordTime) {
                stopPlay();
            } else {
                handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
            }
        }

        return false;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_original;
    }
}
