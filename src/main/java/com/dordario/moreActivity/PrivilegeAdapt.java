/*
 * Binds each PrivilegeData to a cell inflated from privilege_item. The holder looks up the icon,
 * title and detail views once, and onBindViewHolder fills them from the item at that position.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PrivilegeData;
import com.dordario.voice.R;

import java.util.List;

/**
 * The VIP privileges, one cell each (icon, title, detail), laid out by VIPActivity's grid.
 */
public class PrivilegeAdapt extends RecyclerView.Adapter<PrivilegeAdapt.ItemViewHolder> {
    private final Context context;
    private final List<PrivilegeData> list;

    public PrivilegeAdapt(Context context, List<PrivilegeData> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // adds the view itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.privilege_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Indexes the list directly, so it must not shrink without a notify call, or this throws.
        PrivilegeData data = list.get(position);
        holder.icon.setImageResource(data.getIconRes());
        holder.title.setText(data.getTitle());
        holder.detail.setText(data.getDetail());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three child views so rebinding a recycled cell skips findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView detail;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.privilege_icon);
            title = itemView.findViewById(R.id.privilege_title);
            detail = itemView.findViewById(R.id.privilege_detail);
        }
    }
}
