/*
 * Holds one user's profile, built either from a server JSON object or from a Parcel, and exposes
 * it through getters and chained setters. initData copies the JSON into typed fields and then
 * clears the dirty set, while a few getters (object id, city, package count) still read the raw
 * jsonObject directly. Counters such as coin, experience, check-ins and followers live in a nested
 * UserInfoData, reached through getUserInfo so callers never see null. Setters change only the
 * typed fields; setNickName and setVip also record dirty keys, and fillJSON uses the nickname key
 * to decide whether to write it in a partial update.
 */
package com.dordario.Data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.dordario.MyApplication;
import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.dordario.voice.R;

import org.json.JSONObject;

public class UserData extends BaseData {
    public static int APPROVED = 1;
    public static int REJECTED = 2;
    public static int INREVIEW = 3;

    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
    /**
     * Raw source object, never null after either constructor. writeToParcel serialises this object
     * rather than the typed fields, so a value changed only through a setter comes back from the
     * JSON after a parcel round trip.
     */
    JSONObject jsonObject;

    protected UserData(Parcel in) {
        // Base state is read first because writeToParcel writes the base state before the JSON
        // string.
        super(in);
        try {
            String jsonString = in.readString();
            // A null string is treated as an empty object, so every field takes its opt default:
            // empty strings, false and 0.
            jsonObject = new JSONObject(jsonString == null ? "{}" : jsonString);
            initData(jsonObject);
        } catch (Exception e) {
            // Malformed JSON leaves the typed fields at their defaults and userInfo as a fresh
            // empty UserInfoData, while the getters that read jsonObject still work on the empty
            // object.
            jsonObject = new JSONObject();
            e.printStackTrace();
        }

    }

    public UserData(JSONObject jsonObject) {
        // A null argument gets the same empty-object treatment as the Parcel path, so the
        // optString and optInt getters below never dereference null.
        this.jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
        initData(this.jsonObject);
    }

    private String lastMoment, gender, rejectReason, userImgUrl, mobilePhoneNumber, userImgId, apkName;
    private boolean vip, mobilePhoneVerified, isOfficial, cancelled;
    private String nickname, tempNickname, tempUserImgUrl, vipExpireDay, introduce, tempIntroduce;
    private int status, userId;
    private UserInfoData userInfo = new UserInfoData();

    @Override
    public String getObjectId() {
        return jsonObject.optString("objectId");
    }

    public String getCity() {
        return jsonObject.optString("city");
    }


