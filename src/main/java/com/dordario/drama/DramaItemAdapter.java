/*
 * Shows DramaData as grid cards with a cover, name and sentence count, spread across the screen
 * width. The constructor derives one side margin from the screen width, and each holder applies it
 * to its card as left and right margins when created. onBindViewHolder then fills a holder from
 * the list item at its position.
 */
package com.dordario.drama;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.DramaData;
import com.dordario.Tool.GetURLImg;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.List;

public class DramaItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private int space;
    private List<DramaData> dramaDatas;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public DramaItemAdapter(Activity activity, List<DramaData> list) {
        this.dramaDatas = list;
        this.mActivity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The leftover width is the screen width in pixels minus 380 dp converted to pixels.
        int multiSpanTotalWith = Util.dpToPx(380);
        int between = dm.widthPixels - 0 - multiSpanTotalWith;
        // The leftover is split four ways, left and right of each of the two cards per row in the
        // fragment's grid: if 380 dp comes to 760 px on a 1080 px wide screen, between is 320 and
        // space is 80.
        space = (int) (between / 4.0f);
        // Screens narrower than 380 dp get no margin rather than a negative one.
        if (space < 0) space = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drama_item, parent, false);
        return new itemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // 绑定剧本名称、封面与语句数
        itemViewHolder itemHolder = (itemViewHolder) holder;
        DramaData data = dramaDatas.get(position);
        itemHolder.dramaName.setText(data.getDramaName());
        GetURLImg.setBitmap(data.getDramaImgUrl(),itemHolder.dramaIcon);
        itemHolder.voiceCount.setText(String.format("%d条语句" ,data.getDramaSentences().size()));
    }

    @Override
    public int getItemCount() {
        return dramaDatas.size();
    }

    class itemViewHolder extends RecyclerView.ViewHolder {
        // 在类成员变量处声明要初始化的控件
        @BindView(R.id.drama_item_img)
        ImageView dramaIcon;
        @BindView(R.id.drama_item_name)
        TextView dramaName;
        @BindView(R.id.drama_item_voice_count)
        TextView voiceCount;

        itemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The cast expects the row to be laid out by a GridLayoutManager; the margins are set
            // once per holder, not on each bind.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            lp.leftMargin = space;
            lp.rightMargin = space;
            itemView.setLayoutParams(lp);

        }
    }
}
