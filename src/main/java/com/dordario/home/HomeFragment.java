/*
 * Builds the home feed. One adapter renders a fixed sequence of row types from several lists;
 * refresh clears and refills them through the "getPackages" and "getUsers" cloud functions, and
 * load-more pages further packages into updataPackages. The lists are created once and shared with
 * the adapter, so each response appends into them and then tells the adapter which type or range
 * changed. loadingCount tracks package requests in flight so that the refresh spinner stops only
 * when the last one returns, while user requests stop it directly.
 */
package com.dordario.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.PackageData;
import com.dordario.Data.UserData;
import com.dordario.Tool.MyUtil;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private Context mContext;
    private List<PackageData> gamePackages, recommendPackages, newestPackages, updataPackages;
    private List<UserData> bestAuthors, newAuthors;
    /**
     * Row-type sequence handed to the adapter; type 1 appears twice, types 4, 7 and 8 match the
     * package requests below, and 5 and 6 match the user requests.
     */
    private List<Integer> types = new ArrayList<>();
    private View rootView;
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipe;

    private HomeItemAdapter tabItemAdapter;
    private int loadingCount;

    public static Fragment newInstance(int sectionNumber) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("id", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the lists are built only on the first call; later calls return the kept
        // rootView with its loaded data instead of reloading.
        if (mContext == null) {
            mContext = getContext();
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            swipe = rootView.findViewById(R.id.swipe);
            swipe.setColorSchemeResources(R.color.main_color);
            swipe.setProgressBackgroundColorSchemeResource(R.color.white);
            recyclerView = rootView.findViewById(R.id.recycler);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            swipe.setOnRefreshListener(this::refresh);

            recommendPackages = new ArrayList<>();
            newestPackages = new ArrayList<>();
            gamePackages = new ArrayList<>();
            updataPackages = new ArrayList<>();
            newAuthors = new ArrayList<>();
            bestAuthors = new ArrayList<>();
            types.add(2);
            types.add(3);
            types.add(4);
            types.add(6);
            types.add(1);
            types.add(7);
            types.add(5);
            types.add(1);
            types.add(8);

            tabItemAdapter = new HomeItemAdapter(types, getActivity(),
                    recommendPackages, newestPackages, gamePackages, updataPackages, bestAuthors, newAuthors);

            recyclerView.useDefaultLoadMore();

            recyclerView.setAdapter(tabItemAdapter);
            recyclerView.setLoadMoreListener(this::loadMore);

            swipe.setRefreshing(false);
            refresh();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabItemAdapter != null)
            tabItemAdapter.notifyItemChangedByType(1);
    }

    private void loadMore() {
        getPackages(updataPackages, 8);
    }

    private void refresh() {
        // gamePackages is neither cleared nor requested here, so it keeps whatever it already
        // holds.
        recommendPackages.clear();
        newestPackages.clear();
        updataPackages.clear();
        bestAuthors.clear();
        newAuthors.clear();

        getPackages(recommendPackages, 4);
        getPackages(newestPackages, 7);
        getPackages(updataPackages, 8);
        getUser(bestAuthors, 5);
        getUser(newAuthors, 6);
    }

    private void getPackages(List<PackageData> packageList, int type) {
        // Each increment is matched by one decrement, either in the early return below or in one
        // of the two callbacks.
        loadingCount++;

        JSONObject params = new JSONObject();
        if (type == 4) {
            MyUtil.safePut(params, "recommend", 1);
            MyUtil.safePut(params, "limit", 9);
            MyUtil.safePut(params, "rankby", "likesNum");
        } else if (type == 7) {
            MyUtil.safePut(params, "recommend", 1);
            MyUtil.safePut(params, "limit", 9);
            MyUtil.safePut(params, "rankby", "createdAt");
        } else if (type == 8) {
            // Paging stops at 500 loaded items: load-more is ended with no more data, and the
            // count is undone because no request goes out.
            if (updataPackages.size() >= 500) {
                loadingCount--;
                recyclerView.loadMoreFinish(false, false);
                return;
            }
            MyUtil.safePut(params, "limit", 10);
            MyUtil.safePut(params, "rankby", "createdAt");
            // Skip equals the number of items already loaded, so after two full pages skip is 20
            // and the next ten follow.
            MyUtil.safePut(params, "skip", updataPackages.size());
        } else if (type == 9) {
            MyUtil.safePut(params, "tag", Arrays.asList("游戏", "吃鸡", "王者荣耀", "妹子", "萝莉"));
            MyUtil.safePut(params, "limit", 9);
        }

        ParseCloud.requestFuc("getPackages", params.toString(), response -> {
            JSONArray array = (JSONArray) response;
            // Pre-decrement: with three package requests in flight, the spinner stops only when
            // the third response brings the count to 0.
            if (--loadingCount <= 0) {
                swipe.setRefreshing(false);
            }
            for (int i = 0; i < array.length(); ++i) {
                PackageData packageData = new PackageData(array.optJSONObject(i));
                packageList.add(packageData);
            }
            // For a later page only the new range is announced. For example, 10 loaded plus 10
            // returned gives size 20 and notifies positions 10 to 19. The first page (size 10, not
            // over 10) falls back to a whole-type change.
            if (type == 8 && packageList.size() > 10 && array.length() > 0)
                tabItemAdapter.notifyNewestItemsChange(packageList.size() - array.length(), array.length());
            else
                tabItemAdapter.notifyItemChangedByType(type);

            // More data is reported only when a full page came back: with limit 10, a reply of 7
            // items ends paging.
            if (type == 8)
                recyclerView.loadMoreFinish(packageList.size() == 0, array.length() == params.optInt("limit", 9));
        }, error -> {
            if (--loadingCount <= 0) {
                swipe.setRefreshing(false);
            }
            Util.showRedToast("加载数据出错");
            // The load-more error footer appears only when some items are already listed; an empty
            // list gets just the toast.
            if (type == 8 && packageList.size() != 0)
                recyclerView.loadMoreError(0, "加载数据出错");
        });
    }

    private void getUser(List<UserData> userList, int type) {
        JSONObject params = new JSONObject();
        // The type number goes to the server as-is, and type 6 also sends "day" as 120.
        MyUtil.safePut(params, "type", type);
        if (type == 6)
            MyUtil.safePut(params, "day", 120);
        MyUtil.safePut(params, "limit", 10);
        MyUtil.safePut(params, "skip", 0);

        ParseCloud.requestFuc("getUsers", params.toString(), response -> {
            JSONArray array = (JSONArray) response;

            for (int i = 0; i < array.length(); ++i) {
                UserData user = new UserData(array.optJSONObject(i));
                userList.add(user);
            }

            if (type == 1) {//移除重复对象
                HashSet<String> objectIdSet = new HashSet<>();
                for (int i = userList.size() - 1; i >= 0; --i) {
                    String objectId = userList.get(i).getObjectId();
                    if (objectIdSet.contains(objectId))
                        userList.remove(i);
                    else
                        objectIdSet.add(objectId);
                }
            }

            // Unlike package requests, a user response stops the spinner at once, even while
            // package requests are still pending.
            swipe.setRefreshing(false);
            tabItemAdapter.notifyItemChangedByType(type);
        }, error -> {
            Util.showRedToast("数据加载出错");
            swipe.setRefreshing(false);
        });
    }
}
