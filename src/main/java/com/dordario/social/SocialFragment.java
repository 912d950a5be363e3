/*
 * Hosts the social tab pages and the button that opens the moment composer. The button passes
 * login and verification dialogs, then a publish limit, before starting the composer with request
 * code 110. onActivityResult records a successful post against that limit. initView builds four
 * pages whose titles and fragments are paired by array index.
 */
package com.dordario.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.MyApplication;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.PublishLimit;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.Locale;

public class SocialFragment extends Fragment {

    private Fragment[] mFragmentArrays = new Fragment[4];
    private String[] mTabTitles = new String[4];
    public TabLayout tabLayout;
    public ViewPager viewPager;
    private Activity mContext;

    public static Fragment newInstance() {
        return new SocialFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 110 matches the composer launch below, and RESULT_OK comes only after the feed was
        // sent. The daily count is raised, a usage event is logged and a rating prompt may be
        // shown.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            PublishLimit.getInstance().increaseCount(PublishLimit.STR_DYNAMIC);
            MyApplication.mSdk.onEvent(getActivity(), "use_module", "release_moment");
            MyApplication.mSdk.showAppComment(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_social, container, false);
        view.findViewById(R.id.social_dynamics).setOnClickListener(v -> {
            // Both dialogs must report true, login first and then verification, before any limit
            // check runs.
            if (MyUtil.showLoginDialog(mContext,"发布动态") && MyUtil.showVerifyDialog(mContext, "发布动态")) {
                PublishLimit publishLimit = PublishLimit.getInstance();
                // When the limit blocks a post, the daily cap is checked first; otherwise the
                // block is the one-minute interval.
                if (publishLimit.checkEnable(PublishLimit.STR_DYNAMIC)) {
                    startActivityForResult(new Intent(mContext, ReleaseMomentActivity.class), 110);
                } else {
                    int curCount = publishLimit.getCurrentCount(PublishLimit.STR_DYNAMIC);
                    int maxCount = publishLimit.getMaxCount(PublishLimit.STR_DYNAMIC);
                    if (curCount >= maxCount) {
                        Util.showRedToast(String.format(Locale.CHINA, "每日最多发布%d条动态，请明日再来", maxCount));
                        return;
                    }

                    int maxTime = 1;
                    long lastTime = publishLimit.getLastTime(PublishLimit.STR_DYNAMIC);
                    // Remaining wait in milliseconds, e.g. a post 20 seconds ago gives 60000 −
                    // 20000 = 40000, shown as 40 seconds.
                    long waitTime = (lastTime + 60*maxTime*1000) - System.currentTimeMillis();
                    Util.showRedToast(String.format(Locale.CHINA,"动态发布间隔不得小于%d分钟，%d秒后再试", maxTime, waitTime/1000));
                }
            }
        });

        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.tab_viewpager);
        initView();
        return view;
    }


    private void initView() {
        mTabTitles[0] = "最新";
        mTabTitles[1] = "最热";
        mTabTitles[2] = "关注";
        mTabTitles[3] = "话题";

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Fragments sit at the same indexes as their titles, and the adapter pairs them by
        // position; the child fragment manager is used because these pages live inside this
        // fragment.
        mFragmentArrays[0] = NewestFragment.newInstance(NewestFragment.NewestMoment);
        mFragmentArrays[1] = NewestFragment.newInstance(NewestFragment.PromotionMoment);
        mFragmentArrays[2] = NewestFragment.newInstance(NewestFragment.AttentionMoment);
        mFragmentArrays[3] = TopicFragment.newInstance(3);

        MyViewPagerAdapter myAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragmentArrays, mTabTitles);
        viewPager.setAdapter(myAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }
}
