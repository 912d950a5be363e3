/*
 * Lists withdrawal records fetched from the getWithDrawHistory cloud function, with
 * pull-to-refresh and load-more paging, plus a button that saves the wx drawable to the gallery.
 * onCreate wires the views and listeners and loads the first page; refresh appends each returned
 * page to dataList, which the inner HistoryDetailAdapter reads directly from the enclosing
 * activity. Each row shows the record's sid with a copy button, its creation time, its amount
 * divided by 100 with a 元 suffix, and a colored status label.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.WithDrawHistory;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.util.TimeUtil;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithDrawHistoryActivity extends BaseActivity {
    private HistoryDetailAdapter historyAdapter;
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    View withdraw_info;

    ArrayList<WithDrawHistory> dataList = new ArrayList<>();
    /**
     * Page size; a page returning exactly this many rows keeps load-more enabled.
     */
    int limit = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageButton backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(view -> {
            finish();
        });
        recyclerView = findViewById(R.id.recycler);
        withdraw_info = findViewById(R.id.withdraw_info);
        findViewById(R.id.img_save).setOnClickListener(view -> {
            // Decodes the wx drawable into a bitmap on each tap and passes it to
            // MyUtil.saveImageToGallery.
            MyUtil.saveImageToGallery(this, BitmapFactory.decodeResource(this.getResources(), R.drawable.wx));
        });
        LinearLayoutManager mlayoutManage = new LinearLayoutManager(this);
        mlayoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mlayoutManage);
        swipe = findViewById(R.id.refresh_swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);
        swipe.setOnRefreshListener(() -> refresh(true));
        recyclerView.setLoadMoreListener(() -> refresh(false));
        historyAdapter = new HistoryDetailAdapter(this);
        recyclerView.setAdapter(historyAdapter);
        CommonLoadMoreView footerView = new CommonLoadMoreView(this);
        footerView.use(recyclerView);
        // The first page loads as soon as the activity is created, with no separate data step.
        refresh(true);
    }

    private void refresh(boolean isNew) {
        // Clearing first makes the skip below 0 for a refresh; load-more keeps the list and skips
        // past its current size, for example 100 after one full page.
        if (isNew) {
            dataList.clear();
        }
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "limit", limit);
        MyUtil.safePut(params, "skip", dataList.size());
        ParseCloud.requestFuc("getWithDrawHistory", params.toString(), result -> {
            JSONArray rows = (JSONArray) result;
            for (int i = 0; i < rows.length(); i++) {
                dataList.add(new WithDrawHistory(rows.optJSONObject(i)));
            }
            historyAdapter.notifyDataSetChanged();
            swipe.setRefreshing(false);
            // The empty flag comes from the whole list; hasMore is true only when the page was
            // full, so 100 rows allow another request and 40 end paging.
            recyclerView.loadMoreFinish(dataList.isEmpty(), rows.length() == limit);
        }, error -> {
            // The spinner is stopped and the footer gets error code 0 with the same message as the
            // toast.
            Util.showRedToast("数据加载失败");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载失败");
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw_history;
    }

    public class HistoryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        private LayoutInflater mInflater;

        public HistoryDetailAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same layout and holder type, so the instanceof check in
            // onBindViewHolder always passes.
            View view = mInflater.inflate(R.layout.withdraw_history_item, parent, false);
            return new AdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AdapterViewHolder) {
                AdapterViewHolder viewHolder = (AdapterViewHolder) holder;
                // Rows read the enclosing activity's dataList at the bound position, so the list
                // and this adapter must change together.
                viewHolder.sid.setText(dataList.get(position).getSid());
                // createdAt is an ISO string converted to a Date by TimeUtil and printed again in
                // the device's default time zone as yyyy-MM-dd HH:mm:ss.
                viewHolder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(TimeUtil.isoStringToDate(dataList.get(position).getCreatedAt())));
                // The listener captures the bind-time position; it copies that record's sid and
                // shows a toast.
                viewHolder.iv_copy.setOnClickListener(view -> {
                    MyUtil.copy(dataList.get(position).getSid());
                    Util.showGreenToast("单号复制成功,请发送给客服");
                });
                // The amount is held in hundredths and divided by 100 as a float: 1234 shows as
                // "12.34元".
                viewHolder.amount.setText(String.format("%.2f元", dataList.get(position).getAmount() * 1.0f / 100));
                setTextStatus(viewHolder.status, dataList.get(position).getStatus());
            }
        }

        // 2: rejected, 3: paying, 4: paid, anything else: under review
        private void setTextStatus(TextView status, int type) {
            // Colors come from the activity's resources through the enclosing instance.
            if (type == 2) {
                status.setTextColor(getResources().getColor(R.color.red_light));
                status.setText("审核不通过");
            } else if (type == 3) {
                status.setTextColor(getResources().getColor(R.color.yellow_light));
                status.setText("支付中");
            } else if (type == 4) {
                status.setTextColor(getResources().getColor(R.color.green_light));
                status.setText("支付完成");
            } else {
                status.setTextColor(getResources().getColor(R.color.gray_666));
                status.setText("审核中");
            }

        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class AdapterViewHolder extends RecyclerView.ViewHolder {
            /**
             * Looked up by id in the constructor, without ButterKnife.
             */
            TextView sid;
            TextView amount;
            TextView status;
            TextView time;
            ImageView iv_copy;

            public AdapterViewHolder(View itemView) {
                super(itemView);
                sid = itemView.findViewById(R.id.sid);
                iv_copy = itemView.findViewById(R.id.iv_copy);
                time = itemView.findViewById(R.id.time);
                amount = itemView.findViewById(R.id.amount);
                status = itemView.findViewById(R.id.status);
            }
        }
    }

}
