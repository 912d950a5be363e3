package com.dordario.home;

import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

// SKELETON: to be replaced by the real screen.
public class IntroduceActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_all_img;
    }
}
