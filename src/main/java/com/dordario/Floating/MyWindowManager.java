/*
 * Keeps one small and one big floating overlay window in static fields and switches between them
 * through the system WindowManager. createSmallWindow and createBigWindow each build their
 * LayoutParams once and reuse them. Each new window is placed from the other window's last
 * position, so the overlay appears to grow and shrink in place. createBigWindow reads
 * smallWindowParams, so a small window must have been created since the last clearWindows.
 * getWindowManager refreshes the shared screenWidth and screenHeight on every call, and
 * SmallFloatWindow's drag code clamps against those values. The remaining methods read stored
 * voice data and start or stop playback through PlayerManager and EnvPlayerManager.
 */
package com.dordario.Floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.dordario.ChangeVoice.ChangeVoiceEnvAdapt;
import com.dordario.Data.PackageData;
import com.dordario.MyApplication;
import com.dordario.Tool.DownloadVoice;
import com.dordario.Tool.MyUtil;
import com.dordario.playback.EnvPlayerManager;
import com.dordario.playback.PlayerManager;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofItemInfo;
import com.dordario.vof.VofManager;

import java.util.List;

public class MyWindowManager {

    //小窗口
    private static SmallFloatWindow smallWindow;

    //小窗口的布局参数
    private static LayoutParams smallWindowParams;

    //大窗口
    private static BigFloatWindow bigWindow;//全局变量，为了清除

    //大窗口的布局参数
    private static LayoutParams bigWindowParams;

    //分窗口的布局参数
    private static LayoutParams detailWindowParams;

    //窗口管理对象
    private static WindowManager mWindowManager;

    //窗口宽高
    public static int screenWidth;
    public static int screenHeight;

    //收藏数据
    public static PackageData favorites;

    //试听使用播放器
    private static MediaPlayer mediaPlayer;

    //清除掉为空的参数
    public static void clearWindows() {
        // Dropping both params before removing the views means the next createSmallWindow starts
        // again at its default spot instead of next to the last big window.
        bigWindowParams = null;
        smallWindowParams = null;
        removeSmallWindow();
        removeBigWindow();
    }

