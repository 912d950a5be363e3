/*
 * Shows the saved voice recordings in a list, lets the user select one row, and plays recordings
 * while showing their progress. onCreate loads the recordings into mVofListData and then builds
 * HistoryUiController, which creates mListAdapter and calls back into the methods here when the
 * user clicks. The list, mPosition and the adapter are shared with that controller, and item edits
 * go through updateItemData so the list and the adapter stay in step. Progress comes from a
 * handler message that reschedules itself while the selected item plays.
 */
package com.dordario.history;

import android.os.Bundle;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.dordario.infra.log.Log;
import com.dordario.infra.ui.HeaderBaseActivity;
import com.dordario.playback.PlayerManager;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;

import java.util.List;

/**
 * History Activity: lists the recorded voice files and plays them back.
 */
public class HistoryActivity extends HeaderBaseActivity {

    private static final int MSG_UPDATE_PLAYING = 1;
    /**
     * Milliseconds between progress ticks.
     */
    private static final int UPDATE_PLAYING_INTERNAL = 50;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_no_voice_tip)
    TextView mTvNoVoice;

    HistoryListAdapter mListAdapter;

    private HistoryUiController mUiController;

    List<VofItemInfo> mVofListData;
    /**
     * Index of the selected row; the adapter holds a copy set through setPostion, and the progress
     * tick reads this index to find the playing item.
     */
    int mPosition;
    long mStartMillis;

    @Override
    protected int getLayout() {
        return R.layout.activity_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPosition = 0;
        // Loaded before the controller is built, because showListUIByData reads it; null stands
        // for no recordings.
        mVofListData = getVoiceData();

        mUiController = new HistoryUiController(this);
        mUiController.showListUIByData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "stop voice");
        PlayerManager.getInstance().stopPlayVoice();
    }

    /**
     * Returns null when the list is null or empty or pos is out of range, so callers must check
     * the result.
     */
    VofItemInfo getItemData(int pos) {
        int vofLen = (mVofListData == null) ? 0 : mVofListData.size();
        if (vofLen < 1 || pos < 0 || pos >= vofLen) {
            Log.d(TAG, " get packet_item data failed. pos:" + pos + " vofLen:" + vofLen);
            return null;
        }
        Log.d(TAG, " get packet_item data success. pos:" + pos + " vofLen:" + vofLen);
        return mVofListData.get(pos);
    }

    void updateItemData(int pos, VofItemInfo itemInfo) {
        int vofLen = (mVofListData == null) ? 0 : mVofListData.size();
        if (vofLen < 1 || pos < 0 || pos >= vofLen) {
            Log.d(TAG, " updateItemData failed! pos:" + pos + " itemInfo:" + itemInfo);
            return;
        }
        Log.d(TAG, " updateItemData succeed! pos:" + pos + " itemInfo:" + itemInfo);
        // Writes to both the list and the adapter; mListAdapter exists only once the controller
        // has been built in onCreate.
        mVofListData.set(pos, itemInfo);
        mListAdapter.setData(pos, itemInfo);
    }

    /**
     * get voice file list
     */
    List<VofItemInfo> getVoiceData() {
        List<VofInfo> vofListData = VofManager.getInstance().getVoiceFileList();
        int len = (vofListData == null) ? 0 : vofListData.size();
        if (len == 0) {
            Log.d(TAG, " no vof list data");
            return null;
        } else {
            return VofItemInfo.generateVofItemInfos(vofListData);
        }
    }

    /**
     * 1.remove item from data source
     * 2.refresh recyclerview item
     */
    void removeVoice(int position) {
        int vofLen = (mVofListData == null) ? 0 : mVofListData.size();
        if (position < 0 || position >= vofLen) { //invalid param
            return;
        }
        VofManager.getInstance().deleteVoiceFile(position);
        mVofListData.remove(position);

        //if curr pos bigger than list len, set the last
        int lastPos = vofLen - 1;
        Log.d(TAG, "remove video");
        if (mPosition >= lastPos) {
            if(lastPos>1){
                mPosition = lastPos-1;
            }else{
                mPosition = 0;
            }
            mListAdapter.setPostion(mPosition);
        }

        mUiController.showListUIByData();
    }

    void startPlaying(int pos, VofItemInfo itemInfo) {
        mStartMillis = System.currentTimeMillis();  //记录启动播放动作的系统时间

        itemInfo.isPlay = true;
        itemInfo.progress = 0;
        itemInfo.playingMillis=0;
        updateItemData(pos, itemInfo);
        PlayerManager.getInstance().startPlayVoice(itemInfo.path, itemInfo.mode);
        // Starts the progress loop, which handleMessage keeps rescheduling every
        // UPDATE_PLAYING_INTERNAL ms.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYING, UPDATE_PLAYING_INTERNAL);
    }

    void stopPlaying(int pos, VofItemInfo itemInfo) {
        itemInfo.isPlay = false;
        itemInfo.progress = 0;
        itemInfo.playingMillis=0;
        updateItemData(pos, itemInfo);
        // Clearing isPlay also ends the progress loop, because the next tick finds the item not
        // playing and does not reschedule.
        PlayerManager.getInstance().stopPlayVoice();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_PLAYING: {
                // The tick follows the row at mPosition; if that row is missing or not playing,
                // the loop stops.
                int pos = mPosition;
                VofItemInfo item = getItemData(pos);
                if (item == null || !item.isPlay) {
                    Log.d(TAG, "on packet_item update failed! not playing:" + pos);
                    return false;
                }
                long currMillis = System.currentTimeMillis() - mStartMillis;
                // Counts as done once within 100 ms of the duration: for a 3000 ms item, any tick
                // at 2900 ms or later sets progress to 100 and does not reschedule.
                if (currMillis >= item.duration - 100) {
                    Log.d(TAG, "on packet_item update finished! playing:" + currMillis + " duration:" + item.duration);
                    item.isPlay = false;
                    item.progress = 100;
                    item.playingMillis = currMillis;
                    updateItemData(pos, item);
                    return false;
                }
                // Percentage of duration, multiplied before dividing so the integer result does
                // not truncate to 0: 1500 of 3000 ms gives 50.
                item.progress = (int) (currMillis * 100 / item.duration);
                item.playingMillis=currMillis;
                updateItemData(pos, item);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PLAYING, UPDATE_PLAYING_INTERNAL);
                break;
            }
        }
        return false;
    }
}
