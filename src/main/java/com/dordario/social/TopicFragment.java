/*
 * Shows a pull-to-refresh, paged list of topics fetched from the "getPackageTopic" cloud function,
 * and opens a detail screen for a tapped topic. initView wires the swipe layout, the recycler
 * view, the adapter over topicDataArrayList and a footer that reports paging state, and initData
 * then starts the first load. getTopic is the only fetch path. A refresh refills the list from
 * offset 0, while load-more appends the next page, using the current list size as the offset. The
 * adapter and the click handler read the same list, so it is changed before notifyDataSetChanged
 * runs.
 */
package com.dordario.social;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.TopicData;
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

public class TopicFragment extends BaseFragment
{
    /**
     * Shared with the adapter by reference, so getTopic changes it in place and the adapter never
     * needs rebuilding.
     */
    private List<TopicData> topicDataArrayList = new ArrayList<>();
    private SwipeRecyclerView recyclerView;
    private TopicItemAdapt adapt;
    private SwipeRefreshLayout swipe;
    /**
     * Page size, sent with each request and also used to judge whether another page exists.
     */
    private final int limit = 50;

    /**
     * Stores the position in the arguments under "id", so it survives fragment recreation.
     */
    public static Fragment newInstance(int position)
    {
        TopicFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        swipe = view.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapt = new TopicItemAdapt(topicDataArrayList);
        recyclerView.setAdapter(adapt);
        adapt.setOnItemClickListener((view1, position) ->
        {
            Intent intent = new Intent(mActivity, TopicDetailActivity.class);
            // The position comes from the adapter, which indexes this same list, so it selects the
            // tapped topic.
            intent.putExtra("topic", topicDataArrayList.get(position));
            mActivity.startActivity(intent);
        });
        //加载更多
        CommonLoadMoreView commonLoadMoreView = new CommonLoadMoreView(getContext());
        commonLoadMoreView.setBackgroundColor(Color.WHITE);
        // Attaches the view as footer and load-more view; loadMoreFinish and loadMoreError below
        // drive what it shows.
        commonLoadMoreView.use(recyclerView);
        // Passes false so the next page is appended rather than replacing the list.
        recyclerView.setLoadMoreListener(() -> getTopic(false));//加载更多时追加数据

        swipe.setOnRefreshListener(() -> refresh());//下拉刷新
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayout.VERTICAL, R.drawable.item_divider));
        recyclerView.setBackgroundResource(R.color.gray_bbb);
        return view;
    }

    @Override
    public void initData()
    {
        refresh();
    }

    private void refresh()
    {
        getTopic(true);
    }

    private void getTopic(boolean refresh)
    {
        // A refresh asks for the first page; load-more skips the topics already held.
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "limit", limit);
        // Example: holding 50 topics, load-more sends skip 50, limit 50 and asks for the 51st to
        // 100th.
        MyUtil.safePut(params, "skip", refresh ? 0 : topicDataArrayList.size());
        ParseCloud.requestFuc("getPackageTopic", params.toString(), (response) ->
        {
            JSONArray array = (JSONArray) response;
            // Clearing inside the callback keeps the old rows on screen until the new page
            // arrives, and on failure they are not cleared.
            if (refresh)
                topicDataArrayList.clear();

            for (int i = 0; i < array.length(); i++)
            {
                TopicData topicData = new TopicData(array.optJSONObject(i));
                topicDataArrayList.add(topicData);
            }
            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The first flag is true only when nothing is held, so the footer shows its empty
            // text. The second is true only for a full page. With 50 results another page is
            // assumed; with 37 paging stops. If the total is an exact multiple of 50, one more
            // request returns 0 items and then ends paging.
            recyclerView.loadMoreFinish(topicDataArrayList.size() == 0, array.length() == limit);
        }, (error) ->
        {
            Util.showRedToast("获取数据失败：" + error);
            swipe.setRefreshing(false);
            // The footer shows this message with error code 0.
            recyclerView.loadMoreError(0, "获取数据失败");
        });
    }
}
