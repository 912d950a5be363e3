package com.dordario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dordario.Data.State;
import com.dordario.Tool.PublishLimit;
import com.dordario.vof.VofManager;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Fresh app-wide state for each test, sign-in as LoginActivity does, backend calls and started screens. */
public class Users {

    /** Drops what the singletons kept from an earlier test's application: a guest, nothing recorded. */
    public static void fresh() {
        ReflectionHelpers.setStaticField(State.class, "instance", null);
        ReflectionHelpers.setStaticField(PublishLimit.class, "_instance", null);
        ReflectionHelpers.setStaticField(VofManager.class, "instance", null);
        State.getInstance().init();
        idle();
    }

    /** Signs in a new WeChat user with a verified phone, as commenting and posting ask; returns its objectId. */
    public static String login(String nickname) {
        return login(nickname, true);
    }

    public static String login(String nickname, boolean verified) {
        JSONObject p = new JSONObject();
        ParseCloud.safePut(p, "authType", "wx");
        ParseCloud.safePut(p, "openid", "openid-" + nickname);
        ParseCloud.safePut(p, "nickname", nickname);
        JSONObject out = (JSONObject) call("loginByAuthData", p);
        String id = out.optJSONObject("userData").optString("objectId");
        for (JSONObject user : rows("_User"))
            if (verified && id.equals(user.optString("objectId")))
                ParseCloud.safePut(user, "mobilePhoneVerified", true);
        SDK.getInstance().setSessionToken(out.optString("sessionToken"));
        State.getInstance().setLoginType("wx");
        State.getInstance().startLogin();
        idle();
        return id;
    }

    /** Moves the last use of a limited action back past its spacing. */
    public static void waitPast(String action) {
        State.getInstance().configPreferences.edit().putLong("pbl_last_" + action + "_time", 0).commit();
    }

    /** A cloud function's answer, once its callback has run; it must not fail. */
    public static Object call(String function, JSONObject params) {
        Object[] out = answer(function, params);
        assertNull(function + ": " + out[1], out[1]);
        return out[0];
    }

    /** A cloud function's error, once its callback has run. */
    public static String error(String function, JSONObject params) {
        Object[] out = answer(function, params);
        assertNotNull(function + " should fail", out[1]);
        return (String) out[1];
    }

    private static Object[] answer(String function, JSONObject params) {
        Object[] out = new Object[2];
        ParseCloud.requestFuc(function, params.toString(), r -> out[0] = r, e -> out[1] = e);
        idle();
        return out;
    }

    /** The backend's own rows of a table, for what only its moderators or a payment change. */
    public static List<JSONObject> rows(String table) {
        Object store = ReflectionHelpers.callStaticMethod(ParseCloud.class, "store");
        return ReflectionHelpers.callInstanceMethod(store, "rows", ClassParameter.from(String.class, table));
    }

    /** Adds a row to a table of the backend, as its moderators do. */
    public static JSONObject insert(String table, JSONObject row) {
        Object store = ReflectionHelpers.callStaticMethod(ParseCloud.class, "store");
        return ReflectionHelpers.callInstanceMethod(store, "insert", ClassParameter.from(String.class, table), ClassParameter.from(JSONObject.class, row));
    }

    /**
     * Puts PNG pictures of the size in the Pictures folder and picks them all in the picker that
     * "from" started, which decodes them (完成 after several); returns the picker.
     */
    public static ImageSelectorActivity pick(Activity from, int width, int height, String... names) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : names)
            try (FileOutputStream out = new FileOutputStream(new File(pictures, name))) {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        ImageSelectorActivity picker = startNext(from, ImageSelectorActivity.class);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < names.length; i++)
            grid.performItemClick(null, i, 0);
        if (names.length > 1)
            ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        return picker;
    }

    /** The screen the given one started last, checked to be of the given type. */
    public static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the screen with the intent (null for a plain one). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    /** Shows a tab or list fragment in a screen of its own, as MainActivity and the pagers host them. */
    public static ActivityController<AppCompatActivity> show(Fragment fragment) {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
