/*
 * Hosts a vertical list of avatar entries, backed by PortraitItemAdapt, inside a swipe-to-refresh
 * layout. The adapter shares avatarDataList with the fragment, so any load that changes the list
 * must also notify the adapter. The first load runs when the view is created, and more loads run
 * from the scroll listener. A pull to refresh empties the list and resets the skip offset before
 * loading again.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.AvatarData;
import com.dordario.home.onLoadMoreListener;
import com.dordario.voice.R;

import java.util.ArrayList;
import java.util.List;

public class NewestImgFragment extends Fragment {
    private Context mContext;
    private List<AvatarData> avatarDataList = new ArrayList<>();
    private SwipeRefreshLayout swipe;
    private PortraitItemAdapt adapt;
    private int skip = 0;


    /**
     * The position is stored in the arguments under the key id, so the fragment can read it back
     * after it is recreated.
     */
    public static Fragment newInstance(int position) {
        Fragment fragment = new NewestImgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        swipe = view.findViewById(R.id.swipe);
        // The spinner starts hidden; the refresh gesture shows it.
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapt = new PortraitItemAdapt(mContext, avatarDataList);
        recyclerView.setAdapter(adapt);
        recyclerView.setBackgroundResource(R.color.gray_bg);

        recyclerView.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                getAvatar();
            }
        });
        swipe.setOnRefreshListener(this::refresh);
        getAvatar();
        return view;
    }

    private void refresh() {
        // Clearing the list and zeroing skip first makes the next load start from the top.
        avatarDataList.clear();
        skip = 0;
        getAvatar();
    }

    private void getAvatar() {
    }
}
