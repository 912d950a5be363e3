/*
 * Records one spoken clip for each line of a drama script, with the lines shown as a swipeable
 * carousel of cards. onCreate loads the lines for the intent's id and wires the buttons. A single
 * record button moves an int status through recording, a finished take and playback, while handler
 * ticks every 100 ms show elapsed time, stop recording at 30 s and stop playback after the take's
 * length. save stores the take under the current line's text, and refresh rebuilds the stored list
 * from VofManager and redraws each card's recorded mark. next opens the upload screen once five
 * clips exist.
 */
package com.dordario.drama;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.State;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.util.FileUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.mypage.MyChangeVoiceActivity;
import com.dordario.playback.IPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.publish.AddPackageActivity;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;
import com.zlw.main.recorderlib.RecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DramaRecordActivity extends BaseActivity {
    private static final int MSG_UPDATE_RECORD = 1;
    /**
     * Delay in ms between handler ticks, used for both the recording timer and the playback check;
     * a 30 s take gets about 300 ticks.
     */
    private static final int UPDATE_PLAYING_INTERNAL = 100;
    private static final int PLAYING_VOICE = 2;
    private ViewPager2 viewPager;
    private MyViewPagerAdapter adapter;
    /**
     * Script lines for the drama id; each line is both a card's text and the name its clip is
     * stored under, so isRecorded matches clips to cards by this text.
     */
    private List<String> dramaLines;

    private TextView count;
    private View rerecord;
    private View save;
    /**
     * Stored clips, rebuilt by refresh on each resume and after each save; next and isRecorded
     * read it.
     */
    private List<VofItemInfo> itemInfos;
    private ImageView recordImg;
    /**
     * Wall-clock ms at record start and stop; save refuses to store while either is still 0.
     */
    private long startTime;
    private long endTime;
    private TextView tvTime;
    /**
     * Fixed file in app storage that playback of the last take reads.
     */
    private String path;
    /**
     * Length of the last take in ms; handleMessage also uses it as the playback cutoff.
     */
    private long recordTime;
    private IPlayerManager playerManager;
    private long startPlayTime;


    private final int REQUEST_RECORD = 101;
    /**
     * States of the record button: INIT, then RECORDING, then RECORD_FINISH, which toggles with
     * RECORD_PLAY; rerecord and save return to INIT.
     */
    final int INIT = 0;
    final int RECORDING = 1;
    final int RECORD_FINISH = 2;
    final int RECORD_PLAY = 3;

    @Override
    protected int getLayout() {
        return R.layout.drama_record_activity;
    }

    /**
     * Only record, rerecord and save change this.
     */
    private int status = INIT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Card to open on; the first line when the extra is absent.
        int index = this.getIntent().getIntExtra("index", 0);
        String id = this.getIntent().getStringExtra("id");

        // Adapter and save index into this list by page position.
        this.dramaLines = State.getInstance().getDramaData(id).getDramaSentences();

        path = this.getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
        playerManager = PlayerManager.getInstance();

        ImageButton backBtn = this.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(v -> finish());
        this.findViewById(R.id.btn_next).setOnClickListener(v -> next());
        this.viewPager = this.findViewById(R.id.drama_viewpager);
        // Keeps up to three pages laid out on each side, so the neighbouring cards stay visible.
        this.viewPager.setOffscreenPageLimit(3);
        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        //两边item的间隔
        compositePageTransformer.addTransformer((page, position) -> {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                //高度
                page.setElevation(10 -Math.abs(position)*4.5f);
            }
            page.setPivotX(page.getWidth()/2f);
            page.setPivotY(page.getHeight()/2f);
            //缩放
            float scale = 1 - Math.abs(position) * 0.1f;
            // Clamped at 0.9, so the centre card is full size and cards one page away or more are
            // 90%; position 0.5 gives 0.95.
            scale = Math.max(scale, 0.9f);
            page.setScaleX(scale);
            page.setScaleY(scale);

            //偏移
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;
            // Pulls side cards toward the centre by 100 dp per page of offset; position 1 on a
            // density-2 screen moves 200 px left.
            page.setTranslationX(Math.round(-position * 100 * density));
        });
        viewPager.setPageTransformer(compositePageTransformer);
        this.adapter = new MyViewPagerAdapter();
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(index, false);
        this.count = this.findViewById(R.id.drama_recorder_count);

        View record = this.findViewById(R.id.drama_recorder);
        this.rerecord = this.findViewById(R.id.drama_recorder_rerecord);
        this.save = this.findViewById(R.id.drama_recorder_save);
        this.recordImg = this.findViewById(R.id.original_recorderImg);
        this.tvTime = this.findViewById(R.id.drama_recorder_time);

        record.setOnClickListener(v -> record());
        this.rerecord.setOnClickListener(v -> rerecord());
        this.save.setOnClickListener(v -> save());
        this.count.setOnClickListener(v -> onCountClick());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lines are original voices, kept in the list that AddPackageActivity uploads; a screen
        // passed through (我的变声) may have switched the key to the voice changes.
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "originalInfo";
        this.refresh();
    }

    private void refresh() {
        // A null list counts as no clips, so the count shows 0 and next stays blocked.
        List<VofInfo> voiceFileList = VofManager.getInstance().getVoiceFileList();
        if (voiceFileList == null) {
            itemInfos = new ArrayList<>();
        } else {
            itemInfos = VofItemInfo.generateVofItemInfos(voiceFileList);
        }

        this.count.setText(String.format("已录制%d条", itemInfos.size()));

        // A full rebind, so every card runs isRecorded again and shows or hides its mark.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan comparing clip names with the line by equals; it runs once per bound card, so
     * the cost grows with lines times clips.
     */
    private boolean isRecorded(String str) {
        for (VofItemInfo itemInfo : this.itemInfos) {
            if (itemInfo.name.equals(str)) {
                return true;
            }
        }

        return false;
    }

    private void record() {
        switch (status) {
            case INIT:
                // Without microphone permission the state stays INIT; the permission callback
                // calls record again once it is granted.
                if (!MyUtil.checkRecordPermission(this, REQUEST_RECORD)) {
                    break;
                }
                this.status = RECORDING;
                // Paging stays locked while recording and while a kept take waits for rerecord or
                // save, so the take belongs to the visible line.
                viewPager.setUserInputEnabled(false);
                this.recordImg.setImageResource(R.drawable.icon_record_stop);

                startTime = System.currentTimeMillis();
                this.handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);

                RecordManager.getInstance().start();
                break;
            case RECORDING:
                endTime = System.currentTimeMillis();
                handler.removeMessages(MSG_UPDATE_RECORD);

                this.recordTime = endTime - startTime;
                // Takes of 1000 ms or less are dropped: the recorder stops, the state returns to
                // INIT and paging unlocks. A 1001 ms take is kept.
                if (this.recordTime <= 1000) {
                    status = INIT;
                    RecordManager.getInstance().stop();
                    viewPager.setUserInputEnabled(true);
                    Util.showRedToast("不足1秒，录音失败");
                    this.tvTime.setText("点击录音，录音时长为1秒到30秒");
                    recordImg.setImageResource(R.drawable.icon_record_mirc);
                } else {
                    // Nothing is stored yet; save or rerecord decides what happens to the take.
                    status = RECORD_FINISH;
                    rerecord.setVisibility(View.VISIBLE);
                    save.setVisibility(View.VISIBLE);

                    RecordManager.getInstance().stop();
                    this.recordImg.setImageResource(R.drawable.icon_record_play);
                }
                break;
            case RECORD_FINISH:
                this.status = RECORD_PLAY;
                this.startPlayTime = System.currentTimeMillis();
                this.recordImg.setImageResource(R.drawable.icon_record_pause);
                this.handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);

                // Plays the take from its start, while the PLAYING_VOICE tick watches the time.
                this.playerManager.startPlayVoice(this.path, 0);
                break;
            // Also reached from handleMessage when the playback time is up.
            case RECORD_PLAY:
                this.status = RECORD_FINISH;
                this.recordImg.setImageResource(R.drawable.icon_record_play);
                this.handler.removeMessages(PLAYING_VOICE);
                this.playerManager.stopPlayVoice();
                break;
        }
    }

    /**
     * Resets only the UI and state, after stopping a take that still plays; no stored clip is
     * touched.
     */
    private void rerecord() {
        // Stopping playback through record() also cancels the PLAYING_VOICE tick before the state
        // is forced to INIT.
        if (status == RECORD_PLAY) record();
        this.status = INIT;
        this.recordImg.setImageResource(R.drawable.icon_record_mirc);
        rerecord.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        this.tvTime.setText("点击录音，录音时长为1秒到30秒");
        viewPager.setUserInputEnabled(true);
    }

    private void save() {
        // Same reset as rerecord; the line to save under is read from the current page before
        // paging moves on.
        if (status == RECORD_PLAY) record();
        this.status = INIT;
        this.recordImg.setImageResource(R.drawable.icon_record_mirc);
        rerecord.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
        this.tvTime.setText("点击录音，录音时长为1秒到30秒");
        viewPager.setUserInputEnabled(true);
        // Must run before refresh, so that the new clip is in itemInfos and its card shows the
        // mark.
        this.save(dramaLines.get(this.viewPager.getCurrentItem()));
        this.refresh();
        int index = this.viewPager.getCurrentItem();
        // Advances unless this is the last line; with 10 lines, saving on page 9 stays there.
        if (index < dramaLines.size() - 1) {
            viewPager.setCurrentItem(index + 1, true);
        }
    }

    private void next() {
        // Five stored clips is the minimum for the upload screen; with fewer, a toast is shown
        // instead.
        if (itemInfos.size() >= 5) {
            Intent intent = new Intent(this, AddPackageActivity.class);
            startActivity(intent);
        } else {
            Toast toast = Toast.makeText(this, "需要至少5条语音才能上传，谢谢", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void onCountClick() {
        Intent intent = new Intent(this, MyChangeVoiceActivity.class);
        startActivity(intent);

    }

    /**
     * One card per script line; each card's mark and index text are read from dramaLines and
     * itemInfos at bind time.
     */
    final class MyViewPagerAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.drama_record_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final String line = dramaLines.get(position);
            holder.ivRecorded.setVisibility(isRecorded(line) ? View.VISIBLE : View.INVISIBLE);
            holder.tvContent.setText(line);
            // Shows a 1-based position: the third of 12 lines reads 3/12.
            holder.tvIndex.setText(String.format("%d/%d", position + 1, dramaLines.size()));
        }


        @Override
        public int getItemCount() {
            return dramaLines.size();
        }
    }

    /**
     * ButterKnife.bind fills these fields through the generated binding, which is why they are not
     * private.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.drama_recorder_item_recorded)
        ImageView ivRecorded;
        @BindView(R.id.drama_recorder_item_content)
        TextView tvContent;
        @BindView(R.id.drama_recorder_item_index)
        TextView tvIndex;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces any clip already stored for this line: the old clip is deleted first, then a
     * VofInfo pointing at original/<name> under the voice dir is saved.
     */
    private void save(String name) {
        if (isRecorded(name)) {
            VofManager.getInstance().deleteVoiceFile(name);
        }
        String dir = VofManager.getInstance().getVoiceDir() + File.separator + "original";
        FileUtil.createDir(dir);

        String path = dir + File.separator + name;
        // An empty name or a start or end time of 0 stops here without saving.
        if (TextUtils.isEmpty(name) || startTime == 0 || endTime == 0) {
            Log.d(TAG, "save voice and mode fail, param invlidate");
            return;
        }
        VofInfo voiceFileInfo = new VofInfo(name, path, 0, startTime, endTime, recordTime);

        System.out.println("保存路径path:" + path);
        VofManager.getInstance().saveVoiceFile(voiceFileInfo);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Two ticks share this handler: MSG_UPDATE_RECORD updates the elapsed time, and any other
        // message is taken as the playback tick.
        if (msg.what == MSG_UPDATE_RECORD) {
            long timePassed = System.currentTimeMillis() - startTime;
            this.tvTime.setText(TimeUtil.millisToRecordingTime(timePassed));
            // Reschedules every 100 ms until 30000 ms; at that point record() runs in RECORDING
            // and keeps the take, since it is longer than 1 s.
            if (timePassed < 30000) {
                this.handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_PLAYING_INTERNAL);
            } else {
                //30秒自动请求结束录音
                this.record();
            }

        } else {
            long currentTime = System.currentTimeMillis();
            // Playback ends by elapsed time, not by a player callback: once recordTime has passed
            // since startPlayTime, record() in RECORD_PLAY stops it.
            if (currentTime - startPlayTime >= recordTime) {
                this.record();
            } else {
                this.handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
            }
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A take still recording or playing ends with the screen, and so do the ticks.
        handler.removeCallbacksAndMessages(null);
        if (status == RECORDING) {
            RecordManager.getInstance().stop();
        } else if (status == RECORD_PLAY) {
            playerManager.stopPlayVoice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a single-result answer to REQUEST_RECORD counts. Granted retries record() from
        // INIT; denied explains the need in a dialog.
        if (requestCode == REQUEST_RECORD && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.record();
            } else {
                MyUtil.showPermissionResultDialog(this, "录音功能需要您授予麦克风权限才能正常工作");
            }
        }
    }
}
