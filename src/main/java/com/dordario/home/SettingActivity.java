/*
 * Settings screen whose buttons open in-app web pages for the user agreement, privacy policy,
 * third-party sharing list, permission list and personal-information list. Other buttons start
 * account revocation through the SDK and request a personal-data export by email. Each document
 * button hands a title and a URL to WebViewActivity as intent extras. The information page's URL
 * is chosen from the login flag and login type held in the shared State singleton. Export runs
 * only after the login check passes; it then collects an email in a dialog and submits it with the
 * user id.
 */
package com.dordario.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.Tool.MyDialog;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.PrivacyDialog;
import com.services.mail.MailService;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {

    /**
     * onCreate below never sets a content view itself, so its findViewById lookups depend on the
     * layout returned here being in place once super.onCreate returns.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_user).setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", PrivacyDialog.getUserUrl());
            startActivity(intent);
        });
        findViewById(R.id.btn_privacy).setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", PrivacyDialog.getPrivacyUrl());
            startActivity(intent);
        });
        findViewById(R.id.btn_sdk).setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "第三方信息共享清单");
            intent.putExtra("url", PrivacyDialog.getSdkUrl());
            startActivity(intent);
        });
        findViewById(R.id.btn_perm).setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "应用权限清单");
            intent.putExtra("url", PrivacyDialog.getPermUrl());
            startActivity(intent);
        });

        findViewById(R.id.btn_export).setOnClickListener(v -> {
            // showLoginDialog returning true is taken as permission to proceed; on false nothing
            // further happens here.
            if (MyUtil.showLoginDialog(this, "")) showExportInfoDialog();
        });

        // The callback given to showRevoke resets the local session: user data, login flag, login
        // type, stored preferences and the SDK session token.
        findViewById(R.id.btn_revoke).setOnClickListener(v -> MyApplication.mSdk.showRevoke(SettingActivity.this, () -> {
            // 回调中处理注销相关事项
            State.getInstance().currUserData = null;
            State.getInstance().isLogin = false;
            State.getInstance().setLoginType("");
            State.getInstance().operatePreferences = null;
            SDK.getInstance().setSessionToken("");
        }));

        findViewById(R.id.btn_info).setOnClickListener(v -> {
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "个人信息收集列表");
            // The URL depends on three flags: whether a user is logged in, and whether the stored
            // login type equals "wx" or equals "qq"; any other type passes false for both.
            intent.putExtra("url", PrivacyDialog.getInfoUrl( State.getInstance().isLogin, State.getInstance().getLoginType().equals("wx"),
                    State.getInstance().getLoginType().equals("qq")
            ));
            startActivity(intent);
        });
    }

    private void showExportInfoDialog() {
        MyDialog dialog = new MyDialog(this);
        dialog.setContentText(null).setHint("填写邮箱用于信息查收").setTitleText("个人信息导出")
              .setDetermineOnClickListener(() -> {
                  String email = dialog.getEdit();
                  // An empty email and a malformed one each get their own red toast; only an
                  // address matching the platform email pattern builds a request.
                  if (email.isEmpty()) Util.showRedToast("邮箱不能为空");
                  else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                      Util.showRedToast("请输入有效的邮箱地址");
                  else {
                      HashMap<String, String> params = new HashMap<>();
                      // The id is concatenated into a string, and currUserData is read here
                      // without a null check.
                      params.put("id", "" + State.getInstance().currUserData.getRealUserId());
                      params.put("email", email);
                      MailService.requestExport(this, params);

                      // The success toast is shown as soon as requestExport returns, without
                      // waiting for any reply.
                      Util.showGreenToast("提交成功，将在一个工作日内发送!");
                  }
                  // The dialog closes on every outcome, including both validation failures, so a
                  // bad email means opening the dialog again.
                  dialog.dismiss();
              }).setBackOnClickListener(dialog::dismiss);

        dialog.show();
    }
}
