package com.dordario.mypage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordario.Data.State;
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
        list.setAdapter(new DelayListAdapter());
    }

    /**
     * Rows 0..5 are 0 to 5 seconds; the stored delay is in milliseconds, so 3000 checks row 3.
     */
    private class DelayListAdapter extends BaseAdapter {
        private final int index = State.getInstance().getDelay() / 1000;

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(DelaySettingActivity.this).inflate(R.layout.float_delay_item, parent, false);
            TextView name = view.findViewById(R.id.tv_item_delay);
            // The row is made for the dark floating window; here the text is dark on white.
            name.setTextColor(getResources().getColor(R.color.text_main_grey_color));
            name.setText(position == 0 ? "无延迟" : "延迟" + position + "秒");
            ImageView gou = view.findViewById(R.id.iv_gou);
            gou.setVisibility(index == position ? View.VISIBLE : View.INVISIBLE);
            // The "我的" page shows the new delay when it starts again.
            view.setOnClickListener(v -> {
                State.getInstance().saveDelay(position * 1000);
                finish();
            });
            return view;
        }
    }
}
