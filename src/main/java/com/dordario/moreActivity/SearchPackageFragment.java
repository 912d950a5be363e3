/*
 * Shows voice-package search results in a list with pull-to-refresh and load-more, fetched page by
 * page from the cloud function getPackages. refresh, called by a pull, by the host activity or
 * from onResume, asks for offset 0 and replaces the rows when the reply arrives. Load-more asks
 * with the current row count as the offset and appends the rows. Pull and load-more read the query
 * from State's key at the moment they fire. packageDataList is the same list the adapter holds, so
 * it is changed in place and the adapter notified.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPackageFragment extends Fragment {
    public static Fragment newInstance(){
        return new SearchPackageFragment();
    }

    private Context mContext;
    private SwipeRefreshLayout swipe;
    private SwipeRecyclerView recyclerView;
    private List<PackageData> packageDataList = new ArrayList<>();
    private SortsItemAdapt adapt;
    /**
     * Rows requested per page. A reply with exactly this many rows is taken to mean more may
     * follow.
     */
    private final int limit = 15;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        swipe = view.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapt = new SortsItemAdapt(getActivity(), packageDataList);
        recyclerView.setAdapter(adapt);

        CommonLoadMoreView loadMoreView = new CommonLoadMoreView(mContext);
        loadMoreView.use(recyclerView);
        loadMoreView.setVisibility(View.GONE);
        // The query is read from State when scrolling reaches the end, not captured here, so it
        // follows the latest search.
        recyclerView.setLoadMoreListener(() -> searchPackage(State.getInstance().key, false));

        swipe.setOnRefreshListener(() -> refresh(State.getInstance().key));

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no stored query nothing happens. An empty list starts the first search; otherwise
        // the rows already held are redrawn and the spinner stopped.
        if (State.getInstance().key == null) return;
        if (packageDataList.size() == 0) {
            swipe.setRefreshing(true);
            refresh(State.getInstance().key);
        } else {
            adapt.notifyDataSetChanged();
            swipe.setRefreshing(false);
        }
    }

    /**
     * Shows the spinner, then requests the first page. The old rows stay visible until the reply
     * clears them.
     */
    public void refresh(String str){
        swipe.setRefreshing(true);
        searchPackage(str, true);
    }

    /**
     * Request fields are limit, packageName (the query), skip (the offset) and the rankby sort
     * keys. For example, after two full pages of 15 a load-more sends skip 30, while a refresh
     * always sends 0.
     */
    private void searchPackage(String str, boolean refresh){
        JSONObject object = new JSONObject();
        MyUtil.safePut(object, "limit", limit);
        MyUtil.safePut(object, "packageName", str);
        MyUtil.safePut(object, "skip", refresh ? 0 : packageDataList.size());
        MyUtil.safePut(object, "rankby", "likesNum,commentsNum,createdAt");
        ParseCloud.requestFuc("getPackages", object.toString(), result -> {
            JSONArray jsonArray = (JSONArray) result;
            // Clearing happens inside the reply, so a refresh and a concurrent load-more are both
            // resolved against the list as it stands when each reply lands.
            if (refresh) packageDataList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                packageDataList.add(new PackageData(jsonArray.optJSONObject(i)));
            }
            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The first flag reports an empty list and the second whether more may follow. A
            // 15-row reply keeps load-more enabled, while a 7-row reply ends it.
            recyclerView.loadMoreFinish(packageDataList.size() == 0, jsonArray.length() == limit);
        }, error -> {
            // On failure the rows are kept, the spinner stops and the list footer shows an error
            // state.
            Util.showRedToast("加载数据出错");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载出错");
        });

    }
}
