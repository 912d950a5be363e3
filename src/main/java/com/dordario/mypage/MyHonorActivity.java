/*
 * Shows the current user's author honor: the avatar, a badge image and title chosen from author
 * experience, and the current experience. It also shows the experience left to the next level, or
 * a top-level notice once the level reaches the badge table's length.
 */
package com.dordario.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.Data.AppConstant;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.GetURLImg;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;

public class MyHonorActivity extends BaseActivity {
    UserData userData;

    private ImageView userImg, honorImg;
    private TextView level,cur_exp,up_exp,up_exp_tx;

    private int currentLevel;
    private int currentExp;
    private int upExp;

    @Override
    protected int getLayout() {
        return R.layout.activity_honor_level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.honor_back).setOnClickListener(v -> finish());
        initData();
    }

    private void initData() {
        userData = State.getInstance().currUserData;
        userImg = findViewById(R.id.mine_userImg);
        GetURLImg.setBitmap(userData.getUserImg(),userImg);
        currentLevel = userData.getAuthorLevel();
        currentExp = userData.getAuthorExp();
        // Remaining experience is level times 100 minus current experience; for example, level 2
        // with 150 experience gives 50.
        upExp = currentLevel*100 - currentExp;
        honorImg = findViewById(R.id.honor_img);
        // The badge and the title are both picked from experience, not from the level field.
        honorImg.setImageResource(AppConstant.getAuthorBg(currentExp));
        level = findViewById(R.id.info_userHonor);
        level.setText(AppConstant.getAuthorTitle(currentExp));
        cur_exp = findViewById(R.id.current_exp);
        cur_exp.setText(currentExp + " ");
        up_exp = findViewById(R.id.up_exp);
        up_exp_tx = findViewById(R.id.up_exp_tx);
        // Once the level is at least the number of badge backgrounds, the top-level text replaces
        // the remaining count and its label is hidden.
        if(currentLevel >= AppConstant.LEVEL_BG.length){
            up_exp.setText("最高等级");
            up_exp_tx.setVisibility(View.GONE);
        }else{
            up_exp.setText(upExp + " ");
            up_exp_tx.setVisibility(View.VISIBLE);
        }
    }

}
