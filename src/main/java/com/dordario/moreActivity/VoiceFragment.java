/*
 * Shows one user's voice packages in a three-column pull-to-refresh grid that pages through the
 * getPackages cloud function. The user id comes in the fragment arguments set by newInstance and
 * is resolved to a UserData in initView, and initData fetches the first page. Refresh and
 * load-more both go through getPackage, which fills packageDataList, the same list VoiceAdapt
 * reads, and then updates the adapter, the swipe spinner and the load-more footer.
 */
package com.dordario.moreActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.MyUtil;
import com.dordario.home.PacketActivity;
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

public class VoiceFragment extends BaseFragment {
    private VoiceAdapt adapt;
    private List<PackageData> packageDataList = new ArrayList<>();
    private SwipeRecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private UserData userData;


    /**
     * Page size sent to the server, and also the test for whether more pages may exist.
     */
    int limit = 18;

    /**
     * The fragment must be created through this method, since initView reads the user id back from
     * the "id" argument.
     */
    public static Fragment newInstance(String userId) {
        VoiceFragment fragment = new VoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String id = getArguments().getString("id");
        userData=State.getInstance().getUserData(id);
        View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        swipe = rootView.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setOnRefreshListener(() -> getPackage(true));
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        recyclerView = rootView.findViewById(R.id.recycler);
        CommonLoadMoreView footerView = new CommonLoadMoreView(mActivity);
        footerView.use(recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapt = new VoiceAdapt(getActivity(), packageDataList);
        // Puts the package at the given position into State under its object id and opens
        // PacketActivity with that id as the "id" extra.
        adapt.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent(mActivity, PacketActivity.class);
            intent.putExtra("id", packageDataList.get(position).getObjectId());
            State.getInstance().setPackageData(packageDataList.get(position).getObjectId(), packageDataList.get(position));
            mActivity.startActivity(intent);
        });
        recyclerView.setAdapter(adapt);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));
        recyclerView.setLoadMoreListener(() -> getPackage(false));
        return rootView;
    }

    @Override
    public void initData() {
        getPackage(true);
    }


    private void getPackage(boolean isNew) {
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "userId", userData.getObjectId());
        MyUtil.safePut(params, "limit", limit);
        // A refresh asks from the start; load-more skips what is already held. Example: after one
        // full page of 18, the next request sends skip 18.
        MyUtil.safePut(params, "skip", isNew ? 0 : packageDataList.size());

        ParseCloud.requestFuc("getPackages", params.toString(), (res) -> {
            // The list is cleared only once the reply arrives, so during a refresh the old rows
            // stay in the list.
            if (isNew)
                packageDataList.clear();

            JSONArray array = (JSONArray) res;
            for (int i = 0; i < array.length(); i++) {
                packageDataList.add(new PackageData(array.optJSONObject(i)));
            }
            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The first flag tells the footer whether the list is empty; the second says more may
            // follow when the page came back full, so 18 rows keep load-more on while 7 end it.
            recyclerView.loadMoreFinish(packageDataList.size() == 0, array.length() == limit);

        }, (err) -> {
            Util.showRedToast("数据加载出错");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载出错");
        });
    }


}
