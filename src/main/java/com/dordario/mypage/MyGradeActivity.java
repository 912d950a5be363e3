/*
 * Shows the player's level, current experience and the experience left to the next level, using
 * the logged-in user when there is one and the guest record otherwise.
 */
package com.dordario.mypage;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

public class MyGradeActivity extends BaseActivity {

    UserData userData;

    private ImageView userImg;
    private TextView level,cur_exp,up_exp;
    @Override
    protected int getLayout() {
        return R.layout.activity_my_grade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.grade_back).setOnClickListener(v -> finish());
        initData();
    }

    private void initData() {
        // currUserData is null when nobody is logged in, which selects the guest branch.
        userData = State.getInstance().currUserData;
        userImg = findViewById(R.id.mine_userImg);
        level = findViewById(R.id.info_userLevel);
        cur_exp = findViewById(R.id.current_exp);
        up_exp = findViewById(R.id.up_exp);
        if(userData != null){
            GetURLImg.setBitmap(userData.getUserImg(),userImg);
            level.setText(String.format("%s",userData.getLevelString()));
            cur_exp.setText(userData.getUserExp() + " ");
            // Experience still needed is level times 100 minus current experience; for example,
            // level 3 with 250 experience gives 50.
            up_exp.setText((userData.getLevel()*100 - userData.getUserExp()) + " ");
        }else{
            GuestControl guestControl = GuestControl.getInstance();
            userImg.setImageResource(R.drawable.iv_default_head);
            level.setText(guestControl.getLevelString());
            cur_exp.setText(guestControl.getGuestExp() + " ");
            // Guests use the same rule, applied to their own level and experience.
            up_exp.setText((guestControl.getLevel() *100 - guestControl.getGuestExp()) + " ");
        }
    }
}
