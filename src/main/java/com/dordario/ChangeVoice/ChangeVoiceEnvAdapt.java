/*
 * Presents background-sound choices as a single RecyclerView row holding a four-column grid, and
 * keeps the chosen sound in a static index shared by every instance and the static getters. Once a
 * recording exists, tapping a grid cell stores the cell position as that index, replays the
 * temporary recording through PlayerManager, starts the matching raw resource through
 * EnvPlayerManager, and moves the grid highlight. getEnv maps the index to a raw resource id.
 */
package com.dordario.ChangeVoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.State;
import com.dordario.playback.EnvPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.io.File;

public class ChangeVoiceEnvAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Static, so constructing any adapter resets the selection seen by every getEnv() caller; it
     * indexes resIds and resNames.
     */
    private static int type;


    /**
     * Parallel to resNames by index; the 0 at index 0 goes with the first name and is what getEnv
     * returns before any tap.
     */
    private static final int[] resIds = {
            0, R.raw.water,
            R.raw.noise, R.raw.wind,
            R.raw.market
    };

    private static final String[] resNames = {
            "无",
            "溪水",
            "嘈杂",
            "风声",
            "夜市"
    };

    /**
     * Index 0 yields an empty string instead of its name; an index outside 0..4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getText(int type) {
        if (type == 0) {
            return "";
        }
        return resNames[type];
    }


    private int NORMAL = 1;

    public ChangeVoiceEnvAdapt(Context context) {
        this.context = context;
        this.type = 0;
    }

    /**
     * Icons for the grid cells; VoiceGridAdapt picks one by position modulo this length.
     */
    private int[] imgSrc = new int[]
            {
                    R.drawable.sel_type_soundtrack, R.drawable.icon_water,
                    R.drawable.icon_market, R.drawable.icon_wind,
                    R.drawable.icon_night
            };

    @Override
    public int getItemViewType(int position) {
        return NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.voice_grid, parent, false);
            ItemViewHolder vh = new ItemViewHolder(view);

            vh.title.setVisibility(View.GONE);
            // The grid starts with cell 0 highlighted, matching the type the constructor resets.
            VoiceGridAdapt adapt = new VoiceGridAdapt(context, 0, imgSrc, resNames);
            vh.grid.setAdapter(adapt);
            int w = context.getResources().getDisplayMetrics().widthPixels;

            int dp20 = 20;

            // four columns across the screen width
            int itemWidth = ((w - dp20) / 4);
            // On a 1080-pixel-wide screen itemWidth is (1080 - 20) / 4 = 265; the 20 is subtracted
            // as raw pixels, not converted from dp.
            vh.grid.setColumnWidth(itemWidth);
            vh.grid.setOnItemClickListener((parent1, view1, position, id) -> {
                // The shared type and the highlight below only change when a recording exists.
                String path = context.getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
                if (State.getInstance().hasVoice)
                {
                    // getType returns the position unchanged, so tapping the third cell sets type
                    // to 2 and getEnv() then returns resIds[2].
                    type = adapt.getType(position);
                    PlayerManager.getInstance().startPlayVoice(path, ChangeVoiceAdapt.getType());
                    EnvPlayerManager.playEnv(context,getEnv());
                    adapt.setSelected(position);
                    adapt.notifyDataSetChanged();
                }else {
                    Util.showBlueToast("请先录音");
                }


            });

            // The returned holder is a fresh binding to the same inflated view, so the grid
            // adapter and click listener set through vh still apply.
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    public int getMode()
    {
        return type;
    }

    public static int getEnv() {
        return resIds[type];
    }
    public static int getEnv(int type) {
        return resIds[type];
    }
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }


    class FootViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.change_voice_title)
        TextView title;
        @BindView(R.id.change_voice_grid)
        GridView grid;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
