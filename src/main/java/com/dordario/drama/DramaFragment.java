/*
 * One tab of script cards in a two-column grid, filled page by page from the cloud function
 * getDramaList. onCreate reads title, tag and sort from the fragment arguments, and onCreateView
 * builds the views once. onResume loads the first page while the list is empty, pull-to-refresh
 * reloads from the start, and load-more fetches the next page. Replies are parsed into DramaData
 * appended to dramaDatas, the list the adapter shows, and a tap on a card opens
 * DramaDetailActivity.
 */
package com.dordario.drama;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.DramaData;
import com.dordario.Data.State;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DramaFragment extends Fragment {
    private String sort;
    private String tag;

    private List<DramaData> dramaDatas = new ArrayList<>();

    private SwipeRecyclerView recyclerView;
    private DramaItemAdapter adapt;
    private SwipeRefreshLayout swipe;
    String title;

    private View rootView;
    private Activity mContext;
    private final int limit = 20;

    /**
     * The empty constructor lets the system recreate the fragment; the fields then come from the
     * saved arguments.
     */
    public DramaFragment() {
    }

    DramaFragment(String title, String tag, String sort) {
        // Kept as arguments, which the system hands back when it recreates the tab.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("tag", tag);
        args.putString("sort", sort);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getString("title");
        tag = getArguments().getString("tag");
        sort = getArguments().getString("sort");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Views are built only on the first call, while mContext is still null; later calls return
        // the same rootView with its adapter and loaded list.
        if (mContext == null) {

            mContext = getActivity();
            rootView = inflater.inflate(R.layout.fragment_tab,
                    container, false);

            swipe = rootView.findViewById(R.id.swipe);
            swipe.setRefreshing(false);
            swipe.setColorSchemeResources(R.color.main_color);
            swipe.setProgressBackgroundColorSchemeResource(R.color.white);

            recyclerView = rootView.findViewById(R.id.recycler);
            GridLayoutManager manager = new GridLayoutManager(mContext, 2);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            recyclerView.setOnItemClickListener((v, position) -> {
                Intent intent = new Intent(mContext, DramaDetailActivity.class);
                DramaData dramaData = dramaDatas.get(position);
                intent.putExtra("id", dramaData.getObjectId());
                // The chosen DramaData is stored in State under its object id, which is also the
                // "id" extra that DramaDetailActivity reads.
                State.getInstance().setDramaData(dramaData.getObjectId(), dramaData);
                mContext.startActivity(intent);
            });

            new CommonLoadMoreView(mContext).use(recyclerView);
            recyclerView.setLoadMoreListener(() -> getDramas(false));
            swipe.setOnRefreshListener(() -> getDramas(true));

            adapt = new DramaItemAdapter(mContext, dramaDatas);
            recyclerView.setAdapter(adapt);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a load, so coming back to the tab keeps the pages already
        // fetched.
        if (dramaDatas.size() == 0) {
            getDramas(true);

        }
    }

    private void getDramas(boolean clean) {

        JSONObject json = new JSONObject();
        ParseCloud.safePut(json, "limit", limit);
        // skip is 0 for a refresh and otherwise the number of rows held so far: with 40 loaded,
        // the next request asks for rows 40 to 59.
        ParseCloud.safePut(json, "skip", clean ? 0 : dramaDatas.size());
        if (tag != null) ParseCloud.safePut(json, "tag", tag);
        if (sort != null) ParseCloud.safePut(json, "sort", sort);

        ParseCloud.requestFuc("getDramaList", json.toString(), result -> {
            JSONArray jsonArray = (JSONArray) result;

            // Clearing happens only inside the success callback, so the old rows stay on screen
            // until the new page arrives and remain if the request fails.
            if (clean) dramaDatas.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                DramaData dramaData = new DramaData(jsonObject);
                dramaDatas.add(dramaData);
            }

            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The first flag marks the list as empty; the second says more may exist and is true
            // only when a full page of 20 came back.
            recyclerView.loadMoreFinish(dramaDatas.size() == 0, jsonArray.length() == limit);

        }, error -> {
            Util.showRedToast("加载数据失败:" + error);
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "加载数据失败");
        });
    }
}
