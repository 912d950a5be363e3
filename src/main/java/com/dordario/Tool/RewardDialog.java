/*
 * Builds and immediately shows a fixed-width reward popup that cannot be cancelled, listing gained
 * coins and experience plus a one-line hint. The constructor inflates the layout, wires the
 * buttons, shows the dialog and picks a hint. The chainable setters then change views that are
 * already visible. The withdraw button is hidden when cash is disabled in State. By default it
 * opens the withdraw screen, and setDetermine can give it another label and action.
 */
package com.dordario.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordario.Data.State;
import com.dordario.moreActivity.WithdrawActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;

import java.util.Random;

public class RewardDialog {

    AlertDialog mDialog;
    Activity mActivity;
    TextView btn_withdraw;
    private TextView tv_coin,tv_exp,tv_ext_coins,tv_title;

    public RewardDialog(Activity activity) {
        mActivity = activity;
        View view = View.inflate(mActivity, R.layout.reward_dialog, null);
        tv_coin = view.findViewById(R.id.tv_coin);
        tv_exp = view.findViewById(R.id.tv_exp);
        tv_ext_coins = view.findViewById(R.id.tv_ext_coins);
        tv_title=view.findViewById(R.id.title);
        btn_withdraw = view.findViewById(R.id.btn_withdraw);
        // The lambda reads mDialog at click time, after the constructor has assigned it below.
        btn_withdraw.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, WithdrawActivity.class));
            mDialog.dismiss();
        });
        if (!State.getInstance().cashEnable) {
            btn_withdraw.setVisibility(View.GONE);
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> mDialog.dismiss());
        mDialog = new AlertDialog.Builder(mActivity).create();
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setView(view);
        mDialog.setCanceledOnTouchOutside(false);
        // Outside taps and the back key are both ignored, so only the two buttons close the
        // dialog.
        mDialog.setCancelable(false);
        mDialog.show();
        // The width is changed after show(), to the pixel value Util.dpToPx gives for 300.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = Util.dpToPx(300);
        mDialog.getWindow().setAttributes(params);
        // txt is already filled here even though it is declared further down, because field
        // initializers run before the constructor body.
        setVip(State.getInstance().isCurrentVIPUser());
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    public RewardDialog setTitleText(String text){
        if(text!=null){
            tv_title.setText(text);
        }
        return this;
    }

    public RewardDialog setValue(int amount, int score) {
        tv_coin.setText("+" + amount);
        tv_exp.setText("+" + score);
        return this;
    }

    private RewardDialog setVip(boolean isVip) {
        if (isVip) {
            // VIP users always get the second hint. Everyone else gets index 0, 1 or 2 from
            // nextInt(3).
            tv_ext_coins.setText(txt[1]);
        } else {
            tv_ext_coins.setText(txt[new Random().nextInt(3)]);
        }
        return this;
    }

    public RewardDialog setHint(String hint) {
        // Overwrites whichever hint setVip chose in the constructor.
        tv_ext_coins.setText(hint);
        return this;
    }

    public RewardDialog setDetermine(String msg, View.OnClickListener listener) {
        // Shows the button even when cash is disabled and replaces the withdraw navigation with
        // the given listener. With a null listener the button only dismisses.
        btn_withdraw.setVisibility(View.VISIBLE);
        btn_withdraw.setText(msg);
        btn_withdraw.setOnClickListener(v -> {
            if (listener != null) listener.onClick(v);
            mDialog.dismiss();
        });
        return this;
    }

    String[] txt = new String[]{"成为VIP可以获取双倍经验哟", "福利中心还有大量金币可以领取哟", "每日签到可以领取大量金币"};
    RewardDialog commonDialog=this;

}
