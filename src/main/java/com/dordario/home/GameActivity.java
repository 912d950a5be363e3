/*
 * Hosts a single game fragment inside the shared tab-and-pager layout, with one empty tab title, a
 * back button that closes the screen and a fixed header. An analytics event is sent each time the
 * screen is created, before the views are wired.
 */
package com.dordario.home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.MyApplication;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.voice.R;

public class GameActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_one_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.mSdk.onEvent(this, "click_game", "icon");

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewpager);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title)).setText("趣味小游戏");

        // Titles and fragments are parallel arrays of one entry each, matched by index in the
        // pager adapter.
        String[] titles = {""};
        Fragment[] fragments = {GameFragment.newInstance(true)};
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }
}
