/*
 * Backs a RecyclerView that lists users, with one footer row after the last user. getItemCount
 * adds one to the list size, and getItemViewType gives the footer type only at the position equal
 * to that size. onBindViewHolder either fills a user row or hides the footer's progress bar. A row
 * click calls the listener stored by setOnItemClickListener with the row view and its position.
 */
package com.dordario.moreActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.voice.R;

import java.util.List;

public class UserAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int FOOTER = 0;
    private int NORMAL = 1;

    private OnItemClickListener onItemClickListener;
    private List<UserData> userDataList;
    /**
     * When false, each user row hides its follow button instead of setting it up through
     * MyUtil.initFollowBtn. The one-argument constructor keeps it true.
     */
    boolean showFollowButton = true;

    public UserAdapt(List<UserData> userDataList) {
        this.userDataList = userDataList;
    }

    public UserAdapt(List<UserData> userDataList, boolean showFollowButton) {
        this.userDataList = userDataList;
        this.showFollowButton = showFollowButton;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 users, positions 0 and 1 are NORMAL and position 2 is the footer.
        return position == userDataList.size() ? FOOTER : NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than NORMAL gets the footer layout and holder.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_item, parent, false);
            return new UserAdapt.ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false);
            return new UserAdapt.FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            //更新ui
            if (userDataList != null && userDataList.size() != 0) {
                // position is below the list size here, because the footer holds the position
                // equal to the size and takes the other branch.
                UserData userData = userDataList.get(position);
                GetURLImg.setBitmap(userData.getUserImg(), itemHolder.userImg);
                itemHolder.userName.setText(userData.getNickName());
                itemHolder.sex.setImageResource(userData.getGenderIcon());
                itemHolder.introduce.setText(userData.getIntroduce());

                if (showFollowButton) {
                    MyUtil.initFollowBtn(itemHolder.attention.getContext(), itemHolder.attention, userData.getObjectId());
                } else {
                    // In this mode, user rows never show the follow button.
                    itemHolder.attention.setVisibility(View.GONE);
                }


                //设置点击事件
                itemHolder.itemView.setOnClickListener(v -> {
                    // The lambda captures the position given to this bind, so a click reports the
                    // position the row had when it was last bound.
                    onItemClickListener.onItemClick(itemHolder.itemView, position);
                });
            }
        } else {
            FootViewHolder footholder = (FootViewHolder) holder;
            // The footer is bound with its progress bar hidden.
            footholder.progressBar.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list gives a count of 1.
        return userDataList.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Holds one user row's views from the user_item layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_userImg)
        ImageView userImg;
        @BindView(R.id.item_userName)
        TextView userName;
        @BindView(R.id.item_sex)
        ImageView sex;
        @BindView(R.id.item_userIntroduce)
        TextView introduce;
        @BindView(R.id.item_attention)
        Button attention;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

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
