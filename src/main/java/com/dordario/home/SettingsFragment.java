/*
 * Fragment that inflates the history layout and keeps its recycler view, its no-voice tip and the
 * host activity in fields; it sets no adapter, layout manager or data on the list.
 */
package com.dordario.home;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dordario.voice.R;

public class SettingsFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_no_voice_tip)
    TextView mTvNoVoice;
    Activity mContext;

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_history, container, false);
        // Both view fields are filled here with findViewById, so they hold views even though no
        // ButterKnife bind call is made in this class.
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mTvNoVoice = view.findViewById(R.id.tv_no_voice_tip);

        return view;
    }
}
