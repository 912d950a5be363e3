package com.dordario.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PackageData;
import com.dordario.Data.UserData;

import java.util.List;

// SKELETON: to be replaced by the real adapter.
public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HomeItemAdapter(List<Integer> types, Activity activity, List<PackageData> recommend, List<PackageData> newest,
                           List<PackageData> game, List<PackageData> update, List<UserData> bestAuthors, List<UserData> newAuthors) {
    }

    public void notifyItemChangedByType(int type) {
    }

    public void notifyNewestItemsChange(int start, int count) {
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
