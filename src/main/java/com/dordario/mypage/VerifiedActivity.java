/*
 * Lets the user verify the account's phone number by SMS code. onCodeClick sends a code through
 * SmsService and starts a 60-second resend countdown, saving its start time in configPreferences
 * so that onCreate can resume the remaining wait when the activity is reopened. onVerifyClick
 * sends the phone number and code to the verifyMobilePhone cloud function. On success the current
 * UserData is marked verified and refresh locks the form; on error the verify button is enabled
 * again. onDestroy cancels the running countdown.
 */
package com.dordario.mypage;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.Util;
import com.services.sms.SmsService;

import org.json.JSONObject;

public class VerifiedActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.btn_verified)
    Button btnVerified;
    @BindView(R.id.verify_back)
    ImageButton btnBack;
    @BindView(R.id.verified_code)
    RelativeLayout rlCode;
    private CountDownTimer timer;
    private UserData currentUserData;
    private static final String LAST_COUNT_DOWN_TIME = "last_count_down_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        btnBack.setOnClickListener(v -> finish());
        btnCode.setOnClickListener(this::onCodeClick);
        btnVerified.setOnClickListener(this::onVerifyClick);
        refresh();

        long time = State.getInstance().configPreferences.getLong(LAST_COUNT_DOWN_TIME, 0);
        // Example: the code was sent at T and the activity opens at T+15000, so
        // 60000+T-(T+15000)=45000 ms and a 45-second countdown resumes. With nothing stored the
        // start is 0, the result is far below zero and no countdown runs.
        time = 60000 + time - System.currentTimeMillis();
        // Integer division drops the remainder, so less than one second left (for example 500 ms)
        // gives 0 and the button stays usable.
        int count = (int) (time / 1000);
        if (count > 0) {
            countDown(count);
        }
    }

    private void refresh() {
        currentUserData = State.getInstance().currUserData;
        etPhone.setText(currentUserData.getMobilePhoneNumber());
        etCode.setText(null);
        // Once the number is verified, the phone field can no longer be edited, the verify button
        // turns grey and unclickable, and the code row is hidden.
        boolean verified = currentUserData.isMobilePhoneVerified();
        etPhone.setClickable(!verified);
        etPhone.setFocusable(!verified);
        btnVerified.setClickable(!verified);
        setBgTint(btnVerified, verified ? R.color.gray_666 : R.color.tab_color);
        btnVerified.setText(verified ? "已认证" : "立即认证");
        rlCode.setVisibility(verified ? View.GONE : View.VISIBLE);
    }

    private void onCodeClick(View view) {
        // Only the length is checked, so any entry of 11 or more characters passes.
        if (etPhone.getText().toString().length() < 11) {
            Util.showRedToast("手机号码格式错误");
            return;
        }
        btnCode.setClickable(false);
        SmsService.sendCode(this, etPhone.getText().toString());
        countDown();
    }

    private void setBgTint(Button button, int color) {
        // Background tint exists only from API 21; below that the button keeps its colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(color)));
        }
    }

    private void countDown() {
        State.getInstance().configPreferences.edit().putLong(LAST_COUNT_DOWN_TIME, System.currentTimeMillis()).apply();
        countDown(60);
    }

    private void countDown(int count) {
        this.setBgTint(btnCode, R.color.gray_666);
        btnCode.setText(String.format("%d秒后重发", count));
        btnCode.setClickable(false);
        // Runs for count seconds with a tick each second. The label is set before start so the
        // full count shows at once, and each tick shows the whole seconds left, rounded down.
        timer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (btnCode == null) return;
                setBgTint(btnCode, R.color.gray_666);
                btnCode.setText(String.format("%d秒后重发", millisUntilFinished / 1000));
                btnCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                // Only the end of the countdown makes the code button clickable again.
                if (btnCode == null) return;
                setBgTint(btnCode, R.color.tab_color);
                btnCode.setText("获取验证码");
                btnCode.setClickable(true);
            }
        }.start();
    }

    private void onVerifyClick(View view) {
        if (etPhone.getText().toString().length() < 11) {
            Util.showRedToast("手机号码格式错误");
            return;
        }
        if (etCode.getText().toString().length() < 6) {
            Util.showRedToast("验证码格式错误");
            return;
        }
        // The button stays disabled while the request runs. Only the error path re-enables it; on
        // success refresh keeps it off because the user is then verified.
        btnVerified.setClickable(false);
        JSONObject params = new JSONObject();
        MyUtil.safePut(params, "mobilePhoneNumber", etPhone.getText().toString());
        MyUtil.safePut(params, "code", etCode.getText().toString());
        ParseCloud.requestFuc("verifyMobilePhone", params.toString(), o -> {
            currentUserData.setMobilePhoneNumber(etPhone.getText().toString()).setMobilePhoneVerified(true);
            Util.showGreenToast("认证成功");
            refresh();
        }, error -> {
            Util.showRedToast(error);
            btnVerified.setClickable(true);
        });
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_verified;
    }
}
