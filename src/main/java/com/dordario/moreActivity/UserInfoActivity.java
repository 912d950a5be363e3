/*
 * Shows one user's profile page. onCreate reads the user id from the launching Intent's "id" extra
 * and fetches that user's data from State. It then fills the header views and sets up the back,
 * follow and complaint actions. Last, initView builds two tabs, one for the user's voice packages
 * and one for their moments, each created from the user's object id. A MyViewPagerAdapter serves
 * these tabs to the ViewPager, which is linked to the TabLayout.
 */
package com.dordario.moreActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.Tool.MyUtil;
import com.dordario.home.ComplaintActivity;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.social.MomentFragment;
import com.dordario.voice.R;

/*
 * 用户的主页页面
 * */
public class UserInfoActivity extends BaseActivity {
    /**
     * Each array has two slots, filled by initView: index 0 is the voice package tab and index 1
     * the moment tab, and each title matches its fragment by index.
     */
    private Fragment[] mFragmentArrays = new Fragment[2];
    private String[] mTabTitles = new String[2];
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String id;
    private UserData userData;

    @Override
    protected int getLayout() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        // The id from the Intent is the key into State. The userData it returns feeds every view
        // below and the tab fragments.
        userData = State.getInstance().getUserData(id);


        tabLayout = findViewById(R.id.info_tabLayout);
        viewPager = findViewById(R.id.info_viewpager);


        TextView info_id = findViewById(R.id.info_id);
        TextView info_ip = findViewById(R.id.info_ip);

        // Shows the public user id, while the follow button, the complaint screen and the tabs use
        // the object id.
        info_id.setText("ID:" + userData.getUserId());
        //设置ip属地
        if (TextUtils.isEmpty(userData.getCity())) {
            info_ip.setVisibility(View.GONE);
        } else {
            info_ip.setText("IP属地:" + userData.getCity());
        }


        //设置观察者关注点击事件
        Button info_attention = findViewById(R.id.info_attention);
        findViewById(R.id.info_back).setOnClickListener(v -> finish());
        // The follow button is set up with this activity and the viewed user's object id.
        MyUtil.initFollowBtn(this, info_attention, userData.getObjectId());

        // The complaint screen gets the title "user", plus the user's object id and the nickname
        // from getNickname, as extras.
        findViewById(R.id.info_complaint).setOnClickListener(v -> {
            Intent intent1 = new Intent(UserInfoActivity.this, ComplaintActivity.class);
            intent1.putExtra("title", "user");
            intent1.putExtra("userId", userData.getObjectId());
            intent1.putExtra("username", userData.getNickname());
            startActivity(intent1);
        });

        ImageView userImg = findViewById(R.id.info_userImg);
        ImageView cover = findViewById(R.id.info_cover);
        // The same avatar URL feeds both the cover, shown blurred, and the avatar view.
        GetURLImg.setBlurBitmap(UserInfoActivity.this, userData.getUserImg(), cover, false);
        GetURLImg.setBitmap(userData.getUserImg(), userImg);
        //获取大V标识视图
        ImageView vip_pendant = findViewById(R.id.vip_pendant);
        // The badge shows only when isVIP is true.
        vip_pendant.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);
        TextView userName = findViewById(R.id.info_userName);
        userName.setText(userData.getNickName());
        ImageView sex = findViewById(R.id.info_sex);
        sex.setImageResource(userData.getGenderIcon());

        //设置用户等级
        MyUtil.initUserLevelInfo(userData, findViewById(R.id.info_userLevelBg), findViewById(R.id.info_userLevel),
                findViewById(R.id.honour_img), findViewById(R.id.info_userHonour));

        TextView introduce = findViewById(R.id.info_introduce);
        introduce.setText(userData.getIntroduce());

        //获赞，关注，粉丝数
        TextView praiseTimes = findViewById(R.id.info_praise);
        // Counts are formatted with %d, so a user with 5 likes shows 5 获赞; the followee and
        // follower counts below work the same way.
        praiseTimes.setText(String.format("%d 获赞", userData.getLikesNum()));

        TextView attenteTimes = findViewById(R.id.info_attente);
        attenteTimes.setText(String.format("%d 关注", userData.getFolloweeNum()));

        TextView fansTimes = findViewById(R.id.info_fans);
        fansTimes.setText(String.format("%d 粉丝", userData.getFollowerNum()));

        // initView has to run after userData is set, because it builds the tab fragments from the
        // user's object id.
        initView();
    }


    private void initView() {
        mTabTitles[0] = "语音包";
        mTabTitles[1] = "动态";

        // MODE_FIXED spreads the two tabs across the bar instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mFragmentArrays[0] = VoiceFragment.newInstance(userData.getObjectId());
        mFragmentArrays[1] = MomentFragment.newInstance(userData.getObjectId(), false);

        // The fragment and title arrays are passed with matching indexes, so each page keeps its
        // title.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),
                mFragmentArrays, mTabTitles);

        viewPager.setAdapter(myViewPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);   //绑定ViewPager
    }


}
