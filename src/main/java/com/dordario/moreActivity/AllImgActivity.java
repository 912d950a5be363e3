/*
 * Screen that only supplies the activity_all_img layout to BaseActivity and adds no behavior of
 * its own.
 */
package com.dordario.moreActivity;

import android.os.Bundle;

import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

public class AllImgActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_all_img;
    }
}
