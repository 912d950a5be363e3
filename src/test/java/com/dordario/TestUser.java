package com.dordario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordario.Data.State;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;

import org.json.JSONObject;

/**
 * Signs a WeChat user in the way the sign-in screen does, through the cloud's loginByAuthData.
 */
public class TestUser {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A guest: nobody signed in. */
    public static void guest() {
        idle();
        SDK.getInstance().setSessionToken("");
        State.getInstance().isLogin = false;
        State.getInstance().currUserData = null;
    }

    public static void signIn(String openid) {
        guest();
        ParseCloud.requestFuc("loginByAuthData", "{\"authType\":\"wx\",\"openid\":\"" + openid + "\"}",
                r -> SDK.getInstance().setSessionToken(((JSONObject) r).optString("sessionToken")));
        idle();
        State.getInstance().startLogin();
        idle();
    }
}
