/*
 * Shows the coin balance for a signed-in user or a guest, refreshed on each onResume. Withdraw and
 * history go through MyUtil.showLoginDialog first. withdraw sends a cloud request for the amount
 * in fen, and only its success callback deducts the coins locally and refreshes the display.
 */
package com.dordario.moreActivity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;

import org.json.JSONObject;

/**
 * Shows the coins and their cash value (10000 coins = 1 yuan) and cashes them all at once. Only
 * signed-in users can withdraw; WithDrawHistoryActivity lists their withdrawals.
 */
public class WithdrawActivity extends BaseActivity {
    private TextView myCoins, totalAmount;

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myCoins = findViewById(R.id.my_coins);
        totalAmount = findViewById(R.id.total_amount);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.withdraw_history).setOnClickListener(v -> {
            // The history screen opens only when showLoginDialog returns true.
            if (MyUtil.showLoginDialog(this, "查看提现记录"))
                startActivity(new Intent(this, WithDrawHistoryActivity.class));
        });
        findViewById(R.id.btn_withdraw).setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(this, "提现"))
                withdraw();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCoins();
    }

    private void updateCoins() {
        // Guests have no user data, so their coins come from GuestControl.
        int coins = State.getInstance().isLogin ? State.getInstance().currUserData.getCoin() : GuestControl.getInstance().getGuestCoin();
        myCoins.setText("" + coins);
        // 10000 coins make one yuan, so 12345 coins show as 约1.23元.
        totalAmount.setText(String.format("约%.2f元", coins / 10000.f));
    }

    /**
     * Asks for every whole fen the coins are worth (100 coins each); the coins go only once paid.
     */
    private void withdraw() {
        // Integer division gives whole fen: 12345 coins ask for 123 fen, and 45 coins stay.
        int amount = State.getInstance().currUserData.getCoin() / 100;
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "amount", amount);
        MyUtil.safePut(params, "channel", MyApplication.mSdk.getChannel());
        MyUtil.safePut(params, "appName", "变声器");
        // Asynchronous. On error nothing is deducted and only a red toast appears.
        ParseCloud.requestFuc("withdraw", params.toString(), o -> {
            // Removes exactly the coins paid out (123 × 100 = 12300 in the example), then redraws
            // both numbers.
            State.getInstance().currUserData.updateCoin(-amount * 100);
            updateCoins();
            Util.showGreenToast("提现成功");
        }, error -> Util.showRedToast("提现失败:" + error));
    }
}
