/*
 * Holds app-wide settings and in-memory caches behind one lazily created instance. init() must run
 * first: it opens the preference files, restores the delay and teen mode, builds the data maps and
 * sizes the bitmap cache, and the other methods read those fields without checking them. Per-user
 * boolean marks live in a separate preference file that initOperateData() opens once currUserData
 * is set, and the like and comment rewards use those marks so each object pays out at most once.
 * Reward methods pick coin and experience by VIP status, check and count a daily limit, then pass
 * the amounts to updateCoinAndExp. That method either updates guest counters locally or sends new
 * totals to the server and applies them to the user after success.
 */
package com.dordario.Data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.LruCache;

import com.dordario.MyApplication;
import com.dordario.Tool.MyLog;
import com.dordario.Tool.MyUtil;
import com.dordario.Tool.PublishLimit;
import com.dordario.pof.PofInfo;
import com.dordario.pof.PofItemInfo;
import com.dordario.pof.PofManager;
import com.perfectgames.mysdk.ParseCloud;
import com.perfectgames.mysdk.SDK;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @ClassName: State
* @Description: state存放设置信息、缓存
*/
public class State
{
    private static State           instance;
    /**
     * Read from the "delay" key by init() and kept within 0 to 10000 by both init() and
     * saveDelay().
     */
    private int delay = 2000;
    public  boolean hasSend = false;
    /**
     * init() appends to this list and this class never clears it, so it grows with each init()
     * call.
     */
    private List<PofItemInfo> pofItemInList = new ArrayList<>();
    public  boolean hasVoice = false;
    private List<PackageData> favoritesList;//所有的收藏列表
    public List<String>       tags;//所有标签

    public boolean isLogin     = false;//登陆状态,游客或者用户
    public boolean isLoginFail = false;

    public boolean cashEnable  = true;
    public  int limitOrSkip = 20;//查询拉取数据量，跳过数据量

    public boolean isNoticeShow = false;//是否显示了公告页
    public  boolean voiceOpen          = false;
    private boolean teenMode           = false;


    public  UserData currUserData;//当前用户数据


    private String      SETTING_FILE         = "voice_settings";
    private String      OPEN_SETTING_TIME    = "open_setting_time";//设定项点击总次数
    public  int         completeNum[]        = {6, 3, 3, 3};
    public  String      ipAddress;
    public  String      key;
    public  SharedPreferences configPreferences;
    /**
     * Shared editor used by most setters here; apply() writes to disk asynchronously.
     */
    SharedPreferences.Editor configEditor;
    public  SharedPreferences operatePreferences;
    SharedPreferences   lockedPreferences;
    private ArrayMap<String, UserData> mUserDataMap;//包内用户list
    private ArrayMap<String, DramaData> mDramaDataMap;//包内剧list
    private ArrayMap<String, PackageData> mPackageDataMap;//包list
    /**
     * Capacity and entry sizes are both in kilobytes, so the limit is an eighth of the heap
     * maximum.
     */
    private LruCache<String, Bitmap> mCache;//bitmap内存缓存

    public State()
    {
    }

    public static State getInstance()
    {
        // Created on the first call and reused after that; its preference and map fields stay null
        // until init() runs.
        if (instance == null)
        {
            instance = new State();
        }
        return instance;
    }