    private void initData(JSONObject jsonObject) {
        objectId = jsonObject.optString("objectId");
        nickname = jsonObject.optString("nickname");
        apkName = jsonObject.optString("apkName");
        gender = jsonObject.optString("gender");
        vipExpireDay = jsonObject.optString("vipExpireDay");
        lastMoment = jsonObject.optString("lastMoment");
        vip = jsonObject.optBoolean("vip", false);
        mobilePhoneVerified = jsonObject.optBoolean("mobilePhoneVerified", false);
        isOfficial = jsonObject.optBoolean("isOfficial", false);
        cancelled = jsonObject.optBoolean("cancelled", false);
        // A missing or non-numeric userId becomes 0, which getUserId then returns as "0".
        userId = jsonObject.optInt("userId");
        status = jsonObject.optInt("status");
        userImgUrl = jsonObject.optString("userImg");
        mobilePhoneNumber = jsonObject.optString("mobilePhoneNumber");
        introduce = jsonObject.optString("introduce");
        rejectReason = jsonObject.optString("rejectReason");
        tempNickname = jsonObject.optString("tempNickname");
        tempUserImgUrl = jsonObject.optString("tempUserImg");
        tempIntroduce = jsonObject.optString("tempIntroduce");
        String city = jsonObject.optString("city");
        int cityIndex = userId % CITY_NAME.length;
        city = city == null ? CITY_NAME[cityIndex] : city;


        // userInfo keeps its empty default when the key is absent or its value is not a JSON
        // object.
        JSONObject uiObj = jsonObject.optJSONObject("userInfo");
        if (uiObj != null)
            userInfo = new UserInfoData(uiObj);

        // Loading is not a change: clearing here means a dirty-only fillJSON writes nothing until
        // a setter marks a key.
        clearDirty();
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * For a cancelled user, replaces the introduction and nickname with fixed texts (setNickName
     * marks the nickname dirty) and decodes the default icon into the shared bitmap cache under
     * "local_default_icon", but only if that key is not cached yet.
     */
    private void checkCancelled() {
        if (isCancelled()) {
            setIntroduce("这家伙很懒，什么都没留下~");
            setNickName("该用户已注销");
            if (State.getInstance().getBitmapCache("local_default_icon") == null) {
                Bitmap icon = BitmapFactory.decodeResource(
                        MyApplication.getContext().getResources(), R.drawable.default_icon);
                State.getInstance().addBitmapCache("local_default_icon", icon);
            }
        }
    }

    public UserData setVIPDate(String date) {
        vipExpireDay = date;
        return this;
    }

    public String getVIPDate() {
        return vipExpireDay;
    }

    /**
     * 28 entries; an instance field initializer runs before the constructor body, so the array is
     * filled by the time initData indexes it with userId modulo its length, for example userId 30
     * gives index 2.
     */
    final String[] CITY_NAME = {"河北", "山西",
            "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南",
            "湖北", "湖南", "广东", "海南", "四川", "贵州", "云南", "陕西", "甘肃", "青海", "广西", "新疆",
            "北京", "天津", "上海", "重庆"};

    public String getNickname() {
        return nickname;
    }

    public String getUserImg() {
        return userImgUrl;
    }

    public String getUserId() {
        // String form of the numeric id; getRealUserId returns the same value as an int.
        return "" + userId;
    }

    /**
     * Each 100 author experience is one level, starting at 1: 0 to 99 gives 1, 250 gives 3.
     */
    public int getAuthorLevel() {
        return (getAuthorExp() / 100) + 1;
    }

    public int getGenderIcon() {
        return AppConstant.getGenderIcon(gender);
    }

    public String getHonor() {
        return AppConstant.getAuthorTitle(getAuthorExp());
    }

    public int getUserExp() {
        return getUserInfo().getUserExp();
    }

    public UserInfoData getUserInfo() {
        // Recreates the object if the field was ever nulled, so every forwarding getter and setter
        // below can call into it directly.
        if (userInfo == null)
            userInfo = new UserInfoData();
        return userInfo;
    }

    public boolean isVIP() {
        return vip;
    }

    /**
     * Unlike setVIP, this also records "vip" as dirty.
     */
    public UserData setVip(boolean vip) {
        this.vip = vip;
        setDirty("vip");
        return this;
    }

    public int getLikesNum() {
        int likesNum = getUserInfo().getLikesNum();
        // Negative counts are shown as 0, e.g. a stored -2 returns 0.
        return likesNum < 0 ? 0 : likesNum;
    }

    protected void fillJSON(JSONObject jo, boolean dirtyOnly) {
        // In full mode the nickname is always written; in dirty-only mode only after setNickName
        // has marked it.
        if (!dirtyOnly || dirtyKeys.contains("nickname")) {
            MyUtil.safePut(jo, "nickname", nickname);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The null guard writes "{}" so the Parcel constructor always has a parseable string to
        // read back.
        dest.writeString(jsonObject != null ? jsonObject.toString() : "{}");
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public int getCheckInDays() {
        return getUserInfo().getCheckInDays();
    }

    public UserData setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;

        return this;
    }

    public UserData setMobilePhoneVerified(boolean mobilePhoneVerified) {
        this.mobilePhoneVerified = mobilePhoneVerified;
        return this;
    }

    public UserData setCheckInDays(int checkInDays) {
        getUserInfo().setCheckInDays(checkInDays);
        return this;
    }

    public boolean isDel() {
        return getUserInfo().getDelete();
    }

    public UserData setDel(boolean b) {
        getUserInfo().setDelete(b);
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public UserData setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        return this;
    }

    public String getLastCheckIn() {
        return getUserInfo().getLastCheckIn();
    }

    public UserData setLastCheckIn(String lastCheckIn) {
        getUserInfo().setLastCheckIn(lastCheckIn);
        return this;
    }

    public UserData setUserImg(String objId, String url) {
        userImgId = objId;
        userImgUrl = url;
        return this;
    }

    public UserData setTempUserImg(String url) {
        tempUserImgUrl = url;
        return this;
    }

    public String getTempUserImg() {
        return tempUserImgUrl;
    }

    public int getStatus() {
        return status;
    }

    public UserData setStatus(int status) {
        this.status = status;
        return this;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public UserData setRejectReason(String reason) {
        rejectReason = reason;
        return this;
    }

    public String getNickName() {
        // Falls back to a fixed placeholder only when nickname is null, which happens only after
        // setNickName(null), since optString yields an empty string for a missing key.
        return nickname == null ? "没有设置" : nickname;
    }


    public UserData setNickName(String nickName) {
        this.nickname = nickName;
        setDirty("nickname");
        return this;
    }

    public String getApkName() {
        return apkName;
    }

    public UserData setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public String getTempNickName() {
        // The stored temporary nickname passes through MyUtil.getDeText first, and the placeholder
        // is used when that returns null.
        String name = MyUtil.getDeText(tempNickname);
        name = name == null ? "没有设置" : name;
        return name;
    }

    public UserData setTempNickName(String nickName) {
        this.tempNickname = nickName;
        return this;
    }

    public boolean getVIP() {
        return vip;
    }

    public UserData setVIP(boolean b) {
        vip = b;
        return this;
    }

    public int  getPackageNum() {
        return jsonObject.optInt("packageNum");
    }

    public String getGender() {
        return gender;
    }

    public UserData setGender(String g) {
        gender = g;
        return this;
    }

    public int getCoin() {
        return getUserInfo().getCoin();
    }

    public UserData setCoin(int coin) {
        getUserInfo().setCoin(coin);
        return this;
    }

    public UserData updateCoin(int delta) {

        // Goes through setCoin so the change marks "coin" dirty in UserInfoData, e.g. 50 coins
        // with delta -20 stores 30.
        setCoin(getUserInfo().getCoin() + delta);
        return this;
    }

    public boolean isMobilePhoneVerified() {
        return mobilePhoneVerified;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getIntroduce() {
        return introduce;
    }

    public UserData setIntroduce(String introduce) {
        this.introduce = introduce;
        return this;
    }

    public String getTempIntroduce() {
        return tempIntroduce;
    }

    public UserData setTempIntroduce(String s) {
        tempIntroduce = s;
        return this;
    }

    public int getLevel() {
        return (getUserExp() / 100) + 1;
    }

    public int getLevelBg() {
        // Passes the zero-based level, one less than getLevel: 250 experience gives 2 here and
        // level 3 there.
        return AppConstant.getUserLevelBg(getUserExp() / 100);
    }

    public String getLevelString() {
        int level = getLevel();
        // Zero-pads to two digits: level 3 gives "03", level 12 gives "12".
        return level < 10 ? "0" + level : "" + level;
    }

    public UserData updateUserExp(int delta) {
        // Writes through setUserExp, which records no dirty key, unlike updateCoin.
        getUserInfo().setUserExp(getUserExp() + delta);
        return this;
    }

    public int getAuthorExp() {
        return getUserInfo().getAuthorExp();
    }

    public UserData setAuthorExp(int authorExp) {
        getUserInfo().setAuthorExp(authorExp);
        return this;
    }

    public UserData updateAuthorExp(int delta) {
        getUserInfo().setAuthorExp(getAuthorExp() + delta);
        return this;
    }

    public String getLastMoment() {
        return lastMoment;
    }

    public UserData setLastMoment(String lastMoment) {
        this.lastMoment = lastMoment;
        return this;
    }

    public int getRealUserId() {
        return userId;
    }

    public int getFollowerNum() {
        return getUserInfo().getFollowerNum();
    }

    public UserData updateFollowerNum(int delta) {
        getUserInfo().updateFollowerNum(delta);
        return this;
    }

    public int getFolloweeNum() {
        return getUserInfo().getFolloweeNum();
    }

    public UserData updateFolloweeNum(int delta) {
        getUserInfo().updateFolloweeNum(delta);
        return this;
    }

    public boolean hasCheckIn() {
        long day = TimeUtil.getDayAgo(getLastCheckIn());
        // True only when TimeUtil.getDayAgo on the last check-in returns less than 1 and at least
        // one check-in day is recorded.
        return day < 1 && getCheckInDays() > 0;
    }

}
