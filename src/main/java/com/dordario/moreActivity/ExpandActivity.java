/*
 * Shows a tabbed screen set up entirely from intent extras: a title, optional button text, tab
 * titles and an isExpand flag. Each tab title gets an ExpandFragment built from its index, its
 * title and the flag. The fragments are paged in a ViewPager tied to the TabLayout. With btnText,
 * the top button shows that text and does nothing when clicked. Without it, the button opens
 * ExpandEditActivity for a logged-in user. Otherwise it shows a login prompt that can lead to
 * LoginActivity.
 */
package com.dordario.moreActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dordario.Data.State;
import com.dordario.Tool.MyDialog;
import com.dordario.home.LoginActivity;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.infra.ui.MyViewPagerAdapter;
import com.dordario.voice.R;

public class ExpandActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private boolean isExpand;
    private String[] mTabTitles;
    private Fragment[] mFragmentArrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Callers must pass extras that include a tabs array, since initView reads its length.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        String btnText = bundle.getString("btnText");
        mTabTitles = bundle.getStringArray("tabs");
        isExpand = bundle.getBoolean("isExpand");

        ((TextView)findViewById(R.id.expand_title)).setText(title);
        ((ImageButton)findViewById(R.id.expand_back)).setOnClickListener(view -> finish());

        Button btnEdit = findViewById(R.id.expand_edit_info);
        // When btnText is given, the button is restyled with 15 text size, the tab_color
        // background and wrap-content size, aligned to the parent's end.
        if (btnText != null){
            btnEdit.setText(btnText);
            btnEdit.setTextSize(15);
            btnEdit.setBackgroundResource(R.color.tab_color);

            // The new params replace those from the layout, so only wrap-content sizing and
            // ALIGN_PARENT_END remain.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            btnEdit.setLayoutParams(params);

            btnEdit.setOnClickListener(view -> {
                //Nothing
            });
        }else{
            btnEdit.setOnClickListener(view -> {
                // Login state is checked at click time, so a user who logs in through the dialog
                // and returns can open the editor on the next click.
                if (State.getInstance().isLogin){
                    Intent intent = new Intent(this, ExpandEditActivity.class);

                    startActivity(intent);
                }else{
                    MyDialog dialog = new MyDialog(this);

                    dialog.setTitleText("登录确认");
                    dialog.setContentText("您好，请先登录在使用");
                    dialog.setCancelText("取消");
                    dialog.setDetermineText("登录");

                    dialog.setBackOnClickListener(dialog::dismiss);
                    // Starts the login screen, then dismisses the dialog. The back button only
                    // dismisses it.
                    dialog.setDetermineOnClickListener(() -> {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);

                        dialog.dismiss();
                    });
                    dialog.show();
                }
            });
        }

        tabLayout = findViewById(R.id.expand_tab);
        viewPager = findViewById(R.id.expand_viewpager);

        initView();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_expand;
    }

    private void initView() {

        mFragmentArrays = new Fragment[mTabTitles.length];

        for (int i = 0; i < mFragmentArrays.length; i++) {
            // Fragment i gets its own title and the shared flag, e.g. tabs {"A","B"} give
            // (0,"A",isExpand) and (1,"B",isExpand).
            mFragmentArrays[i] = ExpandFragment.newInstance(i, mTabTitles[i], isExpand);
        }
        MyViewPagerAdapter vpAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentArrays, mTabTitles);
        viewPager.setAdapter(vpAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
