/*
 * Runs an expanded floating panel, placed on screen through WindowManager, that records a take,
 * plays it back after a countdown with a chosen voice effect and background sound, and plays saved
 * voices from a local list or from favorites folders after the same countdown. One WeakHandler
 * drives every timed step (recording clock, playback countdown, playback remaining time and the
 * two list countdowns), with a message code for each, and handleMessage reschedules each one until
 * it ends. The three countdowns share delayTime, and every list tap cancels both list countdowns
 * before starting its own. setParams must supply the layout params before the drag handle is used,
 * because dragging edits them in place. voice_type and bg_type are static, so an effect choice
 * carries over to later panels.
 */
package com.dordario.Floating;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.Data.State;
import com.dordario.Data.VoiceInfo;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.infra.util.WeakHandler;
import com.dordario.moreActivity.RequestPermissionActivity;
import com.dordario.playback.EnvPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.pof.PofItemInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;
import com.zlw.main.recorderlib.RecordManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大的浮窗布局
 */

public class BigFloatWindow extends LinearLayout implements Handler.Callback {
    Context context;
    /**
     * Reference to this panel, passed to updateViewLayout from the anonymous touch listener, where
     * this would mean the listener.
     */
    private BigFloatWindow floatWindow;
    /**
     * Supplied by setParams; the drag handler changes x and y in place and pushes the same object
     * back to the window manager.
     */
    WindowManager.LayoutParams mParams;
    private WindowManager windowManager;
    /**
     * Size read from the XML layout params of floatView and used only to keep the panel inside the
     * screen while dragging.
     */
    public int viewWidth;
    public int viewHeight;
    private TextView record_time;
    private WeakHandler handler;
    private boolean isRecord = false;
    private long startRecordTime;
    /**
     * Tick in milliseconds for both the recording clock and the playback remaining-time display.
     */
    private int UPDATE_RECORD_INTERNAL = 100;
    /**
     * Message codes: 1 recording tick, 2 playback countdown, 3 playback progress, 4 favorites
     * countdown, 5 local-voice countdown.
     */
    private int MSG_UPDATE_RECORD = 1;
    private LinearLayout voice_record;
    private TextView record_status;
    /**
     * A take of 1200 ms or less is rejected in endRecord. For example, exactly 1200 ms is still
     * too short.
     */
    private static final long MIN_RECORD_TIME = 1200; //最少录音时间
    /**
     * Length of the last take. It also bounds playback, which stops once elapsed play time reaches
     * it.
     */
    private long recordTime; //录音的时间
    /**
     * Folders from State. Row 0 of the folder list is the local voices, so folder row p maps to
     * favoritesList index p - 1.
     */
    private List<PofItemInfo> favoritesList;
    /**
     * Local voices; may be null, which the folder row count and the folder click both check.
     */
    private List<VofItemInfo> vofItemInfos;
    private ListView fav_list_view, detail_list_view, delay_list_view;
    private ViewGroup voice_info_detail, vg_voice_delay;
    private RelativeLayout rl_fav, rl_change_voice;
    private TextView tv_detail_name;
    /**
     * Folder chosen in the folder list. getVoice reads its voices, and its name is restored when
     * the favorites countdown ends.
     */
    private PofItemInfo favorites;
    private ImageView record_icon, play_icon;
    private LinearLayout voice_process;
    /**
     * Rebuilt from the chosen folder each time its detail list opens; the favorites list adapter
     * reads it directly.
     */
    private List<VoiceInfo> voiceInfoList = new ArrayList<>();
    private int MSG_UPDATE_DELAY_FAV = 4;
    private int MSG_UPDATE_DELAY_CHANGE = 5;
    /**
     * Set by a favorites item tap and played when that countdown reaches zero.
     */
    private String fav_voice_url;
    private boolean isPlay = false;
    private TextView play_status;
    /**
     * Seconds left on whichever countdown ran last; the playback countdown and both list
     * countdowns all decrement it.
     */
    private int delayTime = 3;
    private int UPDATE_DELAY_INTERNAL = 1000;
    private int MSG_UPDATE_DELAY = 2;
    private int MSG_UPDATE_PLAYING = 3;
    private static int voice_type;
    /**
     * Holds a raw resource id from resIds, or 0 for no background sound.
     */
    private static int bg_type;
    /**
     * The number of pager pages equals the length of this array.
     */
    private String[] pageTitles = {"人声音效", "背景音效"};
    /**
     * 0 means the local voices; any other value means favoritesList[folder_index - 1].
     */
    private int folder_index;
    private int change_voice_index;
    private long startPlayTime;
    private TextView tv_delay;
    private DelayListAdapter delayAdapter;

