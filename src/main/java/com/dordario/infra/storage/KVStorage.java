/*
 * Every value lives in one private preferences file named by the config. Each call reads the
 * static prefs, so a call before init throws NullPointerException. Writes use apply: the value
 * reads back at once, and the disk write follows in the background.
 */
package com.dordario.infra.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over SharedPreferences. init must run first; MyApplication.onCreate calls it
 * before anything else reads or writes.
 */
public class KVStorage {
    private static SharedPreferences prefs;

    public static void init(Context context, KVStorageConfig config) {
        // The application context is taken, so the stored prefs never hold on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(config.prefsName, Context.MODE_PRIVATE);
    }

    public static String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public static void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, such
     * as a string.
     */
    public static long get(String key, long def) {
        return prefs.getLong(key, def);
    }

    public static void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
