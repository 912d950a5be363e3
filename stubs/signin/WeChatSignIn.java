// Stand-in for the WeChat sign-in service (its SDK signs in only through the WeChat app): signs in on this device.
package signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Signs in as this install's WeChat user, as Tencent.login does for QQ: the result reaches the
 * listener on the main thread, never inline.
 */
public class WeChatSignIn {
    private static final String PREFS = "wx_signin";
    private static final String KEY_OPENID = "openid";

    public interface Listener {
        void onComplete(JSONObject account);
    }

    /**
     * Hands back {openid (stable per install), access_token, nickname}.
     */
    public static void login(Activity activity, String scope, Listener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString(KEY_OPENID, null);
        if (openId == null) {
            openId = randomHex();
            prefs.edit().putString(KEY_OPENID, openId).apply();
        }
        JSONObject account = new JSONObject();
        try {
            account.put("openid", openId);
            account.put("access_token", randomHex());
            account.put("nickname", "微信用户" + openId.substring(openId.length() - 4));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(account));
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
