package com.dordario.pof;

import android.text.TextUtils;
import android.util.Log;

import com.dordario.infra.storage.KVStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the favourite folders as one JSON list in KVStorage, in the order they were made.
 */
public class PofManager {
    private static final String TAG = "PofManager";
    private static final String STORE_KEY_PACKAGE_INFOS = "packageInfo";

    private static volatile PofManager instance;

    private PofManager() {
    }

    public static PofManager getInstance() {
        if (instance == null) {
            synchronized (PofManager.class) {
                if (instance == null) {
                    instance = new PofManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null when no folder is stored.
     */
    public List<PofInfo> getPackageFileList() {
        String stored = KVStorage.get(STORE_KEY_PACKAGE_INFOS, "");
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(stored);
            List<PofInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(new PofInfo(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            Log.d(TAG, "stored folders unreadable", e);
            return null;
        }
    }

    /**
     * Adds a new folder at the end.
     */
    public void savePackageFile(PofInfo info) {
        List<PofInfo> list = getPackageFileList();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(info);
        store(list);
    }

    /**
     * Replaces the voices of the folder named folderName with voices, the folder's whole list.
     */
    public void updatePackageFile(String folderName, List<JSONObject> voices) {
        List<PofInfo> list = getPackageFileList();
        PofInfo folder = find(list, folderName);
        if (folder != null) {
            folder.packageInfoList = new ArrayList<>(voices);
            store(list);
        }
    }

    public void deletePackageFile(int index) {
        List<PofInfo> list = getPackageFileList();
        if (list != null && index >= 0 && index < list.size()) {
            list.remove(index);
            store(list);
        }
    }

    public void updatePackageName(String oldName, String newName) {
        List<PofInfo> list = getPackageFileList();
        PofInfo folder = find(list, oldName);
        if (folder != null) {
            folder.name = newName;
            store(list);
        }
    }

    private static PofInfo find(List<PofInfo> list, String name) {
        if (list != null) {
            for (PofInfo info : list) {
                if (info.name.equals(name)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static void store(List<PofInfo> list) {
        JSONArray array = new JSONArray();
        try {
            for (PofInfo info : list) {
                array.put(info.toJson());
            }
        } catch (JSONException e) {
            Log.d(TAG, "folders not stored", e);
            return;
        }
        KVStorage.put(STORE_KEY_PACKAGE_INFOS, array.toString());
    }
}
