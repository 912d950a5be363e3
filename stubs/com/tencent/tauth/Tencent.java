// Stand-in for the QQ open SDK's sign-in and share service: no QQ app behind it; shares and sign-ins complete on this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Results reach the listener on the main thread, never inline. Until the privacy permission is
 * granted every request reports an error.
 */
public class Tencent {
    private static final String PREFS = "qq_connect";
    private static final String KEY_OPENID = "openid";

    private static boolean permissionGranted;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Tencent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    /**
     * Shares report to their listener directly, so no result comes back through
     * onActivityResult: nothing is forwarded.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Signs in as this install's QQ user: a stable openid kept in prefs and a fresh access token.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString(KEY_OPENID, null);
        if (openId == null) {
            openId = randomHex();
            prefs.edit().putString(KEY_OPENID, openId).apply();
        }
        JSONObject result = new JSONObject();
        try {
            result.put("openid", openId);
            result.put("access_token", randomHex());
            result.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deliver(result, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("target", target);
            result.put("title", params.getString("title"));
            result.put("targetUrl", params.getString("targetUrl"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deliver(result, listener);
    }

    private void deliver(JSONObject result, IUiListener listener) {
        mainHandler.post(() -> {
            if (permissionGranted) {
                listener.onComplete(result);
            } else {
                listener.onError(new UiError(-1, "未授权", "permission not granted"));
            }
        });
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
