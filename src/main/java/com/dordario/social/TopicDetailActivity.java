/*
 * Shows one topic passed in the intent as a parcel: its name, its moment count and its thumbnail,
 * above two tabs. Each tab holds a MomentFragment for this topic, one for index 0 and one for
 * index 1. The tab titles and fragments are paired by array index in initView.
 */
package com.dordario.social;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.Data.TopicData;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.voice.R;

import java.util.Locale;

public class TopicDetailActivity extends BaseActivity {


    private TopicData topicData;
    private Fragment[] mFragmentArrays = new Fragment[2];
    private String[] mTabTitles = new String[2];
    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected int getLayout() {
        return R.layout.activity_topic_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic parcel is read at once for the name, count and image, so the launching intent
        // must carry it under "topic".
        topicData = getIntent().getParcelableExtra("topic");
        tabLayout = findViewById(R.id.topic_tabLayout);
        viewPager = findViewById(R.id.topic_viewpager);

        findViewById(R.id.topic_back).setOnClickListener(v -> finish());
        TextView item_name = findViewById(R.id.topic_item_name);
        item_name.setText(topicData.getTopicName());

        TextView item_amount = findViewById(R.id.topic_item_amount);
        // Shows the topic's moment total, e.g. 12 becomes "共12条动态".
        item_amount.setText(String.format(Locale.CHINA,"共%d条动态",topicData.getTopicCount()));


        ImageView item_img = findViewById(R.id.topic_img);
        ImageView item_cover = findViewById(R.id.topic_cover);

        GetURLImg.setBitmap(topicData.getTopicThumbUrl(), item_img);
        initView();

    }


    private void initView() {
        mTabTitles[0] = "最新";
        mTabTitles[1] = "最热";

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Both tabs get the same topic and differ only by the index passed, which lines up with
        // the titles at the same positions.
        mFragmentArrays[0] = MomentFragment.newInstance(topicData, 0);
        mFragmentArrays[1] = MomentFragment.newInstance(topicData, 1);

        MyViewPagerAdapter myAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentArrays, mTabTitles);
        viewPager.setAdapter(myAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }
}
