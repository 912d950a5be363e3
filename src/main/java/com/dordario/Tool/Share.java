/*
 * Sends link shares to QQ and Qzone through the Tencent SDK held in the static tencent field. Both
 * methods use that field without a null check, so it must be assigned first. Each call packs the
 * title, summary, target link and image into a Bundle and passes a UiListener tagged with a share
 * type. On success the listener credits the share in State and reports an analytics event. Cancel
 * and error only show a toast.
 */
package com.dordario.Tool;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.perfectgames.mysdk.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class Share
{
    /**
     * Type tags that callers pass to shareToQQ; they are echoed in its analytics events.
     */
    public static final String SHARE_VOICE = "voice_qq";
    public static final String SHARE_MOMENT = "moment_qq";
    public static final String SHARE_PACKAGE = "package_qq";
    public static Tencent tencent;
    public static void shareToQzone(Activity activity, String targetUrl, String imageUrl ,String Title,String desc)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", Title);
        bundle.putString("summary", desc);

        // targetUrl is the link the share opens and imageUrl is the image. shareToQQ uses the same mapping.
        bundle.putString("targetUrl", targetUrl);
        //单独设置标题、内容链接、图片链接
        ArrayList<String> imgList = new ArrayList<>();
        // Qzone takes the image as a list, so the single URL is wrapped in a one-element list.
        imgList.add(imageUrl);
        bundle.putStringArrayList("imageUrl", imgList);
        // The listener is always tagged "qzone" here, so success events cannot tell Qzone share
        // sources apart.
        tencent.shareToQzone(activity, bundle, new UiListener(activity, "qzone"));
    }

    /**
     * Unlike Qzone, the image here is optional and is left out when imageUrl is null.
     */
    public static void shareToQQ(Activity activity, String imageUrl,String targetUrl, String title,String desc, String type)
    {
        final Bundle shareParam = new Bundle();
        shareParam.putInt("req_type", 1);
        shareParam.putString("title", title);
        shareParam.putString("summary", desc);
        shareParam.putString("targetUrl", targetUrl);
        if(imageUrl != null)
        {
            shareParam.putString("imageUrl", imageUrl);
        }
        shareParam.putString("appName", "变声器语音包");
        // Logs the attempt before sending; shareToQzone records no such event.
        MyApplication.mSdk.onEvent(activity,"share_qq",type);
        tencent.shareToQQ(activity, shareParam, new UiListener(activity, type));
    }

    public static class UiListener implements IUiListener
    {

        private Activity context;
        private String shareType;
        public UiListener(Activity activity, String type)
        {
            this.context = activity;
            this.shareType = type;
        }
        @Override
        public void onCancel()
        {
            Util.showYellowToast("分享取消");
        }


        @Override
        public void onComplete(Object arg0)
        {
            Log.d("QQShare","->"+shareType);

            // Only completed shares reach State, so cancelled or failed shares earn nothing.
            State.getInstance().onUserShare(context,false);
            MyApplication.mSdk.onEvent(context,"share_qq_success",shareType);
        }

        @Override
        public void onError(UiError arg0)
        {
            Util.showRedToast("分享失败");
        }

        @Override
        public void onWarning(int m)
        {
        }
    }
}
