// Stand-in for the maker's ad, sign-in, feedback and analytics SDK: no ad network, store or account service behind it.
package com.perfectgames.mysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * One instance per process, created in the application's onCreate. The session token and the
 * personal switch are kept in the app's SharedPreferences; the channel and the verify switch come
 * from the manifest's application meta-data ("CHANNEL", "MOBILE_VERIFY").
 */
public class SDK {
    private static final String TAG = "SDK";
    private static final String PREFS = "sdk_settings";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_PERSONAL = "personal";

    /** Class name of the activity the splash opens when it is done. */
    public static String TARGET_ACTIVITY;

    private static SDK instance;

    private final Application app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String channel;
    private final boolean mobileVerify;

    public interface InitCallBack {
        void onInit();
    }

    public interface RevokeCallBack {
        void onRevoke();
    }

    /**
     * The ad ids of each network. Nothing is loaded from them: no ad network is behind this SDK.
     */
    public static void setAdConfig(String[] csj, String[] gdt, String[] hw) {
    }

    /**
     * Keeps itself as the singleton and runs the callback on the main thread once the caller
     * (the application's onCreate) has returned.
     */
    public SDK(Application app, InitCallBack callBack) {
        instance = this;
        this.app = app;
        Util.init(app);
        Bundle meta = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no application info", e);
        }
        Object ch = meta == null ? null : meta.get("CHANNEL");
        channel = ch == null ? "default" : String.valueOf(ch);
        mobileVerify = meta != null && meta.getBoolean("MOBILE_VERIFY", false);
        mainHandler.post(callBack::onInit);
    }

    public static SDK getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** "" means signed out. */
    public String getSessionToken() {
        return prefs().getString(KEY_SESSION_TOKEN, "");
    }

    public void setSessionToken(String token) {
        prefs().edit().putString(KEY_SESSION_TOKEN, token == null ? "" : token).apply();
    }

    public String getChannel() {
        return channel;
    }

    public boolean needMobileVerify() {
        return mobileVerify;
    }

    public boolean isAdOpen() {
        return true;
    }

    public boolean isRewardAdOpen() {
        return true;
    }

    /** No video is played: the reward is reported as earned, on the main thread. */
    public void showRewardVideo(Activity activity, String campaignCode, String growId, String gdtId,
                                String channelId, VideoCallBack callBack) {
        Log.d(TAG, "reward video " + campaignCode);
        mainHandler.post(callBack::onReward);
    }

    public void loadBanner(Activity activity, RelativeLayout container, String csjId, String growId,
                           String gdtId, String channelId) {
    }

    public void loadFeedAd(Activity activity, RelativeLayout container, String csjId, String growId,
                           String gdtId, String channelId) {
    }

    public void showNewInterAd(Activity activity, String campaignCode, String growId, String gdtId,
                               String channelId, boolean allowOrientationLoss) {
    }

    /** No ads are shown, so there is no new-user limit to lift. */
    public void setCustomAdLimited(boolean limited) {
    }

    public void onEvent(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    public void onEvent(Context context, String event, String value) {
        Log.d(TAG, "event " + event + " = " + value);
    }

    /** There is no app store to rate in. */
    public void showAppComment(Activity activity) {
    }

    public void showFeedback(Activity activity, int color) {
        Toast.makeText(activity, "暂无意见反馈渠道", Toast.LENGTH_SHORT).show();
    }

    public void goToIcp(Activity activity) {
        Toast.makeText(activity, "暂无备案信息", Toast.LENGTH_SHORT).show();
    }

    /** Asks for confirmation, then calls back; the caller clears its own session. */
    public void showRevoke(Activity activity, RevokeCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle("注销账号")
                .setMessage("注销后账号信息将被清除，确定注销吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> callBack.onRevoke())
                .show();
    }

    public boolean getPersonal() {
        return prefs().getBoolean(KEY_PERSONAL, true);
    }

    public void setPersonal(boolean personal) {
        prefs().edit().putBoolean(KEY_PERSONAL, personal).apply();
    }
}
