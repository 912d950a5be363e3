package com.dordario;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordario.Data.State;
import com.dordario.Tool.PublishLimit;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/** Fresh app-wide state for each test, and sign-in through the backend as LoginActivity does. */
public class Users {

    /** Drops what the singletons kept from an earlier test's application. */
    public static void fresh() {
        ReflectionHelpers.setStaticField(State.class, "instance", null);
        ReflectionHelpers.setStaticField(PublishLimit.class, "_instance", null);
        State.getInstance().init();
        idle();
    }

    /** Signs in a new WeChat user; returns its objectId. */
    public static String login(String nickname) {
        JSONObject p = new JSONObject();
        ParseCloud.safePut(p, "authType", "wx");
        ParseCloud.safePut(p, "openid", "openid-" + nickname);
        ParseCloud.safePut(p, "nickname", nickname);
        JSONObject[] out = new JSONObject[1];
        ParseCloud.requestFuc("loginByAuthData", p.toString(), r -> out[0] = (JSONObject) r);
        idle();
        SDK.getInstance().setSessionToken(out[0].optString("sessionToken"));
        State.getInstance().setLoginType("wx");
        State.getInstance().startLogin();
        idle();
        return out[0].optJSONObject("userData").optString("objectId");
    }

    /** Moves the last use of a limited action back past its spacing. */
    public static void waitPast(String action) {
        State.getInstance().configPreferences.edit().putLong("pbl_last_" + action + "_time", 0).commit();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
