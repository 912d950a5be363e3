// Stand-in for the maker's UI kit: the addresses of the legal pages, shipped in the app's assets.
package com.perfectgames.ui;

public class PrivacyDialog {
    private static final String BASE = "file:///android_asset/privacy/";

    public static String getUserUrl() {
        return BASE + "user.html";
    }

    public static String getPrivacyUrl() {
        return BASE + "privacy.html";
    }

    public static String getSdkUrl() {
        return BASE + "sdk.html";
    }

    public static String getPermUrl() {
        return BASE + "perm.html";
    }

    /** The page shows the items collected for the given login state and type. */
    public static String getInfoUrl(boolean isLogin, boolean isWx, boolean isQq) {
        return BASE + "info.html?login=" + isLogin + "&wx=" + isWx + "&qq=" + isQq;
    }
}
