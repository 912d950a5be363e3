/*
 * RecyclerView adapter for the voice clips of one package. Each row shows its index, name and
 * duration, plays the clip when its play icon is tapped, and offers send, favourite and download
 * actions. One MediaPlayer and the last-played holder are shared across all rows, so starting a
 * clip releases the previous player and resets the previous row's controls; the owner must call
 * onDestroy to release the final player. refresh loads clips from a PackageData and, in audit
 * mode, computes a cutoff time used to colour recently updated clips. The send buttons first
 * request audio focus, so that a transient focus loss replays the clip once.
 */
package com.dordario.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.VoiceInfo;
import com.dordario.Tool.DialogAdapt;
import com.dordario.Tool.DownloadVoice;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.pof.PofItemInfo;
import com.dordario.pof.PofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.BGAProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceListAdapter extends RecyclerView.Adapter<VoiceListAdapter.ItemViewHolder> {
    private List<VoiceInfo> voiceInfos;
    private OnItemClickListen mOnItemClickLinster;
    private Activity context;
    private MediaPlayer mediaPlayer;
    /**
     * Holder of the row played most recently, used to restore its controls when another row
     * starts; holders are recycled, so by then it may be showing a different position.
     */
    private ItemViewHolder lastHolder;
    /**
     * Folder chosen in the favourites dialog, -1 until a folder is tapped; it is never reset, so
     * the choice carries over to later dialogs opened for other rows.
     */
    private int index = -1;
    /**
     * When true, every row's choose icon shows as selected; setAllChoose only stores the flag, so
     * the caller must notify the adapter for rows to redraw.
     */
    private boolean allChoose;
    /**-----管理界面需设置属性-------*/
    private boolean isCollect;

    private PackageData packageData;
    /**
     * When true, refresh computes limitTime, and rows updated after it get a highlight colour.
     */
    private boolean isAudit;

    public VoiceListAdapter(Activity c, PackageData packageData, boolean isCollect, boolean isAudit) {
        voiceInfos = new ArrayList<>();
        context = c;
        this.isAudit=isAudit;
        this.isCollect = isCollect;
        // refresh dereferences packageData, so both constructors require a non-null package.
        refresh(packageData);
    }

    public VoiceListAdapter(Activity c, PackageData packageData, boolean isCollect) {
        this(c, packageData, isCollect, false);
    }

    /**
     * Replaces the rows without touching packageData or limitTime; a null list leaves the adapter
     * empty.
     */
    public void updateData(List<VoiceInfo> newData) {
        voiceInfos.clear();
        if (newData != null) {
            voiceInfos.addAll(newData);
        }
        notifyDataSetChanged();
    }

    /**
     * Cutoff in epoch milliseconds; only refresh sets it, and only in audit mode, and
     * onBindViewHolder reads it only when isAudit is true.
     */
    private long limitTime;

    void refresh(PackageData packageData) {
        this.packageData = packageData;
        voiceInfos.clear();
        // A package whose getPackage() is null leaves the list empty, but packageData is still
        // stored for the click handlers.
        if (packageData.getPackage() == null) return;
        voiceInfos.addAll(packageData.getVoiceInfo());
        if (isAudit) {
            long minTime = System.currentTimeMillis(), maxTime = 0;
            for (VoiceInfo voiceInfo : voiceInfos) {
                long time = TimeUtil.isoStringToDate(voiceInfo.getUpdatedAt()).getTime();
                if (minTime > time) minTime = time;
                if (maxTime < time) maxTime = time;
            }
            // Six hours is 21,600,000 ms. Example: updates spanning T-10h to T give limitTime
            // T-6h, so only clips from the last six hours of the span are highlighted; a span of
            // six hours or less sets the cutoff to now, so none are.
            if (maxTime - minTime > 1000 * 60 * 60 * 6) {
                limitTime = maxTime - 1000 * 60 * 60 * 6;
            } else limitTime = System.currentTimeMillis();
        }
    }

    public void setAllChoose(boolean allChoose) {
        this.allChoose = allChoose;

    }

    public void setOnItemClickListener(OnItemClickListen clickLinster) {
        this.mOnItemClickLinster = clickLinster;
    }

    @Override
    public VoiceListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_item, parent, false);
        return new VoiceListAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        System.out.println("刷新" + allChoose);
        // isCollect is fixed at construction, so every row of one adapter gets the same visibility
        // here.
        if (isCollect) {
            holder.mSnView.setVisibility(View.GONE);
            holder.mCollect.setVisibility(View.GONE);
            holder.choose.setVisibility(View.VISIBLE);
        }
        holder.mdownload.setVisibility(View.GONE);
        if (allChoose) {
            holder.choose.setImageResource(R.drawable.icon_signed);
            holder.choose.setColorFilter(context.getResources().getColor(R.color.main_color));
        } else {
            holder.choose.setImageResource(R.drawable.circle);
            holder.choose.clearColorFilter();
        }

        // Both send buttons refuse unapproved packages, then request audio focus for this row
        // before launching the messaging app by its package name.
        holder.qq.setOnClickListener(v -> {
            if (!packageData.isApproved()){
                Util.showRedToast("该语音包暂未通过审核");
                return;
            }
            if (MyUtil.isQQInstalled()){
                getVoiceFocus(holder,position);
                Intent intent =context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                context.startActivity(intent);
            }else Util.showRedToast("未安装QQ");
        });
        holder.wechat.setOnClickListener(v -> {
            if (!packageData.isApproved()){
                Util.showRedToast("该语音包暂未通过审核");
                return;
            }
            if (MyUtil.isWeChatInstalled()){
                getVoiceFocus(holder,position);
                Intent intent =context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                context.startActivity(intent);
            }else Util.showRedToast("未安装微信");
        });
        holder.mSnView.setText(String.valueOf(position + 1));
        holder.mTitleView.setText(voiceInfos.get(position).getVoiceName());

        // A row counts as new only in audit mode and only when its update time is strictly later
        // than limitTime.
        boolean isNew = isAudit && TimeUtil.isoStringToDate(voiceInfos.get(position).getUpdatedAt()).getTime() > limitTime;
        holder.mTitleView.setTextColor(context.getResources().getColor(isNew ? R.color.green_light : R.color.text_main_grey_color));
        holder.mNumView.setText(TimeUtil.millisToRecordingTime(voiceInfos.get(position).getVoiceTime()));
        holder.mPlayView.setOnClickListener(v -> playVoice(holder,position));

        holder.mCollect.setOnClickListener(v -> {
            if (!packageData.isApproved()){
                Util.showRedToast("该语音包暂未通过审核");
                return;
            }
            if (MyUtil.showLoginDialog(context, "收藏")) dialogShow(position);
        });
        holder.mdownload.setOnClickListener(v -> {
            if (!packageData.isApproved()){
                Util.showRedToast("该语音包暂未通过审核");
                return;
            }
            new DownloadVoice(voiceInfos.get(position).getVoiceUrl(), voiceInfos.get(position).getVoiceUrl(), context).start();
        });
        // The listener is called without a null check, so setOnItemClickListener must be called
        // before any row is tapped.
        holder.itemView.setOnClickListener(v -> mOnItemClickLinster.onItemClick(holder, position));
    }
    /**
     * Shared by every focus request; getVoiceFocus clears it before each request so the next
     * transient loss plays once.
     */
    boolean hasPlay=false;
    /**
     * Requests full focus on the music stream with a new listener each call; the listener reacts
     * only to a transient loss and ignores permanent loss and regain.
     */
    private  void getVoiceFocus(ItemViewHolder holder,int position){
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        AudioManager.OnAudioFocusChangeListener mAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // hasPlay limits playback to once for each focus request.
                if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
                    //短暂失去焦点时播放一次语音
                    if (!hasPlay){
                        hasPlay=true;
                        playVoice(holder,position);
                    }
                }
            }
        };
        hasPlay=false;
        audioManager.requestAudioFocus(mAfChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }
    /**
     * Shows the send bar and the loading progress for this row. It also hides the send bar and the
     * loading progress of the previously played row and releases the earlier player.
     */
    public void playVoice(ItemViewHolder holder, int position) {
        // The send bar, progress bar and pause icon are set before any data loads, so the row
        // looks busy until the prepared callback runs.
        holder.mSend.setVisibility(View.VISIBLE);
        holder.bar.setVisibility(View.VISIBLE);
        holder.mPlayView.setVisibility(View.GONE);
        // The identity check keeps a replay of the same row from hiding the controls just shown
        // for it.
        if (lastHolder != null&&lastHolder!=holder) {

            lastHolder.mSend.setVisibility(View.GONE);
            lastHolder.bar.setVisibility(View.GONE);
            lastHolder.mPlayView.setVisibility(View.VISIBLE);
        }
        // The earlier player is released whether it is playing, finished or still preparing (its
        // prepared callback then never runs); only a playing one is stopped first.
        if (mediaPlayer != null) {
            if (lastHolder != null) {
                lastHolder.mPlayView.setImageResource(R.drawable.rings_btn_play);
            }
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        holder.mPlayView.setImageResource(R.drawable.rings_btn_pause);
        lastHolder = holder;
        mediaPlayer = new MediaPlayer();
        //设置需要播放的语音
        try {
            // If setDataSource throws, the error is only logged and prepareAsync is skipped, so
            // the progress bar stays visible and the prepared callback never runs.
            mediaPlayer.setDataSource(voiceInfos.get(position).getVoiceUrl());
            // Buffering percentages from 0 to 100 drive this row's progress bar directly.
            mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> holder.bar.setProgress(percent));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            holder.bar.setVisibility(View.GONE);
            holder.mPlayView.setVisibility(View.VISIBLE);
            // Reads the shared field, which onDestroy may have set to null before preparation
            // finished.
            if (mediaPlayer!=null){
                mediaPlayer.start();
                //播放完成自动回调
                mediaPlayer.setOnCompletionListener(mp1 -> {
                    // Completion only resets the icon; the player is kept until the next play or
                    // onDestroy.
                    holder.mPlayView.setImageResource(R.drawable.rings_btn_play);
                });

            }
        });
    }

    /**
     * Releases without stopping first; the owner should call this when the screen goes away, or
     * the last player is never released.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**添加到收藏*/
    private void dialogShow(int position) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.collect_dialog, null);
        RecyclerView recyclerView=dialogView.findViewById(R.id.log_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        DialogAdapt adapt =new DialogAdapt(context);
        recyclerView.setAdapter(adapt);
        // Tapping a folder marks it in the dialog and stores its position in index.
        adapt.setOnItemClickListener((holder, pos) -> {
            adapt.choose(holder);
            index=pos;
        });
        dialogView.findViewById(R.id.log_btn).setOnClickListener(v -> {
            List<PofItemInfo> packageInfoList=State.getInstance().getPackageInfoList();
            // index must be a valid position in the current folder list; -1, or an index beyond a
            // list that has since shrunk, gets the yellow hint instead.
            if (index>=0&&packageInfoList.size()>index) {
                PofItemInfo pofItemInfo=packageInfoList.get(index);
                String fileName=pofItemInfo.name;
                List<JSONObject>  packageInfo=pofItemInfo.packageInfoList;
                // A missing list is created and attached to the folder so later saves see the same
                // list.
                if (packageInfo==null){
                    packageInfo=new ArrayList<>();
                    pofItemInfo.packageInfoList=packageInfo;
                }
                // A folder already holding 200 entries rejects the clip, and the dialog stays open
                // so another folder can be chosen.
                if (packageInfo.size()>=200){
                    Util.showYellowToast("收藏夹不能超过200条语音");
                    return;
                }
                JSONObject  json =voiceInfos.get(position).getVoiceInfo();
                String voiceId=voiceInfos.get(position).getObjectId();
                boolean isSame=false;
                // Duplicates are found by objectId; null entries in the folder are skipped.
                for (JSONObject jsonObject:packageInfo){
                    if (jsonObject==null) continue;
                    if (voiceId.equals(jsonObject.optString("objectId"))){
                        isSame=true;
                        break;
                    }
                }
                if (isSame) {
                    Util.showRedToast("该语音已存在");
                    dialog.dismiss();
                    return;
                }
                // The in-memory folder list is appended, then stored whole under the folder name.
                packageInfo.add(json);
                PofManager.getInstance().updatePackageFile(fileName,packageInfo);
                // Redraws the folder list in the dialog after the folder has grown.
                adapt.notifyDataSetChanged();
                dialog.dismiss();
                Util.showGreenToast("收藏成功");
            } else Util.showYellowToast("请选择一个收藏夹");
        });
        LinearLayout add=dialogView.findViewById(R.id.log_add);
        add.setOnClickListener(v -> MyUtil.showAddFavDialog(context,adapt));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return voiceInfos.size();
    }

    /**
     * Caches one row's views from the voice_item layout so binding does not look them up again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mSnView, mTitleView, mNumView;
        ImageView mCollect, mdownload, mPlayView;
        LinearLayout mSend;
        public ImageView choose;
        private ImageView qq,wechat;
        BGAProgressBar bar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mSnView = itemView.findViewById(R.id.tv_sn);
            mTitleView = itemView.findViewById(R.id.tv_title);
            mNumView = itemView.findViewById(R.id.tv_time_count);
            mPlayView = itemView.findViewById(R.id.iv_play);
            mCollect = itemView.findViewById(R.id.iv_collect);
            mdownload = itemView.findViewById(R.id.iv_download);
            mSend = itemView.findViewById(R.id.send);
            choose = itemView.findViewById(R.id.tv_choose);
            qq = itemView.findViewById(R.id.send_qq);
            wechat=itemView.findViewById(R.id.send_wechat);
            bar = itemView.findViewById(R.id.bar);
        }
    }

    /**
     * Receives the holder and the position captured at bind time, which can be stale if items
     * change without a rebind.
     */
    public interface OnItemClickListen {
        void onItemClick(ItemViewHolder holder, int position);
    }
}
