/*
 * Shows a scrolling feed of moments in a RecyclerView: each non-null entry becomes a full post
 * row, each null entry becomes an ad slot filled by the application's loadFeed, and one extra
 * footer row follows the list. Binding a post row fills the user info, text, images, voice, tag,
 * likes, comment count and time. It also wires clicks to the complaint dialog, the like helper,
 * voice playback and the host's OnItemClickListener. All rows share one MediaPlayer and the last
 * played holder, so starting a clip stops the previous one. onDestroy releases that player.
 */
package com.dordario.social;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.dordario.Data.MomentData;
import com.dordario.Data.MomentImageInfo;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.voice.R;
import com.perfectgames.ui.LoadingDialog;

import java.io.IOException;
import java.util.List;

public class NewestItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MomentData> momentDataList;
    private Activity context;
    /**
     * Single player for the whole adapter; playVoice replaces it on each call and onDestroy
     * releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Row whose voice icon is animating, so the next playVoice call can stop its animation.
     */
    private NewestHolder lastHolder;
    /**
     * Created once in the constructor and handed to every like button set up in onBindViewHolder.
     */
    private LoadingDialog loadingDialog;
    private OnItemClickListener onItemClickListener;
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; they must
     * stay distinct, and any type other than FEEDAD or NORMAL gets a footer.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;
    private int FEEDAD = 2;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up once
     * the adapter is notified.
     */
    public NewestItemAdapt(Activity context, List<MomentData> trendsList) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        this.momentDataList = trendsList;
    }

    /**
     * The footer check comes first because a position equal to size is past the end of the list,
     * and get would throw there. Example: with 3 moments, positions 0 to 2 map to NORMAL or FEEDAD
     * and position 3 maps to FOOTER.
     */
    public int getItemViewType(int position) {
        if (position == momentDataList.size()) {
            return FOOTER;
        }
        // A null entry in the list marks an ad slot rather than a moment.
        if (momentDataList.get(position) == null) {
            return FEEDAD;
        }
        return NORMAL;
    }

    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.onItemClickListener = OnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Ad rows are inflated with the activity as context and start loading the feed as soon as they
     * are created; post and footer rows use the parent's context.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FEEDAD) {
            View view = LayoutInflater.from(context).inflate(R.layout.feed_container, parent, false);
            MyApplication.get().loadFeed(context, view.findViewById(R.id.feed_container));
            return new ADViewHolder(view);
        } else if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.newest_item, parent, false);
            return new NewestHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }

    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Nothing is bound for an EmptyHolder.
        if (holder instanceof EmptyHolder) {

        } else if (holder instanceof NewestHolder) {
            final NewestHolder newestHolder = (NewestHolder) holder;
            // The click lambdas below capture this momentData, so they act on the moment that was
            // shown at bind time.
            MomentData momentData = momentDataList.get(position);
            //初始化用户信息
            UserData userData = new UserData(momentDataList.get(position).getUser());
            newestHolder.userName.setText(userData.getNickName());
            //加载用户图片
            GetURLImg.setBitmap(userData.getUserImg(), newestHolder.userImg);
            //初始化会员图标
            newestHolder.newest_vip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);
            //初始化用户等级信息
            MyUtil.initUserLevelInfo(userData, newestHolder.userLevelBg, newestHolder.userLevel, newestHolder.honourImg, newestHolder.userHonour);
            //关注图标
            newestHolder.attention.setVisibility(View.GONE);
            //更多按钮
            newestHolder.btn_more.setOnClickListener((v) -> {
                MyUtil.showMomentComplaint(context, momentData);
            });
            //初始化动态文字内容
            newestHolder.trendsText.setText(momentData.getContent());
            //初始化动态九图
            MyUtil.initNglImageView(newestHolder.trendsGrid, momentData.getMomentImageInfos());

            //初始化动态语音内容
            if (momentData.getVoiceInfo() != null) {
                newestHolder.trendsVoice.setVisibility(View.VISIBLE);
                newestHolder.voiceTime.setText(momentData.getVoiceTimeString());
            } else {
                newestHolder.trendsVoice.setVisibility(View.GONE);
            }
            //初始化动态标签内容
            newestHolder.tag.setText(momentData.getTag());

            // The like helper gets this moment, its count and icon views, and the shared
            // loadingDialog.
            MyUtil.initLikeBtn(context, momentData, newestHolder.praiseTimes, newestHolder.praise, loadingDialog);

            //初始化语音播放控制器
            newestHolder.trendsVoice.setOnClickListener(view -> playVoice(newestHolder, momentData.getVoiceUrl()));
            //初始化动态评论内容
            newestHolder.discussTimes.setText(String.valueOf(momentData.getCommentsNum()));
            //初始化动态发布时间内容
            newestHolder.time.setText(TimeUtil.getTimeFormatText(TimeUtil.isoStringToDate(momentData.getCreateTime())));
            //给用户横幅设置点击事件
            newestHolder.userInfoGroup.setOnClickListener((v) -> {
                // The listener receives the position given at bind time. Both the user banner and
                // the content area report the whole row view.
                onItemClickListener.onItemClick(newestHolder.itemView, position);
            });
            //给动态点击区域设置点击事件
            newestHolder.content.setOnClickListener((v) -> {
                onItemClickListener.onItemClick(newestHolder.itemView, position);
            });

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer's spinner is hidden every time it is bound.
            footViewHolder.progressBar.setVisibility(View.GONE);
        } else if (holder instanceof ADViewHolder) {
            // Ad rows call loadFeed again on each bind, including when a recycled holder is reused
            // for another position.
            MyApplication.get().loadFeed(context, ((ADViewHolder) holder).feed_container);
        }
    }

    //控制语音播放
    public void playVoice(NewestHolder newestHolder, String url) {
        // Stops the previous row's animation before starting this one, so only the latest row's
        // icon keeps rotating.
        if (lastHolder != null) {
            MyUtil.stopAnim(lastHolder.voiceIcon);
        }
        MyUtil.playRotationAni(newestHolder.voiceIcon);

        // An earlier player is stopped if it is playing, then released before a new one is made,
        // so only one MediaPlayer is held at a time.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        lastHolder = newestHolder;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; playback starts later in the prepared listener, not
            // here.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // If the URL cannot be set, the icon animation stops here. The new player still stays
            // in mediaPlayer and still gets the listeners below.
            MyUtil.stopAnim(newestHolder.voiceIcon);
        }
        // A clip that fails to load stops this row's animation too.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            MyUtil.stopAnim(newestHolder.voiceIcon);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
            // The completion listener is attached only once playback starts, and it stops this
            // row's animation when the clip ends.
            mediaPlayer.setOnCompletionListener(mp1 -> MyUtil.stopAnim(newestHolder.voiceIcon));
        });
    }

    /**
     * Releases the shared player and clears the reference, so a later playVoice call starts with a
     * fresh player. It does not stop the voice icon animation.
     */
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    class NewestHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.newest_attention)
        Button attention;

        @BindView(R.id.newest_more)
        ImageView btn_more;
        @BindView(R.id.newest_userImg)
        ImageView userImg;
        @BindView(R.id.newest_vip)
        ImageView newest_vip;
        @BindView(R.id.voice_icon)
        ImageView voiceIcon;
        @BindView(R.id.newest_userName)
        TextView userName;
        @BindView(R.id.info_userLevelBg)
        ImageView userLevelBg;
        @BindView(R.id.info_userLevel)
        TextView userLevel;
        @BindView(R.id.honour_img)
        ImageView honourImg;
        @BindView(R.id.info_userHonour)
        TextView userHonour;
        @BindView(R.id.newest_trends_text)
        TextView trendsText;
        @BindView(R.id.newest_trends_grid)
        NineGridImageView<MomentImageInfo> trendsGrid;
        @BindView(R.id.newest_trends_voice)
        RelativeLayout trendsVoice;
        @BindView(R.id.newest_trends_time)
        TextView voiceTime;
        @BindView(R.id.newest_tag)
        Button tag;
        @BindView(R.id.newest_share)
        LinearLayout share;
        @BindView(R.id.newest_discuss)
        LinearLayout discuss;
        @BindView(R.id.newest_discuss_times)
        TextView discussTimes;
        @BindView(R.id.newest_time)
        TextView time;
        @BindView(R.id.newest_praise)
        ImageView praise;
        @BindView(R.id.newest_praise_times)
        TextView praiseTimes;
        @BindView(R.id.newest_user)
        View userInfoGroup;
        @BindView(R.id.ll_content)
        View content;

        public NewestHolder(View itemView) {
            super(itemView);
            // bind fills every annotated field through the matching _ViewBinding class; if the
            // layout lacks one of the ids, the constructor throws.
            ButterKnife.bind(this, itemView);
        }
    }

    class ADViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.feed_container)
        RelativeLayout feed_container;


        public ADViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_empty)
        TextView tv_empty;

        public EmptyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The count is the list size plus one footer row, and an empty list still returns 1, which
     * puts the footer at position 0. Example: 5 moments give 6 rows.
     */
    @Override
    public int getItemCount() {
        if (momentDataList.size() > 0) {
            return momentDataList.size() + 1;
        }
        return (1);

    }
}
