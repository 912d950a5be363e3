package com.dordario.voice.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.IWXAPI;

// SKELETON: to be replaced by the real class.
public class WX {
    public static IWXAPI api;

    public static void init(Context context) {
    }

    public static void shareToWXSceneSession(Context context, String url, String title, String desc, Bitmap thumb, String type) {
    }

    public static void shareToWXSceneTimeline(Context context, String url, String title, String desc, Bitmap thumb, String type) {
    }
}
