package com.dordario.Data;

import android.os.Parcel;
import android.os.Parcelable;

import cn.leancloud.LCObject;

import com.dordario.leancloud.LCObserver;
import com.perfectgames.mysdk.ParseCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the cloud records: the objectId, the set of fields changed since loading (dirtyKeys),
 * and a save that sends only those fields.
 */
public abstract class BaseData implements Parcelable {
    protected String objectId;
    /**
     * Server column names changed through setters. Loading clears it.
     */
    protected Set<String> dirtyKeys = new HashSet<>();

    protected BaseData() {
    }

    /**
     * Reads what writeToParcel writes: the objectId, then the dirty keys.
     */
    protected BaseData(Parcel in) {
        objectId = in.readString();
        List<String> keys = in.createStringArrayList();
        if (keys != null) {
            dirtyKeys.addAll(keys);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeStringList(new ArrayList<>(dirtyKeys));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * The LeanCloud class name: the class's simple name unless the subclass names its table.
     */
    public String getTable() {
        return getClass().getSimpleName();
    }

    protected void setDirty(String key) {
        dirtyKeys.add(key);
    }

    protected void clearDirty() {
        dirtyKeys.clear();
    }

    /**
     * Writes every field into json, or with dirtyOnly only the changed ones. Records with nothing
     * to save write nothing.
     */
    protected void fillJSON(JSONObject json, boolean dirtyOnly) throws JSONException {
    }

    protected static void safePut(JSONObject json, String key, Object value) {
        ParseCloud.safePut(json, key, value);
    }

    /**
     * A LeanCloud pointer to another record.
     */
    protected static Object createPointer(String className, String objectId) {
        return ParseCloud.getPointer(className, objectId);
    }

    /**
     * Sends the changed fields to this record's row. On success the observer gets the row's
     * LCObject and onComplete, and the fields count as saved; on failure it gets onError.
     */
    public void save(LCObserver<LCObject> observer) {
        JSONObject json = new JSONObject();
        try {
            fillJSON(json, true);
        } catch (JSONException e) {
            observer.onError(e);
            return;
        }
        Map<String, Object> fields = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            fields.put(key, json.opt(key));
        }
        ParseCloud.smartUpdate(getTable(), objectId, fields, result -> {
            clearDirty();
            observer.onNext(LCObject.createWithoutData(getTable(), objectId));
            observer.onComplete();
        }, error -> observer.onError(new Exception(error)));
    }
}
