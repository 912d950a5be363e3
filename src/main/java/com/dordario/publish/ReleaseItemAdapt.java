/*
 * Shows a list of DramaData as rows plus one trailing footer row. getItemCount reports one more
 * than the list size, and getItemViewType maps that last position to type 0 and every other
 * position to NORMAL. onCreateViewHolder picks the row or footer layout from that type.
 * onBindViewHolder fills each row with its name, image and sentence count, and sends row taps to
 * the listener given to setOnItemClickListener.
 */
package com.dordario.publish;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.DramaData;
import com.dordario.Tool.GetURLImg;
import com.dordario.voice.R;

import java.util.List;

public class ReleaseItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DramaData> dramaDataList;
    /**
     * View type for rows; the footer uses 0, so the two values must differ.
     */
    private int NORMAL = 1;
    private OnItemClickListener onItemClickListener;


    public int getItemViewType(int pos) {
        // Example: with 3 items, positions 0 to 2 are rows and position 3, equal to size, is the
        // footer.
        if (pos == dramaDataList.size())
            return 0;
        return NORMAL;
    }

    public ReleaseItemAdapt(List<DramaData> _dramaDataList) {
        dramaDataList = _dramaDataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.release_item, parent, false);
            return new itemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof itemViewHolder){
            itemViewHolder itemHolder = (itemViewHolder) holder;
            itemHolder.releaseName.setText(dramaDataList.get(position).getDramaName());
            GetURLImg.setBitmap(dramaDataList.get(position).getDramaImgUrl(),itemHolder.releaseImg);
            // Shows how many sentences the drama has; for a list of 12 sentences the text reads
            // "12条语句".
            itemHolder.amount.setText(String.format("%d条语句",dramaDataList.get(position).getDramaSentences().size()));
            //设置点击监听
            itemHolder.itemView.setOnClickListener((view)->{
                // position is captured when the row is bound, and the listener receives the row's
                // view together with that position.
                onItemClickListener.onItemClick(holder.itemView,position);
            });
        }else {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer's progress bar is hidden on every bind.
            footViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer slot after the last data row.
        return dramaDataList.size()+1;
    }


    class itemViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.release_item_img)
        ImageView releaseImg;
        @BindView(R.id.release_item_name)
        TextView releaseName;
        @BindView(R.id.release_item_amount)
        TextView amount;

        public itemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView through the matching binding class.
            ButterKnife.bind(this,itemView);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
