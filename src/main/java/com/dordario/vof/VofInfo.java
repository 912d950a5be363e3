package com.dordario.vof;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved voice on the device, kept by VofManager as JSON. Times are in milliseconds.
 */
public class VofInfo {
    public String name;
    public String path;
    /** Voice effect, ChangeVoiceAdapt's index 0..7. */
    public int mode;
    /** Background sound, ChangeVoiceEnvAdapt's index 0..4; 0 is none. */
    public int env;
    public long startTime;
    public long stopTime;
    public long duration;

    public VofInfo(String name, String path, int mode, long startTime, long stopTime, long duration) {
        this.name = name;
        this.path = path;
        this.mode = mode;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.duration = duration;
    }

    VofInfo(JSONObject json) {
        this(json.optString("name"), json.optString("path"), json.optInt("mode"),
                json.optLong("startTime"), json.optLong("stopTime"), json.optLong("duration"));
        env = json.optInt("env");
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("name", name)
                .put("path", path)
                .put("mode", mode)
                .put("env", env)
                .put("startTime", startTime)
                .put("stopTime", stopTime)
                .put("duration", duration);
    }
}
