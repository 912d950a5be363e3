package com.dordario.moreActivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PrivilegeData;

import java.util.List;

// SKELETON: to be replaced by the real adapter.
public class PrivilegeAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public PrivilegeAdapt(Context context, List<PrivilegeData> list) {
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
