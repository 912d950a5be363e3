package com.dordario.voice.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.dordario.Data.AppConstant;
import com.dordario.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat entry of the app: the api registered with AppConstant.WX_APP_ID, and web-page shares.
 */
public class WX {
    public static IWXAPI api;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppConstant.WX_APP_ID, true);
        api.registerApp(AppConstant.WX_APP_ID);
    }

    public static void shareToWXSceneSession(Context context, String url, String title, String desc, Bitmap thumb, String type) {
        share(context, url, title, desc, thumb, type, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToWXSceneTimeline(Context context, String url, String title, String desc, Bitmap thumb, String type) {
        share(context, url, title, desc, thumb, type, SendMessageToWX.Req.WXSceneTimeline);
    }

    /** type tags the analytics event; throws when WeChat is not there or refuses the message. */
    private static void share(Context context, String url, String title, String desc, Bitmap thumb, String type, int scene) {
        if (!api.isWXAppInstalled())
            throw new IllegalStateException("未检测到微信客户端");
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = desc;
        // WeChat takes a thumb of at most 64 KB.
        if (thumb != null)
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        MyApplication.mSdk.onEvent(context, "share_wx", type);
        if (!api.sendReq(req))
            throw new IllegalStateException("微信未接受分享");
    }
}
