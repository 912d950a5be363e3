/*
 * Runs a search screen with a text box above tabbed pages, where each page is a fragment that runs
 * its own query. The query is shared through the State singleton's key field. Pressing the
 * keyboard's done action stores the text there and calls refresh on the fragment for the page now
 * shown. Cancel and back clear the key before closing. A second "user" tab exists only when the
 * current user's author experience is above 100, so the arrays are sized in onCreate before
 * initView fills them.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.voice.R;

public class SearchActivity extends BaseActivity {
    private EditText text;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private String[] mTabTitles;
    private Fragment[] mFragmentArrays;

    private SearchPackageFragment packageFragment;
    private SearchVoiceFragment voiceFragment;
    private SearchUserFragment userFragment;
    /**
     * Set in onCreate and never changed afterwards: true only when a current user exists with
     * getAuthorExp above 100. For example, exp 150 gives two tabs, while exp 100 or no user gives
     * one.
     */
    boolean showSearchUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The key is cleared before finishing because State outlives this screen, and the
        // fragments start a search on their own whenever key is not null.
        findViewById(R.id.search_cancel).setOnClickListener(view -> {
            State.getInstance().key = null;
            finish();
        });

        UserData data = State.getInstance().currUserData;
        if (data != null && State.getInstance().currUserData.getAuthorExp() > 100) showSearchUser = true;
        mFragmentArrays = new Fragment[showSearchUser ? 2 : 1];
        mTabTitles = new String[showSearchUser ? 2 : 1];

        text = findViewById(R.id.search_edit);
        text.setHint("输入关键字");
        // Only IME_ACTION_DONE starts a search. Returning false means the event is not consumed,
        // so the EditText's default handling still runs.
        text.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String str = text.getText().toString();
                State.getInstance().key = str;

                // Page indices follow the order in which initView fills mFragmentArrays: 0 is the
                // package search and 1 the user search. Page 1 exists only when showSearchUser is
                // true.
                int pos = viewPager.getCurrentItem();
                if (pos == 0) {
                    System.out.println("语音包搜索");
                    packageFragment.refresh(str);
                } else if (pos == 1) {
                    System.out.println("用户搜索");
                    userFragment.refresh(str);
                }
            }
            return false;
        });

        text.requestFocus();

        // Both views must be assigned before initView configures them. The editor listener reads
        // viewPager only when fired, so by then it is set.
        tabLayout = findViewById(R.id.search_tab);
        viewPager = findViewById(R.id.search_viewpager);

        initView();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        State.getInstance().key = null;
        finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }
	/**
	 * Fills titles and fragments at matching indices, since the adapter pairs them by position,
	 * and then attaches the adapter to the pager and the tabs to the pager.
	 */
	private void initView(){
        mTabTitles[0] = "语音包";
        if (showSearchUser) mTabTitles[1] = "用户";

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        //设置好处对应的 Fragment
        packageFragment = (SearchPackageFragment) SearchPackageFragment.newInstance();
        voiceFragment = (SearchVoiceFragment) SearchVoiceFragment.newInstance();
		userFragment = (SearchUserFragment) SearchUserFragment.newInstance();

        mFragmentArrays[0] = packageFragment;
		if (showSearchUser) mFragmentArrays[1] = userFragment;

        //适配器
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),
                mFragmentArrays, mTabTitles){
            // The pager calls this for the page it currently shows, so the input hint follows each
            // tab switch.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                if (position == 0) {
                    text.setHint("请输入语音包关键字");
                } else if (position == 1) {
                    text.setHint("请输入用户完整ID或用户名关键字");
                }
            }

        };

        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
