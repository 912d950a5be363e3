package com.dordario.Data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A drama script from getDramaList: its name, cover and the lines to record (keys dramaName,
 * cover, sentences).
 */
public class DramaData extends BaseData {
    private final String dramaName;
    private final String dramaImgUrl;
    private final List<String> dramaSentences = new ArrayList<>();

    public DramaData(JSONObject drama) {
        objectId = drama.optString("objectId");
        dramaName = drama.optString("dramaName");
        dramaImgUrl = drama.optString("cover");
        // A missing array gives no lines.
        JSONArray sentences = drama.optJSONArray("sentences");
        if (sentences != null) {
            for (int i = 0; i < sentences.length(); i++) {
                dramaSentences.add(sentences.optString(i));
            }
        }
    }

    public String getDramaName() {
        return dramaName;
    }

    public String getDramaImgUrl() {
        return dramaImgUrl;
    }

    public List<String> getDramaSentences() {
        return dramaSentences;
    }
}
