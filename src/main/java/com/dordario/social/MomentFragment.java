/*
 * Shows a swipe-refreshable, paged list of moments from the "getFeedList" cloud function in one of
 * three modes set by the "cur_moments" argument: one user's moments, the signed-in user's own, or
 * a topic's. A newInstance factory fills the bundle, initView reads it and wires the list, refresh
 * and load-more controls, and initData starts the first load. Pages go into momentDataList, which
 * the adapter shows and which also holds null slots. Tapping an item opens the detail screen, and
 * the moment it returns replaces the entry at the same index.
 */
package com.dordario.social;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.MomentData;
import com.dordario.Data.State;
import com.dordario.Data.TopicData;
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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentFragment extends BaseFragment {
    /**
     * Mode values stored under "cur_moments"; until initView reads the argument, cur_moments is 0,
     * which matches none of them.
     */
    public static int USER_MOMENT = 1;      // 用户动态页
    public static int MINE_MOMENT = 2;     // 自己的动态页
    public static int TOPIC_MOMENT = 3;     // 更多话题的动态


    /**
     * Page size sent to the server; a response of exactly this many items is read as "more may
     * follow".
     */
    final private int limit = 10;


    private MomentAdapt adapt;
    private int cur_moments = 0;
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    /**
     * Indexes here are adapter positions with the null slots counted, so the position from a click
     * or from the detail result addresses this list directly.
     */
    private List<MomentData> momentDataList = new ArrayList<>();
    private TopicData topicData;
    private UserData userData;
    /**
     * Topic mode only: 0 keeps the server's default order, and any other value sends orderBy 1.
     */
    private int sortType;
    /**
     * Registered as a field initializer, since the Activity Result API needs registration before
     * the fragment is created. A result without RESULT_OK, data, a position or a moment leaves the
     * list unchanged.
     */
    private ActivityResultLauncher<Intent> detailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == android.app.Activity.RESULT_OK && result.getData() != null) {
                    int position = result.getData().getIntExtra("position", -1);
                    MomentData updatedMoment = result.getData().getParcelableExtra("updated_moment");
                    if (position != -1 && updatedMoment != null) {
                        momentDataList.set(position, updatedMoment);
                        adapt.notifyItemChanged(position);
                    }
                }
            });

    /**
     * The user id goes under "id" as a String. In MINE_MOMENT mode it is never read, because the
     * signed-in user from State is used instead.
     */
    public static Fragment newInstance(String userId, boolean isMine) {
        MomentFragment fragment = new MomentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        bundle.putInt("cur_moments", isMine ? MINE_MOMENT : USER_MOMENT);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Here "id" holds an int sort type, so the same key has a different type depending on the
     * mode.
     */
    public static Fragment newInstance(TopicData data, int type) {
        MomentFragment fragment = new MomentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic", data);
        bundle.putInt("cur_moments", TOPIC_MOMENT);  // Set cur_moments field
        bundle.putInt("id", type);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cur_moments = getArguments().getInt("cur_moments");
        if (cur_moments == USER_MOMENT) {
            userData = State.getInstance().getUserData(getArguments().getString("id"));
        } else if (cur_moments == TOPIC_MOMENT) {
            topicData = getArguments().getParcelable("topic");
            sortType = getArguments().getInt("id");
        }

        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        swipe = view.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapt = new MomentAdapt(mActivity, momentDataList);

        recyclerView.setAdapter(adapt);

        if (cur_moments == MINE_MOMENT) {
            adapt.setMine(true);
        }
        // 在点击事件中启动详情页
        adapt.setOnItemClickListener((momentView, position) -> {
            // The position also travels to the detail screen and comes back to detailLauncher,
            // which uses it to find the entry to replace.
            MomentDetailActivity.startWithResult(getContext(), detailLauncher, momentDataList.get(position), position);
        });
        // 初始化加载更多视图（使用自定义的 CommonLoadMoreView）
        CommonLoadMoreView loadMoreView = new CommonLoadMoreView(getContext());
        loadMoreView.setBackgroundColor(Color.WHITE);
        loadMoreView.use(recyclerView);

        // 设置加载更多监听
        recyclerView.setLoadMoreListener(() -> getMomentData(false));
        // 添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider)); // Use a drawable for the divider

        // 设置刷新监听
        swipe.setOnRefreshListener(this::refresh);


        return view;
    }

    @Override
    public void initData() {
        refresh();
    }

    private void refresh() {
        getMomentData(true);
    }

    /**
     * On success, a refresh clears the list and a load-more appends to it. The clear waits for the
     * response, so a failed refresh keeps the old items.
     */
    private void getMomentData(boolean isRefresh) {
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "source", "moment");
        MyUtil.safePut(params, "limit", limit);
        MyUtil.safePut(params, "includeUser", true);
        // A refresh starts at 0; load-more skips the moments held, not counting the ad slots.
        MyUtil.safePut(params, "skip", isRefresh ? 0 : momentDataList.size() - Collections.frequency(momentDataList, null));

        if (cur_moments == USER_MOMENT) {
            MyUtil.safePut(params, "status", MomentData.INREVIEW_VISIABLE + "," + MomentData.APPROVED);
            MyUtil.safePut(params, "userId", userData.getObjectId());
        } else if (cur_moments == MINE_MOMENT) {
            // Without a signed-in user no request is sent; only the spinner is stopped.
            if (!State.getInstance().isLogin) {
                swipe.setRefreshing(false);
                return;
            }

            MyUtil.safePut(params, "userId", State.getInstance().currUserData.getObjectId());
        } else if (cur_moments == TOPIC_MOMENT) {
            MyUtil.safePut(params, "tag", topicData.getTopicName());
            MyUtil.safePut(params, "status", MomentData.INREVIEW_VISIABLE + "," + MomentData.APPROVED);
            if (sortType != 0) {
                MyUtil.safePut(params, "orderBy", 1); //最热
            }
        }

        ParseCloud.requestFuc("getFeedList", params.toString(), (response) -> {
            JSONArray array = (JSONArray) response;
            if (isRefresh) {
                momentDataList.clear();
            }
            for (int i = 0; i < array.length(); i++) {
                momentDataList.add(new MomentData(array.optJSONObject(i)));
            }
            // Own moments get no null slots.
            if(cur_moments!=MINE_MOMENT){
                // 在第2、7、12个位置插入null值
                addAdAtPosition(2);
                addAdAtPosition(7);
                addAdAtPosition(12);
            }

            // 更新列表界面
            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The second argument is true only when a full page arrived, for example 10 of 10, and
            // false for 7 of 10.
            recyclerView.loadMoreFinish(momentDataList.size() == 0, array.length() == limit);

        }, (error) -> {
            Util.showRedToast("获取数据失败");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "加载数据失败");
        });
    }
    /**
     * Adds a null at position only if the entry before it is a moment and the slot is past the end
     * or holds a moment, so later pages get no duplicates. A first page of 10 moments grows to 13,
     * with nulls at 2, 7 and 12. After the next page (23 entries) those indexes are already null,
     * so nothing is added. Callers must pass at least 1, because position-1 is read.
     */
    private void addAdAtPosition(int position) {
        if (position < 0) {
            return; // 位置索引必须大于等于0
        }

        // 如果位置索引之前的元素存在，并且当前列表大小至少为position，则在position位置插入null
        if (momentDataList.size() >= position ) {
            MomentData lastElement = momentDataList.get(position-1);
            if (lastElement != null) {
                // 检查position索引位置（若存在）是否为null
                if (momentDataList.size() < position + 1 || momentDataList.get(position) != null) {
                    // Inserting shifts the later items by one, so the calls for 7 and 12 count the
                    // slot that was added earlier.
                    momentDataList.add(position, null);
                }
            }
        }
    }
}
