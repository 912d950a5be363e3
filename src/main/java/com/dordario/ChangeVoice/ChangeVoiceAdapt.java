/*
 * Shows the voice-effect choices as a single list row containing a grid of eight labelled icons.
 * The grid is built in onCreateViewHolder, and a tap does something only once State.hasVoice is
 * set. A tap then stores the cell's effect type in a static field and plays the temporary
 * recording with that effect, together with the background from ChangeVoiceEnvAdapt's static
 * getEnv. Finally it highlights the tapped cell. Because the type is static, every instance and
 * the static getType share one value, and each new adapter resets it to 0.
 */
package com.dordario.ChangeVoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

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

public class ChangeVoiceAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Labels in the same order as imgSrc. getText throws for a position outside 0 to 7.
     */
    private static String[] text = {"正常", "萝莉", "大叔", "惊悚", "搞怪", "空灵", "慢吞吞", "网红"};
    private int NORMAL = 1;
    private Context context;
    /**
     * Static, so the chosen effect can be read without an instance through getType.
     */
    private static int type;
    private int[] imgSrc = {R.drawable.sel_type_soundtrack, R.drawable.sel_type_lolita, R.drawable.sel_type_uncle,
                            R.drawable.sel_type_thriller, R.drawable.sel_type_ghost, R.drawable.sel_type_echo,
                            R.drawable.sel_type_slower, R.drawable.sel_type_women};

    public ChangeVoiceAdapt(Context context) {
        this.context = context;
        // A new adapter clears the shared choice, so the choice goes back to 0 when the page is
        // recreated.
        type = 0;
    }

    @Override
    public int getItemViewType(int position) {
            // Every row reports NORMAL, so onCreateViewHolder always takes the grid branch.
            return NORMAL;
    }

    public static int getType() {
        return type;
    }
    public static String getText(int position){return text[position];}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voice_grid, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(view);
            itemViewHolder.title.setVisibility(View.GONE);
            VoiceGridAdapt adapter = new VoiceGridAdapt(context, 0, imgSrc, text);
            itemViewHolder.grid.setAdapter(adapter);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Four columns from the screen width less 20 px: a 1080 px screen gives (1080-20)/4 =
            // 265 px per column.
            itemViewHolder.grid.setColumnWidth((screenWidth - 20) / 4);
            itemViewHolder.grid.setOnItemClickListener((parent1, view1, position, id) -> {
                String vtpPath = context.getFilesDir().getPath() + File.separator + "VoiceTmp.mp3";
                // Effects only preview once a long enough recording exists. Otherwise the tap
                // leaves the chosen effect and the highlighted cell unchanged.
                if (State.getInstance().hasVoice) {
                    // The effect type comes from the grid adapter's value for that cell, not from
                    // the position itself.
                    type = adapter.getType(position);
                    PlayerManager.getInstance().startPlayVoice(vtpPath, type);
                    // The current background choice plays together with the voice preview.
                    EnvPlayerManager.playEnv(context,ChangeVoiceEnvAdapt.getEnv());
                    adapter.setSelected(position);
                    adapter.notifyDataSetChanged();
                } else {
                    Util.showBlueToast("请先录音");
                }
            });
            // The listener above holds the grid adapter directly, so the selection logic keeps
            // working with the returned holder.
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }

    }

    /**
     * Same shared value as getType, read by ChangePersonVoiceFragment.getMode.
     */
    public int getMode() {
        return type;
    }

    /**
     * Nothing is bound per position: the only row is fully set up when its holder is created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always exactly one row, the grid.
        return 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.change_voice_title)
        TextView title;
        @BindView(R.id.change_voice_grid)
        GridView grid;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
