/*
 * Hosts the script browser: a tab strip over a ViewPager whose pages are DramaFragment instances,
 * plus a back button and a button that opens OriginalActivity. onCreate fills two parallel arrays,
 * fragments and tab titles, and hands both to MyViewPagerAdapter before linking the tabs to the
 * pager.
 */
package com.dordario.drama;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.publish.OriginalActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;

public class DramaListActivity extends BaseActivity {

    private String[] tags = {"吃鸡", "妹子","小哥哥", "游戏", "影视","萝莉"};

    /**
     * Two fixed tabs come before one tab per tag, so with six tags there are eight pages.
     */
    private DramaFragment[] mFragmentArrays = new DramaFragment[tags.length + 2];
    private String[] mTitleArrays = new String[mFragmentArrays.length];

    @Override
    protected int getLayout() {
        return R.layout.drama_list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageButton back = findViewById(R.id.message_back);
        back.setOnClickListener(view -> finish());

        ((TextView)findViewById(R.id.message_title)).setText("录音剧本");

        View create = findViewById(R.id.btn_original_create);
        create.setOnClickListener(view -> startActivity(new Intent(this, OriginalActivity.class)));

        TabLayout mTabs = findViewById(R.id.drama_tab);
        ViewPager mViewPager = findViewById(R.id.drama_viewpager);

        // The first tab sends sort createdAt and no tag; the second sends neither.
        mFragmentArrays[0] = new DramaFragment("最新", null,"createdAt");
        mFragmentArrays[1] = new DramaFragment("最热", null,null);

        mTitleArrays[0] = "最新";
        mTitleArrays[1] = "最热";

        // i starts after the two fixed tabs, so tag k lands at index k+2 in both arrays, keeping
        // each title aligned with its fragment.
        int i = 2;
        for (String tag : tags) {
            mFragmentArrays[i] = new DramaFragment(tag, tag,null);
            mTitleArrays[i++] = tag;
        }
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentArrays, mTitleArrays);
        mViewPager.setAdapter(mAdapter);
        mTabs.setupWithViewPager(mViewPager);
    }


    private void importDramas() {
        ParseCloud.requestFuc("importDramas", "", result -> Log.d("ParseCloud", "剧本数据同步成功"), error -> Log.e("ParseCloud", "导入失败: " + error));
    }
}
