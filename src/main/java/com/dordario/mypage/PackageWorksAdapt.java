/*
 * Shows the user's published voice packages as rows of thumbnail, name, voice count and review
 * status, built on RecyclerAdapter. RecyclerAdapter owns the click listener and every position
 * that is not a package row. onCreateViewHolder and onBindViewHolder handle only the NORMAL type
 * and itemViewHolder, and pass everything else to the base class.
 */
package com.dordario.mypage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.PackageData;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.adapt.RecyclerAdapter;
import com.dordario.voice.R;

import java.util.List;

public class PackageWorksAdapt extends RecyclerAdapter {
    private List<PackageData> packageDataList;

    public PackageWorksAdapt(List<PackageData> list) {
        this.packageDataList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.release_item, parent, false);
            return new itemViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof itemViewHolder) {
            itemViewHolder itemViewHolder = (itemViewHolder) holder;
            PackageData data = packageDataList.get(position);

            // A deleted package shows the review state for -1 in place of its own status.
            MyUtil.setReviewStatus(itemViewHolder.review, data.isDel() ? -1 : data.getStatus());
            itemViewHolder.releaseName.setText(data.getPackageName());
            GetURLImg.setRoundImage(data.getPackageThumbUrl(), itemViewHolder.releaseImg);
            itemViewHolder.amount.setText(String.format("%d条", data.getVoiceCount()));

            // The listener belongs to RecyclerAdapter and receives the row view with the bound
            // position.
            itemViewHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.itemView, position));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // There is one more position than there are packages, so 3 packages give 4. Only
        // itemViewHolder rows read packageDataList, so the extra position must get a view type
        // other than NORMAL from RecyclerAdapter.
        return packageDataList.size() + 1;
    }

    class itemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.release_item_img)
        ImageView releaseImg;
        @BindView(R.id.release_item_name)
        TextView releaseName;
        @BindView(R.id.release_item_amount)
        TextView amount;
        @BindView(R.id.review)
        TextView review;

        public itemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
