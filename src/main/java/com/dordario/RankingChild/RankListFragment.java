/*
 * Shows a paged list of packages ranked by likes, fetched from the "getPackages" cloud function.
 * The tab id passed to newInstance picks the day window sent with each request. The first load,
 * swipe-to-refresh and scroll-to-bottom all go through getMorePackage into getPackage. Each reply
 * is written into packageDataList, which the adapter reads directly, and the adapter is then
 * notified.
 */
package com.dordario.RankingChild;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.PackageData;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseFragment;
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

public  class  RankListFragment extends BaseFragment {
    private SwipeRefreshLayout swipe;
    private SwipeRecyclerView recyclerView;
    /**
     * This same list object is handed to the adapter, so every change to it must be followed by a
     * notify call.
     */
    private List<PackageData> packageDataList = new ArrayList<>();;
    private RankListItemAdapt adapt;
    /**
     * Page size; a reply of exactly this many items is taken to mean more pages may follow.
     */
    private final int limit = 15;

    /**
     * getMorePackage reads the tab id from the arguments, so the fragment must be built through
     * this factory.
     */
    public static Fragment newInstance(int tabId) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("id", tabId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab, container, false);
        swipe = root.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);
        recyclerView = root.findViewById(R.id.recycler);
        LinearLayoutManager layoutM = new LinearLayoutManager(getActivity());
        layoutM.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutM);
        adapt = new RankListItemAdapt( getActivity(),packageDataList);
        recyclerView.setAdapter(adapt);
        new CommonLoadMoreView(getContext()).use(recyclerView);
        // Load-more appends the next page, while refresh below starts again from the first page.
        recyclerView.setLoadMoreListener(() -> getMorePackage(false));
        swipe.setOnRefreshListener(() -> getMorePackage(true));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));

        return root;
    }

    @Override
    public void initData() {
        getMorePackage(true);
    }


    /**
     * Maps the tab id to a day window: 3 gives 50, 2 gives 90, and 4 or any other id gives 0.
     */
    private void getMorePackage( boolean isRefresh){
        int day = 0;
        int type = getArguments().getInt("id");
        if (type == 4){
            day = 0;
            getPackage(day,  isRefresh);
            return;
        }
        if (type == 3){
            day = 50;
        }else if (type == 2) {
            day = 90;
        }
        getPackage(day,  isRefresh);
    }
    private void getPackage(int day,  boolean isRefresh) {
        JSONObject param = new JSONObject();
        MyUtil.safePut(param ,"limit" , limit);
        // Load-more skips what is already held: after two full pages the list holds 30 items, so
        // the next request sends skip 30.
        MyUtil.safePut(param ,"skip" , isRefresh?0:packageDataList.size());
        MyUtil.safePut(param ,"rankby" , "likesNum");
        MyUtil.safePut(param ,"includeUser" , "true");
        MyUtil.safePut(param ,"day" , day);
        ParseCloud.requestFuc("getPackages", param.toString(), result -> {
            JSONArray array = (JSONArray) result;
            swipe.setRefreshing(false);
            // Clearing happens only once the reply arrives, so the old rows stay on screen while a
            // refresh is loading.
            if (isRefresh) {
                packageDataList.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                PackageData packageData = new PackageData(array.optJSONObject(i));
                packageDataList.add(packageData);
            }
            adapt.notifyDataSetChanged();
            // First argument reports an empty list; second says more may follow. For example, 15
            // items returned means more may follow, and 7 means the end.
            recyclerView.loadMoreFinish(packageDataList.size() == 0, array.length() == param.optInt("limit", 9));
        }, e -> {
            swipe.setRefreshing(false);
            Util.showRedToast("加载数据出错");
            recyclerView.loadMoreError(0, "加载数据出错");
        });
    }
}