    /**
     * isLeft sets the collapse icon to 0 or 180 degrees. hasVoice is cleared so a new panel starts
     * without a playable take.
     */
    public BigFloatWindow(Context context, boolean isLeft) {
        super(context);
        this.context = context;
        floatWindow = this;
        State.getInstance().hasVoice = false;
        handler = new WeakHandler(this);
        favoritesList = State.getInstance().getPackageInfoList();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        vofItemInfos = MyWindowManager.getVoiceData();
        LayoutInflater.from(context).inflate(R.layout.float_open, this);
        View view = findViewById(R.id.floatView);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        findViewById(R.id.float_collapse).setOnClickListener(v -> {
            MyWindowManager.removeBigWindow();
            MyWindowManager.createSmallWindow(context);
        });
        ImageView icon_float_collapse = findViewById(R.id.float_collapse);
        icon_float_collapse.setRotation(isLeft ? 0 : 180);
        // Drag handle. It moves the window by raw-coordinate deltas, keeps it on screen, and
        // treats a touch without movement as a tap that collapses the panel.
        findViewById(R.id.float_collapse).setOnTouchListener(new OnTouchListener() {
            float lastX, lastY, xDownInScreen, yDownInScreen;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        xDownInScreen = event.getRawX();
                        yDownInScreen = event.getRawY();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Delta since the last event. For example, lastX 100 and raw 130 give dx
                        // 30, which is added to x; the compound assignment truncates the float
                        // back to int.
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;

                        mParams.x += dx;
                        mParams.y += dy;

                        if (mParams.x < 0) {
                            mParams.x = 0;
                        }
                        // Horizontal clamp. For example, screenWidth 1080 and viewWidth 300 with x
                        // 900 overflow (900 + 300 > 1080), so x becomes 780.
                        if (mParams.x + viewWidth > MyWindowManager.screenWidth) {
                            mParams.x = MyWindowManager.screenWidth - viewWidth;
                        }
                        if (mParams.y <= 0) {
                            mParams.y = 0;
                        }
                        // The bottom bound excludes the status bar. For example, screenHeight
                        // 1920, status bar 60 and viewHeight 500 cap y at 1360.
                        if ((mParams.y + viewHeight) > (MyWindowManager.screenHeight - MyUtil.getStatusBarHeight(getContext()))) {
                            mParams.y = MyWindowManager.screenHeight - MyUtil.getStatusBarHeight(getContext()) - viewHeight;
                        }
                        windowManager.updateViewLayout(floatWindow, mParams);
                        // Reset the reference point so the next move adds only its own delta.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // lastX and lastY change only on a move, so if the raw position never
                        // changed they still equal the down position and the touch counts as a
                        // tap.
                        if (xDownInScreen == lastX && yDownInScreen == lastY) {
                            MyWindowManager.removeBigWindow();
                            MyWindowManager.createSmallWindow(context);
                        } else {
                            // After a drag, the icon turns to 180 if the window's left edge is
                            // past mid-screen, otherwise to 0. For example, width 1080 and x 600
                            // gives 180. It animates only if the icon is not already at that
                            // angle.
                            int from = (int) icon_float_collapse.getRotation();
                            if (mParams.x > MyWindowManager.screenWidth / 2) {
                                if (from != 180) {
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(icon_float_collapse, "rotation", from, 180);
                                    animator.setDuration(300);
                                    animator.start();
                                }
                            } else {
                                if (from != 0) {
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(icon_float_collapse, "rotation", from, 0);
                                    animator.setDuration(300);
                                    animator.start();
                                }
                            }
                        }
                        break;
                }
                // Consumes every event on the handle, so the tap case above does the collapsing.
                return true;
            }
        });
        voice_record = findViewById(R.id.voice_record);
        voice_process = findViewById(R.id.voice_process);
        record_time = findViewById(R.id.record_time);
        record_status = findViewById(R.id.record_status);
        record_icon = findViewById(R.id.record_icon);
        // Toggles recording. Without RECORD_AUDIO it opens the permission activity instead.
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-Activity context.
        findViewById(R.id.btn_record).setOnClickListener(v -> {
            if (!isRecord) {
                int checkResult = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                boolean isPermission = (checkResult == PackageManager.PERMISSION_GRANTED);
                if (isPermission) {
                    startRecord();
                } else {
                    Intent intent = new Intent(context, RequestPermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            } else {
                endRecord();
            }
        });
        rl_fav = findViewById(R.id.rl_fav);
        findViewById(R.id.btn_fav).setOnClickListener(v -> {
            switchFavWindow();
        });
        findViewById(R.id.btn_delay).setOnClickListener(v -> {
            switchDelayWindow();
        });
        vg_voice_delay = findViewById(R.id.rl_delay);
        delay_list_view = findViewById(R.id.float_delay_list);
        // Runs after a new delay is saved: refreshes the delay label and closes the delay panel.
        delayAdapter = new DelayListAdapter(context, () -> {
            tv_delay.setText(State.getInstance().getDelay() / 1000 + "秒");
            vg_voice_delay.setVisibility(GONE);
        });
        delay_list_view.setAdapter(delayAdapter);
        tv_delay = findViewById(R.id.tv_item_delay);
        // The label shows whole seconds, for example 3000 ms shows 3.
        tv_delay.setText(State.getInstance().getDelay() / 1000 + "秒");
        fav_list_view = findViewById(R.id.float_list);
        fav_list_view.setAdapter(new FolderListAdapt(context));
        // Row 0 opens the local list only when it has voices. Other rows choose
        // favoritesList[position - 1] and open only a non-empty folder.
        fav_list_view.setOnItemClickListener((parent, view1, position, id) -> {
            folder_index = position;
            if (position == 0) {
                if (vofItemInfos != null && vofItemInfos.size() != 0)
                    showDetailWindow();
            } else {
                favorites = favoritesList.get(position - 1);
                if (favorites.packageInfoList.size() > 0) {
                    showDetailWindow();
                }
            }
        });
        voice_info_detail = findViewById(R.id.voice_info);
        tv_detail_name = findViewById(R.id.float_detail_name);
        detail_list_view = findViewById(R.id.float_detail_list);
        // Tapping the detail header goes back to the folder list.
        voice_info_detail.setOnClickListener(v -> {
            showFavListWindow();
        });
        play_icon = findViewById(R.id.play_icon);
        play_status = findViewById(R.id.play_status);
        // isPlay is set at the start of the countdown, so a second tap during the countdown stops
        // it.
        findViewById(R.id.btn_play).setOnClickListener(v -> {
            if (!isPlay) {
                delayToPlay(); //开始播放
            } else {
                stopPlay(); //暂停播放
            }
        });
        rl_change_voice = findViewById(R.id.rl_change_voice);
        findViewById(R.id.btn_change).setOnClickListener(v -> {
            switchVoiceChangeWindow();
        });

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(context));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // Clearing hasVoice makes startPlay skip the old take until a new one is recorded.
        findViewById(R.id.btn_back).setOnClickListener(v -> {
            State.getInstance().hasVoice = false;
            showRecordWindow();
        });
    }

    /**
     * Switches the button to its finish state and starts the 100 ms clock. recordTime is computed
     * later from startRecordTime.
     */
    private void startRecord() {
        rl_fav.setVisibility(GONE);
        vg_voice_delay.setVisibility(GONE);
        record_icon.setVisibility(GONE);
        record_time.setVisibility(VISIBLE);
        record_status.setText("完成");
        isRecord = true;
        startRecordTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_RECORD_INTERNAL);
        // Any voice that is playing or counting down is stopped before recording starts, so it
        // is not captured.
        handler.removeMessages(MSG_UPDATE_DELAY_CHANGE);
        handler.removeMessages(MSG_UPDATE_DELAY_FAV);
        PlayerManager.getInstance().stopPlayVoice();
        MyWindowManager.stopPlayVoice();
        RecordManager.getInstance().start();
    }

    /**
     * Stops the recorder and measures the take. For example, 1500 ms passes the minimum, sets
     * hasVoice and shows the play controls, while 900 ms only shows a short-recording toast.
     */
    private void endRecord() {
        record_time.setVisibility(GONE);
        record_time.setText("00:00");
        record_icon.setVisibility(VISIBLE);
        record_status.setText("录音");
        isRecord = false;
        handler.removeMessages(MSG_UPDATE_RECORD);
        recordTime = System.currentTimeMillis() - startRecordTime;
        RecordManager.getInstance().stop();
        if (recordTime <= MIN_RECORD_TIME) {
            Util.showYellowToast("录音时间过短");
        } else {
            //显示播放录音界面
            State.getInstance().hasVoice = true;
            showPlayWindow();
        }
    }

    //显示语音集合列表
    private void showFavListWindow() {
        vg_voice_delay.setVisibility(GONE);
        fav_list_view.setVisibility(VISIBLE);
        voice_info_detail.setVisibility(GONE);
        detail_list_view.setVisibility(GONE);
    }

    /**
     * Opening the folder panel closes the delay panel and always resets it to the folder list, not
     * the last detail list.
     */
    private void switchFavWindow() {
        if (rl_fav.getVisibility() == GONE) {
            vg_voice_delay.setVisibility(GONE);
            rl_fav.setVisibility(VISIBLE);
            showFavListWindow();
        } else {
            rl_fav.setVisibility(GONE);
        }
    }

    /**
     * The check mark is refreshed from State before showing, so it matches the saved delay even if
     * the delay changed after the adapter was built.
     */
    private void switchDelayWindow() {
        if (vg_voice_delay.getVisibility() == GONE) {
            delayAdapter.updateIndex();
            vg_voice_delay.setVisibility(VISIBLE);
            rl_fav.setVisibility(GONE);
        } else {
            vg_voice_delay.setVisibility(GONE);
        }
    }

    private void switchVoiceChangeWindow() {
        if (rl_change_voice.getVisibility() == GONE)
            rl_change_voice.setVisibility(VISIBLE);
        else
            rl_change_voice.setVisibility(GONE);
    }

    /**
     * Relies on folder_index and favorites having been set by the folder click just before.
     */
    private void showDetailWindow() {
        vg_voice_delay.setVisibility(GONE);
        fav_list_view.setVisibility(GONE);
        voice_info_detail.setVisibility(VISIBLE);
        detail_list_view.setVisibility(VISIBLE);
        getVoice();
    }

    /**
     * Leaving the play view stops any playback or countdown that is running.
     */
    private void showRecordWindow() {
        voice_process.setVisibility(GONE);
        voice_record.setVisibility(VISIBLE);
        rl_change_voice.setVisibility(GONE);
        if (isPlay) stopPlay();
    }

    private void showPlayWindow() {
        voice_record.setVisibility(GONE);
        voice_process.setVisibility(VISIBLE);
        rl_fav.setVisibility(GONE);
        vg_voice_delay.setVisibility(GONE);
        rl_change_voice.setVisibility(VISIBLE);
    }

    /**
     * Counts down the saved delay in whole seconds, one tick per 1000 ms. With 3 it shows 3, 2, 1,
     * then plays after 3 s. With 0, the first tick takes delayTime to -1 and plays, so it still
     * waits one second.
     */
    private void delayToPlay() {
        isPlay = true;
        delayTime = State.getInstance().getDelay() / 1000;
        play_status.setText("倒计时" + delayTime);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_DELAY, UPDATE_DELAY_INTERNAL);
    }

    /**
     * Plays the fixed VoiceTmp.mp3 in the app files directory with voice_type, plus the bg_type
     * background, only when a valid take exists. It also starts the remaining-time ticks.
     */
    private void startPlay() {
        play_icon.setImageResource(R.drawable.ic_float_stop);
        handler.removeMessages(MSG_UPDATE_DELAY);
        String path = context.getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
        if (State.getInstance().hasVoice) {
            startPlayTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYING, UPDATE_RECORD_INTERNAL);
            PlayerManager.getInstance().startPlayVoice(path, voice_type);
            EnvPlayerManager.playEnv(context, bg_type);
        }
    }

    /**
     * Cancels both the countdown and the progress ticks, so whichever phase is running ends here.
     */
    private void stopPlay() {
        play_icon.setImageResource(R.drawable.ic_float_play);
        play_status.setText("播放");
        isPlay = false;
        handler.removeMessages(MSG_UPDATE_DELAY);
        handler.removeMessages(MSG_UPDATE_PLAYING);
        PlayerManager.getInstance().stopPlayVoice();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A collapsed or cleared window is not shown again, so a take still running ends with it.
        if (isRecord) {
            // Only the recording clock is cancelled here; other pending messages stay queued on
            // the handler.
            handler.removeMessages(MSG_UPDATE_RECORD);
            RecordManager.getInstance().stop();
        }
    }

    /**
     * Must be called before the drag handle is touched, since the move handler edits these params
     * directly.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_RECORD) {
            long time = System.currentTimeMillis() - startRecordTime;
            record_time.setText(TimeUtil.millisToRecordingTime(time));
            handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD, UPDATE_RECORD_INTERNAL);
        } else if (msg.what == MSG_UPDATE_DELAY) {
            // Playback countdown: each second lowers delayTime and shows it, and the tick that
            // reaches zero or below starts playback.
            delayTime--;
            if (delayTime > 0) {
                play_status.setText("倒计时" + delayTime);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_DELAY, UPDATE_DELAY_INTERNAL);
            } else {
                startPlay();
            }
        } else if (msg.what == MSG_UPDATE_DELAY_CHANGE) {
            // Local-voice countdown: at zero it restores the list title and plays
            // vofItemInfos[change_voice_index] with its stored mode and env.
            delayTime--;
            if (delayTime > 0) {
                tv_detail_name.setText("倒计时" + delayTime);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_DELAY_CHANGE, UPDATE_DELAY_INTERNAL);
            } else {
                tv_detail_name.setText("本地变声语音");
                VofItemInfo vofItemInfo = vofItemInfos.get(change_voice_index);
                MyWindowManager.playVoice(getContext(), vofItemInfo.path, vofItemInfo.mode, vofItemInfo.env);
            }
        } else if (msg.what == MSG_UPDATE_DELAY_FAV) {
            // Favorites countdown: at zero it restores the folder name and plays the URL of the
            // last tapped item.
            delayTime--;
            if (delayTime > 0) {
                tv_detail_name.setText("倒计时" + delayTime);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_DELAY_FAV, UPDATE_DELAY_INTERNAL);
            } else {
                tv_detail_name.setText(favorites.name);
                MyWindowManager.playVoice(fav_voice_url);
            }
        } else if (msg.what == MSG_UPDATE_PLAYING) {
            // Shows the time left as recordTime minus elapsed. For example, recordTime 5000 at
            // 4900 elapsed shows 100 ms, and the next tick at or past 5000 stops playback.
            long time = System.currentTimeMillis() - startPlayTime;
            play_status.setText(TimeUtil.millisToRecordingTime(recordTime - time));
            if (time >= recordTime)
                stopPlay();
            else
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYING, UPDATE_RECORD_INTERNAL);
        }
        return false;
    }


    //获取集合中的语音
    private void getVoice() {
        // Builds the detail list for the chosen source. Each tap stops both players and both list
        // countdowns before starting a new one, so only the last tapped item plays.
        if (folder_index == 0) {
            tv_detail_name.setText("本地变声语音");
            VoiceListAdapt voiceListAdapt = new VoiceListAdapt(context, true);
            detail_list_view.setAdapter(voiceListAdapt);
            detail_list_view.setOnItemClickListener((parent, view, position, id) -> {
                // Index read when the local countdown ends; it must still be valid in vofItemInfos
                // then.
                change_voice_index = position;
                voiceListAdapt.setSelectPosition(position);
                PlayerManager.getInstance().stopPlayVoice();
                MyWindowManager.stopPlayVoice();
                handler.removeMessages(MSG_UPDATE_DELAY_CHANGE);
                handler.removeMessages(MSG_UPDATE_DELAY_FAV);
                delayTime = State.getInstance().getDelay() / 1000;
                tv_detail_name.setText("倒计时" + delayTime);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_DELAY_CHANGE, UPDATE_DELAY_INTERNAL);
            });
        } else {
            if (favorites.packageInfoList.size() > 0) {
                // Rebuilt so it matches the folder now open, since the adapter reads this list
                // directly.
                voiceInfoList.clear();
                for (int i = 0; i < favorites.packageInfoList.size(); i++) {
                    voiceInfoList.add(new VoiceInfo(favorites.packageInfoList.get(i)));
                }
                tv_detail_name.setText(favorites.name);
                VoiceListAdapt voiceListAdapt = new VoiceListAdapt(context, false);
                detail_list_view.setAdapter(voiceListAdapt);
                detail_list_view.setOnItemClickListener((parent, view, position, id) -> {
                    fav_voice_url = voiceInfoList.get(position).getVoiceUrl();
                    //显示点击的效果
                    voiceListAdapt.setSelectPosition(position);
                    PlayerManager.getInstance().stopPlayVoice();
                    MyWindowManager.stopPlayVoice();
                    handler.removeMessages(MSG_UPDATE_DELAY_CHANGE);
                    handler.removeMessages(MSG_UPDATE_DELAY_FAV);
                    delayTime = State.getInstance().getDelay() / 1000;
                    tv_detail_name.setText("倒计时" + delayTime);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_DELAY_FAV, UPDATE_DELAY_INTERNAL);
                });
            }
        }
    }

    /**
     * Folder rows: row 0 is the local voices with their count, and each row after it shows a
     * folder name and its voice count. Every call inflates a new row view.
     */
    class FolderListAdapt extends BaseAdapter {
        private Context context;

        public FolderListAdapt(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return favoritesList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = LayoutInflater.from(context).inflate(R.layout.float_item, parent, false);
            TextView tv_name = item.findViewById(R.id.float_item_name);
            TextView tv_num = item.findViewById(R.id.float_item_num);
            if (position == 0) {
                tv_name.setText("本地变声语音");
                tv_num.setText("" + (vofItemInfos == null ? 0 : vofItemInfos.size()));
            } else {
                tv_name.setText(favoritesList.get(position - 1).name);
                tv_num.setText("" + favoritesList.get(position - 1).packageInfoList.size());
            }
            return item;
        }
    }


    /**
     * Lists either local voices or the open folder's voices, depending on isLocal. select_position
     * -1 means no row is highlighted.
     */
    class VoiceListAdapt extends BaseAdapter {
        private int select_position = -1;
        private Context context;
        private boolean isLocal;

        public VoiceListAdapt(Context context, boolean isLocal) {
            this.context = context;
            this.isLocal = isLocal;
        }

        @Override
        public int getCount() {
            return isLocal ? vofItemInfos.size() : voiceInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Redraws the list so only the tapped row shows the highlight color.
         */
        public void setSelectPosition(int position) {
            select_position = position;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = LayoutInflater.from(context).inflate(R.layout.float_item, parent, false);

            TextView tv_name = item.findViewById(R.id.float_item_name);
            TextView tv_num = item.findViewById(R.id.float_item_num);
            tv_name.setTextColor(position == select_position ? getColor(R.color.main_color) : getColor(R.color.white));
            tv_num.setTextColor(position == select_position ? getColor(R.color.main_color) : getColor(R.color.white));
            // Local rows show the stored duration, and favorites rows show the VoiceInfo name and
            // time, both formatted by TimeUtil.
            if (isLocal) {
                tv_name.setText(vofItemInfos.get(position).name);
                tv_num.setText(TimeUtil.millisToRecordingTime(vofItemInfos.get(position).duration));
            } else {
                VoiceInfo voiceInfo = voiceInfoList.get(position);
                tv_name.setText(voiceInfo.getVoiceName());
                tv_num.setText(TimeUtil.millisToRecordingTime(voiceInfo.getVoiceTime()));
            }
            return item;
        }

        private int getColor(int color) {
            return context.getResources().getColor(color);
        }
    }

    /**
     * Two pages of grids: page 0 sets voice_type and page 1 sets bg_type. resIds lines up with
     * bgs, so entry 0 means no background sound.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private String[] voices = {"正常", "萝莉", "大叔", "惊悚", "搞怪", "空灵", "慢吞吞", "网红"};
        private String[] bgs = {"无", "溪水", "嘈杂", "风声", "夜市"};
        private int[] resIds = {0, R.raw.water, R.raw.noise, R.raw.wind, R.raw.market};
        private Context context;

        public ViewPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.float_se_item, container, false);
            GridView gridView = view.findViewById(R.id.voice_effect_grid);
            if (position == 0) {
                VEGridAdapt gridAdapt = new VEGridAdapt(context, 0, voices);
                gridView.setAdapter(gridAdapt);
                gridView.setOnItemClickListener((adapterView, view1, i, l) -> {
                    voice_type = gridAdapt.getType(i);
                    gridAdapt.setSelected(i);
                    gridAdapt.notifyDataSetChanged();
                });
            } else {
                VEGridAdapt gridAdapt = new VEGridAdapt(context, 0, bgs);
                gridView.setAdapter(gridAdapt);
                gridView.setOnItemClickListener((adapterView, view1, i, l) -> {
                    // The grid's type value is used as an index into resIds, so it must fall
                    // between 0 and 4.
                    bg_type = resIds[gridAdapt.getType(i)];
                    gridAdapt.setSelected(i);
                    gridAdapt.notifyDataSetChanged();
                });
            }
            // The inflated page is both added to the container and returned as its key, which is
            // what the identity test in isViewFromObject expects.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    /**
     * Also the list of DelaySettingActivity; onChosen runs after a new delay is saved.
     */
    public static class DelayListAdapter extends BaseAdapter {
        /**
         * index is the saved delay in whole seconds and marks the checked row. Six rows cover 0 to
         * 5 seconds.
         */
        private Context context;
        int index;
        private final Runnable onChosen;

        public DelayListAdapter(Context context, Runnable onChosen) {
            this.context = context;
            this.onChosen = onChosen;
            index = State.getInstance().getDelay() / 1000;
        }

        public void updateIndex() {
            index = State.getInstance().getDelay() / 1000;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.float_delay_item, parent, false);
            TextView name = view.findViewById(R.id.tv_item_delay);
            ImageView iv_gou = view.findViewById(R.id.iv_gou);

            // Row 0 reads as no delay, and row N reads as a delay of N seconds.
            name.setText(position == 0 ? "无延迟" : "延迟" + position + "秒");
            if (index == position)
                iv_gou.setVisibility(VISIBLE);
            else
                iv_gou.setVisibility(INVISIBLE);

            view.setOnClickListener(v -> {
                // Tapping the row that is already checked does nothing, so onChosen runs only when
                // a different delay is saved (position × 1000 ms, for example row 2 saves 2000).
                if (index != position) {
                    index = position;
                    State.getInstance().saveDelay(index * 1000);
                    onChosen.run();
                }
            });
            return view;
        }
    }

}
