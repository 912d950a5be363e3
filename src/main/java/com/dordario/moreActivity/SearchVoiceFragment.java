/*
 * Sets up a pull-to-refresh list of VoiceInfo rows through SearchVoiceAdapt, where tapping a row
 * plays its audio through the adapter's playVoice. refresh resets skip and empties the list before
 * calling getFile with the query. Scrolling near the end calls getFile again through
 * onLoadMoreListener. Pull and scroll read the query from State's key when they fire.
 * setUserVisibleHint starts the first search when the page becomes visible with a query stored and
 * no rows held.
 */
package com.dordario.moreActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.State;
import com.dordario.Data.VoiceInfo;
import com.dordario.home.onLoadMoreListener;
import com.dordario.infra.ui.DividerItemDecoration;
import com.dordario.voice.R;

import java.util.ArrayList;
import java.util.List;

public class SearchVoiceFragment extends Fragment {
    public static Fragment newInstance(){
        return new SearchVoiceFragment();
    }

    private Context mContext;
    private SwipeRefreshLayout swipe;
    private RecyclerView recyclerView;
    private List<VoiceInfo> voiceInfoList = new ArrayList<>();
    private SearchVoiceAdapt adapt;
/**
 * Paging offset, set back to 0 by refresh.
 */
private int skip = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_tab, container, false);

        swipe = view.findViewById(R.id.swipe);
        swipe.setRefreshing(false);
        swipe.setColorSchemeResources(R.color.main_color);
        swipe.setProgressBackgroundColorSchemeResource(R.color.white);

        recyclerView = view.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapt = new SearchVoiceAdapt(mContext, voiceInfoList);
        recyclerView.setAdapter(adapt);

        // Playback goes through the adapter so that a single player is shared by all rows.
        adapt.setOnItemClickListener((viewHolder, position) -> adapt.playVoice(viewHolder, position));

        recyclerView.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                getFile(State.getInstance().key);
            }
        });

        swipe.setOnRefreshListener(() -> refresh(State.getInstance().key));

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.item_divider));

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only while visible with a stored query. An empty list starts a search; otherwise
        // the held rows are redrawn and the spinner stopped.
        if(getUserVisibleHint() && State.getInstance().key != null) {
            if (voiceInfoList.size() == 0) {
                refresh(State.getInstance().key);
            } else {
                adapt.notifyDataSetChanged();
                swipe.setRefreshing(false);
            }
        }
    }

    /**
     * The list is cleared in place because the adapter holds the same list object.
     */
    public void refresh(String str){
        skip = 0;
        voiceInfoList.clear();
        getFile(str);
    }

    private void getFile(String str){
    }
}
