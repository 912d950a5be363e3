/*
 * Lists the playback delays with the same adapter the large floating window uses. The adapter is
 * given this::finish, which it can call to close the screen.
 */
package com.dordario.mypage;

import android.os.Bundle;
import android.widget.ListView;

import com.dordario.Floating.BigFloatWindow;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

/**
 * 播放延迟设置：悬浮窗点击语音后倒计时这么多秒再播放，列表与悬浮窗里的延迟列表相同
 */
public class DelaySettingActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_delay_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.delay_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.delay_list);
        // The "我的" page shows the new delay when it starts again.
        list.setAdapter(new BigFloatWindow.DelayListAdapter(this, this::finish));
    }
}
