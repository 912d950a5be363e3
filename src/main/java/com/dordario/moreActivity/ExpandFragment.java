package com.dordario.moreActivity;

import androidx.fragment.app.Fragment;

// SKELETON: to be replaced by the real fragment.
public class ExpandFragment extends Fragment {
    public static ExpandFragment newInstance(int index, String title, boolean isExpand) {
        return new ExpandFragment();
    }
}
