/*
 * Lists a script's lines, one row each, with a 1-based number beside the text. The adapter reads
 * the list it was given on every bind and count, so changes to that list appear once the
 * RecyclerView is notified.
 */
package com.dordario.drama;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.voice.R;

import java.util.List;

public class DramaDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> dramaLines;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public DramaDetailItemAdapter(List<String> dramaLines) {
        this.dramaLines = dramaLines;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drama_detail_item, parent, false);
        return new itemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 绑定台词序号与内容
        itemViewHolder itemHolder = (itemViewHolder) holder;
        // Position 0 shows "1", and position 9 shows "10".
        itemHolder.tvIndex.setText(String.valueOf(position+1));
        itemHolder.tvContent.setText(dramaLines.get(position));
    }

    @Override
    public int getItemCount() {
        return dramaLines.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class itemViewHolder extends RecyclerView.ViewHolder {
        // 在类成员变量处声明要初始化的控件
        @BindView(R.id.drama_detail_index)
        TextView tvIndex;
        @BindView(R.id.drama_detail_content)
        TextView tvContent;

        itemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
