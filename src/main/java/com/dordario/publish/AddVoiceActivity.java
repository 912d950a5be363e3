/*
 * Records short voice takes, lets the user name them and keep them in a list, and reorders that
 * list by drag. The single record button drives status through noRecord, isRecord, stopRecord,
 * then isPlay and stopPlay. The replay and confirm buttons appear only once a take of valid length
 * exists. A Handler posts 100 ms ticks that update the timer while recording and end preview
 * playback once recordTime has passed. Kept takes go into itemInfos, which the adapter shows, and
 * are saved through VofManager. The store key is set to "originalInfo", the same key
 * AddPackageActivity removes from KVStorage. Sort mode hides the recording controls so only
 * reordering remains.
 */
package com.dordario.publish;

import android.content.Context;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.Status;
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
import com.perfectgames.ui.LoadingDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.zlw.main.recorderlib.RecordManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AddVoiceActivity extends BaseActivity {
    /**
     * Current phase of the take; each tap of the record button and each timer tick moves it.
     */
    private Status status = Status.noRecord;
    /**
     * startTime and endTime are wall-clock milliseconds of the current take. recordTime is their
     * difference and bounds preview playback.
     */
    private long startTime;
    private long endTime;
    private String path;
    private long recordTime;
    private long startPlayTime;
    private String TAG;
    private OriginalListAdapt adapt;
    private RelativeLayout replay, right;
    private TextView time;
    private ImageView recordImg;

    /**
     * Loads every .mp3 file in the public backup/voice directory through MyUtil.loadFile.
     * listFiles gives null when the directory is missing or unreadable, and the method then
     * returns without loading anything.
     */
    private void scanSoundFiles(){
        File file = Environment.getExternalStoragePublicDirectory("backup/voice");
        File[] files = file.listFiles();
        if(files == null) return;
        for(File file1 : files) {
            if(file1.getName().endsWith(".mp3")) {
                MyUtil.loadFile(file1);
            }
        }
    }

    /**
     * Both timers tick every 100 ms. handleMessage treats MSG_UPDATE_RECORD as the recording
     * timer and every other message as the playback timer.
     */
    private int UPDATE_PLAYING_INTERNAL = 100;
    private int MSG_UPDATE_RECORD = 1;
    private int PLAYING_VOICE = 2;
    private List<JSONObject> originalVoices;
    private List<VofItemInfo> itemInfos;
    /**
     * Read from the "sort" extra; it is passed to the adapter and hides the recording controls.
     */
    private boolean isSortMode;
    private IPlayerManager playerManager;
    private LoadingDialog loadingDialog;
    private PackageData packageData;
    @Override
    protected int getLayout() {
        return R.layout.activity_original;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageId = getIntent().getStringExtra("id");
        isSortMode = getIntent().getBooleanExtra("sort", false);
        loadingDialog = new LoadingDialog(this);
        // The package must already be in State under the "id" extra, because the next button
        // clears its voice list.
        packageData = State.getInstance().getPackageData(packageId);
        originalVoices = new ArrayList<>();
        TAG = getClass().getSimpleName();
        playerManager = PlayerManager.getInstance();
        // The key is set on the shared singleton, so it stays in effect for VofManager's other
        // users after this screen.
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "originalInfo";
        // Preview playback always reads this fixed file in the app's private files directory.
        path = getFilesDir().getPath() + File.separator +"VoiceTmp.mp3";
        ImageButton imageButton = findViewById(R.id.original_back);
        Button next = findViewById(R.id.original_next);

        View tvTips = findViewById(R.id.tv_tips);
        tvTips.setVisibility(View.VISIBLE);
        final SwipeRecyclerView recyclerView = findViewById(R.id.recycler_list);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置为垂直布局
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置RecyclerView 布局
        recyclerView.setLayoutManager(layoutManager);
        itemInfos = new ArrayList<>();
        // Long-press drag calls onItemMove each time the dragged row passes another. Dragging row
        // 0 to row 2 swaps 0↔1 and then 1↔2, keeping itemInfos in displayed order.
        recyclerView.setLongPressDragEnabled(true);
        recyclerView.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(itemInfos, fromPosition, toPosition);
                adapt.notifyDataSetChanged();
                return true;
            }

            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }
        });
        adapt = new OriginalListAdapt(this,itemInfos, isSortMode);
        adapt.setOnItemClickListener((view, position) -> {
            playVoice(itemInfos.get(position).path);
        });
        recyclerView.setAdapter(adapt);

        // Empties only the in-memory list; nothing is removed through VofManager here.
        findViewById(R.id.clear_all).setOnClickListener(v -> {
            itemInfos.clear();
            adapt.notifyDataSetChanged();
        });

        EditText editText = findViewById(R.id.original_editText);
        ImageView record = findViewById(R.id.original_startRecord);
        recordImg = findViewById(R.id.original_recordImg);
        replay = findViewById(R.id.original_replay);
        right = findViewById(R.id.original_right);
        // Discards the current take and returns to the idle state without saving it. A take still
        // playing is stopped, so its tick does not set stopPlay afterwards.
        replay.setOnClickListener(v -> {
            if (status == Status.isPlay) stopPlay();
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_mirc);
            replay.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            editText.setText(null);
            time.setText("点击录音，录音时长为1秒到30秒");
        });
        // Keeps the take under the trimmed title. An empty title or one equal, case-sensitively,
        // to an existing item's name is rejected before anything is reset.
        right.setOnClickListener(v -> {
            String name=editText.getText().toString().trim();
            if(name.length()==0){
                Toast.makeText(this, "请输入语音标题", Toast.LENGTH_LONG).show();
                return;
            }
            for(VofItemInfo itemInfo : itemInfos) {
                if(itemInfo.name.equals(name)) {
                    Toast.makeText(this, "语音名称不能相同", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (status == Status.isPlay) stopPlay();
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_mirc);
            replay.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
            editText.setText(null);
            time.setText("点击录音，录音时长为1秒到30秒");
            // save still sees this take's startTime, endTime and recordTime, because the reset
            // above clears only the UI.
            save(name);
        });
        // The click lambdas above read this field only when clicked, so assigning it after them is
        // enough.
        time = findViewById(R.id.original_time);
        imageButton.setOnClickListener(v -> {
            onBackPressed();
        });
        next.setOnClickListener(v -> {
            // At least five items, counted by the adapter, are required before upload starts.
            if(adapt.getItemCount() < 5){
                Util.showYellowToast("需要至少5条语音才能上传哟");
            } else {
                loadingDialog.show();
                loadingDialog.setText("正在上传...");
                // Resets the upload cursor and retry budget and empties the package's voice list
                // before saving.
                index = 0;
                retry_count = 3;
                packageData.getVoiceInfo().clear();
                saveVoices();
            }
        });
        record.setOnClickListener(v -> {
            // Each tap advances one step: noRecord starts recording, isRecord stops it, either
            // stopped state plays the take from the start, and isPlay stops playback.
            switch (status) {
                case noRecord:
                    recordImg.setImageResource(R.drawable.icon_record_stop);
                    record();
                    break;
                case isRecord:
                    recordImg.setImageResource(R.drawable.icon_record_play);
                    stopRecord();
                    break;
                case stopRecord:
                case stopPlay:
                    recordImg.setImageResource(R.drawable.icon_record_pause);
                    play();
                    break;
                case isPlay:
                    stopPlay();
                    break;
            }
        });
        TextView textView = findViewById(R.id.activity_title);
        textView.setText(isSortMode ? "语音排序" : "增加语音");
        if(isSortMode) {
            findViewById(R.id.title).setVisibility(View.GONE);
            findViewById(R.id.clear_all).setVisibility(View.GONE);
            findViewById(R.id.recorder).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with items in the list asks for confirmation and shows their count; the list is
        // left as it is either way.
        if(adapt.getItemCount() > 0) {
            MyDialog myDialog = new MyDialog(this);
            myDialog.setTitleText("退出确认");
            myDialog.setContentText(String.format("您有%d条录音未上传，确定要退出吗？", adapt.getItemCount()));
            myDialog.setBackOnClickListener(myDialog::dismiss);
            myDialog.setDetermineOnClickListener(() -> {
                myDialog.dismiss();
                super.onBackPressed();
            });
            myDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private int index = 0;
    private int retry_count = 3;
    private void saveVoices() {
    }

    private void addVoiceInfo(JSONObject jsonObject) {

    }
    private void uploadFail(Throwable th) {
        String msg = th.getMessage();
        th.printStackTrace();
        loadingDialog.dismiss();
        Util.showRedToast("上传失败:" + msg);
    }

    private MediaPlayer mediaPlayer;

    /**
     * Plays a list item through its own MediaPlayer, separate from playerManager, which previews
     * the current take. Any earlier player is stopped and released first, so only one item plays.
     * Preparation is asynchronous and playback starts once prepared. If setDataSource throws,
     * prepareAsync is skipped and nothing plays.
     */
    public void playVoice(String path) {
        // 如果已有播放器，先停止并释放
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
            mediaPlayer.prepareAsync(); // 异步准备
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start()); // 播放
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // A take still recording ends with the screen, and so do the ticks.
        handler.removeCallbacksAndMessages(null);
        if (status == Status.isRecord) {
            RecordManager.getInstance().stop();
        }
        // The item player is released and nulled, matching the check in playVoice.
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        // Refreshes the rows whenever the screen returns to the foreground.
        adapt.notifyDataSetChanged();
    }

    /**
     * Records the start time before the first tick, so the first tick, 100 ms later, shows elapsed
     * time from this moment.
     */
    private void record() {
        status = Status.isRecord;
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
        RecordManager.getInstance().start();
    }

    private void stopRecord() {
        // The take ends at the 30-second cap at the latest, where the timer stops it a little
        // after.
        endTime = Math.min(System.currentTimeMillis(), startTime + 30000);
        // Stops recording ticks before measuring, so a later tick cannot call stopRecord again.
        handler.removeMessages(MSG_UPDATE_RECORD);
        recordTime = endTime - startTime;

        // A take is kept only when it is longer than 1000 ms and at most 30000 ms. A stop at 1500
        // ms keeps it, while exactly 1000 ms counts as too short. A timer stop at 30050 ms is
        // capped to 30000 and kept.
        if (recordTime <= 1000 || recordTime > 30000) {
            // 丢弃本次录音，录音器同样需要停止
            RecordManager.getInstance().stop();
            Util.showRedToast(recordTime <= 1000 ? "录音时间太短" : "录音时间太长");
            time.setText("点击录音，录音时长为1秒到30秒");
            status = Status.noRecord;
            recordImg.setImageResource(R.drawable.icon_record_mirc);
        } else {
            // The take is ready to preview and keep, so the replay and confirm buttons appear.
            status = Status.stopRecord;
            replay.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            RecordManager.getInstance().stop();
        }
    }

    /**
     * Preview starts from offset 0; the playback ticks stop it once recordTime has elapsed, not
     * when the player finishes.
     */
    private void play() {
        status = Status.isPlay;
        startPlayTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
        playerManager.startPlayVoice(path, 0);

    }

    private void stopPlay() {
        // stopPlay lets the next record-button tap replay the take from the start.
        status = Status.stopPlay;
        recordImg.setImageResource(R.drawable.icon_record_play);
        handler.removeMessages(PLAYING_VOICE);
        playerManager.stopPlayVoice();
    }

    /**
     * 保存语音文件和信息
     */
    private void save(String name) {
        String dir = VofManager.getInstance().getVoiceDir() + File.separator + "original";
        FileUtil.createDir(dir);
        // The file path is the directory plus the title exactly as typed, with no extension added.
        String filePath = dir + File.separator + name;
        // A zero timestamp means no take was measured in this activity, so nothing is added.
        if(TextUtils.isEmpty(name) || startTime == 0 || endTime == 0){
            Log.d(TAG, "save voice and mode fail, param invlidate");
            return;
        }
        VofInfo vofInfo = new VofInfo(name, filePath, 0, startTime, endTime, recordTime);
        System.out.println("保存路径path:" + filePath);
        // The item is shown in the list before VofManager saves the file.
        itemInfos.add(VofItemInfo.getVofItemInfo(vofInfo));
        adapt.notifyDataSetChanged();
        VofManager.getInstance().saveVoiceFileOnly(vofInfo);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Recording tick: shows elapsed time and schedules the next tick until the cap.
        if (msg.what == MSG_UPDATE_RECORD) {
            long mRecordingTime = System.currentTimeMillis() - startTime;
            time.setText(TimeUtil.millisToRecordingTime(mRecordingTime));
            // Recording stops automatically at 30 s. stopRecord then measures the length again
            // using its own end time, which it keeps within the 30 s.
            if (mRecordingTime >= 30000) {
                stopRecord();
            } else {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
            }
        } else {
            // Playback tick: a 2400 ms take stops at the first tick where at least 2400 ms have
            // passed since play began, around the 24th tick.
            long time = System.currentTimeMillis() - startPlayTime;
            if (time >= recordTime) {
                stopPlay();
            } else {
                handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
            }
        }
        return false;
    }
}
