package com.dordario.moreActivity;

import android.os.Bundle;

import com.dordario.infra.ui.HeaderBaseActivity;
import com.dordario.voice.R;

/**
 * Opened from ExpandActivity's edit button by a signed-in user; its title bar leads back.
 */
public class ExpandEditActivity extends HeaderBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadUiController().setLeftContent(R.drawable.navbar_icon_back);
        getHeadUiController().setCenterContent("编辑");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_expand_edit;
    }
}
