/*
 * Shows a swipe-refreshable, paged feed of moments from the "getFeedList" cloud function, sorted
 * newest-first or by popularity, or limited to followed users, depending on the int "id" argument.
 * initView wires the list, refresh and load-more controls, and initData runs the first refresh.
 * Each response is appended to momentDataList, which then gets null slots at 2, 7 and 12. Tapping
 * an item opens the detail screen, and the moment it returns replaces the entry at that index.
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

public class NewestFragment extends BaseFragment {
    /**
     * Feed kinds chosen by the "id" argument; any other value sends neither orderBy nor feedType.
     */
    public static int NewestMoment = 0;     // 最新
    public static int PromotionMoment = 1;     // 热门
    public static int AttentionMoment = 2;     // 关注

    private int type;
    private NewestItemAdapt adapt;
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private List<MomentData> momentDataList = new ArrayList<>();
    /**
     * A response of exactly this many items keeps load-more enabled.
     */
    private final int moment_limit = 10;

    /**
     * The position sent back is the same adapter index the click passed out, with null slots
     * counted, so set() replaces that exact entry.
     */
    private ActivityResultLauncher<Intent> detailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == android.app.Activity.RESULT_OK && result.getData() != null) {
                    int position = result.getData().getIntExtra("position", -1);
                    MomentData updatedMoment = result.getData().getParcelableExtra("updated_moment");
                    if (position != -1 && updatedMoment != null) {
                        // 用更新后的对象替换原列表中对应位置的数据
                        momentDataList.set(position, updatedMoment);
                        // 刷新列表中对应的 item
                        adapt.notifyItemChanged(position);
                    }
                }
            });


    public static Fragment newInstance(int type) {
        NewestFragment fragment = new NewestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        // The type is read before any request, and every later call to getMomentData depends on
        // it.
        type = getArguments().getInt("id");
        // 初始化刷新控件
        swipe = view.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        // 初始化 RecyclerView
        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // 初始化适配器
        adapt = new NewestItemAdapt(mActivity, momentDataList);
        recyclerView.setAdapter(adapt);

        // 设置点击事件
        adapt.setOnItemClickListener((momentView, position) -> {
            MomentDetailActivity.startWithResult(getContext(), detailLauncher, momentDataList.get(position), position);
        });

        // 初始化加载更多视图（使用自定义的 CommonLoadMoreView）
        CommonLoadMoreView loadMoreView = new CommonLoadMoreView(getContext());
        loadMoreView.setBackgroundColor(Color.WHITE);
        loadMoreView.use(recyclerView);

        // 设置加载更多监听
        recyclerView.setLoadMoreListener(() -> getMomentData(false));

        // 设置刷新监听
        swipe.setOnRefreshListener(this::refresh);
        // 添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider)); // Use a drawable for the divider

        //set up goUp
        MyUtil.setGoUp(view, recyclerView);

        // 返回根视图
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
     * A refresh empties the list and redraws before the request is sent. The old items vanish at
     * once and stay gone if the request fails. The load-more skip subtracts the nulls, so it
     * counts only the moments already fetched.
     */
    private void getMomentData(boolean isRefresh) {
        if (isRefresh) {
            momentDataList.clear();
            adapt.notifyDataSetChanged();
        }
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "source", "moment");
        MyUtil.safePut(params, "limit", moment_limit);
        MyUtil.safePut(params, "includeUser", true);
        // Load-more skips the moments held, not counting the ad slots.
        MyUtil.safePut(params, "skip", isRefresh ? 0 : momentDataList.size() - Collections.frequency(momentDataList, null));
        if (type == NewestMoment) {
            MyUtil.safePut(params, "orderBy", 2); //最新
        } else if (type == PromotionMoment) {
            MyUtil.safePut(params, "orderBy", 1); //最热
        } else if (type == AttentionMoment) {
            // The follow feed sends no orderBy.
            MyUtil.safePut(params, "feedType", "attention"); // 关注的动态流
        }

        // Unlike in MomentFragment, nothing is cleared here: the refresh already emptied the list,
        // so both paths just append.
        ParseCloud.requestFuc("getFeedList", params.toString(), (response) -> {
            JSONArray array = (JSONArray) response;
            for (int i = 0; i < array.length(); i++) {
                momentDataList.add(new MomentData(array.optJSONObject(i)));
            }

            // 在第2、7、12个位置插入null值
            addAdAtPosition(2);
            addAdAtPosition(7);
            addAdAtPosition(12);

            // 更新列表界面
            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The first argument is true when nothing is shown at all, which is the case on an
            // empty refresh.
            recyclerView.loadMoreFinish(momentDataList.size() == 0, array.length() == moment_limit);

        }, (error) -> {
            // The error object is appended to both messages as text.
            Util.showRedToast("获取数据失败:" + error);
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "加载数据失败:" + error);
        });
    }

    /**
     * Uses the same insertion rules as in MomentFragment. For a refresh that returns only 4
     * moments, a null goes in at 2 (size 5). At 7 and 12 the list is too short, so nothing more is
     * added.
     */
    private void addAdAtPosition(int position) {
        if (position < 0) {
            return; // 位置索引必须大于等于0
        }

        // 如果位置索引之前的元素存在，并且当前列表大小至少为position，则在position位置插入null
        if (momentDataList.size() >= position) {
            MomentData lastElement = momentDataList.get(position - 1);
            if (lastElement != null) {
                // 检查position索引位置（若存在）是否为null
                if (momentDataList.size() < position + 1 || momentDataList.get(position) != null) {
                    // Each insert shifts the later entries right before the next call checks its
                    // position.
                    momentDataList.add(position, null);
                }
            }
        }
    }

}
