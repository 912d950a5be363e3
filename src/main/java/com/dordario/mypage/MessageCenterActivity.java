/*
 * Shows a titled screen with a tab strip over a ViewPager and a banner container filled by
 * MyApplication. The "type" extra chooses which fragments fill the pages; the caller supplies
 * "title", "type", a "tabTitle" array and an optional starting "index". Fragments and titles go
 * together into MyViewPagerAdapter, and the tab strip is linked to the pager after the adapter is
 * set.
 */
package com.dordario.mypage;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.MyApplication;
import com.dordario.RankingChild.RankListFragment;
import com.dordario.RankingChild.VoiceActorFragment;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.moreActivity.AllSortsFragment;
import com.dordario.social.MomentFragment;
import com.dordario.voice.R;

public class MessageCenterActivity extends BaseActivity {

    /**
     * Values matched against the "type" extra in initView to choose which fragments fill the
     * pages.
     */
    public static int MY_WORKS = 1;
    public static int AUTHORS_RANK = 2;
    public static int PACKAGES_RANK = 3;
    public static int ALL_SORTS = 4;

    private String titleTxt;
    private int type;
    private Fragment[] mFragmentArrays;
    private String[] mTabTitles;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout rank_banner_container;

    @Override
    protected int getLayout() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        titleTxt = bundle.getString("title");
        type = bundle.getInt("type");

        ((ImageButton) findViewById(R.id.message_back)).setOnClickListener(view -> finish());

        ((TextView)findViewById(R.id.message_title)).setText(titleTxt);
        tabLayout = findViewById(R.id.message_tab);
        viewPager = findViewById(R.id.message_viewpager);
        initView(bundle);

        // Banner 关于排行榜的广告
        rank_banner_container = findViewById(R.id.rank_banner_container);
        MyApplication.get().loadMomentBanner(this, rank_banner_container);
    }

    private void initView(Bundle bundle) {
        // The fragment array takes its length from tabTitle; MY_WORKS and AUTHORS_RANK fill slots
        // 0-1 and PACKAGES_RANK fills 0-2, so tabTitle needs at least that many entries. Any
        // further slots, and every slot for an unmatched type, stay null.
        mTabTitles = bundle.getStringArray("tabTitle");

        //初始化数组
        mFragmentArrays = new Fragment[mTabTitles.length];

        if (type == MY_WORKS) {
            mFragmentArrays[0] = LeftFragment.newInstance(titleTxt);
            mFragmentArrays[1] = MomentFragment.newInstance("", true);
        } else if (type == AUTHORS_RANK) {
            mFragmentArrays[0] = VoiceActorFragment.newInstance(0);
            mFragmentArrays[1] = VoiceActorFragment.newInstance(1);
        } else if (type == PACKAGES_RANK) {
            mFragmentArrays[0] = RankListFragment.newInstance(1);
            mFragmentArrays[1] = RankListFragment.newInstance(2);
            mFragmentArrays[2] = RankListFragment.newInstance(3);
        } else if (type == ALL_SORTS) {
            // Only ALL_SORTS makes tabs scrollable with fill gravity; other types keep the
            // layout's tab settings.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Each page gets an AllSortsFragment for its own index, e.g. 4 titles give indexes 0
            // to 3.
            for (int i = 0; i < mFragmentArrays.length; i++) {
                mFragmentArrays[i] = AllSortsFragment.newInstance(i);
            }
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentArrays, mTabTitles);
        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the tabs take their titles from the adapter; the starting page
        // comes from "index", defaulting to 0.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(bundle.getInt("index", 0));
    }
}
