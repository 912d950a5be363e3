/*
 * Feeds the comment list to a RecyclerView: one row per comment plus a single footer row after the
 * last one. The comment list and the selected list are the caller's own objects, read by position,
 * so the caller must keep them the same length and notify after changes. In delete mode each row
 * shows a check mark drawn from selected. Row taps go to one listener with the bound position.
 */
package com.dordario.moreActivity;

import android.content.Context;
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

import com.dordario.Data.CommentInfo;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.util.TimeUtil;
import com.dordario.voice.R;

import java.util.Date;
import java.util.List;

public class CommentAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids: 0 for the footer, 1 for a comment row.
     */
    private int FOOTER = 0;
    private int NORMAL = 1;
    private Context context;
    private boolean isDelete;
    /**
     * Caller's list of flags, read at the same position as commentInfos.
     */
    private List<Boolean> selected = null;
    private List<CommentInfo> commentInfos = null;

    /**
     * Only stores the mode; the caller must notify the adapter for rows to redraw.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public CommentAdapt(Context context, List<Boolean> selected, List<CommentInfo> commentInfos) {
        this.context = context;
        this.selected = selected;
        this.commentInfos = commentInfos;
    }

    //不同类型对应的Item
    @Override
    public int getItemViewType(int position) {
        // The position just past the last comment is the footer, e.g. position 3 with 3 comments.
        if (position == commentInfos.size()) {
            return FOOTER;
        } else {
            return NORMAL;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than NORMAL inflates the footer layout.
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
            return new FootViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The commenter's data is rebuilt from the comment's user JSON on each bind.
            UserData userData = new UserData (commentInfos.get(position).getUser());
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            //处理删除和查看
            setImg(itemViewHolder, isDelete, position);
            //设置评论的用户头像
            GetURLImg.setBitmap(userData.getUserImg(), itemViewHolder.userImg);
            //设置评论用户的用户名
            itemViewHolder.userName.setText(userData.getNickName());
            //设置内容
            itemViewHolder.content.setText(commentInfos.get(position).getCommentContent());
            //设置点赞的数量
            itemViewHolder.praise.setText(String.valueOf(commentInfos.get(position).getLikesNum()));

            Date date = TimeUtil.isoStringToDate(commentInfos.get(position).getCreatedAt());
            itemViewHolder.time.setText(TimeUtil.getTimeFormatText(date));

            // The listener gets the position captured at bind time.
            itemViewHolder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemViewHolder.itemView, position);
                }
            });
        } else {
            FootViewHolder itemViewHolder = (FootViewHolder) holder;
            // The footer's progress bar is hidden every time it is bound.
            itemViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Recycled holders may carry a tint from an earlier row, so every branch either sets or clears
     * the color filter.
     */
    private void setImg(ItemViewHolder holder, boolean isDelete, int position) {

        if (isDelete) {//编辑
            holder.selected.setVisibility(View.VISIBLE);

            holder.selected.setImageResource(selected.get(position) ? R.drawable.icon_signed : R.drawable.circle);

            if (selected.get(position)) {
                holder.selected.setColorFilter(context.getResources().getColor(R.color.main_color));
            } else {
                holder.selected.clearColorFilter();
            }
        } else {
            holder.selected.clearColorFilter();
            holder.selected.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the comments, for the footer; with no comments only the footer shows.
        return commentInfos.size() + 1;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }

        //评论用户头像
        @BindView(R.id.comment_item_userImg)
        ImageView userImg;

        //评论用户名
        @BindView(R.id.comment_item_userName)
        TextView userName;

        //评论时间
        @BindView(R.id.comment_item_time)
        TextView time;

        //评论内容
        @BindView(R.id.comment_item_content)
        TextView content;

        //点赞
        @BindView(R.id.comment_item_praise)
        TextView praise;

        //评论@用户
        @BindView(R.id.content_item_replyUser)
        TextView replyUser;

        //回复内容
        @BindView(R.id.content_item_replyTxt)
        TextView replyTxt;

        //选中
        @BindView(R.id.manage_item_select)
        ImageView selected;
    }

    class FootViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progress_bar)
        ContentLoadingProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
