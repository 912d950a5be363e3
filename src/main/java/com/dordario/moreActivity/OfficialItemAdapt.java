/*
 * Adapts the shared package list into a grid with three row kinds: package cards, feed-ad slots
 * for entries flagged isNull, and a footer for the position just past the list. onCreateViewHolder
 * inflates the layout for the type that getItemViewType chose. onBindViewHolder fills a card
 * through setPackageInfo, hides the footer's progress bar, or loads a feed ad into the slot. The
 * caller keeps the list, adds placeholders to it, and must notify the adapter after each change.
 */
package com.dordario.moreActivity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.PackageData;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.voice.R;

import java.util.List;

public class OfficialItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PackageData> packageDatas;
    private Activity context;
    /**
     * View type codes: 0 footer, 1 package card, 2 ad slot.
     */
    private int FOOTER = 0;
    private int AD = 2;
    private int NORMAL = 1;


    public OfficialItemAdapt(Activity context, List<PackageData> packageDatas) {
        this.context = context;
        this.packageDatas = packageDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check comes first, because calling get with a position equal to the size
        // would throw IndexOutOfBoundsException.
        if (position == packageDatas.size()) {
            return FOOTER;
        } else if (packageDatas.get(position).isNull) {
            return AD;
        } else {
            return NORMAL;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.official_list_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == AD) {
            // A feed is loaded into the container as soon as the holder is made, and again on
            // every bind.
            View view = LayoutInflater.from(context).inflate(R.layout.feed_container, parent, false);
            MyApplication.get().loadFeed(context, (RelativeLayout) view.findViewById(R.id.feed_container));
            return new ADViewHolder(view);
        } else {
            // Any other type, the footer included, falls through to the footer layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            setPackageInfo(position, (ItemViewHolder) holder);
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.progressBar.setVisibility(View.GONE);
        } else if (holder instanceof ADViewHolder) {
            // Each bind of an ad slot asks MyApplication to load a feed into the same reused
            // container.
            MyApplication.get().loadFeed(context, ((ADViewHolder) holder).feed_container);
        }
    }

    private void setPackageInfo(int position, ItemViewHolder holder) {
        PackageData data = packageDatas.get(position);
        // The nickname, avatar and gender icon come from the package's user. The title, count,
        // play text, thumbnail and lock come from the package itself.
        UserData userData = new UserData(data.getUser());
        holder.userName.setText(userData.getNickName());
        GetURLImg.setBitmap(userData.getUserImg(), holder.userImg);

        holder.className.setText(data.getPackageName());
        // A count of 8 shows as 8条.
        holder.totalNum.setText(String.format("%d条", data.getVoiceCount()));
        holder.itemHot.setText(data.getListenString());
        // The recommend mark and the lock set visibility both ways, since a reused holder keeps
        // whatever the previous package left.
        holder.icon_jian.setVisibility(data.getRecommend() ? View.VISIBLE : View.GONE);
        holder.sex.setImageResource(userData.getGenderIcon());

        GetURLImg.setBitmap(data.getPackageThumbUrl(), holder.rank_pic);
        holder.lock.setVisibility(MyUtil.isPackageLock(data) ? View.VISIBLE : View.GONE);
        if (!MyApplication.mSdk.isRewardAdOpen()) {
            holder.lock.setImageResource(R.drawable.vip_lock);
        }
        // The listener captures this row's package and lock view; binding another package to the
        // holder replaces it.
        holder.itemView.setOnClickListener(view -> MyUtil.onPackageClick(context, data, holder.lock));
    }


    @Override
    public int getItemCount() {
        return packageDatas.size();
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class ADViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.feed_container)
        RelativeLayout feed_container;

        public ADViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Unlike the other holders, this one is public. Its fields are filled by view id when the
     * holder is built.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_icon_jian)
        ImageView icon_jian;
        @BindView(R.id.rank_lock)
        ImageView lock;
        @BindView(R.id.rank_totalNum)
        TextView totalNum;
        @BindView(R.id.grid_item_hot)
        TextView itemHot;
        @BindView(R.id.rank_className)
        TextView className;
        @BindView(R.id.rank_userImg)
        ImageView userImg;
        @BindView(R.id.sex)
        ImageView sex;
        @BindView(R.id.rank_pic)
        ImageView rank_pic;
        @BindView(R.id.rank_userName)
        TextView userName;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
