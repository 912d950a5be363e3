/*
 * Shows a paged list of users fetched from the "getUsers" cloud function. Tab id 0 sends type 0,
 * and any other id sends type 1 with a 120-day window. refresh and load-more both go through
 * getUser, which fills userList; the adapter receives this list together with followeeList. Type 1
 * results have repeated user ids removed after each page. Load-more stops asking the server once
 * more than 50 users are held.
 */
package com.dordario.RankingChild;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.UserData;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseFragment;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceActorFragment extends BaseFragment {
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    /**
     * Shared with the adapter; refreshData is called after each change.
     */
    private ArrayList<UserData> userList = new ArrayList<>();
    private ArrayList<String> followeeList = new ArrayList<>();
    private VoiceActorItemAdapt adapt;
    /**
     * Page size; a reply of exactly this many users is taken to mean more may follow.
     */
    private final int limit = 15;

    public static Fragment newInstance(int tabId) {
        VoiceActorFragment fragment = new VoiceActorFragment();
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
        adapt = new VoiceActorItemAdapt(mActivity, userList,followeeList);
        recyclerView.setAdapter(adapt);
        new CommonLoadMoreView(getContext()).use(recyclerView);
        // Maps the tab id the same way as refresh, but appends instead of restarting.
        recyclerView.setLoadMoreListener(() -> getUser(getArguments().getInt("id")==0?0:1,false));
        swipe.setOnRefreshListener(this::refresh);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));
        return root;
    }

    @Override
    public void initData() {
        refresh();
    }

    private void refresh(){
        getUser(getArguments().getInt("id")==0?0:1,true);
    }

    private void getUser(int type, boolean isRefresh) {
        // The cap only applies to load-more. With 51 or more users held it reports that nothing
        // more follows; with 45 it requests skip 45.
        if (!isRefresh && userList.size() > 50) {
            recyclerView.loadMoreFinish(false, false);
            return;
        }
        JSONObject param = new JSONObject();
        MyUtil.safePut(param, "type", type);
        // Only type 1 carries a day window.
        if(type == 1){
            MyUtil.safePut(param, "day", 120);
        }
        MyUtil.safePut(param, "limit", limit);
        MyUtil.safePut(param, "skip", isRefresh ? 0 : userList.size());
        ParseCloud.requestFuc("getUsers", param.toString(), object -> {
            // Clearing waits for the reply, so the old rows stay visible during a refresh.
            if (isRefresh) {
                userList.clear();
            }
            JSONArray array = (JSONArray) object;
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                UserData user = new UserData(json);
                userList.add(user);
            }
            if(type==1 ){
                // drop duplicate users, keeping the earliest occurrence
                HashSet<String> set = new HashSet<>();
                // The scan goes from the end, so the set first sees each id at its latest index,
                // and earlier copies are the ones removed. For example, ids [a, b, a] become [b,
                // a].
                for (int i = userList.size()-1; i >=0 ; i--) {
                   String id = userList.get(i).getObjectId();
                    if (set.contains(id)) {
                        userList.remove(i);
                    } else {
                        set.add(id);
                    }
                }
            }
            swipe.setRefreshing(false);
            adapt.refreshData();
            // Compares the raw reply length, before duplicate removal, with the page size.
            recyclerView.loadMoreFinish(userList.isEmpty(), array.length() == limit);
        }, t -> {
            Util.showRedToast("数据加载出错");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载出错");
        });
    }
}
