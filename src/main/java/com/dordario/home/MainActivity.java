/*
 * Tab i sits at index i of tabIds and fragments, and its fragment is added under the tag
 * String.valueOf(i), which is how onCreate finds it again after a restore. Because current starts
 * at -1, the first showTab(0) always runs, so after a restore the home tab is shown and every
 * other restored tab is hidden. Each switch hides all visible fragments, then adds or shows the
 * chosen one in one transaction, and recolours the tab labels.
 */
package com.dordario.home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordario.ChangeVoice.ChangeVoiceFragment;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.social.SocialFragment;
import com.dordario.voice.R;

/**
 * The start screen after the splash: five tabs over one container. A tab's fragment is added the
 * first time it is chosen and is then only shown or hidden, so it keeps its state and hears
 * onHiddenChanged.
 */
public class MainActivity extends BaseActivity {
    /**
     * The order must match newTab's cases: 0 home, 1 social, 2 change voice, 3 welfare, 4
     * settings.
     */
    private final int[] tabIds = {R.id.tab_home, R.id.tab_social, R.id.tab_change, R.id.tab_welfare, R.id.tab_mine};
    private final Fragment[] fragments = new Fragment[tabIds.length];
    /**
     * -1 means no tab shown yet.
     */
    private int current = -1;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < tabIds.length; i++) {
            // After a restore the fragment manager already holds the tabs that were added.
            fragments[i] = manager.findFragmentByTag(String.valueOf(i));
            int index = i;
            findViewById(tabIds[i]).setOnClickListener(v -> showTab(index));
        }
        showTab(0);
    }

    private void showTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == current) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Every visible fragment is hidden, including restored ones that were left showing.
            if (fragment != null && !fragment.isHidden()) transaction.hide(fragment);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            transaction.add(R.id.main_container, fragments[index], String.valueOf(index));
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the state is saved, where
        // commit would throw.
        transaction.commitAllowingStateLoss();
        current = index;
        // Each tab view is cast to TextView; the chosen one gets main_color, the rest gray_666.
        for (int i = 0; i < tabIds.length; i++) {
            ((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(i == index ? R.color.main_color : R.color.gray_666));
        }
    }

    /**
     * Any index past 3 gives the settings tab.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new TodayFragment();
            case 1:
                return SocialFragment.newInstance();
            case 2:
                return ChangeVoiceFragment.newInstance();
            case 3:
                return WelfareFragment.newInstance(false);
            default:
                return MySettingFragment.newInstance();
        }
    }
}
