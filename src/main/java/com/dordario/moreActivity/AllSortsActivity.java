/*
 * Shows sort categories as tabs. One AllSortsFragment is created per entry of the tag string
 * array, and the fragments are paged in a ViewPager that the TabLayout follows.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.voice.R;

public class AllSortsActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] mTabTitles;
    private Fragment[] mFragmentArrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ImageButton)findViewById(R.id.sorts_back)).setOnClickListener(view -> finish());

        tabLayout = findViewById(R.id.sorts_tab);
        viewPager = findViewById(R.id.sorts_viewpager);

        initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_all_sorts;
    }

    private void initView() {

        // The number of tabs equals the length of the tag array.
        mTabTitles = getResources().getStringArray(R.array.tag);
        mFragmentArrays = new Fragment[mTabTitles.length];

        // Fragment i gets index i, e.g. five titles give fragments 0 through 4, in title order.
        for (int i = 0; i < mFragmentArrays.length; i++) {
            mFragmentArrays[i] = AllSortsFragment.newInstance(i);
        }
        MyViewPagerAdapter vpAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentArrays, mTabTitles);
        viewPager.setAdapter(vpAdapter);
        // Builds the tabs from the adapter's pages and keeps the tab and page selection in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

}
