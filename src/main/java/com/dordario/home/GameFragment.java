/*
 * Fragment for the game page, created through newInstance with an "isActivity" flag in its
 * arguments, which reports accumulated play time to the shared State singleton.
 */
package com.dordario.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dordario.Data.State;

public class GameFragment extends Fragment {

    private Context context;
    private View rootView;

    public static Fragment newInstance(boolean isActivity) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        args.putBoolean("isActivity", isActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            context = getContext();
        }
        return rootView;
    }

    /**
     * Counts the user as playing once more than 300 seconds have accumulated.
     * @param type          event name
     * @param accumulate    accumulated seconds
     */
    public void gamePlayTimeCallback(String type, int accumulate) {
        // The test is strictly greater than 300: an accumulated 300 seconds does nothing and 301
        // marks the user as playing, and this runs on every callback past that mark, not only the
        // first.
        if (accumulate > 300)
            State.getInstance().onUserPlay(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
