/*
 * Builds the home tab: a header with a search box and a check-in icon above a ViewPager holding a
 * single HomeFragment page. onCreateView inflates the layout and wires the header, then initView
 * fills the title and fragment arrays and links the pager to its tab strip. The tab strip stays
 * hidden because there is only one page. On two specific distribution channels, users whose
 * experience check fails see a plain title in place of the search box.
 */
package com.dordario.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.MyApplication;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.moreActivity.SearchActivity;
import com.dordario.moreActivity.WelfareActivity;
import com.dordario.voice.R;

public class TodayFragment extends Fragment {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    private View rootView;
    private String[] mTabTitles;
    private Fragment[] mFragmentArrays ;
    private Activity mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext=getActivity();
        rootView =inflater.inflate(R.layout.activity_today, container,false);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.tab_viewpager);
        RelativeLayout search=rootView.findViewById(R.id.search);

        TextView title=rootView.findViewById(R.id.head_title);
        title.setVisibility(View.GONE);
        // The title is hidden by default. It is shown, and search is hidden, only when the SDK
        // channel is one of the two names and isUserExpEnough returns false.
        if (("vivo".equals(MyApplication.mSdk.getChannel())|| "oppo".equals(MyApplication.mSdk.getChannel()))&&!MyUtil.isUserExpEnough()){
            title.setVisibility(View.VISIBLE);
            search.setVisibility(View.GONE);
        }
        search.setOnClickListener(v -> {
            //搜索界面
            MyApplication.mSdk.onEvent(mContext, "use_module", "home_search");
            // The analytics event is logged before the gate, so the tap is counted even when
            // showScoreDialog returns false and search does not open.
            if (MyUtil.showScoreDialog(mContext, "搜索")) startActivity(new Intent(mContext, SearchActivity.class));
        });
        ImageView clock=rootView.findViewById(R.id.check_in);
        clock.setOnClickListener(v -> {
            //签到界面
            MyApplication.mSdk.onEvent(mContext, "click_fuli", "home_icon");
            // Check-in opens WelfareActivity with no login or score gate.
            startActivity(new Intent(mContext, WelfareActivity.class));
        });
        initView();
        return rootView;
    }
    private void initView() {
        String[] stringArray = new String[]{"首页"};
        mTabTitles=new String[1];
        mFragmentArrays = new Fragment[1];
        // Titles and fragments are paired by index when handed to MyViewPagerAdapter, so adding a
        // page needs an entry at the same index in both arrays and larger array sizes.
        for (int i = 0; i < 1; i++) {
            mTabTitles[i] = stringArray[i];
        }
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setVisibility(View.GONE);
        mFragmentArrays[0] = HomeFragment.newInstance(0);
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragmentArrays, mTabTitles);
        viewPager.setAdapter(adapter);
        // The tab strip is still linked to the pager although it is hidden.
        tabLayout.setupWithViewPager(viewPager);
    }
}
