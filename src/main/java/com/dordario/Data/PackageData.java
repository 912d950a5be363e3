/*
 * Models a voice package with two copies of its state: the JSON mirror avObject and typed fields
 * that initData copies from it. Most setters change a typed field and mark the JSON key that
 * fillJSON uses for it. fillJSON then writes either every field or only the dirty ones, with the
 * owner and the voices sent as pointers. Some getters (user, nickname, rejectReason, delete,
 * dates, preview audio) read the mirror instead, so they don't see changes made only to the
 * fields. Parceling carries just the mirror as a JSON string, and the CREATOR rebuilds from it
 * through the JSON constructor.
 */
package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dordario.Tool.MyUtil;
import com.perfectgames.mysdk.ParseCloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageData extends BaseData implements LikesListener {
    public boolean isNull = false;
    JSONObject avObject;//本地mirror

    private String packageName;
    private String packageIntroduce;
    private String userId;
    private int type;
    private int status;
    private boolean locked;
    private boolean isOriginal;
    private boolean recommend;
    private boolean delete;
    private String packageImgUrl;
    private long voiceUpdateAt;


    /**
     * Filled from the mirror's "voices" array by parseVoice; fillJSON turns it back into pointers
     * by each VoiceInfo's objectId.
     */
    private List<VoiceInfo> voiceInfo = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private int likesNum;
    private int commentsNum;

    /**
     * Values for status; isWaitingForReview, isInReview and isApproved test against
     * PENDING_SUBMISSION, IN_REVIEW and APPROVE.
     */
    public static final int ALL = -1;
    public static final int EMPTY = 0;
    public static final int PENDING_SUBMISSION = 1;
    public static final int IN_REVIEW = 2;
    public static final int REJECT = 3;
    public static final int APPROVE = 4;
    public static final int REMOVED = 5;

    public static final int TYPE_VOICES = 0;
    public static final int TYPE_FAVORITE = 1;

    public List<String> getTags() {
        return tags;
    }

    /**
     * Replaces the list reference; a later initData clears and refills whichever list is held
     * here.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setObjectId(String objectId){
        this.objectId = objectId;
    }


    @Override
    public String getTable() {
        return "Packages";
    }

    public PackageData() {
        avObject = new JSONObject();
    }

    /**
     * A null argument returns before initData, so the mirror stays null and every field stays at
     * its default.
     */
    public PackageData(JSONObject avPackage) {
        if (avPackage == null) {
            return;
        }
        initData(avPackage);
    }

    /**
     * Replaces the mirror with avPackage and copies its keys into fields: missing strings become
     * empty, numbers 0, booleans false. userId changes only when a "user" object exists, and tags
     * only when a "tags" array exists; otherwise earlier values remain.
     */
    public void initData(JSONObject avPackage){
        avObject = avPackage;
        objectId = avPackage.optString("objectId");
        packageName = avPackage.optString("packageName");
        packageIntroduce = avPackage.optString("introduce");
        type = avPackage.optInt("type");
        status = avPackage.optInt("status");
        likesNum = avPackage.optInt("likesNum");
        commentsNum = avPackage.optInt("commentsNum");
        locked = avPackage.optBoolean("locked");
        isOriginal = avPackage.optBoolean("isOriginal");
        recommend = avPackage.optBoolean("recommend");
        delete = avPackage.optBoolean("delete");
        voiceUpdateAt = avPackage.optLong("voiceUpdateAt");
        packageImgUrl = avPackage.optString("cover");
        JSONObject avUser = avPackage.optJSONObject("user");
        if (avUser != null) {
            userId = avUser.optString("objectId");
        }
        parseVoice(avPackage);

        JSONArray tag = avPackage.optJSONArray("tags");

        if(tag!=null){
            tags.clear();
            for(int i=0;i<tag.length();i++){
                tags.add(tag.optString(i));
            }
        }

        // Cleared last so the freshly loaded values are not treated as edits by a dirty-only
        // fillJSON.
        clearDirty();
    }

    /**
     * Copies only the given object's "voices" array into the mirror, then rebuilds voiceInfo from
     * that same object.
     */
    public void putVoice(JSONObject voices) {
        ParseCloud.safePut(avObject, "voices", voices.optJSONArray("voices"));
        parseVoice(voices);
    }

    /**
     * Replaces voiceInfo only when "voices" is an array, and skips entries that are not JSON
     * objects, so the list can be shorter than the array.
     */
    private void parseVoice(JSONObject avPackage) {
        if (avPackage == null) {
            return;
        }

        JSONArray avVoices = avPackage.optJSONArray("voices");
        if (avVoices != null) {
            voiceInfo.clear();
            for (int i = 0; i < avVoices.length(); i++) {
                JSONObject avS = avVoices.optJSONObject(i);
                if (avS != null) {
                    voiceInfo.add(new VoiceInfo(avS));
                }
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
        setDirty("packageName");
    }
    public String getPackageIntroduce() {
        return packageIntroduce;
    }
    /**
     * Marks "introduce", the key fillJSON checks, rather than the field name.
     */
    public void setPackageIntroduce(String packageIntroduce) {
        this.packageIntroduce = packageIntroduce;
        setDirty("introduce");
    }
    public JSONObject getUser() {
        return avObject.optJSONObject("user");
    }
    public String getNickname() {
        // Falls back to the fixed default text when the mirror has no "nickname".
        return avObject.optString("nickname", "没有设置");
    }
    public void setUser(JSONObject user) {
        // Writes only the mirror: the userId field and the dirty keys are untouched, though
        // getUserId reads this object.
        ParseCloud.safePut(avObject, "user", user);
    }
    /**
     * Reads the mirror, so an id set only through setUserId is not returned. With no "user" object
     * it returns null and leaves the field unchanged.
     */
    public String getUserId() {
        JSONObject avUser = avObject.optJSONObject("user");
        if (avUser != null) {
            userId = avUser.optString("objectId");
            return userId;
        }
        return null;
    }
    /**
     * Marks "user"; fillJSON sends it as a "_User" pointer built from this id.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        setDirty("user");
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
        setDirty("type");
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
        setDirty("status");
    }
    public boolean isLocked() {
        return locked;
    }
    public void setLocked(boolean locked) {
        this.locked = locked;
        setDirty("locked");
    }
    public boolean getOriginal() {
        return isOriginal;
    }
    public void setOriginal(boolean original) {
        isOriginal = original;
        setDirty("isOriginal");
    }

    public boolean isApproved() {
        return getStatus() == APPROVE;
    }
    public boolean isInReview() {
        return getStatus() == IN_REVIEW;
    }
    public boolean isWaitingForReview() {
        return getStatus() == PENDING_SUBMISSION;
    }
    public String getRejectReason() {
        return avObject.optString("rejectReason");
    }
    public boolean isDel() {
        return avObject.optBoolean("delete", false);
    }
    /**
     * Sets the field only, marked dirty for save; isDel keeps reading the mirror.
     */
    public PackageData setDel(boolean delete) {
        this.delete = delete;
        setDirty("delete");
        return this;
    }
    public boolean getRecommend() {
        return recommend;
    }
    public String getUpdatedAt() {
        return avObject.optString("updatedAt");
    }
    public String getCreateAt() {
        return avObject.optString("createdAt");
    }
    public List<VoiceInfo> getVoiceInfo() {
        return voiceInfo;
    }
    public VoiceInfo getPreviewVoiceInfo() {
        // Passes on whatever optJSONObject gives, which is null when "previewAudio" is absent or
        // not an object.
        return new VoiceInfo(avObject.optJSONObject("previewAudio"));
    }
    public int getVoiceCount() {
        // Prefers the parsed list: e.g. with no parsed voices and "voiceNum" 8 it returns 8, and
        // with 3 parsed voices it returns 3 whatever "voiceNum" holds.
        return voiceInfo.size() == 0 ? avObject.optInt("voiceNum", 0) : voiceInfo.size();
    }

    public String getPackageImgUrl() {
        return packageImgUrl;
    }
    public void setPackageImgUrl(String packageImgUrl) {
        // Not marked dirty, and fillJSON has no "cover" key, so this stays local.
        this.packageImgUrl = packageImgUrl;
    }
    public String getPackageThumbUrl() {
        // Appends a resize query to the cover URL, e.g. "c.png" becomes
        // "c.png?x-oss-process=image/resize,m_fill,h_300,w_300"; the QQ variant below asks for 200
        // by 200.
        return packageImgUrl + "?x-oss-process=image/resize,m_fill,h_300,w_300";
    }

    public String getPackageQQThumbUrl() {
        return packageImgUrl + "?x-oss-process=image/resize,m_fill,h_200,w_200";
    }

    @Override
    public int getLikesNum() {
        return likesNum;
    }
    /**
     * This setter and setCommentsNum mark nothing dirty, so fillJSON sends these counts only in a
     * full write.
     */
    @Override
    public void setLikesNum(int likesNum) {
        this.likesNum = likesNum;
    }
    @Override
    public String getLikesNumString() {
        return MyUtil.getCountString(getLikesNum());
    }
    public String getListenString() {
        // Derived from likes and comments, e.g. 2 likes and 1 comment give 17 + 22 + 111 = 150
        // before count formatting.
        return MyUtil.getCountString((17 + 11 * getLikesNum() + 111 * getCommentsNum()));
    }
    public JSONObject getPackage() {
        return avObject;
    }

    public void setCommentsNum(int commentsNum) {this.commentsNum = commentsNum;}
    public int getCommentsNum() {return commentsNum;}
    public String getCommentsNumString() {
        return MyUtil.getCountString(getCommentsNum());
    }

    /**
     * With justDirty false every key below is written; with true only keys named in dirtyKeys are.
     * In both cases "user" and "voices" are written only when their source is non-null.
     */
    protected void fillJSON(JSONObject json, boolean justDirty) throws JSONException {
        if (!justDirty || dirtyKeys.contains("packageName")) {
            json.put("packageName", packageName);
        }
        if (!justDirty || dirtyKeys.contains("introduce")) {
            json.put("introduce", packageIntroduce);
        }
        if (!justDirty || dirtyKeys.contains("type")) {
            json.put("type", type);
        }
        if (!justDirty || dirtyKeys.contains("status")) {
            json.put("status", status);
        }
        if (!justDirty || dirtyKeys.contains("likesNum")) {
            json.put("likesNum", likesNum);
        }
        if (!justDirty || dirtyKeys.contains("recommend")) {
            json.put("recommend", recommend);
        }
        if (!justDirty || dirtyKeys.contains("isOriginal")) {
            json.put("isOriginal", isOriginal);
        }
        if (!justDirty || dirtyKeys.contains("commentsNum")) {
            json.put("commentsNum", commentsNum);
        }
        if (!justDirty || dirtyKeys.contains("locked")) {
            json.put("locked", locked);
        }
        if (!justDirty || dirtyKeys.contains("delete")) {
            json.put("delete", delete);
        }
        if (!justDirty || dirtyKeys.contains("user")) {
            if (userId != null) {
                // The pointer names the "_User" class and the stored id; a null userId leaves
                // "user" out entirely.
                json.put("user", createPointer("_User", userId));
            }
        }
        if (!justDirty || dirtyKeys.contains("voices")) {
            if (voiceInfo != null) {
                JSONArray avVoices = new JSONArray();
                for (VoiceInfo voiceData : voiceInfo) {
                    // Each voice becomes a "VoiceInfo" pointer by objectId, in list order,
                    // replacing the whole array rather than merging.
                    avVoices.put(createPointer("VoiceInfo", voiceData.getObjectId()));
                }
                json.put("voices", avVoices);
            }
        }
    }



    /**
     * Reads BaseData's part first, then one JSON string that becomes the mirror and feeds
     * initData; a null string is treated as "{}", and any exception resets the mirror to an empty
     * object.
     */
    protected PackageData(Parcel in) {
        super(in);
        try {
            String s = in.readString();
            avObject = new JSONObject(s != null ? s : "{}");
            initData(avObject);
        } catch (Exception e) {
            e.printStackTrace();
            avObject = new JSONObject();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the mirror, as "{}" when it is null; fields not mirrored in avObject, such
        // as an unsaved setDel, are not carried.
        dest.writeString((avObject != null ? avObject.toString() : "{}"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PackageData> CREATOR = new Parcelable.Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel in) {
            // Reads one string and builds through the JSON constructor; if the string is missing
            // or not valid JSON, an empty PackageData is returned instead.
            try {
                return new PackageData(new JSONObject(in.readString()));
            } catch (Exception e) {
                return new PackageData();
            }
        }

        @Override
        public PackageData[] newArray(int size) {
            return new PackageData[size];
        }
    };

}
