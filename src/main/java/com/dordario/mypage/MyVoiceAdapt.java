/*
 * Lists the user's saved voice recordings and drives playback, rename, delete and sharing for each
 * row. Each row shows the name, the voice mode (with its environment sound when one is set) and
 * the length from the shared VofItemInfo list. Delete and rename change that list and VofManager's
 * store together, then rebind every row. Playback marks a single current row (holder) and posts
 * 100 ms polling messages through the WeakHandler to handleMessage, which resets the row and stops
 * the player once the item's duration has passed. Sending to QQ or WeChat first takes audio focus,
 * so a later transient focus loss plays that row.
 */
package com.dordario.mypage;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.ChangeVoice.ChangeVoiceAdapt;
import com.dordario.ChangeVoice.ChangeVoiceEnvAdapt;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.infra.util.WeakHandler;
import com.dordario.playback.EnvPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.List;

public class MyVoiceAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    /**
     * Start time of the current playback and the item's duration, both in milliseconds.
     * handleMessage compares their difference to decide when playback has run its length.
     */
    private long startPlayTime, recordTime;
    private int UPDATE_PLAYING_INTERNAL = 100;
    private int PLAYING_VOICE = 2;
    private OnItemClickListener onItemClickListener;
    /**
     * Row that currently shows the pause icon and send panel. It is null until the first play and
     * is replaced on each later one.
     */
    private ItemViewHolder holder;
    /**
     * The focus listener of the last send, abandoned when the next send asks for focus.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private WeakHandler handler;
    private Context mContext;
    private List<VofItemInfo> vofItemInfoList;

    MyVoiceAdapt(Context context, List<VofItemInfo> vofItemInfoList) {
        this.mContext = context;
        this.vofItemInfoList = vofItemInfoList;
        handler = new WeakHandler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == PLAYING_VOICE) {
            // Example: a 3000 ms item started at t is polled at t+100, t+200 and so on, and each
            // poll reschedules itself. At t+3000 or later the icon goes back to play, the player
            // is stopped and the chain ends.
            if (System.currentTimeMillis() - startPlayTime >= recordTime) {
                holder.play.setImageResource(R.drawable.rings_btn_play);
                handler.removeMessages(PLAYING_VOICE);
                PlayerManager.getInstance().stopPlayVoice();
            } else {
                handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);
            }
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_voice_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.name.setText(vofItemInfoList.get(position).name);
        itemViewHolder.model.setText(getMode(position));
        itemViewHolder.time.setText(TimeUtil.millisToRecordingTime(vofItemInfoList.get(position).duration));

        // Clicks report the position captured at bind time, which is why delete and rename rebind
        // everything after changing the list. onItemClickListener must be set before a row is
        // tapped, since it is called without a null check.
        itemViewHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(itemViewHolder, position));
        itemViewHolder.delete.setOnClickListener(v -> this.delete(position));
        itemViewHolder.rename.setOnClickListener(v -> this.rename(position));
        itemViewHolder.sendQq.setOnClickListener(v -> {
            // Focus is requested before the other app opens, so the listener is in place when that
            // app takes audio focus.
            if (MyUtil.isQQInstalled()) {
                this.getVoiceFocus(itemViewHolder, position);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                mContext.startActivity(intent);
            } else {
                Util.showRedToast("未安装QQ");
            }
        });
        itemViewHolder.sendWx.setOnClickListener(v -> {
            if (MyUtil.isWeChatInstalled()) {
                this.getVoiceFocus(itemViewHolder, position);
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                mContext.startActivity(intent);
            } else {
                Util.showRedToast("未安装微信");
            }
        });
    }

    /**
     * Removes the item from VofManager and from this adapter's list by the same index, so the two
     * lists must keep the same order. The full refresh then rebinds the shifted rows with their
     * new positions.
     */
    private void delete(int index) {
        VofManager.getInstance().deleteVoiceFile(index);
        vofItemInfoList.remove(index);
        notifyDataSetChanged();
    }

    private void rename(int index) {
        MyDialog dialog = new MyDialog(mContext);
        dialog.setTitleText("重命名");
        dialog.setHint("请输入新名称");
        dialog.setBackOnClickListener(dialog::dismiss);
        dialog.setDetermineOnClickListener(() -> {
            String newName = dialog.getEdit().trim();
            if (newName.length() < 1) {
                Util.showRedToast("名称不能为空");
                return;
            }
            // The check covers every item, including the one being renamed, so keeping the same
            // name is refused too. This keeps names unique, which the lookup below depends on.
            for (VofItemInfo info : vofItemInfoList) {
                if (info.name.equals(newName)) {
                    Util.showRedToast("名称不能重复");
                    return;
                }
            }
            dialog.dismiss();
            // The stored VofInfo is found by the item's current name, renamed together with the
            // list item, and the whole list is saved back. If the list is null or no stored entry
            // matches, the dialog is still closed and nothing changes.
            List<VofInfo> list = VofManager.getInstance().getVoiceFileList();
            if (list == null) return;
            for (VofInfo info : list) {
                if (info.name.equals(vofItemInfoList.get(index).name)) {
                    info.name = newName;
                    vofItemInfoList.get(index).name = newName;
                    this.notifyDataSetChanged();
                    VofManager.getInstance().setVoiceFileList(list);
                    return;
                }
            }
        });
        dialog.show();
    }

    /**
     * Each call replaces the previous listener and requests full focus on the music stream.
     */
    private void getVoiceFocus(ItemViewHolder itemViewHolder, int position) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (focusListener != null) {
            // Dropping the previous listener means only the most recently sent row reacts to focus
            // changes.
            mAudioManager.abandonAudioFocus(focusListener);
        }
        focusListener = focusChange -> {
            // Only a transient loss plays the row; a permanent loss or a regain does nothing.
            if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                this.play(itemViewHolder, position);
            }
        };
        mAudioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public int getItemCount() {
        return vofItemInfoList == null ? 0 : vofItemInfoList.size();
    }

    /**
     * Moves the send panel and the pause icon from the previously playing row to this one. The
     * polling timer starts before the voice and its environment sound begin.
     */
    public void play(ItemViewHolder itemViewHolder, int position) {
        // The previous row loses its send panel and pause icon before this row takes them, so only
        // one row shows them at a time.
        if (holder != null) {
            holder.send.setVisibility(View.GONE);
            holder.play.setImageResource(R.drawable.rings_btn_play);
        }
        itemViewHolder.send.setVisibility(View.VISIBLE);
        holder = itemViewHolder;
        holder.play.setImageResource(R.drawable.rings_btn_pause);
        recordTime = vofItemInfoList.get(position).duration;
        startPlayTime = System.currentTimeMillis();
        // The first poll fires 100 ms after the start time taken just above.
        handler.sendEmptyMessageDelayed(PLAYING_VOICE, UPDATE_PLAYING_INTERNAL);

        VofItemInfo info = vofItemInfoList.get(position);
        PlayerManager.getInstance().startPlayVoice(info.path, info.mode);
        // The environment sound is looked up from the item's env code and played alongside the
        // voice.
        EnvPlayerManager.playEnv(mContext, ChangeVoiceEnvAdapt.getEnv(info.env));
    }

    private String getMode(int position) {
        VofItemInfo info = vofItemInfoList.get(position);
        String string = ChangeVoiceAdapt.getText(info.mode);
        // Example: a mode text of "A" with env 0 gives "A"; with a non-zero env whose text is "B"
        // it gives "A(B)".
        return info.env != 0 ? string + "(" + ChangeVoiceEnvAdapt.getText(info.env) + ")" : string;
    }

    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder itemViewHolder, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.my_play)
        ImageView play;
        @BindView(R.id.my_name)
        TextView name;
        @BindView(R.id.my_model)
        TextView model;
        @BindView(R.id.my_time)
        TextView time;
        @BindView(R.id.my_delete)
        ImageView delete;
        @BindView(R.id.my_rename)
        ImageView rename;
        @BindView(R.id.send)
        View send;
        @BindView(R.id.send_qq)
        ImageView sendQq;
        @BindView(R.id.send_wechat)
        ImageView sendWx;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
