/*
 * Supplies a RecyclerView grid with rows built from a list of PackageData, choosing a row kind per
 * position. getItemViewType picks the kind from the position and each item's isNull flag,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills it from
 * the item at that position. The list is stored by reference, so whoever changes it must notify
 * the adapter afterwards.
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
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.voice.R;

import java.util.List;

public class VoiceAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes passed from getItemViewType to onCreateViewHolder; any code other than
     * NORMAL or AD gets the footer layout.
     */
    public static int NORMAL = 1;     // 有数据正常显示
    public static int FOOTER = 0;     // 底部显示
    public static int AD = 2;        //广告显示

    private List<PackageData> packageDataList;
    private Activity context;

    private OnItemClickListener onItemClickListener;

    public VoiceAdapt(Activity context, List<PackageData> packageDataList) {
        this.context = context;
        this.packageDataList=packageDataList;
    }


    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size maps to FOOTER before get is called; otherwise the
        // item's isNull flag chooses AD over NORMAL. With 5 items, index 5 is FOOTER and indexes 0
        // to 4 follow their flag.
        if (position == packageDataList.size()) {
            return FOOTER;
        } else if (packageDataList.get(position).isNull) {
            return AD;
        } else {
            return NORMAL;
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // 判断创建哪种类型的布局
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.grid_item,viewGroup,false);
            return new ItemViewHolder(view);
        } else if (viewType == AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.feed_container, viewGroup, false);
            // The ad container is passed to MyApplication's loadFeed right after inflation,
            // together with the Activity held by the adapter.
            MyApplication.get().loadFeed(context, view.findViewById(R.id.feed_container));
            return new ADViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, viewGroup, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            PackageData data=packageDataList.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.load.setVisibility(View.GONE);
            itemHolder.name.setText(data.getPackageName());
            GetURLImg.setBitmap(data.getPackageThumbUrl(),itemHolder.packageImg);

            // Badges are set visible or gone on every bind, so a recycled holder can't carry a
            // badge over from its previous package.
            itemHolder.original.setVisibility(data.getOriginal()?View.VISIBLE:View.GONE);
            itemHolder.recommend.setVisibility(data.getRecommend()?View.VISIBLE:View.GONE);

            // With a voice count of 12 this shows "12条".
            itemHolder.num.setText(String.format("%d条",data.getVoiceCount()));
            itemHolder.hot.setText(data.getListenString());
            // The lock drawable becomes vip_lock only while the reward ad is not open; whether the
            // lock shows at all is decided separately by MyUtil.isPackageLock.
            if (!MyApplication.mSdk.isRewardAdOpen()){
                itemHolder.lock.setImageResource(R.drawable.vip_lock);
            }
            itemHolder.lock.setVisibility(MyUtil.isPackageLock(data)?View.VISIBLE:View.GONE);
            // The lambda captures this bind's data and lock view and hands them to
            // MyUtil.onPackageClick.
            itemHolder.itemView.setOnClickListener(v -> MyUtil.onPackageClick(context,data,itemHolder.lock));

        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            footViewHolder.progressBar.setVisibility(View.GONE);

        } else if (holder instanceof ADViewHolder) {
            // Ad rows call loadFeed again on every bind, with the container held by the holder.
            MyApplication.get().loadFeed(context, ((ADViewHolder) holder).feed_container);
        }
    }

    @Override
    public int getItemCount() {
        return packageDataList.size();
    }


    class ItemViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.grid_item_load)
        ImageView load;
        @BindView(R.id.grid_item_jian)
        ImageView recommend;
        @BindView(R.id.grid_video_lock)
        ImageView lock;
        @BindView(R.id.grid_word_yuan)
        ImageView original;

        @BindView(R.id.grid_item_img)
        ImageView packageImg;
        @BindView(R.id.grid_item_num)
        TextView num;
        @BindView(R.id.grid_item_hot)
        TextView hot;

        @BindView(R.id.grid_item_name)
        TextView name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class ADViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.feed_container)
        RelativeLayout feed_container;

        public ADViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    /**
     * Callback taking the clicked view and its adapter position; setOnItemClickListener stores it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
