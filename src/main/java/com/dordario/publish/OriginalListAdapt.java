/*
 * Shows a list of voice items as numbered rows with name and duration. Each row lets the user
 * delete the item, rename it in a dialog or tap it, and the tap is passed on to an outside
 * listener. Delete and rename change the shared list in place. The screen that owns the list
 * therefore sees the same edits, and it also reorders that list itself. In sort mode the delete
 * and rename buttons are hidden.
 */
package com.dordario.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Tool.MyDialog;
import com.dordario.infra.util.TimeUtil;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.List;

/**
 * The list held here is the caller's own list object, so removals and renames made by the row
 * buttons show up in it directly.
 */
public class OriginalListAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VofItemInfo> infos;
    private OnItemClickListener onItemClickListener;
    /**
     * This is only set by the three-argument constructor and read when rows are created, so it
     * stays fixed for the life of the adapter.
     */
    private boolean isSortMode;

    OriginalListAdapt(Context context, List<VofItemInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    /**
     * This only swaps the list reference and calls no notify method, so the caller must trigger a
     * refresh afterwards.
     */
    public void setData(List<VofItemInfo> infos) {
        this.infos = infos;
    }

    OriginalListAdapt(Context context, List<VofItemInfo> infos, boolean isSortMode) {
        this(context, infos);
        this.isSortMode = isSortMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.original_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // The buttons are hidden once per created row, not per bind, because the mode never
        // changes after construction.
        holder.delete.setVisibility(isSortMode ? View.GONE : View.VISIBLE);
        holder.rename.setVisibility(isSortMode ? View.GONE : View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int i) {
        ItemViewHolder holder = (ItemViewHolder) holder1;
        holder.title.setText(infos.get(i).name);
        holder.time.setText(TimeUtil.millisToRecordingTime(infos.get(i).duration));
        // The number is 1-based, so position 0 shows "1".
        holder.num.setText(String.valueOf(i + 1));

        // i is the position at bind time, and each listener below captures it.
        holder.delete.setOnClickListener(v -> {
            VofManager.getInstance().deleteVoiceFile(infos.get(i).name);
            infos.remove(i);
            // A full refresh rebinds every row, so the rows after the removed one get their new,
            // shifted index. A single-row removal notice would leave them holding stale positions.
            notifyDataSetChanged();
        });
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(holder.itemView, i);
        });
        holder.rename.setOnClickListener(v -> {
            MyDialog dialog = new MyDialog(context);
            dialog.setTitleText("语音重命名").setContentText(null).setDetermineText("确定").setCancelText("取消").setHint("请输入新名称");
            dialog.setBackOnClickListener(dialog::dismiss);
            dialog.setDetermineOnClickListener(() -> {
                // Input is trimmed first, so " b " becomes "b", and blank input is refused.
                String name = dialog.getEdit().trim();
                if (name.length() == 0) {
                    Util.showRedToast("语音名称不能为空");
                    return;
                }
                // The check runs over every item, including the one being renamed, so keeping the
                // current name is refused as a duplicate too.
                for (VofItemInfo vofItemInfo : infos) {
                    if (vofItemInfo.name.equals(name)) {
                        Util.showRedToast("语音名称不能相同");
                        return;
                    }
                }
                dialog.dismiss();
                // Only the name in the in-memory list changes; the stored path is left as it is.
                infos.get(i).name = name;
                notifyItemChanged(i);
            });
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the row's place, not the item.
        return position;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.original_item_title)
        TextView title;

        @BindView(R.id.original_item_time)
        TextView time;

        @BindView(R.id.original_item_num)
        TextView num;

        @BindView(R.id.original_item_delete)
        ImageView delete;

        @BindView(R.id.original_item_rename)
        ImageView rename;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Gets the tapped row view and its position at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
