/*
 * Lists users matching the query, with pull-to-refresh and load-more paging from the cloud
 * function getUsers, 20 rows per page. Each request sends the text both as a nickname keyword and
 * as a numeric userId made by StringToInt. Tapping a row caches that user in State under its
 * object ID and opens UserInfoActivity with the same ID as the "id" extra. A search starts from
 * refresh, from a pull, from reaching the list end, or from the pager showing this page.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.State;
import com.dordario.Data.UserData;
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

public class SearchUserFragment extends Fragment {
    public static Fragment newInstance(){
        return new SearchUserFragment();
    }

    private Context mContext;
    private SwipeRefreshLayout swipe;
    private SwipeRecyclerView recyclerView;
    private List<UserData> userDataList = new ArrayList<>();
    private UserAdapt adapt;
    /**
     * Rows requested per page. A reply of exactly 20 rows keeps load-more enabled.
     */
    private final int limit = 20;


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

        adapt = new UserAdapt(userDataList, false);
        recyclerView.setAdapter(adapt);

        // The tapped user is stored in State under the same object ID that is passed as the "id"
        // extra, before the activity starts.
        adapt.setOnItemClickListener((view1, position) -> {
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            intent.putExtra("id", userDataList.get(position).getObjectId());
            State.getInstance().setUserData(userDataList.get(position).getObjectId(), userDataList.get(position));
            startActivity(intent);

        });

        CommonLoadMoreView loadMoreView = new CommonLoadMoreView(mContext);
        loadMoreView.use(recyclerView);
        loadMoreView.setVisibility(View.GONE);
        // The offset for the next page is the number of rows already held, and the query is read
        // from State when this fires.
        recyclerView.setLoadMoreListener(() -> getUser(State.getInstance().key, false));

        swipe.setOnRefreshListener(() -> refresh(State.getInstance().key));

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));

        return view;
    }

    /**
     * The ViewPager calls this when the page changes visibility. A search runs only when the page
     * is visible, its view exists, a query exists and nothing is loaded yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Checking swipe for null covers calls made before onCreateView, since refresh would
        // otherwise call setRefreshing on a null view.
        if(getUserVisibleHint() && swipe != null && State.getInstance().key != null) {
            if (userDataList.size() == 0) {
                refresh(State.getInstance().key);
            } else {
                adapt.notifyDataSetChanged();
                swipe.setRefreshing(false);
            }
        }
    }

    public void refresh(String str){
        swipe.setRefreshing(true);
        getUser(str, true);
    }

    /**
     * Maps text to a numeric ID by subtracting 100000 from parsed values of 100000 or more, so
     * "100042" gives 42. Values below that, such as "999", give 0. Non-numeric text like "abc", or
     * numbers too large for an int, make parseInt throw, which leaves num at 0.
     */
    private int StringToInt(String str) {
        int num = 0;
        try {
            num = Integer.parseInt(str);
            if (num < 100000) {
                num = 0;
            } else {
                num -= 100000;
            }
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * Matches the nickname keyword, or the full ID as StringToInt reads it. Paging works like the
     * package search.
     */
    private void getUser(String str, boolean refresh){
        JSONObject object = new JSONObject();
        MyUtil.safePut(object, "limit", limit);
        // Both the raw text and its numeric form go in every request, whichever kind of input the
        // user typed.
        MyUtil.safePut(object, "nickname", str);
        MyUtil.safePut(object, "userId", StringToInt(str));
        // Offset 0 on refresh; otherwise the current count. For example, 40 rows held gives skip
        // 40.
        MyUtil.safePut(object, "skip", refresh ? 0 : userDataList.size());
        ParseCloud.requestFuc("getUsers", object.toString(), result -> {
            JSONArray jsonArray = (JSONArray) result;
            // Cleared in the reply, so the previous results stay on screen until new ones arrive.
            if (refresh) userDataList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                userDataList.add(new UserData(jsonArray.optJSONObject(i)));
            }
            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The first flag reports an empty list and the second whether a full 20-row page came
            // back, meaning more may follow.
            recyclerView.loadMoreFinish(userDataList.size() == 0, jsonArray.length() == limit);
        }, error -> {
            // On failure the rows are kept, the spinner stops and the footer shows an error state.
            Util.showRedToast("加载数据出错");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载出错");
        });
    }
}
