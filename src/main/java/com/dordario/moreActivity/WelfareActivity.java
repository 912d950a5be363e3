/*
 * Builds a screen holding a single WelfareFragment in a ViewPager with a linked TabLayout, under a
 * back button and a fixed title.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.home.WelfareFragment;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.voice.R;

public class WelfareActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout slidTab = findViewById(R.id.tab_layout);
        ViewPager mPager = findViewById(R.id.viewpager);
        findViewById(R.id.btn_back).setOnClickListener(view->finish());
        ((TextView)findViewById(R.id.title)).setText("福利中心");

        // One empty title for the one fragment; both arrays have the same length.
        String[] mTitles = new String[]{""};
        Fragment[] mFragments = new Fragment[]{WelfareFragment.newInstance(true)};
        mPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles));
        slidTab.setupWithViewPager(mPager);
    }

    @Override
    protected int getLayout() {
        // The ids looked up in onCreate, tab_layout, viewpager, btn_back and title, are expected
        // in this layout.
        return R.layout.activity_one_fragment;
    }
}
