/*
 * Feeds a RecyclerView of user moments whose rows come in three types: a normal moment row, an ad
 * row chosen wherever the list holds null, and a footer type tied to the position one past the
 * list's end. onBindViewHolder fills a moment row from its MomentData and the poster's UserData,
 * switching between an owner mode, with a review-status badge and a delete sheet, and a viewer
 * mode whose "more" icon opens a complaint. Deleting sends an update to the "Moments" class
 * through ParseCloud and, on success, removes the entry from the same list the caller passed in.
 * Voice clips share one MediaPlayer across all rows, and lastHolder remembers which row's icon is
 * animating so starting a new clip stops the old one's animation.
 */
package com.dordario.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.dordario.Data.MomentData;
import com.dordario.Data.MomentImageInfo;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NonConstantResourceId")
public class MomentAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Activity used for inflating layouts, building dialogs, reading colours and loading ad feeds.
     */
    private Activity context;
    /**
     * Held by reference, not copied, so removals after a delete change the caller's list too.
     */
    private List<MomentData> momentDataList;
    /**
     * Passed into every like button's setup by initLikeBtn.
     */
    private LoadingDialog loadingDialog;
    /**
     * View type codes compared in onCreateViewHolder; the three values must stay distinct.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;
    private int FEEDAD = 2;
    /**
     * One player serves every row; playVoice releases it before creating the next.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Row whose voice icon was last animated, so the next playVoice can stop that animation.
     */
    private ItemViewHolder lastHolder;
    /**
     * Owner mode, set through setMine; it decides the status badge and what the "more" icon does.
     */
    private boolean isMine = false;

    public MomentAdapt(Activity activity, List<MomentData> list) {
        context = activity;
        momentDataList = list;
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * The size check comes before get so position == size does not index past the end. With three
     * entries, position 3 yields FOOTER, and if entry 1 is null, position 1 yields FEEDAD.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == momentDataList.size()) return FOOTER;
        else if (momentDataList.get(position) == null) return FEEDAD;
        return NORMAL;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    // 条目点击回调接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    // 设置条目点击监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Any type other than FEEDAD or NORMAL falls through to the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FEEDAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.feed_container, parent, false);
            RelativeLayout feed_container = view.findViewById(R.id.feed_container);
            // The ad is loaded into the fresh container here, and onBindViewHolder loads it again
            // on each bind.
            MyApplication.get().loadFeed(context, feed_container);
            return new ADViewHolder(view);
        } else if (viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.dynamic_info_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A holder of NewestItemAdapt.EmptyHolder type is left untouched; other holders are filled
        // according to their class.
        if (!(holder instanceof NewestItemAdapt.EmptyHolder)) {
            if (holder instanceof ItemViewHolder) {
                MomentData data = momentDataList.get(position);
                // The poster's UserData supplies the avatar, VIP badge and nickname below.
                UserData userData = new UserData(momentDataList.get(position).getUser());
                ItemViewHolder dynamicHolder = (ItemViewHolder) holder;
                // createTime is parsed as an ISO string and then rendered by TimeUtil as display
                // text.
                dynamicHolder.createTime.setText(TimeUtil.getTimeFormatText(TimeUtil.isoStringToDate(data.getCreateTime())));
                // In owner mode the attention button serves as a status badge rather than an
                // action.
                dynamicHolder.attention.setVisibility(isMine ? View.VISIBLE : View.GONE);
                if (isMine) {
                    // The badge reads in-review (yellow), rejected (red), or published (green) for
                    // any other status. The tint needs API 21, so on older devices only the text
                    // changes.
                    if (data.getStatus() == MomentData.INREVIEW_INVISIABLE) {
                        dynamicHolder.attention.setText("待审核");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            dynamicHolder.attention.setBackgroundTintList(ColorStateList
                                    .valueOf(context.getResources().getColor(R.color.yellow_light)));
                    } else if (data.getStatus() == MomentData.REJECTED) {
                        dynamicHolder.attention.setText("被拒绝");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            dynamicHolder.attention.setBackgroundTintList(ColorStateList
                                    .valueOf(context.getResources().getColor(R.color.red_light)));
                    } else {
                        dynamicHolder.attention.setText("已发布");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            dynamicHolder.attention.setBackgroundTintList(ColorStateList
                                    .valueOf(context.getResources().getColor(R.color.green_light)));
                    }
                    dynamicHolder.more.setVisibility(View.VISIBLE);
                    // Owner mode reuses the report bottom sheet, relabelling its send button as a
                    // red delete action that opens a confirmation dialog.
                    dynamicHolder.more.setOnClickListener(view -> {
                        BottomSheetDialog dialog = new BottomSheetDialog(context);
                        View viewDialog = View.inflate(context, R.layout.report_dialog, null);
                        viewDialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
                        TextView send = viewDialog.findViewById(R.id.report_send);
                        send.setText("删除");
                        send.setTextColor(context.getResources().getColor(R.color.red_light));
                        send.setOnClickListener(v -> {
                            dialog.dismiss();
                            MyDialog deleteDia = new MyDialog(context);
                            deleteDia.setTitleText("删除确认").setContentText("确定要删除此条动态吗？删除后将不可恢复。").setDetermineText("删除")
                                    .setBackOnClickListener(() -> deleteDia.dismiss())
                                    .setDetermineOnClickListener(() -> {
                                        deleteDia.dismiss();
                                        Map<String, Object> params = new HashMap<>();
                                        params.put("delete", true);
                                        // The moment is flagged with delete=true on the server,
                                        // not removed there outright. The local entry is dropped
                                        // only in the success callback, so a failed update leaves
                                        // the list unchanged and shows the error text.
                                        ParseCloud.smartUpdate("Moments", data.getObjectId(), params, response -> {
                                            // position is the value captured when this row was
                                            // bound.
                                            momentDataList.remove(position);
                                            notifyDataSetChanged();
                                            Util.showGreenToast("删除成功");
                                        }, error -> Util.showRedToast("删除失败: " + error));
                                    }).show();

                        });
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setContentView(viewDialog);
                        // Makes the sheet's own container transparent, so only the inflated
                        // layout's background is drawn.
                        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
                        dialog.show();
                    });
                }
                // The deleted marker shows exactly when data.isDel() is true.
                dynamicHolder.delete.setVisibility(data.isDel() ? View.VISIBLE : View.GONE);
                dynamicHolder.vipImg.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);
                GetURLImg.setBitmap(userData.getUserImg(), dynamicHolder.userImg);
                dynamicHolder.userName.setText(userData.getNickName());
                MyUtil.initNglImageView(dynamicHolder.trendsGrid, data.getMomentImageInfos());
                // initLikeBtn wires the praise icon and count for this moment and is given the
                // shared loadingDialog.
                MyUtil.initLikeBtn(context, data, dynamicHolder.praiseTimes, dynamicHolder.praise, loadingDialog);
                dynamicHolder.content.setText(data.getContent());
                // 语音
                if (data.getVoiceInfo() != null) {
                    dynamicHolder.trendsVoice.setVisibility(View.VISIBLE);
                    dynamicHolder.voiceTime.setText(data.getVoiceTimeString());
                    // Tapping the voice area plays this moment's clip through the shared player.
                    dynamicHolder.trendsVoice.setOnClickListener(view -> playVoice(dynamicHolder, data.getVoiceUrl()));
                } else {
                    dynamicHolder.trendsVoice.setVisibility(View.GONE);
                }
                // String.format with "%s" turns a null tag into the text "null".
                dynamicHolder.tag.setText(String.format("%s", data.getTag()));
                dynamicHolder.discussTimes.setText(String.valueOf(data.getCommentsNum()));
                // Viewer mode points "more" at the complaint flow; owner mode already set its
                // delete sheet above.
                if (!isMine) {
                    dynamicHolder.more.setOnClickListener(view -> MyUtil.showMomentComplaint(context, data));
                }
                // The listener receives the position captured at bind time.
                dynamicHolder.itemView.setOnClickListener(view -> onItemClickListener.onItemClick(dynamicHolder.itemView, position));
            } else if (holder instanceof FootViewHolder) {
                FootViewHolder footHolder = (FootViewHolder) holder;
                // The footer's progress bar is always hidden when bound.
                footHolder.progressBar.setVisibility(View.GONE);
            } else if (holder instanceof ADViewHolder) {
                ADViewHolder adViewHolder = (ADViewHolder) holder;
                // Ad rows reload the feed into their container on every bind.
                MyApplication.get().loadFeed(context, adViewHolder.feed_container);
            }
        }
    }

    /**
     * Stops the previous row's animation and starts this row's animation. A previous player is
     * stopped if still playing and released before a new one replaces it.
     */
    public void playVoice(ItemViewHolder dynamicHolder, String url) {
        if (lastHolder != null) MyUtil.stopAnim(lastHolder.voiceIcon);
        MyUtil.playRotationAni(dynamicHolder.voiceIcon);
        // The old player is stopped only while it is playing, then released and replaced, so at
        // most one MediaPlayer stays live in this adapter.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Recorded before preparing, so even a clip that fails to load becomes the row whose
        // animation the next call stops.
        lastHolder = dynamicHolder;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback begins only in the prepared listener below.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If setDataSource throws IOException, this row's icon stops spinning right away.
            e.printStackTrace();
            MyUtil.stopAnim(dynamicHolder.voiceIcon);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call a
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            MyUtil.stopAnim(dynamicHolder.voiceIcon);
            return true;
        });
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            // The completion listener is attached after preparing succeeds and stops the icon's
            // rotation when the clip ends.
            mp.setOnCompletionListener(mp1 -> {
                MyUtil.stopAnim(dynamicHolder.voiceIcon);
            });
        });
    }


    /**
     * The count is the list size alone, nulls for ad slots included.
     */
    @Override
    public int getItemCount() {
        return momentDataList.size();
    }

    /**
     * Footer row whose progress bar onBindViewHolder hides.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Moment row; ButterKnife.bind fills these fields from the dynamic_info_item layout in the
     * constructor, and each id must exist there.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.dynamic_delete)
        TextView delete;
        @BindView(R.id.dynamic_attention)
        Button attention;
        @BindView(R.id.dynamic_vip)
        ImageView vipImg;
        @BindView(R.id.dynamic_userImg)
        ImageView userImg;
        @BindView(R.id.voice_icon)
        ImageView voiceIcon;
        @BindView(R.id.dynamic_userName)
        TextView userName;
        @BindView(R.id.ngl_images)
        NineGridImageView<MomentImageInfo> trendsGrid;
        @BindView(R.id.dynamic_text)
        TextView content;
        @BindView(R.id.dynamic_time)
        TextView createTime;
        @BindView(R.id.dynamic_voice)
        RelativeLayout trendsVoice;
        @BindView(R.id.dynamic_trends_time)
        TextView voiceTime;
        @BindView(R.id.dynamic_tag)
        Button tag;
        @BindView(R.id.dynamic_discuss)
        LinearLayout discuss;
        @BindView(R.id.dynamic_discuss_times)
        TextView discussTimes;
        @BindView(R.id.dynamic_praise)
        ImageView praise;
        @BindView(R.id.dynamic_praise_times)
        TextView praiseTimes;
        @BindView(R.id.dynamic_more)
        ImageView more;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Ad row whose container receives the feed loaded by MyApplication.
     */
    class ADViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.feed_container)
        RelativeLayout feed_container;

        public ADViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
