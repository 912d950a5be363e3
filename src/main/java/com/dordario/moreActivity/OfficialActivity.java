/*
 * Shows a two-column grid of voice packages, fetched page by page from the cloud function
 * getPackages, with the title and filter set by the type passed in the intent. Both pull to
 * refresh and scrolling to the end call getPackages. That method builds the request, and its
 * callback appends the returned packages, inserts up to three ad placeholders, and then tells the
 * adapter and the load-more view what changed. packageDataList is shared with OfficialItemAdapt,
 * which renders entries flagged isNull as feed ads.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.PackageData;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialActivity extends BaseActivity {
    TextView tv_title;
    SwipeRecyclerView recyclerView;
    private List<PackageData> packageDataList = new ArrayList<>();
    private OfficialItemAdapt adapt;
    /**
     * Page size; a reply with exactly this many packages is taken to mean more may follow.
     */
    private final int limit = 15;
    int type;
    private SwipeRefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type is treated as 4, and types other than 4, 7 and 8 keep the layout's title.
        type = getIntent().getIntExtra("type", 4);
        tv_title = findViewById(R.id.official_title);
        if (type == 4) {
            tv_title.setText("最受欢迎");
        } else if (type == 7) {
            tv_title.setText("今日热门");
        } else if (type == 8) {
            tv_title.setText("新品速递");
        }
        findViewById(R.id.official_back).setOnClickListener(v -> finish());
        swipe = findViewById(R.id.official_swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);
        swipe.setOnRefreshListener(this::refresh);

        recyclerView = findViewById(R.id.official_recycler);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        adapt = new OfficialItemAdapt(this, packageDataList);
        recyclerView.setAdapter(adapt);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions whose type matches VoiceAdapt.NORMAL take one of the two columns;
                // every other position spans the whole row.
                if (adapt.getItemViewType(position) == VoiceAdapt.NORMAL) {
                    return 1;
                } else {
                    return manager.getSpanCount();
                }
            }
        });

        CommonLoadMoreView commonLoadMoreView = new CommonLoadMoreView(this);
        commonLoadMoreView.use(recyclerView);
        recyclerView.setLoadMoreListener(() -> getPackages(false));

        refresh();
    }

    private void refresh() {
        getPackages(true);
    }

    private void getPackages(boolean isRefresh) {
        JSONObject jsonObject = new JSONObject();
        // Type 4 asks for recommended packages ranked by likes, type 7 asks only for recommended
        // ones, and other types add no filter.
        if (type == 4) {
            MyUtil.safePut(jsonObject, "recommend", 1);
            MyUtil.safePut(jsonObject, "rankby", "likesNum");
        } else if (type == 7) {
            MyUtil.safePut(jsonObject, "recommend", 1);
        }
        MyUtil.safePut(jsonObject, "limit", limit);
        MyUtil.safePut(jsonObject, "includeUser", true);
        // Skip is 0 on refresh. Otherwise it is the number of packages listed, placeholders not
        // counted.
        int skip = 0;
        for (PackageData data : packageDataList) if (!data.isNull) skip++;
        MyUtil.safePut(jsonObject, "skip", isRefresh ? 0 : skip);
        ParseCloud.requestFuc("getPackages", jsonObject.toString(), retJson -> {
            // The old list is cleared only when the reply arrives, so it stays on screen while a
            // refresh is in flight.
            if (isRefresh) packageDataList.clear();
            JSONArray jsonArray = (JSONArray) retJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject j = jsonArray.optJSONObject(i);
                PackageData data = new PackageData(j);
                packageDataList.add(data);
            }

            // Insert placeholder entries that the adapter renders as feed ads
            int[] carts = new int[]{1, 5, 9};
            for (int i = 0; i < carts.length; i++) {
                // Adding i makes up for the shift caused by placeholders already inserted, and the
                // isNull check stops a slot from getting a second placeholder. With 15 packages,
                // placeholders go in at 2 and 11, and 20 is past the end. After 15 more packages,
                // 2 and 11 are already placeholders and one goes in at 20.
                int pos = carts[i] * 2 + i;

                if (packageDataList.size() >= pos && pos < packageDataList.size()) {
                    PackageData package_data = packageDataList.get(pos);
                    if (!package_data.isNull) {
                        PackageData nullPackageData = new PackageData();
                        nullPackageData.isNull = true;
                        packageDataList.add(pos, nullPackageData);
                    }
                }
            }

            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The second argument is true only when the page came back full.
            recyclerView.loadMoreFinish(packageDataList.size() == 0, jsonArray.length() == limit);

        }, (error) -> {
            Util.showRedToast("数据加载出错");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载出错");
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_official;
    }
}
