/*
 * Base adapter that treats the last row as a footer holding a progress bar. getItemViewType tags
 * the last position FOOTER. onCreateViewHolder and onBindViewHolder build that footer, hide its
 * bar and keep the bound holder in footViewHolder, and setFootVisible later toggles the bar
 * through that reference. Subclasses supply getItemCount and share the click listener field.
 */
package com.dordario.adapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.voice.R;

public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected int FOOTER = 0, NORMAL = 1;
    protected OnItemClickListener onItemClickListener;

    @Override
    public int getItemViewType(int position) {
        // With 5 items only position 4 is FOOTER; with 0 items no position matches.
        if (position == getItemCount() - 1) return FOOTER;
        return NORMAL;
    }

    /**
     * Holds the most recently bound footer holder and stays null until one is bound.
     */
    FootViewHolder footViewHolder;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
        return new FootViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        footViewHolder = (FootViewHolder) holder;
        footViewHolder.progressBar.setVisibility(View.GONE);
    }

    public void setFootVisible(boolean visible) {
        // Before any footer has been bound, this call does nothing.
        if (null != footViewHolder) {
            footViewHolder.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
