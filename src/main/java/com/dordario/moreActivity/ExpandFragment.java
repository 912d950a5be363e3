/*
 * Fragment that shows its tab's title as centred text, taken from the arguments set by
 * newInstance.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * One tab page of ExpandActivity; it shows its tab's title.
 */
public class ExpandFragment extends Fragment {

    public static ExpandFragment newInstance(int index, String title, boolean isExpand) {
        ExpandFragment fragment = new ExpandFragment();
        Bundle bundle = new Bundle();
        // Stored in the arguments, which the framework restores when it recreates the fragment.
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code with no layout file.
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        // Relies on newInstance having set the arguments; a fragment created any other way has
        // none.
        view.setText(getArguments().getString("title"));
        return view;
    }
}
