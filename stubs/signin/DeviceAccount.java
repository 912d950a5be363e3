// Stand-in for the accounts of the WeChat and QQ sign-in services: one account per service on this install.
package signin;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DeviceAccount {
    private static final String KEY_OPENID = "openid";

    /**
     * {openid, nickname}: the openid is made once and kept in the prefs file of the service; the
     * nickname is the prefix and the openid's last four characters.
     */
    public static JSONObject of(Context context, String prefsName, String nicknamePrefix) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String openId = prefs.getString(KEY_OPENID, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(KEY_OPENID, openId).apply();
        }
        try {
            return new JSONObject().put("openid", openId)
                    .put("nickname", nicknamePrefix + openId.substring(openId.length() - 4));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
