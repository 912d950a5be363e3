/*
 * Adapter for message rows that inflates message_item per holder and binds its time and content
 * views through ButterKnife, but binds no data and reports zero items.
 */
package com.dordario.mypage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.voice.R;

public class MessageAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private Context context;

    public MessageAdapt(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With a count of 0, RecyclerView never calls onCreateViewHolder or onBindViewHolder for
        // this adapter.
        return 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.msg_time)
        TextView time; // 时间
        @BindView(R.id.msg_content)
        TextView content; // 消息内容

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills time and content from the ids given in the @BindView annotations.
            ButterKnife.bind(this, itemView);
        }
    }
}
