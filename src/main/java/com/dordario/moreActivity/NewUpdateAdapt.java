/*
 * Shows a list of voice packages as cards in a RecyclerView, reading each row straight from the
 * list handed to the constructor. getItemViewType picks the card or footer type, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then fills a card from its
 * PackageData or hides the footer's progress bar. A card click passes the activity, the package
 * and its lock icon to MyUtil.onPackageClick. The caller keeps the list and must notify the
 * adapter after changing it.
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
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.voice.R;

import java.util.List;

public class NewUpdateAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<PackageData> packageDataList;
    private Activity context;
    /**
     * View type codes: 0 marks the footer and 1 a package card.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;


    public NewUpdateAdapt(Activity context, List<PackageData> packageDataList) {
        this.context = context;
        this.packageDataList = packageDataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last package gets the footer type, while getItemCount
        // reports just the list size. With 5 packages, positions 0 to 4 are cards and position 5
        // maps to the footer.
        if (position == packageDataList.size()) return FOOTER;
        return NORMAL;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than NORMAL gets the footer layout.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The position indexes the shared list directly, so it must be below the list's size
            // here.
            PackageData data = packageDataList.get(position);
            UserData userData = new UserData(data.getUser());
            itemHolder.title.setText(data.getPackageName());
            GetURLImg.setRoundImage(data.getPackageThumbUrl(), itemHolder.pic);
            itemHolder.load.setVisibility(View.GONE);

            itemHolder.time.setText("发布于：" + TimeUtil.getTimeFormatText(TimeUtil.isoStringToDate(data.getCreateAt())));
            // A voice count of 12 shows as 12条语音.
            itemHolder.totalNum.setText(String.format("%d条语音", data.getVoiceCount()));
            itemHolder.praiseNum.setText(data.getLikesNumString());
            itemHolder.userName.setText(data.getNickname());

            // Visibility is set both ways because holders are reused across rows; otherwise a lock
            // left shown by another package would stay.
            itemHolder.lock.setVisibility(MyUtil.isPackageLock(data) ? View.VISIBLE : View.GONE);
            if (!MyApplication.mSdk.isRewardAdOpen()) {
                itemHolder.lock.setImageResource(R.drawable.vip_lock);
            }

            // The lambda captures this row's data and lock view, so rebinding a reused holder
            // replaces the listener with one for the new package.
            itemHolder.itemView.setOnClickListener(view -> MyUtil.onPackageClick(context, data, itemHolder.lock));

        } else {
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // The footer's loading spinner is hidden on every bind.
            footViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return packageDataList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_time)
        TextView time;
        @BindView(R.id.tv_user_name)
        TextView userName;
        @BindView(R.id.tv_praise_num)
        TextView praiseNum;
        @BindView(R.id.iv_pic)
        ImageView pic;
        @BindView(R.id.iv_load)
        ImageView load;
        @BindView(R.id.iv_lock)
        ImageView lock;
        @BindView(R.id.iv_yuan)
        ImageView yuanPic;
        @BindView(R.id.iv_totalNum)
        TextView totalNum;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
