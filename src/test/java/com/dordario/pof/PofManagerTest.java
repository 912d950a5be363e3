/*
 * Runs folders through PofManager's whole life: two empty folders are created, then one is filled,
 * shortened, renamed and deleted. Each step writes through the manager and reads back with stored,
 * which rebuilds the folders from the persisted list. Every assertion therefore checks what was
 * kept, not an in-memory object.
 */
package com.dordario.pof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PofManagerTest {
    /**
     * The test expects this shared instance to start empty.
     */
    private final PofManager manager = PofManager.getInstance();

    private static JSONObject voice(String objectId) throws JSONException {
        return new JSONObject().put("objectId", objectId).put("voiceName", "v" + objectId);
    }

    /** The folders as State loads them at start. */
    private List<PofItemInfo> stored() {
        return PofItemInfo.generatePofItemInfos(manager.getPackageFileList());
    }

    private static List<String> ids(PofItemInfo folder) {
        List<String> ids = new ArrayList<>();
        for (JSONObject json : folder.packageInfoList) {
            ids.add(json.optString("objectId"));
        }
        return ids;
    }

    @Test
    public void foldersAreCreatedFilledShortenedRenamedAndDeleted() throws JSONException {
        // Nothing is stored yet, so the list is null rather than empty.
        assertNull(manager.getPackageFileList());
        manager.savePackageFile(new PofInfo("A", new ArrayList<>(), 1));
        manager.savePackageFile(new PofInfo("B", new ArrayList<>(), 1));

        // Collecting appends to the folder's list in memory and stores the whole list.
        PofItemInfo a = stored().get(0);
        // Folders come back in creation order, so index 0 is A; after the two stores its ids read
        // 1, then 2.
        a.packageInfoList.add(voice("1"));
        manager.updatePackageFile(a.name, a.packageInfoList);
        a.packageInfoList.add(voice("2"));
        manager.updatePackageFile(a.name, a.packageInfoList);
        assertEquals(List.of("1", "2"), ids(stored().get(0)));

        // ManageActivity stores the shortened list.
        a.packageInfoList.remove(0);
        manager.updatePackageFile(a.name, a.packageInfoList);
        assertEquals(List.of("2"), ids(stored().get(0)));

        // Renaming by name keeps the folder's position and its voices.
        manager.updatePackageName("A", "C");
        assertEquals("C", stored().get(0).name);
        assertEquals(List.of("2"), ids(stored().get(0)));

        // Deletion is by index, so 0 removes the renamed folder C and leaves B as the only one.
        manager.deletePackageFile(0);
        List<PofItemInfo> left = stored();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).name);
    }
}
