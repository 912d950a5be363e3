/*
 * Shows a user's level page from the UserData passed in the intent under "user": avatar, nickname,
 * membership text and honor, with a back button that closes the screen.
 */
package com.dordario.moreActivity;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

public class LevelActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_level;
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Every call below assumes the activity was started with a UserData extra under "user";
        // without it userData is null.
        UserData userData = getIntent().getParcelableExtra("user");
        ImageView imageView = findViewById(R.id.level_img);
        GetURLImg.setBitmap(userData.getUserImg(),imageView);
        TextView nick = findViewById(R.id.level_name);
        nick.setText(userData.getNickName());
        TextView vip = findViewById(R.id.level_vip);
        // A VIP user sees the permanent-member label, anyone else the ordinary-member label.
        vip.setText(userData.isVIP()?"永久会员":"普通成员");
        TextView honor = findViewById(R.id.level_honor);
        honor.setText(userData.getHonor());
        ImageButton bk = findViewById(R.id.level_back);
        bk.setOnClickListener(v -> {
            finish();
        });
    }
}
