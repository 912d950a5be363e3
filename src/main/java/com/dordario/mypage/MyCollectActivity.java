/*
 * Shows the user's favorite collections, one row per collection with its name and the number of
 * entries it holds. The rows come from State.getPackageInfoList: the adapter reads the list at
 * construction, and onResume swaps in a fresh copy each time the screen returns. Tapping a row
 * opens ManageActivity with that row's index in the position extra.
 */
package com.dordario.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.State;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.pof.PofItemInfo;
import com.dordario.voice.R;

import java.util.List;

public class MyCollectActivity extends BaseActivity {
    private MyCollectAdapt adapt;


    @Override
    protected int getLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.c_back).setOnClickListener(v->finish());

        findViewById(R.id.addBtn).setOnClickListener(v->{
            MyUtil.showAddFavDialog(this,adapt);
        });

        RecyclerView recycler = findViewById(R.id.c_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.drawable.item_divider));

        recycler.setAdapter(adapt = new MyCollectAdapt(this));
        // The index sent is the row's position in the list most recently read from State.
        adapt.setOnItemClickListener(position -> {
            Intent intent = new Intent(MyCollectActivity.this,ManageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapt != null) {
            // Re-reads the list on every resume, including the first one right after onCreate, and
            // redraws all rows.
            adapt.updateData(State.getInstance().getPackageInfoList());
        }

    }

    /**
     * Holds whatever list it is given; updateData replaces that list wholesale and redraws every
     * row, with no per-item diffing.
     */
    private static class MyCollectAdapt extends RecyclerView.Adapter<MyCollectAdapt.ItemViewHolder> {
        private final Context context;
        private List<PofItemInfo> favoritesList;
        private OnItemClickListener onItemClickListener;
        public MyCollectAdapt(Context context){
            this.context = context;
            favoritesList = State.getInstance().getPackageInfoList();
        }

        public interface OnItemClickListener{
            void onItemClick(int i);
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener){
            this.onItemClickListener = onItemClickListener;
        }

        public void updateData(List<PofItemInfo> favoritesList) {
            this.favoritesList = favoritesList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.collect_item, parent, false);
            return new MyCollectAdapt.ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
            PofItemInfo pofItemInfo = favoritesList.get(position);
            // A null entry is skipped without binding its views.
            if(pofItemInfo == null) return;
            holder.name.setText(pofItemInfo.name);
            // A collection with no package list counts as 0; for three entries the text reads 共3条.
            int num = pofItemInfo.packageInfoList != null ? pofItemInfo.packageInfoList.size() : 0;
            holder.num.setText("共".concat(String.valueOf(num)).concat("条"));
            // The listener is set in onCreate, before the first layout pass binds any rows.
            if(onItemClickListener != null){
                // The lambda captures the position as it was bound; notifyDataSetChanged rebinds
                // every row after each update, so clicks follow the current list.
                holder.itemView.setOnClickListener(v->onItemClickListener.onItemClick(position));
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return favoritesList != null ? favoritesList.size() : 0;
        }

        static class ItemViewHolder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView num;
            public ItemViewHolder(View v) {
                super(v);
                name = v.findViewById(R.id.c_name);
                num = v.findViewById(R.id.c_num);
            }
        }
    }

}
