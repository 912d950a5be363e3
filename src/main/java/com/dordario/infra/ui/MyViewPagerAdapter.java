package com.dordario.infra.ui;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Tab pages over fixed fragments and titles, which TabLayout.setupWithViewPager shows. It keeps
 * the legacy behaviour, so setUserVisibleHint still reaches the pages.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;
    private final String[] titles;

    public MyViewPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
