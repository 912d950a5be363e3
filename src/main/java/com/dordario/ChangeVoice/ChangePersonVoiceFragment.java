/*
 * Hosts the voice-effect picker: it inflates the tab layout, binds the list and refresh views, and
 * gives the list a ChangeVoiceAdapt that shows the effect grid. getMode reports the effect
 * currently chosen in that adapter. The refresh gesture stops immediately.
 */
package com.dordario.ChangeVoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ChangePersonVoiceFragment extends Fragment {

    @BindView(R.id.recycler)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;

    private View rootView;

    private ChangeVoiceAdapt adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        ButterKnife.bind(this, rootView);

        // Pull-to-refresh has nothing to reload, so the spinner is switched off as soon as it
        // starts.
        swipe.setOnRefreshListener(() -> swipe.setRefreshing(false));

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ChangeVoiceAdapt(getContext());
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Returns the adapter's effect type, which is shared through a static field. The adapter is
     * assigned in onCreateView, so this is valid only after the view exists.
     */
    public int getMode() {
        return adapter.getMode();
    }

}
