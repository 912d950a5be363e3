/*
 * Turns a list of TopicData into rows that show each topic's name, post count and thumbnail, and
 * reports taps to a listener with the row position. It holds the caller's list rather than a copy,
 * so the caller must notify the adapter after changing it. ButterKnife binds the holders' views
 * through the generated _ViewBinding classes.
 */
package com.dordario.social;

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

import com.dordario.Data.TopicData;
import com.dordario.Tool.GetURLImg;
import com.dordario.voice.R;

import java.util.List;

public class TopicItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The caller's list, not a copy. TopicFragment mutates it directly.
     */
    private List<TopicData> topicDataList;
    private int FOOTER = 0;
    private int NORMAL = 1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);

    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position reports NORMAL, so each row is inflated from topic_item.
        return NORMAL;
    }

    public TopicItemAdapt(List<TopicData> topicDataList)
    {
        this.topicDataList = topicDataList;

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == NORMAL)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item, parent, false);
            return new ItemizeHolder(view);
        }

        // Any view type other than NORMAL gets the footer layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
        return new FootViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ItemizeHolder)
        {
            ItemizeHolder itemizeHolder = (ItemizeHolder) holder;
            // The count is formatted with %d, so getTopicCount must return an integer type, or
            // String.format throws IllegalFormatConversionException.
            itemizeHolder.amount.setText(String.format("共%d条动态", topicDataList.get(position).getTopicCount()));
            itemizeHolder.name.setText(String.format("%s", topicDataList.get(position).getTopicName()));
            GetURLImg.setBitmap(topicDataList.get(position).getTopicThumbUrl(), itemizeHolder.img);
            // Hidden on every bind, so a recycled holder never shows it.
            itemizeHolder.loadImg.setVisibility(View.GONE);

            itemizeHolder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Checked at click time, so a listener set after binding still receives taps.
                    // The reported position is the one captured when the row was bound.
                    if (onItemClickListener != null)
                    {
                        onItemClickListener.onItemClick(itemizeHolder.itemView, position);
                    }
                }
            });

        } else
        {
            FootViewHolder footHolder = (FootViewHolder) holder;
            footHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount()
    {
        // The count is just the list size, with no extra footer row.
        return topicDataList.size();
    }

    /**
     * Holder for a topic row. ButterKnife fills the four fields from itemView.
     */
    static class ItemizeHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.topic_item_img)
        ImageView img;
        @BindView(R.id.topic_item_name)
        TextView name;
        @BindView(R.id.topic_item_amount)
        TextView amount;
        @BindView(R.id.topic_item_load)
        ImageView loadImg;

        public ItemizeHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the footer layout, holding only its progress bar.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder
    {

        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        FootViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
