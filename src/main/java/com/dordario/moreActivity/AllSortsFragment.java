/*
 * Shows one tab's packages in a three-column grid with pull-to-refresh and load-more paging.
 * newInstance stores the tab index in the arguments, and initView reads it back and builds the
 * grid. initView also wires both the swipe gesture and the load-more footer to refresh, which
 * initData calls as well. Every load goes through getPackages. It asks the getPackages cloud
 * function for the page after the packages already held, appends the reply to packageDatas,
 * inserts placeholder entries and notifies the shared adapter.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.PackageData;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseFragment;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每个 tab 对应的 fragment
 */

public class AllSortsFragment extends BaseFragment {

    private SwipeRecyclerView recyclerView;
    private List<PackageData> packageDatas = new ArrayList<>();
    private VoiceAdapt adapt;
    private SwipeRefreshLayout swipe;
    /**
     * Position of this tab in the R.array.tag titles; that title is the tag sent to the server.
     */
    private int id;
    /**
     * Page size requested per call; a reply of exactly this length means more pages may follow.
     */
    final int LIMIT = 18;
    private String[] mTabTitles;

    /**
     * The index travels in the arguments Bundle, so it comes back with the fragment when Android
     * recreates it.
     */
    public static Fragment newInstance(int id) {
        AllSortsFragment f = new AllSortsFragment();
        Bundle bd = new Bundle();
        bd.putInt("id", id);
        f.setArguments(bd);
        return f;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        id = getArguments().getInt("id");
        mTabTitles = mActivity.getResources().getStringArray(R.array.tag);
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        swipe = view.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setOnRefreshListener(() -> refresh(true));
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);
        recyclerView = view.findViewById(R.id.recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapt = new VoiceAdapt(mActivity, packageDatas);
        recyclerView.setAdapter(adapt);
        // Items of type NORMAL take one of the three columns; any other view type spans the whole
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapt.getItemViewType(position) == VoiceAdapt.NORMAL) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        CommonLoadMoreView footerView = new CommonLoadMoreView(getContext());
        footerView.use(recyclerView);
        recyclerView.setLoadMoreListener(() -> refresh(false));
        return view;
    }

    @Override
    public void initData() {
        refresh(true);
    }

    /**
     * clear true reloads from the first page, false appends the next page; both query by this
     * tab's title.
     */
    private void refresh(boolean clear) {
        getPackages("tag", clear);
    }

    /**
     * 得到该分类的数据
     */
    void getPackages(String newTag, boolean clear) {
        JSONObject json = new JSONObject();
        MyUtil.safePut(json, "type", 0);
        MyUtil.safePut(json, "limit", LIMIT);
        // The server skips the packages already listed; the local placeholders are not counted.
        int skip = 0;
        for (PackageData pd : packageDatas) if (!pd.isNull) skip++;
        // A full reload always starts at zero, whatever is currently held.
        MyUtil.safePut(json, "skip", clear ? 0 : skip);
        if ("recommend".equals(newTag))
            MyUtil.safePut(json, "recommend", true);
        else if ("tag".equals(newTag)) {
            MyUtil.safePut(json, "tag", mTabTitles[id]);
        }
        // Only the hot tag ranks by likes; every other tag, including the one refresh passes,
        // ranks by creation time.
        if ("hot".equals(newTag)) {
            MyUtil.safePut(json, "rankby", "likesNum");
        } else
            MyUtil.safePut(json, "rankby", "createdAt");
        ParseCloud.requestFuc("getPackages", json.toString(), response -> {
            JSONArray array = (JSONArray) response;
            if (clear) packageDatas.clear();
            // start marks where this page begins, so an append announces only the new range to the
            // adapter.
            int start = packageDatas.size();
            for (int i = 0; i < array.length(); i++) {
                packageDatas.add(new PackageData(array.optJSONObject(i)));
            }
            // insert empty placeholder items at fixed positions
            int[] redIndex = new int[]{2, 5, 8};
            for (int i = 0; i < redIndex.length; i++) {
                // Adding i makes up for placeholders already inserted earlier in this loop, so the
                // targets are 6, 16 and 26. With 18 fresh items, 6 and 16 get placeholders and the
                // size becomes 20, while 26 is skipped as beyond the list. On the next append, 6
                // and 16 already hold placeholders and only 26 receives one.
                int index = redIndex[i] * 3 + i;
                if (packageDatas.size() >= index && index < packageDatas.size() && !packageDatas.get(index).isNull) {
                    PackageData pd = new PackageData();
                    pd.isNull = true;
                    packageDatas.add(index, pd);
                }
            }
            swipe.setRefreshing(false);
            if (clear)
                adapt.notifyDataSetChanged();
            else
                adapt.notifyItemRangeInserted(start, packageDatas.size() - start);
            // The first flag reports an empty list; the second is true only when a full page of
            // LIMIT items arrived, so more may exist.
            recyclerView.loadMoreFinish(packageDatas.size() == 0, array.length() == LIMIT);
        }, error -> {
            // On failure the spinner stops and the footer shows a load error, leaving the list
            // unchanged.
            swipe.setRefreshing(false);
            Util.showRedToast("加载数据出错");
            recyclerView.loadMoreError(0, "数据加载出错");
        });
    }
}
