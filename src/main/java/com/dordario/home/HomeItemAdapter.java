package com.dordario.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PackageData;
import com.dordario.Data.UserData;
import com.dordario.MyApplication;
import com.dordario.moreActivity.HomeActorAdapt;
import com.dordario.moreActivity.NewUpdateAdapt;
import com.dordario.moreActivity.VoiceAdapt;
import com.dordario.mypage.MessageCenterActivity;
import com.dordario.voice.R;

import java.util.List;

/**
 * The home feed: one row per entry of types, then one card per package of the latest list.
 * 4 and 7 are the recommended packages (by likes, by date) as grids, 5 and 6 the top and new
 * authors, 8 the title of the latest list, 1 a feed ad. Types 2 and 3 get nothing to show.
 * The section lists are the caller's own, so a notify shows what the caller put in them.
 */
public class HomeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View type of a card of the latest list; the sections use their own type. */
    private static final int UPDATE_ROW = 0;
    private static final String[] PACKAGE_RANK_TABS = {"总榜", "季榜", "月榜"};
    private static final String[] AUTHOR_RANK_TABS = {"人气配音", "新晋配音"};

    private final List<Integer> types;
    private final Activity activity;
    private final List<PackageData> update;
    private final VoiceAdapt recommendAdapt, newestAdapt;
    private final HomeActorAdapt bestAuthorAdapt, newAuthorAdapt;
    private final NewUpdateAdapt updateAdapt;

    public HomeItemAdapter(List<Integer> types, Activity activity, List<PackageData> recommend, List<PackageData> newest,
                           List<PackageData> game, List<PackageData> update, List<UserData> bestAuthors, List<UserData> newAuthors) {
        this.types = types;
        this.activity = activity;
        this.update = update;
        recommendAdapt = new VoiceAdapt(activity, recommend);
        newestAdapt = new VoiceAdapt(activity, newest);
        bestAuthorAdapt = new HomeActorAdapt(activity, bestAuthors);
        newAuthorAdapt = new HomeActorAdapt(activity, newAuthors);
        updateAdapt = new NewUpdateAdapt(activity, update);
    }

    /**
     * Rebinds the sections of this type. The latest list is replaced as a whole, so its type
     * reloads everything.
     */
    public void notifyItemChangedByType(int type) {
        if (type == 8) {
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i) == type) notifyItemChanged(i);
        }
    }

    /** The latest list got count more packages from start on. */
    public void notifyNewestItemsChange(int start, int count) {
        notifyItemRangeInserted(types.size() + start, count);
    }

    @Override
    public int getItemViewType(int position) {
        return position < types.size() ? types.get(position) : UPDATE_ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == UPDATE_ROW) {
            // 1: NewUpdateAdapt's package card.
            return updateAdapt.onCreateViewHolder(parent, 1);
        } else if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.feed_container, parent, false)) {
            };
        } else if (viewType < 4 || viewType > 8) {
            // A pixel high, so that the list counts it as shown and knows when it is at its top.
            View empty = new View(parent.getContext());
            empty.setMinimumHeight(1);
            return new RecyclerView.ViewHolder(empty) {
            };
        }
        View view = inflater.inflate(R.layout.home_section, parent, false);
        TextView title = view.findViewById(R.id.section_title);
        TextView more = view.findViewById(R.id.section_more);
        RecyclerView recycler = view.findViewById(R.id.section_recycler);
        recycler.setNestedScrollingEnabled(false);
        if (viewType == 4 || viewType == 7) {
            title.setText(viewType == 4 ? "最受欢迎" : "今日热门");
            recycler.setLayoutManager(new GridLayoutManager(activity, 3));
            recycler.setAdapter(viewType == 4 ? recommendAdapt : newestAdapt);
            if (viewType == 4)
                showMore(more, "语音包排行", MessageCenterActivity.PACKAGES_RANK, PACKAGE_RANK_TABS, 0);
        } else if (viewType == 5 || viewType == 6) {
            title.setText(AUTHOR_RANK_TABS[viewType - 5]);
            recycler.setLayoutManager(new LinearLayoutManager(activity));
            recycler.setAdapter(viewType == 5 ? bestAuthorAdapt : newAuthorAdapt);
            showMore(more, "配音排行", MessageCenterActivity.AUTHORS_RANK, AUTHOR_RANK_TABS, viewType - 5);
        } else {
            title.setText("新品速递");
            recycler.setVisibility(View.GONE);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** "更多" opens the rank list of this kind on the given tab. */
    private void showMore(TextView more, String title, int type, String[] tabs, int index) {
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MessageCenterActivity.class);
            Bundle data = new Bundle();
            data.putString("title", title);
            data.putInt("type", type);
            data.putStringArray("tabTitle", tabs);
            data.putInt("index", index);
            intent.putExtras(data);
            activity.startActivity(intent);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= types.size()) {
            updateAdapt.onBindViewHolder(holder, position - types.size());
        } else if (types.get(position) == 1) {
            MyApplication.get().loadFeed(activity, (RelativeLayout) holder.itemView);
        } else {
            RecyclerView recycler = holder.itemView.findViewById(R.id.section_recycler);
            if (recycler != null && recycler.getAdapter() != null)
                recycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return types.size() + update.size();
    }
}
