package com.dordario.mypage;

import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

// SKELETON: to be replaced by the real screen.
public class EditActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_all_img;
    }
}
