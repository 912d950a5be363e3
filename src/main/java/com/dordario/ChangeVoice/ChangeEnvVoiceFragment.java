/*
 * Hosts the background-sound picker: it inflates the tab layout, binds its views through
 * ButterKnife, and fills a vertical list with a ChangeVoiceEnvAdapt. The chosen background is read
 * back through getEnv. Pulling to refresh loads nothing.
 */
package com.dordario.ChangeVoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class ChangeEnvVoiceFragment extends Fragment {
@BindView(R.id.recycler)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipe;
    @BindView(R.id.voice_value)
    TextView tvVoiceValue;
    @BindView(R.id.seek_voice)
    SeekBar seekVoice;
    @BindView(R.id.env_value)
    TextView tvEnvValue;
    @BindView(R.id.seek_env)
    SeekBar seekEnv;


    private View rootView;

    private ChangeVoiceEnvAdapt adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_change_env, container, false);
        // The bound fields stay null until this call, so every use of swipe and recyclerView has
        // to come after it.
        ButterKnife.bind(this, rootView);
        // The listener turns the spinner off at once, so a pull gesture only flashes the
        // indicator.
        swipe.setOnRefreshListener(() -> swipe.setRefreshing(false));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ChangeVoiceEnvAdapt(getContext());
        recyclerView.setAdapter(adapter);

        return rootView;
    }
    /**
     * Delegates to the adapter, which is created in onCreateView, so this must only be called once
     * the view has been built.
     */
    public int getEnv() {
        return adapter.getMode();
    }
}