    //创建小窗口
    public static void createSmallWindow(Context context) {
        // Called first so that the screenWidth and screenHeight used below are current.
        WindowManager windowManager = getWindowManager();
        if (smallWindow == null) {
            smallWindow = new SmallFloatWindow(context);
        }

        // Params are built once and kept across remove and create, so a re-created small window
        // comes back where it was last dragged.
        if (smallWindowParams == null) {
            smallWindowParams = new LayoutParams();

            //参数控制
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                smallWindowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                smallWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }
            smallWindowParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input stays with the app underneath; not touch modal, so
            // touches outside the icon pass through to it.
            smallWindowParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            smallWindowParams.width = smallWindow.viewWidth;
            smallWindowParams.height = smallWindow.viewHeight;
            // Default spot is the right edge at half height, e.g. screen width 1080 and icon width
            // 150 give x 930.
            smallWindowParams.x = screenWidth - smallWindow.viewWidth;
            smallWindowParams.y = screenHeight / 2;
        }
        // Snap to the big window's nearer side: with screen width 1080, big x 600 and width 400, x
        // is not below 540, so the icon goes to 600 + 400 - 150 = 850 and lines up with the big
        // window's right edge.
        if (bigWindowParams != null) {
            if (bigWindowParams.x < screenWidth / 2) { //窗口偏向左边
                smallWindowParams.x = bigWindowParams.x;
            } else {
                smallWindowParams.x = bigWindowParams.x + bigWindowParams.width - smallWindow.viewWidth;
            }
            smallWindowParams.y = bigWindowParams.y;
        }
        // Handed over before addView so the view's drag code moves this same params object.
        smallWindow.setParams(smallWindowParams);
        windowManager.addView(smallWindow, smallWindowParams);
    }

    //移除小窗口
    public static void removeSmallWindow() {
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager();
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    //创建大窗口
    public static void createBigWindow(Context context, boolean isLeft) {
        WindowManager windowManager = getWindowManager();
        // An existing big window is reused, so isLeft only takes effect when a new one is built.
        if (bigWindow == null) {
            bigWindow = new BigFloatWindow(context, isLeft);
        }
        if (bigWindowParams == null) {
            bigWindowParams = new LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bigWindowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                bigWindowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }
            bigWindowParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;
            bigWindowParams.format = PixelFormat.RGBA_8888;
            bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            bigWindowParams.width = bigWindow.viewWidth;
            bigWindowParams.height = bigWindow.viewHeight;
        }

        // Starts from the small icon's position, so smallWindowParams must already be set.
        bigWindowParams.x = smallWindowParams.x;
        bigWindowParams.y = smallWindowParams.y;

        // Keeps the big window on screen: icon x 930 and width 600 on a 1080 screen give 1530 >
        // 1080, so x becomes 480.
        if (bigWindowParams.x + bigWindowParams.width > screenWidth) {
            bigWindowParams.x = screenWidth - bigWindowParams.width;
        }
        // The bottom limit leaves room for the status bar height.
        if (bigWindowParams.y + bigWindowParams.height > screenHeight - MyUtil.getStatusBarHeight(context)) {
            bigWindowParams.y = screenHeight - MyUtil.getStatusBarHeight(context) - bigWindowParams.height;
        }
        windowManager.addView(bigWindow, bigWindowParams);
        bigWindow.setParams(bigWindowParams);
    }

    //移除大窗口
    public static void removeBigWindow() {
        // Clearing the field makes isWindowShowing report false and makes the next create build a
        // new view, while bigWindowParams stay for placing the next small window.
        if (bigWindow != null) {
            WindowManager windowManager = getWindowManager();
            windowManager.removeView(bigWindow);
            bigWindow = null;
        }
    }

    //当前小窗或大窗是否显示中
    public static boolean isWindowShowing() {
        return smallWindow != null || bigWindow != null;
    }

    //如果WindowManager不存在，获取WindowManager实例
    public static WindowManager getWindowManager() {
        // Looked up once from the application context and cached.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        //计算窗口有多大
        Display display = mWindowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        screenHeight = outSize.y;
        screenWidth = outSize.x;

        return mWindowManager;
    }

    /********************得到当前的数据********************/

    /**
     * 得到当前的语音包数据
     */
    public static List<VofItemInfo> getVoiceData() {
        // Returns null, not an empty list, when there are no voice files.
        // The voice changes have a key of their own; the screen below keeps the key it set.
        String key = VofManager.getInstance().STORE_KEY_VOICE_INFOS;
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = "voiceInfo";
        List<VofInfo> vofInfoList = VofManager.getInstance().getVoiceFileList();
        VofManager.getInstance().STORE_KEY_VOICE_INFOS = key;
        List<VofItemInfo> vofItemInfoList = null;

        // A null list and an empty list both leave count at 0.
        int count = 0;
        if (vofInfoList != null) {
            count = vofInfoList.size();
        }
        if (count > 0) {
            vofItemInfoList = VofItemInfo.generateVofItemInfos(vofInfoList);
        }
        return vofItemInfoList;
    }

    public static void playVoice(Context context, String voicePath, int mode, int env) {

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; the posted work runs on that thread's next loop pass.
        Handler handler = new Handler();

        handler.post(() -> {
            PlayerManager.getInstance().startPlayVoice(voicePath, mode);//开始播放文件
            //播放背景音效
            EnvPlayerManager.playEnv(context, ChangeVoiceEnvAdapt.getEnv(env));
        });
    }

    //停止播放
    public static void stopPlayVoice() {
        // Both playVoice methods play through PlayerManager, which stops the background sound too.
        PlayerManager.getInstance().stopPlayVoice();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private static long start;

    public static void playVoice(String url) {
        // Takes the text after the last slash, e.g. a/b/voice1 gives voice1; with no slash
        // lastIndexOf is -1 and the whole url is used.
        final String name = url.substring(url.lastIndexOf("/") + 1);
        Log.e("dev_tag", "url===>" + name);
        new DownloadVoice(url, new DownloadVoice.Downloader() {
            @Override
            public void onCompleted() {
                // Stops whatever is playing, then plays the file named after the url in the app's
                // files directory, with an .mp3 suffix and mode 0.
                PlayerManager.getInstance().stopPlayVoice();
                PlayerManager.getInstance()
                        .startPlayVoice(MyApplication.getContext().getFilesDir().getPath() + "/" + name + ".mp3", 0);
            }

            private void onPrepared(MediaPlayer mp) {
                start = System.currentTimeMillis();
                mediaPlayer.start();
            }
        }).start();
    }

}
