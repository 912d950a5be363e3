/*
 * Carries a user's counters (check-in days, coin, user and author experience, follower, followee
 * and like counts) plus a delete flag and the last check-in time, loaded from JSON or a Parcel.
 * UserData owns one instance and forwards its counter getters, setters and increments to it. Of
 * the setters, only setCoin records a dirty key, and fillJSON writes coin, check-in days and user
 * experience either all together or, in dirty-only mode, just those whose keys are recorded as
 * dirty.
 */
package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoData extends BaseData implements Parcelable {
    private int checkInDays, coin, userExp, authorExp, followerNum, followeeNum, likesNum;
    private boolean delete;
    private String lastCheckIn;

    public UserInfoData() {
        // Starts with nothing dirty, so a dirty-only fillJSON on a fresh object writes no keys.
        clearDirty();
    }

    public UserInfoData(JSONObject jsonObject) {
        // A null source leaves every counter at 0, delete false and lastCheckIn null.
        if (jsonObject == null)
            return;
        objectId = jsonObject.optString("objectId");
        checkInDays = jsonObject.optInt("checkInDays", 0);
        coin = jsonObject.optInt("coin", 0);
        userExp = jsonObject.optInt("userExp", 0);
        authorExp = jsonObject.optInt("authorExp", 0);
        followerNum = jsonObject.optInt("followerNum", 0);
        followeeNum = jsonObject.optInt("followeeNum", 0);
        likesNum = jsonObject.optInt("likesNum", 0);
        delete = jsonObject.optBoolean("delete", false);
        // optString gives an empty string rather than null when the key is missing.
        lastCheckIn = jsonObject.optString("lastCheckIn");
        clearDirty();
    }

    public int getLikesNum() {
        return likesNum;
    }

    public int getCheckInDays() {
        return checkInDays;
    }

    public void setCheckInDays(int checkInDays) {
        this.checkInDays = checkInDays;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getAuthorExp() {
        return authorExp;
    }

    public void updateFollowerNum(int delt) {
        // No clamping is applied: 0 followers updated by -1 gives -1, and the same holds for
        // updateFolloweeNum.
        followerNum += delt;
    }

    public void updateFolloweeNum(int delt) {
        followeeNum += delt;
    }

    public void setAuthorExp(int authorExp) {
        this.authorExp = authorExp;
    }

    public int getUserExp() {
        return userExp;
    }

    public void setUserExp(int userExp) {
        this.userExp = userExp;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public int getFolloweeNum() {
        return followeeNum;
    }

    public String getLastCheckIn() {

        return lastCheckIn;
    }

    public void setLastCheckIn(String lastCheckIn) {
        this.lastCheckIn = lastCheckIn;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
        setDirty("coin");
    }

    /**
     * JSONException from put propagates to the caller; with dirtyOnly false all three keys are
     * written regardless of the dirty set.
     */
    protected void fillJSON(JSONObject jo, boolean dirtyOnly) throws JSONException {
        if (!dirtyOnly || dirtyKeys.contains("coin")) {
            jo.put("coin", coin);
        }

        if (!dirtyOnly || dirtyKeys.contains("checkInDays")) {
            jo.put("checkInDays", checkInDays);
        }

        if (!dirtyOnly || dirtyKeys.contains("userExp")) {
            jo.put("userExp", userExp);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected UserInfoData(Parcel in) {
        // Reads must mirror writeToParcel exactly: base state first, then the six ints in the
        // order checkInDays, coin, userExp, authorExp, followerNum, followeeNum.
        super(in);
        checkInDays = in.readInt();
        coin = in.readInt();
        userExp = in.readInt();
        authorExp = in.readInt();
        followerNum = in.readInt();
        followeeNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(checkInDays);
        dest.writeInt(coin);
        dest.writeInt(userExp);
        dest.writeInt(authorExp);
        dest.writeInt(followerNum);
        dest.writeInt(followeeNum);
    }

    public static final Parcelable.Creator<UserInfoData> CREATOR = new Parcelable.Creator<UserInfoData>() {
        @Override
        public UserInfoData createFromParcel(Parcel in) {
            return new UserInfoData(in);
        }

        @Override
        public UserInfoData[] newArray(int size) {
            return new UserInfoData[size];
        }
    };
}
