/*
 * Renders each recording as a list row with its name, start date, total length, a play or stop
 * icon, and a read-only seek bar with the elapsed time. The row whose adapter position equals
 * mPosition is highlighted and shows its control bar; the activity moves that selection through
 * setPostion and then refreshes the affected rows. Taps on the play and delete icons are delivered
 * as child clicks to the listener that HistoryUiController registers.
 */
package com.dordario.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordario.infra.log.Log;
import com.dordario.infra.util.TimeUtil;
import com.dordario.vof.VofItemInfo;
import com.dordario.voice.R;

public class HistoryListAdapter extends BaseMultiItemQuickAdapter<VofItemInfo, HistoryListAdapter.VoiceViewHolder> {
    /**
     * Index of the selected row; setPostion only stores it, so rows repaint with the new highlight
     * only when the caller refreshes them.
     */
    private int mPosition;

    /**
     * 实现视频列表项点击响应
     */
    private OnItemClickLinster mOnItemClickLinster;

    public HistoryListAdapter(Context context) {
        super(null);
    }

    /**
     * 设置监听响应
     */
    public void setOnItemClickListener(OnItemClickLinster mOnItemClickListener) {
        this.mOnItemClickLinster = mOnItemClickListener;
    }

    public void setPostion(int pos) {
        mPosition = pos;
    }

    @Override
    protected VoiceViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new VoiceViewHolder(getItemView(R.layout.history_item, parent));
    }

    @Override
    protected void convert(VoiceViewHolder holder, VofItemInfo item) {
        boolean isSelect = false;
        if (holder.getAdapterPosition() == mPosition) {
            isSelect = true;
        }
        Log.d(TAG, "convert, selPos:" + mPosition + " itemPos:" + holder.getAdapterPosition());

        // Length from the recording's start and stop times, for example start 1000 and stop 6000
        // give 5000 ms.
        String duration = TimeUtil.millis2RecordingTime(item.stopTime - item.startTime);

        holder.setText(R.id.tv_name, item.name);
        // 更新视频时间
        holder.setText(R.id.tv_datetime, TimeUtil.timestamp2ChinaTime(item.startTime));
        holder.setText(R.id.tv_total_time, duration);

        // Registers these ids so taps on them reach the child click listener, which tells them
        // apart by view id.
        holder.addOnClickListener(R.id.item_img_play);
        holder.addOnClickListener(R.id.item_img_delete);

        // 如果当前条目是选中项，则更改背景并显示控制栏
        if (isSelect) {
            holder.setBackgroundRes(R.id.v_item_container, R.color.bg_mose);
            holder.setVisible(R.id.v_item_control_container, true);
        } else {
            holder.setBackgroundRes(R.id.v_item_container, android.R.color.transparent);
            holder.setVisible(R.id.v_item_control_container, false);
        }

        if (item.isPlay) {
            holder.setImageResource(R.id.item_img_play, R.drawable.rings_btn_stop_blue);
        } else {
            holder.setImageResource(R.id.item_img_play, R.drawable.rings_btn_play_blue);
        }

        holder.seekbar.setProgress(item.progress);
        holder.setText(R.id.tv_curr_time, TimeUtil.millis2RecordingTime(item.playingMillis));
    }

    /**
     * 实现视频列表项点击响应
     */
    interface OnItemClickLinster {
        void onItemClick(int position);
    }

    static class VoiceViewHolder extends BaseViewHolder {
        public SeekBar seekbar;

        public VoiceViewHolder(View view) {
            super(view);
            seekbar = view.findViewById(R.id.seekbar_play);
            // Disabled so the user cannot drag it; it only displays the progress that convert
            // sets.
            seekbar.setClickable(false);
            seekbar.setEnabled(false);
            seekbar.setFocusable(false);
        }
    }
}
