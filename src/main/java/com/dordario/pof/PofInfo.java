package com.dordario.pof;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A favourite folder (收藏夹) on the device, kept by PofManager as JSON.
 */
public class PofInfo {
    String name;
    /** VoiceInfo.getVoiceInfo() entries: objectId, voiceName, time, voiceUrl. */
    List<JSONObject> packageInfoList;
    /** PackageData.TYPE_FAVORITE for a folder made by the user. */
    int type;

    public PofInfo(String name, List<JSONObject> packageInfoList, int type) {
        this.name = name;
        this.packageInfoList = packageInfoList;
        this.type = type;
    }

    PofInfo(JSONObject json) throws JSONException {
        this(json.getString("name"), new ArrayList<>(), json.optInt("type"));
        JSONArray list = json.optJSONArray("packageInfoList");
        for (int i = 0; list != null && i < list.length(); i++) {
            packageInfoList.add(list.getJSONObject(i));
        }
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("name", name)
                .put("packageInfoList", new JSONArray(packageInfoList))
                .put("type", type);
    }
}
