package com.dordario.moreActivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.AvatarData;

import java.util.List;

// SKELETON: to be replaced by the real adapter.
public class PortraitItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public PortraitItemAdapt(Context context, List<AvatarData> list) {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
