// Stand-in for the maker's ad SDK: the splash ids of the vivo and honor channels.
package com.perfectgames.mysdk;

public class Config {
    public static String VIVO_MDEIA_ID;
    public static String VIVO_SPLASH_ID;
    public static String HONOR_MDEIA_ID;
    public static String HONOR_APP_SECRET;
    public static String HONOR_SPLASH_ID;
}
