/*
 * Adapts a VoiceInfo list into rows plus one trailing footer, and plays a row's audio from its URL
 * when the host calls playVoice. getItemCount reports one more than the list size, and
 * getItemViewType marks that last position as the footer; creation and binding switch on that
 * type. One MediaPlayer and the holder of the row it plays are kept across calls, so each
 * playVoice first releases the earlier player and resets that row's icon.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.VoiceInfo;
import com.dordario.voice.R;

import java.io.IOException;
import java.util.List;

public class SearchVoiceAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VoiceInfo> voiceInfoList;
    /**
     * View type codes. The position equal to the list size is FOOTER and every other is NORMAL:
     * with 3 items, positions 0 to 2 are rows and 3 is the footer.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;

    public SearchVoiceAdapt(Context context, List<VoiceInfo> voiceInfoList) {
        this.context = context;
        this.voiceInfoList = voiceInfoList;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == voiceInfoList.size()) {
            return FOOTER;
        }
        return NORMAL;
    }

    public interface OnItemClickListener {
        void onItemClick(ItemViewHolder holder, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_voice_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Only the name is written here; the size text and play icon keep whatever the
            // recycled view last showed.
            viewHolder.voiceName.setText(voiceInfoList.get(position).getVoiceName());

            // The click hands the holder and the bound position to the listener. A listener must
            // be set before any row is tapped, since it is called directly.
            viewHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(viewHolder, position));

        } else {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer's progress bar is hidden on every bind.
            footViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so even an empty list reports a count of 1.
        return voiceInfoList.size() + 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.play)
        ImageView play;
        @BindView(R.id.voiceName)
        TextView voiceName;
        @BindView(R.id.size)
        TextView voiceSize;

        public ItemViewHolder(View itemView) {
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

    /**
     * State shared between playVoice calls: the current player, and the row whose icon shows it as
     * playing.
     */
    private MediaPlayer mediaPlayer;
    private ItemViewHolder lastHolder;
    /**
     * Releases the earlier player (stopping it first if it is playing) and resets its row's icon.
     * It then marks this row as playing and prepares the new URL in the background.
     */
    public void playVoice(ItemViewHolder viewHolder, int position) {
            if (mediaPlayer != null) {
                if (lastHolder != null) lastHolder.play.setImageResource(R.drawable.rings_btn_play);
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            viewHolder.play.setImageResource(R.drawable.rings_btn_pause);
            lastHolder = viewHolder;

            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(voiceInfoList.get(position).getVoiceUrl());

                // prepareAsync returns at once; playback begins only in the prepared listener set
                // below.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mediaPlayer.setOnPreparedListener(player -> this.mediaPlayer.start());

            // On completion only the icon of the row captured here is reset. The player is kept
            // until the next playVoice releases it.
            mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                if (null != mediaPlayer) viewHolder.play.setImageResource(R.drawable.rings_btn_play);
            });
    }
}
