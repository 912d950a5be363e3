/*
 * Lists the logged-in user's own voice packages of every status, 18 per page, with pull-to-refresh
 * and load-more via the cloud function "getPackages". Tapping a package flagged REMOVED asks for
 * confirmation, then marks the record as deleted in "Packages" and drops the row. Any other tap
 * puts the package into State and opens PacketActivity for a result. clickPosition remembers the
 * tapped row across that round trip, so onActivityResult can either remove it (DELETE_RESULT) or
 * replace it with the copy found in State under the returned id. packageDataList is the same list
 * the adapter renders, so every change is followed by a notify call.
 */
package com.dordario.mypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.home.PacketActivity;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.ui.CommonLoadMoreView;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftFragment extends Fragment {
    /**
     * Result code that PacketActivity is expected to return when the opened package was deleted
     * there.
     */
    private static int DELETE_RESULT = 10001;
    /**
     * Factory that stores the given text in the fragment arguments under "text".
     */
    public static Fragment newInstance(String text) {

        Fragment fragment = new LeftFragment();

        Bundle bundle = new Bundle();

        bundle.putString("text", text);

        fragment.setArguments(bundle);

        return fragment;

    }
    /**
     * Page size, also used to decide whether another page may exist.
     */
    private final int limit = 18;

    private View rootView;
    private Context mContext;
    private SwipeRefreshLayout swipe;
    private SwipeRecyclerView recyclerView;
    private PackageWorksAdapt adapt;
    private ArrayList<PackageData> packageDataList = new ArrayList<>();
    /**
     * Index of the last tapped row; -1 means no row has been tapped, and onActivityResult then
     * does nothing.
     */
    private int clickPosition = -1;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once; later calls return the same rootView with its list and
        // listeners intact.
        if (mContext == null) {

            mContext = getContext();
            rootView = inflater.inflate(R.layout.fragment_tab, container, false);
            swipe = rootView.findViewById(R.id.swipe);
            swipe.setRefreshing(false);
            swipe.setOnRefreshListener(()->getPackage(true));
            swipe.setColorSchemeResources(R.color.main_color);
            swipe.setProgressBackgroundColorSchemeResource(R.color.white);
            recyclerView = rootView.findViewById(R.id.recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            // 作品适配器
            adapt = new PackageWorksAdapt(packageDataList);
            adapt.setOnItemClickListener((view,position)->{
                // Recorded before branching, but only the PacketActivity path reads it back, in
                // onActivityResult.
                clickPosition = position;
                if(packageDataList.get(position).getStatus() == PackageData.REMOVED) {
                    MyDialog dialog = new MyDialog(mContext);
                    dialog.setTitleText("删除确认").setContentText("该语音包被举报，经审核涉嫌违规，已经下架处理。请确认是否删除？")
                            .setDetermineText("删除").setBackOnClickListener(()->{
                                dialog.dismiss();
                            }).setDetermineOnClickListener(()->{
                                dialog.dismiss();
                                // The update sends a single field, "delete" set to true, for this
                                // package's objectId.
                                Map map = new HashMap();
                                map.put("delete", true);
                                ParseCloud.smartUpdate("Packages", packageDataList.get(position).getObjectId(), map, (response)->{
                                    // The row is removed only after the server accepts the update;
                                    // on failure the list is left as it was.
                                    packageDataList.remove(position);
                                    adapt.notifyDataSetChanged();
                                    Util.showGreenToast("删除成功");
                                }, (error)->{
                                    Util.showRedToast("删除失败: "+error);
                                });
                            }).show();
                } else {
                    Intent tansfer = new Intent(mContext, PacketActivity.class);
                    // PacketActivity gets only the id, so the object is first stored in State
                    // under that id.
                    State.getInstance().setPackageData(packageDataList.get(position).getObjectId(), packageDataList.get(position));
                    tansfer.putExtra("id", packageDataList.get(position).getObjectId());
                    tansfer.putExtra("myself", true);
                    // Request code 17 is the one onActivityResult checks for.
                    startActivityForResult(tansfer, 17);
                }
            });
            recyclerView.setAdapter(adapt);
            // 加载更多
            CommonLoadMoreView view = new CommonLoadMoreView(mContext);
            view.use(recyclerView);
            recyclerView.setLoadMoreListener(()->getPackage(false));

            //分割线
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));
            getPackage(true);
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 17){
            if(resultCode == DELETE_RESULT && clickPosition != -1) {
                packageDataList.remove(clickPosition);
                adapt.notifyDataSetChanged();
            } else if(clickPosition != -1 && intent != null) {
                PackageData data = State.getInstance().getPackageData(intent.getStringExtra("id"));
                if(data != null) {
                    packageDataList.set(clickPosition, data);
                    adapt.notifyItemChanged(clickPosition);
                }
            }
        }
    }


    private void getPackage(final boolean isRefresh) {
        // With no logged-in user no request is made; the spinner is stopped and the current list
        // is kept.
        if (!State.getInstance().isLogin){
            swipe.setRefreshing(false);
            return; }


        JSONObject dic = new JSONObject();
        MyUtil.safePut(dic, "userId", State.getInstance().currUserData.getObjectId());
        MyUtil.safePut(dic, "limit", limit);
        // Asks for packages in every status, so removed ones also appear and can be deleted from
        // here.
        MyUtil.safePut(dic, "status", PackageData.ALL);//user own packages with all status
        // When appending, the offset is the number of rows already loaded: after two full pages of
        // 18 it sends 36.
        MyUtil.safePut(dic, "skip", isRefresh ? 0 : packageDataList.size());

        ParseCloud.requestFuc("getPackages", dic.toString(), (Object result)->{
            if(isRefresh) {
                // Cleared on the response rather than before the request, so a refresh never shows
                // an empty list while it waits.
                packageDataList.clear();
            };
            JSONArray  resultArray = (JSONArray) result;
            for (int i = 0; i < resultArray.length(); i++)
                packageDataList.add(new PackageData(resultArray.optJSONObject(i)));
            swipe.setRefreshing(false);
            adapt.notifyDataSetChanged();
            // The second flag is true only for a full page of 18, so a shorter page ends
            // load-more.
            recyclerView.loadMoreFinish(packageDataList.size() == 0, resultArray.length() == limit);
        }, (String error)->{
            // On error nothing is removed from the list; the footer shows an error so loading can
            // be retried.
            Util.showRedToast("数据加载出错");
            swipe.setRefreshing(false);
            recyclerView.loadMoreError(0, "数据加载出错");
        });
    }




}
