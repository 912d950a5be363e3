/*
 * Both buttons end in login, which posts authType, openid and nickname to the loginByAuthData
 * cloud function. On success the session token is stored before the login type is set and
 * startLogin runs, so the silent login works with the new session; the screen then closes. A
 * failed sign-in or request shows a red toast and leaves the screen open.
 */
package com.dordario.home;

import android.os.Bundle;

import com.dordario.Data.State;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.Share;
import com.dordario.infra.ui.BaseActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import signin.WeChatSignIn;

/**
 * 登录页: WeChat or QQ hands back an account, loginByAuthData turns it into a session, the silent
 * login then loads the user, and the screen closes.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // The WeChat sign-in asks for the snsapi_userinfo scope and hands back the account as a
        // JSONObject read for openid and nickname.
        findViewById(R.id.btn_wx_login).setOnClickListener(v ->
                WeChatSignIn.login(this, "snsapi_userinfo", account -> login("wx", account)));
        // QQ's response is cast to JSONObject; cancel and warning do nothing, so the screen simply
        // stays open.
        findViewById(R.id.btn_qq_login).setOnClickListener(v -> Share.tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                login("qq", (JSONObject) response);
            }

            @Override
            public void onError(UiError error) {
                Util.showRedToast("登录失败:" + error.errorMessage);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWarning(int code) {
            }
        }));
    }

    /**
     * type is "wx" or "qq", as State.getLoginType is read.
     */
    private void login(String type, JSONObject account) {
        JSONObject data = new JSONObject();
        MyUtil.safePut(data, "authType", type);
        MyUtil.safePut(data, "openid", account.optString("openid"));
        MyUtil.safePut(data, "nickname", account.optString("nickname"));
        // The result is cast to JSONObject; a missing sessionToken gives "" to setSessionToken.
        ParseCloud.requestFuc("loginByAuthData", data.toString(), result -> {
            SDK.getInstance().setSessionToken(((JSONObject) result).optString("sessionToken"));
            State.getInstance().setLoginType(type);
            State.getInstance().startLogin();
            // Reached only on success, after the session and login type are set.
            finish();
        }, error -> Util.showRedToast("登录失败:" + error));
    }
}
