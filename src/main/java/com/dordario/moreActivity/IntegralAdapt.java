/*
 * Feeds a RecyclerView with rows of two kinds: a footer holding a progress bar, and a normal row
 * with three text views. getItemViewType picks the kind by position, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder then acts on the holder's class. Because getItemCount
 * reports a single item, only position 0 is ever shown, and that is the footer with its progress
 * bar hidden.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.voice.R;

public class IntegralAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * FOOTER and NORMAL are the view-type codes that getItemViewType returns and
     * onCreateViewHolder receives as i.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;
    private Context context;


    public IntegralAdapt(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        if (position== 0) {
            return FOOTER;
        }
        else {
            return NORMAL;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // Any type other than NORMAL, FOOTER included, gets the footer layout.
        if (i == NORMAL) {
            view = LayoutInflater.from(context).inflate(R.layout.integral_item, viewGroup, false);
            return new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.footer,viewGroup, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast in the else branch holds because onCreateViewHolder produces only these two
        // holder classes.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder holder1 = (ItemViewHolder) holder;
        } else {
            FootViewHolder holder1 = (FootViewHolder) holder;
            holder1.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.myItem_msg)
        TextView msg;
        @BindView(R.id.myItem_time)
        TextView time;
        @BindView(R.id.myItem_integral)
        TextView integral;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields from itemView, so they stay null until
            // this call.
            ButterKnife.bind(this, itemView);
        }
    }
    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
