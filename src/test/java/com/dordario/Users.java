package com.dordario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dordario.Data.State;
import com.dordario.Tool.PublishLimit;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Fresh app-wide state for each test, sign-in as LoginActivity does, backend calls and started screens. */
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
        JSONObject out = (JSONObject) call("loginByAuthData", p);
        SDK.getInstance().setSessionToken(out.optString("sessionToken"));
        State.getInstance().setLoginType("wx");
        State.getInstance().startLogin();
        idle();
        return out.optJSONObject("userData").optString("objectId");
    }

    /** Moves the last use of a limited action back past its spacing. */
    public static void waitPast(String action) {
        State.getInstance().configPreferences.edit().putLong("pbl_last_" + action + "_time", 0).commit();
    }

    /** A cloud function's answer, once its callback has run. */
    public static Object call(String function, JSONObject params) {
        Object[] out = new Object[1];
        ParseCloud.requestFuc(function, params.toString(), r -> out[0] = r);
        idle();
        return out[0];
    }

    /** The screen the given one started last, checked to be of the given type. */
    public static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
