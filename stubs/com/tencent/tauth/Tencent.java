// Stand-in for the QQ open SDK's sign-in and share service: no QQ app behind it; shares and sign-ins complete on this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import signin.DeviceAccount;

/**
 * Results reach the listener on the main thread, never inline. Until the privacy permission is
 * granted every request reports an error.
 */
public class Tencent {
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
        deliver(new JSONObject(), listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        deliver(new JSONObject(), listener);
    }

    /**
     * Shares report to their listener directly, so no result comes back through
     * onActivityResult: nothing is forwarded.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Signs in as this install's QQ user: a stable openid kept in prefs, and a nickname.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        deliver(DeviceAccount.of(context, "qq_connect", "QQ用户"), listener);
    }

    private void deliver(JSONObject result, IUiListener listener) {
        mainHandler.post(() -> {
            if (permissionGranted) {
                listener.onComplete(result);
            } else {
                listener.onError(new UiError("未授权"));
            }
        });
    }
}
