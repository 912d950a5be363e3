/*
 * Shows a paged list of users who are either followers of the current user or users they follow,
 * depending on the "isFans" extra. The screen title also comes from the intent extras. getUsers
 * asks the cloud function "getFollows" for pages of up to 20 users. The first load and
 * pull-to-refresh ask from offset 0 and replace the list, while scrolling to the end appends the
 * next page. Tapping a row places that user in the shared State and opens UserInfoActivity with
 * the user's id.
 */
package com.dordario.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.moreActivity.UserAdapt;
import com.dordario.moreActivity.UserInfoActivity;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansActivity extends BaseActivity
{
    private SwipeRefreshLayout swipe;
    private SwipeRecyclerView recyclerView;
    private UserAdapt adapt;
    private List<UserData> userDataList = new ArrayList<>();
    /**
     * Page size sent to the server; a page of exactly this length is also taken to mean more pages
     * may follow.
     */
    private final int limit = 20;
    /**
     * Sent unchanged as "searchFans", so it selects which side of the follow relation is listed.
     */
    boolean searchFans;

    @Override
    protected int getLayout()
    {
        return R.layout.activity_fans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The launching intent is expected to carry a "title" string and an "isFans" boolean.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        searchFans = bundle.getBoolean("isFans");
        findViewById(R.id.fans_back).setOnClickListener(view -> finish());
        ((TextView) findViewById(R.id.fans_title)).setText(title);

        swipe = findViewById(R.id.fans_swipe);
        // The spinner starts hidden, and the first load below runs without showing it.
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        recyclerView = findViewById(R.id.fans_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        CommonLoadMoreView view = new CommonLoadMoreView(this);
        // Attaches the shared load-more footer, which shows loading, end-of-list and error states
        // for this list.
        view.use(recyclerView);

        recyclerView.setLoadMoreListener(() -> {
            getUsers(false);
        });
        swipe.setOnRefreshListener(()->{
            getUsers(true);
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.item_divider));
        adapt = new UserAdapt(userDataList);
        adapt.setOnItemClickListener((view1, position) -> {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("id", userDataList.get(position).getObjectId());
            // The intent carries only the id, so the full user object is stored in State under
            // that same id before the next screen starts.
            State.getInstance().setUserData(userDataList.get(position).getObjectId(), userDataList.get(position));
            startActivity(intent);
        });
        recyclerView.setAdapter(adapt);
        // Initial load, run as a refresh so it requests from offset 0.
        getUsers(true);

    }


    /**
     * Builds the query and, on success, merges the returned users into userDataList, which the
     * adapter shares. The offset is the current list size when appending: after two full pages the
     * list holds 40, so the next request sends skip 40.
     */
    private void getUsers(boolean isRefresh) {
        JSONObject dic = new JSONObject();
        ParseCloud.safePut(dic, "searchFans", searchFans); // false: 找用户关注的人，true： 找用户的粉丝
        ParseCloud.safePut(dic, "limit", limit);
        ParseCloud.safePut(dic, "skip", isRefresh ? 0 : userDataList.size());
        ParseCloud.requestFuc("getFollows", dic.toString(), (Object result)->{
            // The list is cleared only once the response arrives, so the old rows stay visible
            // while a refresh is in flight.
            if(isRefresh) userDataList.clear();
            JSONArray resultArray = (JSONArray) result;
            swipe.setRefreshing(false);
            if (userDataList != null) {
                for (int i = 0; i < resultArray.length(); i++) {
                    userDataList.add(new UserData(resultArray.optJSONObject(i)));
                }
                adapt.notifyDataSetChanged();
                // The first flag marks an empty list. The second flag marks a full page: 20
                // returned keeps load-more active, while 7 returned ends it.
                recyclerView.loadMoreFinish(userDataList.size() == 0, resultArray.length() == limit);
            }

        }, (String error)->{
            // On failure the list is left unchanged, the spinner is stopped and the footer shows
            // an error, so the user can try again.
            Util.showRedToast("数据加载失败");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载失败");
        });
    }

}
