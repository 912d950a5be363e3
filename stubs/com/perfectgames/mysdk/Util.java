// Stand-in for the maker's SDK utilities: toasts from the application context and dp conversion.
package com.perfectgames.mysdk;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

/**
 * The colour of each toast is its meaning (error, success, warning, info); all are shown as
 * plain text toasts. Callers are on the main thread.
 */
public class Util {
    static Context appContext;

    static void init(Context appContext) {
        Util.appContext = appContext.getApplicationContext();
    }

    private static void show(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showRedToast(String msg) {
        show(msg);
    }

    public static void showGreenToast(String msg) {
        show(msg);
    }

    public static void showYellowToast(String msg) {
        show(msg);
    }

    public static void showBlueToast(String msg) {
        show(msg);
    }

    public static void showRedToastWithIcon(String msg, int drawableRes) {
        show(msg);
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
