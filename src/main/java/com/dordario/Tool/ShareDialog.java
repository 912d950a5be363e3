/*
 * Shows a bottom sheet that offers WeChat chat, WeChat Timeline and QQ as targets for the same
 * link, title and description. mode only picks the analytics tag prefix: SHARE_MOMENT gives
 * moment_ tags and any other value gives package_ tags. Each target wraps its call in try/catch
 * and reports any exception as a red toast.
 */
package com.dordario.Tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordario.voice.R;
import com.dordario.voice.wxapi.WX;
import com.perfectgames.mysdk.Util;

public class ShareDialog
{
    public static final int SHARE_PACKAGE=0;
    public static final int SHARE_MOMENT=1;

    public static void showDialog(Context context, String url,Bitmap bitmap, String QQurl,String name,String title,String desc,int mode)
    {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.share_dialog, null);
        ((TextView)view.findViewById(R.id.name)).setText(name);
        Button cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());

        ((RelativeLayout) view.findViewById(R.id.wechat)).setOnClickListener(v -> {
            try{
                String type = SHARE_MOMENT == mode ? "moment_wx" : "package_wx";
                WX.shareToWXSceneSession(context, url, title, desc, bitmap,type);
            }catch (Exception e){
                // Only this branch adds the exception message to the toast.
                Util.showRedToast("未安装微信:"+e.getMessage());
            }
        });



        ((RelativeLayout) view.findViewById(R.id.wxSocial)).setOnClickListener(v -> {
            try{
                String type = SHARE_MOMENT==mode?"moment_tl":"package_tl";
                WX.shareToWXSceneTimeline(context, url, title, desc, bitmap, type);
            }catch (Exception e){
                Util.showRedToast("未安装微信");
            }
        });

        ((RelativeLayout) view.findViewById(R.id.qq)).setOnClickListener(v -> {
            try{
                String type = SHARE_MOMENT==mode ?"moment_qq":"package_qq";
                // QQurl is passed as the image URL and url as the target link. The cast needs an
                // Activity context, and a failed cast is caught like any other error.
                Share.shareToQQ((Activity) context,QQurl,url,title,desc,type);
            }catch (Exception e){
                Util.showRedToast("未安装QQ");
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.show();
    }
}
