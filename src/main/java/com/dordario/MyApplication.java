/*
 * Sets up process-wide services when the app starts and sends ad requests to the SDK with
 * placement ids chosen by distribution channel. onCreate initialises key-value storage, the
 * recorder, voice tools and State, writes splash settings into static SDK and Config fields, then
 * constructs the SDK with a callback that sets up image preview, login, WX and the Tencent client.
 * The ad helpers read mSdk.getChannel() to choose the last id. A lifecycle callback counts started
 * activities so it can stop the floating-window service when the app comes to the foreground and
 * start it again when the app goes to the background.
 */
package com.dordario;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.multidex.MultiDexApplication;

import com.donkingliang.imageselector.preview.ZoomMediaLoader;
import com.gdt.SplashActivity;
import com.dordario.Data.AppConstant;
import com.dordario.Data.State;
import com.dordario.Floating.FloatingService;
import com.dordario.Floating.MyWindowManager;
import com.dordario.Tool.MomentImageLoader;
import com.dordario.Tool.Share;
import com.dordario.infra.storage.KVStorage;
import com.dordario.infra.storage.KVStorageConfig;
import com.dordario.voice.wxapi.WX;
import com.mg.axechen.changevoice.VoiceTools;
import com.perfectgames.mysdk.Config;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.VideoCallBack;
import com.tencent.tauth.Tencent;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate; until then get() returns null and getContext() throws a
     * NullPointerException.
     */
    protected static MyApplication mApplication;
    protected static String TAG;
    private static int backgroundTime = 0;
    public static int bgTimeLimit = 60;
    /**
     * Created in onCreate; every ad helper below dereferences it, so none may be called before
     * onCreate has run.
     */
    public static SDK mSdk;
    public static boolean adReverse = false;
    private final String GDT_APP_ID = "YOUR_GDT_APP_ID";
    private final String GDT_SPLASH_ID = "9090371821070971";
    public final static String CSJ_BANNER_ID = "947413998";
    public final static String CSJ_HOME_INTER_ID = "947413999";
    public final static String CSJ_FEED_ID = "947419760";
    public final static String CSJ_REWARD_QD = "947421814";
    public final static String CSJ_REWARD_PKG = "947414004";
    public final static String CSJ_REWARD_FL = "947421821";
    public final static String CSJ_REWARD_OPEN_FLOAT = "947421828";
    private final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
    private final String CSJ_SPLASH_ID = "887648371";
    public final static String CSJ_INTER_ID_PACKAGE = "947438339";
    public final static String GROW_SPLASH_ID = "102500537";
    public final static String GROW_BANNER_ID = "102500818";
    public final static String GROW_FEED_ID = "102500264";
    public final static String GROW_INTER_ID = "102500536";
    public final static String GROW_REWARD_ID = "102500819";
    public final static String GDT_BANNER_ID = "5017619031466405";
    public final static String GDT_BANNER_MOMENT_ID = "5031519243627907";
    public final static String GDT_FEED_ID = "9051923400101518";
    public final static String GDT_INTER_ID = "3001924963400675";
    private final static String GDT_REWARD_ID = "8001606381446478";
    public final static String HW_INTER_ID = "q745awud1w";
    public final static String HW_INTER_ID2 = "testb4znbuh3n2";
    public final static String HW_BANNER_ID = "c5l0kdvz3p";
    public final static String HW_FEED_ID = "k7pkfvk2hn";
    public final static String HW_REWARD_ID = "g586icfzdx";
    public final static String HW_SPLASH_ID = "u3m5lj97f7";
    public final static String VIVO_MEDIA_ID = "YOUR_VIVO_MEDIA_ID";
    public final static String VIVO_BANNER_ID = "dc0cc76cfa2a48a1b10438e49642ad07";
    public final static String VIVO_FEED_ID = "5b11798b34ce4d779ff61fe1b1a4f5de";
    public final static String VIVO_INTER_ID = "18a3ea0a7297484ea721fcf5cedf33d8";
    public final static String VIVO_REWARD_ID = "28adc6ffe7f94f4984d1a82de6014ac3";
    public final static String VIVO_SPLASH_ID = "ace6e0a17faf4b79a36830cd01770b05";
    public final static String HR_MEDIA_ID = "YOUR_HONOR_MEDIA_ID";
    public final static String HR_SECRET_ID = "YOUR_HONOR_APP_SECRET";
    public final static String HR_BANNER_ID = "2059556072524087296";
    public final static String HR_FEED_ID = "2059556201672998912";
    public final static String HR_INTER_ID = "2059556324366876672";
    public final static String HR_REWARD_ID = "2059556417333362688";
    public final static String HR_SPLASH_ID = "2059555876618633216";

    public static MyApplication get() {

        return mApplication;
    }

    public static Context getContext() {
        return mApplication.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        initKeyValueStorage();
        initRecordManager();
        VoiceTools.init();
        State.getInstance().init();
        // These static SDK and Config fields are assigned before new SDK(...), so their values are
        // already set when the constructor runs.
        SDK.TARGET_ACTIVITY = "com.dordario.home.MainActivity";
        SplashActivity.SPLASH_TYPE = 1;
        Config.VIVO_MDEIA_ID ="YOUR_VIVO_MEDIA_ID";
        Config.VIVO_SPLASH_ID = "ace6e0a17faf4b79a36830cd01770b05";
        Config.HONOR_MDEIA_ID = "YOUR_HONOR_MEDIA_ID";
        Config.HONOR_APP_SECRET = "YOUR_HONOR_APP_SECRET";
        Config.HONOR_SPLASH_ID = "2059555876618633216";
        // Three arrays: the CSJ app and splash ids plus GROW_SPLASH_ID, the GDT app and splash
        // ids, and HW_SPLASH_ID alone.
        SDK.setAdConfig(new String[]{CSJ_APP_ID, CSJ_SPLASH_ID, GROW_SPLASH_ID},new String[]{GDT_APP_ID, GDT_SPLASH_ID},new String[]{HW_SPLASH_ID});
        // The lambda runs only when SDK invokes it, and SDK decides when that is, so code that
        // reads Share.tencent or uses WX cannot assume this setup finished inside onCreate.
        mSdk = new SDK(this, () -> {
            ZoomMediaLoader.getInstance().init(new MomentImageLoader());
            State.getInstance().startLogin();
            WX.init(this);
            // Permission is marked granted before createInstance; the client is then stored in
            // Share.tencent for the sharing code to use.
            Tencent.setIsPermissionGranted(true);
            Tencent mTencent = Tencent.createInstance(AppConstant.QQ_APP_ID, this.getApplicationContext());
            Share.tencent = mTencent;
        });
        // The listener is registered only after mSdk is set, so the first activity start already
        // sees an initialised SDK and State.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        TAG = this.getClass().getSimpleName();

    }

    /**
     * Delegates to the SDK, so it is only valid once mSdk exists.
     */
    public boolean isRewardedOpen() {
        return MyApplication.mSdk.isRewardAdOpen();
    }

    public boolean isAdOpen() {
        return mSdk.isAdOpen();
    }

    /**
     * Unlike the banner, feed and interstitial helpers, this has no VIP check. The third id is
     * VIVO_REWARD_ID for channel "vivo", HR_REWARD_ID for "honor", and HW_REWARD_ID for every
     * other channel string. The GROW and GDT reward ids are the same in all three cases.
     */
    public void showRewardVideo(Activity activity, String campaignCode, VideoCallBack callBack) {
        if (MyApplication.mSdk.getChannel().equals("vivo")) {
            MyApplication.mSdk.showRewardVideo(activity, campaignCode, GROW_REWARD_ID,  GDT_REWARD_ID,VIVO_REWARD_ID, callBack);
        } else if (MyApplication.mSdk.getChannel().equals("honor")) {
            MyApplication.mSdk.showRewardVideo(activity, campaignCode, GROW_REWARD_ID,GDT_REWARD_ID, HR_REWARD_ID, callBack);
        } else {
            MyApplication.mSdk.showRewardVideo(activity, campaignCode, GROW_REWARD_ID, GDT_REWARD_ID,HW_REWARD_ID, callBack);
        }
    }

    /**
     * VIP users get the container hidden and no ad request. The non-VIP path never sets the
     * container visible again, so a container hidden during an earlier VIP call stays GONE unless
     * the SDK changes it. Channel choice works as in showRewardVideo: the VIVO, HR or HW banner id
     * goes last.
     */
    public void loadBanner(Activity activity, RelativeLayout mViewContainer) {
        if (State.getInstance().isCurrentVIPUser()) {
            mViewContainer.setVisibility(View.GONE);
        } else  {
            if (MyApplication.mSdk.getChannel().equals("vivo")) {
                MyApplication.mSdk.loadBanner(activity,mViewContainer, CSJ_BANNER_ID, GROW_BANNER_ID, GDT_BANNER_ID,VIVO_BANNER_ID);

            } else if (MyApplication.mSdk.getChannel().equals("honor")) {
                MyApplication.mSdk.loadBanner(activity,mViewContainer, CSJ_BANNER_ID, GROW_BANNER_ID, GDT_BANNER_ID,HR_BANNER_ID);

            } else {
                MyApplication.mSdk.loadBanner(activity, mViewContainer, CSJ_BANNER_ID, GROW_BANNER_ID,GDT_BANNER_ID, HW_BANNER_ID);
            }
        }
    }

    /**
     * Passes the same ids per channel as loadBanner and hides the container for VIP users in the
     * same way.
     */
    public void loadMomentBanner(Activity activity, RelativeLayout mViewContainer) {
        if (State.getInstance().isCurrentVIPUser()) {
            mViewContainer.setVisibility(View.GONE);
        } else  {
            if (MyApplication.mSdk.getChannel().equals("vivo")) {
                MyApplication.mSdk.loadBanner(activity,mViewContainer, CSJ_BANNER_ID, GROW_BANNER_ID,GDT_BANNER_ID, VIVO_BANNER_ID);
            } else if (MyApplication.mSdk.getChannel().equals("honor")) {
                MyApplication.mSdk.loadBanner(activity,mViewContainer, CSJ_BANNER_ID, GROW_BANNER_ID, GDT_BANNER_ID,HR_BANNER_ID);

            } else {
                MyApplication.mSdk.loadBanner(activity,mViewContainer, CSJ_BANNER_ID, GROW_BANNER_ID, GDT_BANNER_ID, HW_BANNER_ID);
            }
        }
    }

    /**
     * Same VIP gate and channel switch as loadBanner, but with the *_FEED_ID constants and the
     * SDK's loadFeedAd.
     */
    public void loadFeed(Activity activity, RelativeLayout feedViewContainer) {
        if (State.getInstance().isCurrentVIPUser()) {
            feedViewContainer.setVisibility(View.GONE);
        } else {
            if (MyApplication.mSdk.getChannel().equals("vivo")) {
                MyApplication.mSdk.loadFeedAd(activity, feedViewContainer, CSJ_FEED_ID, GROW_FEED_ID, GDT_FEED_ID,  VIVO_FEED_ID);
            } else if (MyApplication.mSdk.getChannel().equals("honor")) {
                MyApplication.mSdk.loadFeedAd(activity, feedViewContainer, CSJ_FEED_ID, GROW_FEED_ID, GDT_FEED_ID, HR_FEED_ID);
            } else {
                MyApplication.mSdk.loadFeedAd(activity, feedViewContainer, CSJ_FEED_ID, GROW_FEED_ID, GDT_FEED_ID,HW_FEED_ID);
            }
        }
    }

    /**
     * VIP users get no interstitial and no callback of any kind. The orientation flag is passed to
     * the SDK unchanged.
     */
    public void showNewInterAd(Activity activity, String campaignCode,
                               boolean mSetOrientationLossedAllow) {
        if (!State.getInstance().isCurrentVIPUser()) {
            if (mSdk.getChannel().equals("vivo")) {
                mSdk.showNewInterAd(activity, campaignCode,GROW_INTER_ID, GDT_INTER_ID, VIVO_INTER_ID, mSetOrientationLossedAllow);
            } else if (mSdk.getChannel().equals("honor")) {
                mSdk.showNewInterAd(activity, campaignCode, GROW_INTER_ID, GDT_INTER_ID, HR_INTER_ID, mSetOrientationLossedAllow);
            } else {
                mSdk.showNewInterAd(activity, campaignCode, GROW_INTER_ID, GDT_INTER_ID, HW_INTER_ID, mSetOrientationLossedAllow);
            }
        }
    }

    /**
     * Must run in onCreate before anything records. It sets MP3 output at 48000 Hz with 16-bit
     * PCM, saved under the app's internal files directory.
     */
    private void initRecordManager() {
        //获取单例
        RecordManager manager = RecordManager.getInstance();
        //初始化 建议在Application中初始化
        manager.init(this, false);

        // The format is set first; the later calls change only the record config and the output
        // folder.
        manager.changeFormat(RecordConfig.RecordFormat.MP3);

        //录音采样率48000 采样精度16位
        manager.changeRecordConfig(manager.getRecordConfig().setSampleRate(48000));
        // Builds on the config returned by getRecordConfig after the sample-rate change, so 48000
        // Hz is passed again together with the new encoding.
        manager.changeRecordConfig(manager.getRecordConfig().setEncodingConfig
                (AudioFormat.ENCODING_PCM_16BIT));

        //录音文件保存的文件夹路径
        String filePath = getFilesDir().getAbsolutePath();

        //改变配置
        manager.changeRecordDir(filePath);
    }


    // 应用切到前台时关闭悬浮窗，切到后台时开启悬浮窗
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private boolean isForeground;
        // Counts activities that are started but not yet stopped. For example, A starts (0→1,
        // foreground branch), B starts (1→2), A stops (2→1), B stops (1→0, background branch).
        private int activityAount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The check runs before the increment, so only a start from zero takes the foreground
            // branch.
            if (activityAount == 0) {//app comes to foreground
                isForeground = true;
                // Settings.canDrawOverlays exists only from API 23 (M). Below that, neither
                // callback touches the floating window or the service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (android.provider.Settings.canDrawOverlays(MyApplication.getContext())
                            && State.getInstance().isFloatOpen() ) {
                        // Both windows are removed before stopping FloatingService, and only when
                        // overlays are allowed and State reports the float feature as open.
                        MyWindowManager.removeSmallWindow();
                        MyWindowManager.removeBigWindow();
                        Intent intent = new Intent(MyApplication.getContext(), FloatingService.class);
                        stopService(intent);
                    }
                }
            }
            activityAount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The decrement comes before the check, so only the stop that brings the count back to
            // zero starts the service.
            activityAount--;
            if (activityAount == 0) {//app goes to background
                isForeground = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (android.provider.Settings.canDrawOverlays(MyApplication.getContext())
                            && State.getInstance().isFloatOpen()) {
                        Intent intent = new Intent(MyApplication.getContext(), FloatingService.class);
                        // Uses the same two conditions as the foreground branch, so the service is
                        // started only when it would also be stopped again on return.
                        startService(intent);
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
    /**
     * Uses a default-built KVStorageConfig. It is the first step in onCreate, ahead of the
     * recorder, State and SDK setup.
     */
    private void initKeyValueStorage() {
        // 初始化
        KVStorage.init(this, new KVStorageConfig.Builder().build());
    }
}
