/*
 * Checks two data records: a PackageData whose voice list was reloaded with putVoice still carries
 * both voices after a round trip through an Android Parcel, and a UserData with a changed nickname
 * writes the new one out through fillJSON.
 */
package com.dordario.Data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Builds {"voices": [...]} with one entry per name, its objectId and voiceName both set to
     * that name; voices("a", "b") gives two entries.
     */
    private static JSONObject voices(String... names) throws Exception {
        JSONArray list = new JSONArray();
        for (String name : names)
            list.put(new JSONObject().put("objectId", name).put("voiceName", name));
        return new JSONObject().put("voices", list);
    }

    @Test
    public void reloadedVoicesSurviveAParcel() throws Exception {
        PackageData pkg = new PackageData(voices("a").put("objectId", "p1"));
        pkg.putVoice(voices("a", "b"));
        Parcel parcel = Parcel.obtain();
        pkg.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start instead of the end that
        // writeToParcel left it at.
        parcel.setDataPosition(0);
        // Expects 2, not the 3 that adding voices("a", "b") to the constructor's one voice would
        // give.
        assertEquals(2, PackageData.CREATOR.createFromParcel(parcel).getVoiceInfo().size());
    }

    @Test
    public void aNewNicknameIsSentAsAChange() throws Exception {
        UserData user = new UserData(new JSONObject().put("objectId", "u1").put("nickname", "旧名"));
        user.setNickName("新名");
        JSONObject changes = new JSONObject();
        // Called with true, and the assertion expects the changed nickname under "nickname".
        user.fillJSON(changes, true);
        assertEquals("新名", changes.optString("nickname"));
    }
}