    //从本地初始化设置信息
    public void init()
    {
        // Settings and unlock flags are kept in two separate preference files.
        configPreferences = MyApplication.getContext().getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        lockedPreferences = MyApplication.getContext().getSharedPreferences("video_lock", Context.MODE_PRIVATE);
        configEditor = configPreferences.edit();
        delay = configPreferences.getInt("delay", 2000);
        tags = new ArrayList<>();
        favoritesList = new ArrayList<>();

        //加载包信息
        List<PofInfo> vofInfos = PofManager.getInstance().getPackageFileList();
        // A null list from the manager is treated as empty, so no items are added.
        int vofSize = vofInfos == null ? 0 : vofInfos.size();
        if (vofSize > 0)
        {
            pofItemInList.addAll(PofItemInfo.generatePofItemInfos(vofInfos));
        }

        mPackageDataMap = new ArrayMap<>();
        mUserDataMap = new ArrayMap<>();
        mDramaDataMap = new ArrayMap<>();
        // The check runs after reading, so a stored 15000 becomes 2000 in memory but stays 15000
        // on disk until saveDelay() runs.
        if (delay < 0 || delay > 10000)
        {
            delay = 2000;
        }

        teenMode = configPreferences.getBoolean("teenMode", false);
        // The tap counter is reset on every init(), so getOpenSettingTime() counts only taps made
        // since this start.
        configEditor.putInt(OPEN_SETTING_TIME, 0).apply();

        // Example: a 256 MB heap limit gives 262144 KB, and the cache may then hold 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);//kb
        int cacheSize = maxMemory / 8;//单位为KB
        mCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Integer division makes a bitmap under 1024 bytes count as 0 KB toward the limit.
                return bitmap.getByteCount() / 1024;
            }
        };

    }

    //初始化当前用户的操作信息，超过500条时清空
    public void initOperateData()
    {
        // Without a current user no file is opened, so operatePreferences stays null and the key
        // helpers below call this again on their next use.
        if (currUserData == null)
        {
            return;
        }
        // Each user id gets its own file, so one user's marks never affect another's.
        operatePreferences = MyApplication.getContext().getSharedPreferences("operate_" + getInstance().currUserData.getUserId(), Context.MODE_PRIVATE);
        int allsize = operatePreferences.getAll().size();
        // Past 500 entries every mark is wiped, including like and comment marks, so those objects
        // can be rewarded again; commit() makes the clear synchronous.
        if (allsize > 500)
        {
            operatePreferences.edit().clear().commit();
        }
    }

    //保存登陆类型
    public void setLoginType(String type)
    {
        configEditor.putString("login_type", type).apply();
    }

    //获得登陆类型
    public String getLoginType()
    {
        return configPreferences.getString("login_type", "");
    }

    public boolean isFloatOpen()
    {
        return configPreferences.getBoolean("open_float", false);
    }

    public boolean isFirstIn()
    {
        return configPreferences.getBoolean("first_in",true);
    }

    public void setFirstIn()
    {
        configEditor.putBoolean("first_in",false).apply();
    }

    //获取悬浮窗权限设置
    public boolean isFloatEnable()
    {
        // True if the stored flag is set, the current user is VIP, or the SDK reports ads off.
        return configPreferences.getBoolean("float_enable",false)||getInstance().isCurrentVIPUser()||!MyApplication.mSdk.isAdOpen();
    }

    //保存悬浮窗权限设置
    public void setFloatEnable()
    {
        configEditor.putBoolean("float_enable",true).apply();
    }

    public void switchFloat(boolean open)
    {
        configEditor.putBoolean("open_float", open).apply();
    }

    public PackageData getPackageData(String name) {
         return mPackageDataMap.get(name);
    }

    public void setPackageData(String name, PackageData packageData) {
         mPackageDataMap.put(name,packageData);
    }

    public UserData getUserData(String userId) {
        return mUserDataMap.get(userId);
    }

    public void setUserData(String userId, UserData userData) {
        mUserDataMap.put(userId, userData);
    }

    public DramaData getDramaData(String dramaId) {
        return mDramaDataMap.get(dramaId);
    }

    public void setDramaData(String dramaId, DramaData dramaData) {
        mDramaDataMap.put(dramaId, dramaData);
    }

    public int getOpenSettingTime() {
        return configPreferences.getInt(OPEN_SETTING_TIME, 0);
    }

    public void setOpenSettingTime(int times) {
         configEditor.putInt(OPEN_SETTING_TIME, times).apply();
    }

    public boolean isContainKey(String key)
    {
        // When the file is not open yet, this tries to open it and answers false even if that
        // succeeds; only the next call reads the file.
        if(operatePreferences==null)
        {
            initOperateData();
            return false;
        }
        return operatePreferences.contains(key);
    }

    public void saveKey(String key,boolean bvalue)
    {
        if(operatePreferences==null)
        {
            // If the file was not open, the value is not written, even when the file opens during
            // this call.
            initOperateData();
            return;
        }
        operatePreferences.edit().putBoolean(key,bvalue).apply();
    }

    public boolean getKey(String key)
    {
        if(operatePreferences==null)
        {
            initOperateData();
            return false;
        }
        return operatePreferences.getBoolean(key,false);
    }

    public void unLock(String name)
    {
        if(lockedPreferences!=null)
        {
            lockedPreferences.edit().putBoolean(name,false).apply();
        }
    }

    //是否被锁，未解锁，返回true
    public boolean isLocked(String name)
    {
        if(lockedPreferences!=null)
        {
            // Defaults to true, so a name never passed to unLock() counts as locked; if the file
            // is not open, nothing counts as locked.
            return lockedPreferences.getBoolean(name,true);
        }else
        {
            return false;
        }
    }

    //开始登陆
    public void startLogin() {
        // A silent login is attempted only when the SDK holds a non-empty session token.
        String sessionToken = SDK.getInstance().getSessionToken();
        if (!TextUtils.isEmpty(sessionToken)) {
            MyUtil.silenceLogin();
        }
    }

    public boolean isMobileVerified() {
        return currUserData.isMobilePhoneVerified();
    }

    public boolean isCurrentVIPUser() {
        if (currUserData == null) {
            return false;
        }
        return currUserData.isVIP();
    }

    public boolean getPrivacy() {
        return configPreferences.getBoolean("show_privacy", false);
    }

    public void setPrivacy() {
        // commit() writes synchronously, unlike the apply() calls in the other setters.
        configEditor.putBoolean("show_privacy", true).commit();
    }

    public boolean isGuestFirstLogin() {
        // True only while not logged in and before guestHasLogin() has cleared the flag.
        return !isLogin && configPreferences.getBoolean("guest_first_in", true);
    }

    public void guestHasLogin() {
        configPreferences.edit().putBoolean("guest_first_in", false).apply();
    }

    public List<PackageData> getFavoritesList() {
        return favoritesList;
    }

    public List<PofItemInfo> getPackageInfoList()
    {
        return this.pofItemInList;
    }

    //用户分享语音包
    public void onUserShare(Activity activity, boolean isFromPlayOrDown)
    {
        // VIP users get double: 50 coins and 20 experience instead of 25 and 10.
        int coin = isCurrentVIPUser() ? 50 : 25;
        int exp = isCurrentVIPUser() ? 20 : 10;
        if (currUserData != null){
            // The daily count is taken before the server update, so a failed update still uses up
            // one share.
            if (PublishLimit.getInstance().checkEnable(PublishLimit.STR_DAILY_SHARE)) {
                PublishLimit.getInstance().increaseCount(PublishLimit.STR_DAILY_SHARE);
                updateCoinAndExp(coin, exp, false, respnse -> {
                    if (isFromPlayOrDown) {
                        Util.showGreenToast("分享语音包成功,金币+" + coin + ",经验+" + exp);
                    } else {
                        MyUtil.showRewardMsg(activity, "分享语音包成功", coin, exp);
                    }
                });
            }
        }
        else{
            if (GuestControl.getInstance().checkEnable(GuestControl.STR_DAILY_SHARE)) {
                GuestControl.getInstance().increaseCount(GuestControl.STR_DAILY_SHARE);
                updateCoinAndExp(coin, exp, true);
                if (isFromPlayOrDown) {
                    MyUtil.showRewardMsg(activity, "分享语音包成功", coin, exp);
                } else {
                    Util.showGreenToast("分享语音包成功,金币+" + coin + ",经验+" + exp);
                }
            }
        }
    }


    //用户游玩超过5分钟奖励
    public void onUserPlay(Activity activity)
    {
        // VIP users get 80 coins and 80 experience; others get 40 of each.
        int coin = isCurrentVIPUser() ? 80 : 40;
        int exp = isCurrentVIPUser() ? 80 : 40;

        if (currUserData != null){
            if (PublishLimit.getInstance().checkEnable(PublishLimit.STR_DAILY_PLAY)) {
                PublishLimit.getInstance().increaseCount(PublishLimit.STR_DAILY_PLAY);
                updateCoinAndExp(coin, exp, false, respnse -> {
                    MyUtil.showRewardMsg(activity, "玩游戏超过5分钟", coin, exp);
                });
            }
        }
        else{
            if (GuestControl.getInstance().checkEnable(GuestControl.STR_DAILY_PLAY)) {
                GuestControl.getInstance().increaseCount(GuestControl.STR_DAILY_PLAY);
                updateCoinAndExp(coin, exp, true);
                MyUtil.showRewardMsg(activity, "玩游戏超过5分钟", coin, exp);
            }
        }
    }


    //用户点赞语音包
    /***
     * @param activity
     * @param objID 用于保存键值使用
     * @return 是否获得了点赞奖励
     */
    public boolean onUserPraise(Activity activity, String objID)
    {
        // A null or empty id earns nothing and stores no mark.
        if(objID==null||objID.equals(""))
        {
            return false;
        }
        if (isContainKey(objID) == false)
        {
            int coin = isCurrentVIPUser() ? 20 : 10;
            int exp = isCurrentVIPUser() ? 20 : 10;
            if(currUserData != null)
            {
                // The mark is saved before the limit check, so a like made after the daily limit
                // is reached still uses up this object's only reward chance.
                saveKey(objID, true);
                if(PublishLimit.getInstance().checkEnable(PublishLimit.STR_DAILY_LIKE))
                {
                    // The reward message appears before the server update finishes, unlike in
                    // onUserShare and onUserPlay.
                    MyUtil.showRewardMsg(activity, "点赞成功", coin, exp);
                    PublishLimit.getInstance().increaseCount(PublishLimit.STR_DAILY_LIKE);
                    updateCoinAndExp(coin, exp, false);
                    return true;
                }
            }
            else
            {
                saveKey(objID, true);
                if(GuestControl.getInstance().checkEnable(GuestControl.STR_DAILY_LIKE))
                {
                    MyUtil.showRewardMsg(activity, "点赞成功", coin, exp);
                    GuestControl.getInstance().increaseCount(GuestControl.STR_DAILY_LIKE);
                    updateCoinAndExp(coin, exp, true);
                    return true;
                }
            }
        }
        return false;
    }

    //用户评论语音包
    public boolean onUserComment(Activity activity, String objID)
    {
        if(objID==null||objID.equals(""))
        {
            return false;
        }
        // The comment reward's mark has a key of its own; the object's id is its like mark.
        if (isContainKey("comment_" + objID) == false)
        {
            // As with likes, the mark is stored even when the daily limit then blocks the reward.
            saveKey("comment_" + objID,true);
            if(PublishLimit.getInstance().checkEnable(PublishLimit.STR_DAILY_COMMENT))
            {
                int coin = isCurrentVIPUser() ? 20 : 10;
                int exp = isCurrentVIPUser() ? 20 : 10;
                MyUtil.showRewardMsg(activity, "评论成功", coin, exp);
                PublishLimit.getInstance().increaseCount(PublishLimit.STR_DAILY_COMMENT);
                updateCoinAndExp(coin, exp, false);
                return true;
            }
        }
        return false;
    }

    public void updateCoinAndExp(final int coin, final int exp,boolean isGuest)
    {
        // Same update with no success callback.
        updateCoinAndExp(coin,exp,isGuest,null);
    }

    public void updateCoinAndExp(final int coin, final int exp, boolean isGuest, final ParseCloud.OnSuccessListener onSuccess)
    {
        if (isGuest)
        {
            // Guest rewards change only local counters and never contact the server.
            GuestControl controle = GuestControl.getInstance();
            controle.updateGuestCoin(coin);
            controle.updateGuestExp(exp);
            MyLog.log("金币数据同步成功");
        } else
        {
            // Needs currUserData and its user info to be non-null; an empty object id stops the
            // update before anything is sent.
            String userId = currUserData.getUserInfo().getObjectId();
            if(TextUtils.isEmpty(userId))
            {
                MyLog.log("金币数据同步失败:缺少用户信息");
                return;
            }

            Map<String,Object> param = new HashMap<>();
            // Totals are computed from the local values, e.g. coin 100 plus 25 sends 125; the
            // local values change only in the success callback, so an update sent before an
            // earlier one succeeds starts from the older total.
            param.put("coin",currUserData.getCoin() + coin);
            param.put("userExp",currUserData.getUserExp() + exp);
            // On failure the error is only logged; local data and onSuccess are left untouched.
            ParseCloud.smartUpdate("UserInfo", userId, param, object -> {
                MyLog.log("金币数据同步成功");
                currUserData.updateCoin(coin).updateUserExp(exp);
                if (onSuccess != null)
                {
                    onSuccess.onSuccess(object);
                }
            }, error -> MyLog.log("金币数据同步失败:"+error));
        }
    }

    public int getDelay()
    {
        return delay;
    }

    public void saveDelay(int delay)
    {
        // Input outside 0 to 10000 is replaced by 3000 before it is stored and kept in memory.
        if (delay < 0 || delay > 10000) {
            delay = 3000;
        }
        configEditor.putInt("delay", delay).apply();
        this.delay = delay;
    }

    public boolean isTeenMode()
    {
        return teenMode;
    }

    public void setTeenMode(boolean b)
    {
        // Both the in-memory flag and the stored value change, so isTeenMode() and the next init()
        // agree.
        this.teenMode = b;
        configEditor.putBoolean("teenMode",b).apply();
    }

    //bitmap缓存
    public void addBitmapCache(String imgUrl,Bitmap bitmap)
    {
        // Null bitmaps are skipped; a null imgUrl would make LruCache.put throw.
        if(bitmap!=null)
        {
            mCache.put(imgUrl,bitmap);
        }
    }

    public Bitmap getBitmapCache(String imgUrl)
    {
        // Returns null on a cache miss; a null imgUrl makes LruCache.get throw.
        return mCache.get(imgUrl);
    }
}
