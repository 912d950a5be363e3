// Stand-in for the WeChat sign-in service (its SDK signs in only through the WeChat app): signs in on this device.
package signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Signs in as this install's WeChat user, as Tencent.login does for QQ: the result reaches the
 * listener on the main thread, never inline.
 */
public class WeChatSignIn {

    public interface Listener {
        void onComplete(JSONObject account);
    }

    /**
     * Hands back {openid (stable per install), nickname}.
     */
    public static void login(Activity activity, String scope, Listener listener) {
        JSONObject account = DeviceAccount.of(activity, "wx_signin", "微信用户");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(account));
    }
}
