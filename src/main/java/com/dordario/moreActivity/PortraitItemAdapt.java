/*
 * Adapter whose row count follows the shared AvatarData list, each row a plain ImageView showing
 * the default avatar.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.AvatarData;
import com.dordario.voice.R;

import java.util.List;

/**
 * NewestImgFragment's rows: one avatar for each AvatarData of the list it shares.
 */
public class PortraitItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AvatarData> list;

    public PortraitItemAdapt(Context context, List<AvatarData> list) {
        this.mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(mContext);
        // Every row starts with the default avatar image.
        view.setImageResource(R.drawable.user_default);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so whoever changes that list must notify this
        // adapter.
        return list.size();
    }
}
