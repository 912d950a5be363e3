/*
 * Backs a RecyclerView that lists voice packages, with one extra footer row after the last
 * package. getItemCount reports the list size plus one, and getItemViewType gives the footer type
 * to the position equal to the size. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder either fills a package row or hides the footer's progress bar. The list is
 * stored by reference, so changes the caller makes to it show up once the adapter is notified.
 */
package com.dordario.moreActivity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class SortsItemAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view type codes. FOOTER is returned only for the one position just past the
     * data.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;
    private Activity context;
    private List<PackageData> packageDatas;
    private OnItemClickListener onItemClickListener;

    public SortsItemAdapt(Activity context, List<PackageData> packageDatas) {
        this.context = context;
        this.packageDatas = packageDatas;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 packages, positions 0 to 2 are NORMAL and position 3 is FOOTER.
        return position == packageDatas.size() ? FOOTER : NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than NORMAL gets the footer layout.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sorts_item, parent, false);
            return new itemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof itemViewHolder) {
            itemViewHolder vHolder = (itemViewHolder) holder;
            // Here position is below the list size, because only the footer holder is at the
            // position equal to the size, and it takes the other branch.
            PackageData packageData = packageDatas.get(position);

            vHolder.sortsName.setText(packageData.getPackageName());
            GetURLImg.setRoundImage(packageData.getPackageThumbUrl(), vHolder.sortsImg);
            vHolder.iconJian.setVisibility(packageData.getRecommend() ? View.VISIBLE : View.GONE);
            // The lock shows when MyUtil.isPackageLock reports the package as locked. When the
            // reward ad switch is off, its image is set to vip_lock; otherwise this method leaves
            // the image as it is.
            vHolder.lock.setVisibility(MyUtil.isPackageLock(packageData) ? View.VISIBLE : View.GONE);
            if (!MyApplication.mSdk.isRewardAdOpen()) {   //广告开关关闭，显示vip_lock
                vHolder.lock.setImageResource(R.drawable.vip_lock);
            }
            vHolder.iconYuan.setVisibility(packageData.getOriginal() ? View.VISIBLE : View.GONE);
            vHolder.praiseTimes.setText(String.valueOf(packageData.getLikesNum()));
            // Shows the voice count followed by 条, so 12 voices show as 12条; %d needs an integer
            // value from getVoiceCount.
            vHolder.sortsNum.setText(String.format("%d条", packageData.getVoiceCount()));

            // A click hands the activity, this row's package and its lock view to
            // MyUtil.onPackageClick.
            vHolder.itemView.setOnClickListener(v -> MyUtil.onPackageClick(context, packageData, vHolder.lock));
        } else {
            FootViewHolder mHolder = (FootViewHolder) holder;
            // The footer is bound with its progress bar hidden, so no loading indicator shows at
            // the end of the list.
            mHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still has one row.
        return packageDatas.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Holds one package row's views, filled from the sorts_item layout when the holder is built.
     */
    class itemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sorts_item_img)
        ImageView sortsImg;
        @BindView(R.id.sorts_item_name)
        TextView sortsName;
        @BindView(R.id.sorts_item_jian)
        ImageView iconJian;
        @BindView(R.id.sorts_item_num)
        TextView sortsNum;
        @BindView(R.id.sorts_item_yuan)
        ImageView iconYuan;
        @BindView(R.id.sorts_item_lock)
        ImageView lock;
        @BindView(R.id.sorts_item_praiseTimes)
        TextView praiseTimes;

        public itemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the footer's progress bar, taken from the footer layout.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
