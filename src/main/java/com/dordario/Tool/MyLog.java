package com.dordario.Tool;

import android.util.Log;

/**
 * Debug log under one fixed tag.
 */
public class MyLog {
    private static final String TAG = "MyLog";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
