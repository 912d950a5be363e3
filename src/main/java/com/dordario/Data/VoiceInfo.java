/*
 * Describes one voice recording (object id, name, duration and URL), read from a JSON object into
 * fields and written back out through fillJSON. The source JSON is kept as avObject, and
 * getUpdatedAt reads it directly, so that getter needs an instance built from a non-null JSON
 * object; the no-argument, null-argument and Parcel constructors leave avObject null. getVoiceInfo
 * is the way to get a JSON view that reflects later setter calls.
 */
package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class VoiceInfo extends BaseData {
    private String voiceName;
    private JSONObject avObject;

    public String getUpdatedAt() {
        return avObject.optString("updatedAt");
    }

    public JSONObject getAvObject() {
        return avObject;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    private int voiceTime;


    private String voiceUrl;


    public VoiceInfo() {
    }

    public VoiceInfo(JSONObject avObject) {
        if (avObject == null)
            return;
        this.avObject = avObject;
        objectId = this.avObject.optString("objectId");
        voiceName = this.avObject.optString("voiceName");
        // The JSON key is "time", not "voiceTime"; a missing or non-numeric value gives 0.
        voiceTime = this.avObject.optInt("time");
        voiceUrl = this.avObject.optString("voiceUrl");
    }

    // Nothing is restored from the parcel
    public VoiceInfo(Parcel in) {
    }

    public JSONObject getVoiceInfo() {
        // Builds a new object from the current fields, so setter changes show up here even though
        // avObject keeps the original values.
        JSONObject jsonObject = new JSONObject();
        this.fillJSON(jsonObject, false);
        return jsonObject;
    }

    protected void fillJSON(JSONObject jo, boolean dirtyOnly) {
        safePut(jo, "objectId", objectId);
        safePut(jo, "voiceName", voiceName);
        // Uses the same "time" key the constructor reads, so this output can be fed back into new
        // VoiceInfo(JSONObject).
        safePut(jo, "time", voiceTime);
        safePut(jo, "voiceUrl", voiceUrl);
    }

    public String getClassName() {
        return "VoiceInfo";
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<VoiceInfo> CREATOR = new Parcelable.Creator<VoiceInfo>() {
        @Override
        public VoiceInfo createFromParcel(Parcel in) {
            return new VoiceInfo(in);
        }

        @Override
        public VoiceInfo[] newArray(int size) {
            return new VoiceInfo[size];
        }
    };
}
