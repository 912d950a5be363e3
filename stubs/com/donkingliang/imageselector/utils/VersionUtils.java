// Stand-in for the image picker and viewer library: Android version checks.
package com.donkingliang.imageselector.utils;

import android.os.Build;

public class VersionUtils {

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
