/*
 * Lets the user pick a topic and returns it to the calling screen. onCreate asks the server for
 * topics through getTopic, then wires the back button, the refresh layout and the list. The server
 * callback turns the reply into TopicData items and attaches the adapter. A tap hands the chosen
 * topic name back as the "topic" extra with RESULT_OK and closes the screen. Pull-to-refresh only
 * stops its spinner after one second.
 */
package com.dordario.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.TopicData;
import com.dordario.home.onLoadMoreListener;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChooseTopicActivity extends BaseActivity {
    private Context context;

    private RecyclerView recyclerView;
    private TopicItemAdapt adapt;
    private List<TopicData> topicDataArrayList = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_choose_topic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Starts the topic request; the list gets its adapter only when the reply arrives.
        getTopic();
        /**
         * 返回
         * */
        ImageButton back = findViewById(R.id.choose_back);
        back.setOnClickListener((view) -> finish());

        /**
         * SwipeRefreshLayout
         * */
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.choose_swipe);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);

        /**
         * recycler
         * */
        recyclerView = findViewById(R.id.choose_recycler);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        /**
         * 监听上拉加载事件
         * */
        recyclerView.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                new Handler().postDelayed(() -> {
                }, 1000);
            }
        });

        /**
         * 监听下拉刷新事件
         * */
        swipeRefreshLayout.setOnRefreshListener(() -> new Handler().postDelayed(() -> {
            // After one second the spinner is stopped, and no topics are fetched again.
            swipeRefreshLayout.setRefreshing(false);
        }, 1000));
    }


    public void getTopic() {
        ParseCloud.requestFuc("getPackageTopic", "",(res) -> {
            JSONArray array = (JSONArray) res;
            // Each array element becomes one TopicData, appended to the list that the adapter is
            // given.
            for (int i = 0; i < array.length(); i++) {
                TopicData topicData = new TopicData(array.optJSONObject(i));
                topicDataArrayList.add(topicData);
            }
            // The adapter shares topicDataArrayList, so pos in the click listener indexes the same
            // list that getTopicName reads from.
            adapt = new TopicItemAdapt(topicDataArrayList);
            recyclerView.setAdapter(adapt);
            adapt.setOnItemClickListener((view, pos) -> {
                //返回数据
                Intent data = new Intent();
                // The caller reads the chosen name from the "topic" extra, and setResult comes
                // before finish so the result reaches it.
                data.putExtra("topic", topicDataArrayList.get(pos).getTopicName());
                setResult(RESULT_OK, data);
                finish();
            });
        }, (err) -> Util.showRedToast("数据加载出错:" + err));
    }
}
