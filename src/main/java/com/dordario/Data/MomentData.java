/*
 * Wraps one "Moments" row as a single JSONObject that every getter and setter reads or writes
 * directly, with no separate typed fields. Getters use the opt* reads, so a missing key gives an
 * empty string, 0, false or null. Setters write through ParseCloud.safePut or MyUtil.safePut and
 * most return this for chaining. Parceling writes the whole object as one JSON string and reads it
 * back. Image URLs under "imgFiles" are expanded into full-size and thumbnail pairs as
 * MomentImageInfo.
 */
package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordario.Tool.MyUtil;
import com.dordario.infra.util.TimeUtil;
import com.perfectgames.mysdk.ParseCloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentData extends BaseData implements LikesListener {

    /**
     * Review states stored under "status" by setStatus and read by getStatus; getStatus gives 0
     * when the key is absent, which matches none of these.
     */
    public static int INREVIEW_VISIABLE = 1;
    public static int INREVIEW_INVISIABLE = 2;
    public static int APPROVED = 3;
    public static int REJECTED = 4;

    /**
     * getMoment hands out this same instance, so edits made through it are seen by every getter
     * here.
     */
    private JSONObject moment;


    public MomentData() {
        moment = new JSONObject();
    }

    public MomentData(JSONObject moment) {
        this.moment = moment;
    }

    @Override
    public String getTable() {
        return "Moments";
    }

    /**
     * Reads the one string writeToParcel wrote. A null string becomes an empty object; malformed
     * JSON prints its trace and also yields an empty object, leaving objectId unset.
     */
    protected MomentData(Parcel in) {
        try {
            String parcelString = in.readString();
            moment = new JSONObject(parcelString != null ? parcelString : "{}");
            objectId = moment.optString("objectId");
        } catch (JSONException e) {
            moment = new JSONObject();
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moment.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public JSONObject getMoment() {
        return moment;
    }

    public String getContent() {
        return moment.optString("content");
    }

    public MomentData setContent(String content) {
        ParseCloud.safePut(moment, "content", content);
        return this;
    }

    @Override
    public int getLikesNum() {
        return moment.optInt("likesNum");
    }

    @Override
    public void setLikesNum(int likesNum) {
        ParseCloud.safePut(moment, "likesNum", likesNum);
    }

    @Override
    public String getLikesNumString() {
        return MyUtil.getCountString(getLikesNum());
    };

    @Override
    public String getObjectId() {
        // Read straight from the JSON rather than from the inherited objectId field.
        return moment.optString("objectId");
    }

    public String getUserObjId() {
        return getUser().optString("objectId");
    }

    public JSONObject getUser() {
        return moment.optJSONObject("user");
    }

    /**
     * With isThumb each entry gets a resize query, e.g. "a.jpg" becomes
     * "a.jpg?x-oss-process=image/resize,m_fill,h_300,w_300"; without it the URLs come back as
     * stored. A missing array gives an empty list.
     */
    public List<String> getImgUrl(boolean isThumb) {
        // imgFiles可以同时支持单张，和多张
        JSONArray urls = moment.optJSONArray("imgFiles");
        if (urls == null) {
            return new ArrayList<>();
        }

        List<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            imageUrls.add(urls.optString(i) + (isThumb ? "?x-oss-process=image/resize,m_fill,h_300,w_300" : ""));
        }
        return imageUrls;
    }

    public MomentData setImgFiles(List<String> imgFiles) {
        MyUtil.safePut(moment, "imgFiles", imgFiles);
        return this;
    }

    public JSONObject getVoiceInfo() {
        return moment.optJSONObject("voice");
    }

    public int getVoiceTime() {
        return getVoiceInfo().optInt("time");
    }

    public String getVoiceUrl() {
        return getVoiceInfo().optString("voiceUrl");
    }

    public String getVoiceTimeString() {
        return TimeUtil.millisToRecordingTime(getVoiceTime());
    }

    public MomentData setVoiceInfoId(String voiceId) {
        MyUtil.safePut(moment, "voiceId", voiceId);
        return this;
    }

    public String getVoiceInfoId() {
        return moment.optString("voiceId");
    }

    public int getCommentsNum() {
        return moment.optInt("commentsNum", 0);
    }

    public void setCommentsNum(int commentsNum) {
        MyUtil.safePut(moment,"commentsNum", commentsNum);
    }

    public String getTag() {
        return moment.optString("tag");
    }

    public MomentData setTag(String tag) {
        ParseCloud.safePut(moment, "tag", tag);
        return this;
    }

    public boolean isDel() {
        return moment.optBoolean("delete");
    }

    public MomentData setDel(boolean isDel) {
        ParseCloud.safePut(moment, "delete", isDel);
        return this;
    }

    public int getStatus() {
        return moment.optInt("status");
    }

    public MomentData setStatus(int status) {
        ParseCloud.safePut(moment, "status", status);
        return this;
    }

    // 原图与缩略图
    public ArrayList<MomentImageInfo> getMomentImageInfos() {
        ArrayList<MomentImageInfo> images = new ArrayList<>();
        List<String> imgs = getImgUrl(false);
        List<String> thumbs = getImgUrl(true);

        // Both lists come from the same "imgFiles" array, so they have equal sizes and index i
        // pairs an image with its own thumbnail.
        for (int i = 0; i < imgs.size(); i ++) {
            images.add(new MomentImageInfo(imgs.get(i), thumbs.get(i)));
        }
        return images;
    }

    public String getCreateTime() {
        return moment.optString("createdAt");
    }

    /**
     * Rebuilds through the Parcel constructor, so the moment comes back as the JSON string it was
     * written as.
     */
    public static final Parcelable.Creator<MomentData> CREATOR = new Parcelable.Creator<MomentData>() {
        @Override
        public MomentData createFromParcel(Parcel in) {
            return new MomentData(in);
        }

        @Override
        public MomentData[] newArray(int size) {
            return new MomentData[size];
        }
    };

}
