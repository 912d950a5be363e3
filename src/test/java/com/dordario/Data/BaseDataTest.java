package com.dordario.Data;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

    @Test
    public void parcelKeepsIdAndUnsavedChanges() throws Exception {
        UserInfoData info = new UserInfoData(new JSONObject("{\"objectId\":\"u1\",\"coin\":5,\"userExp\":30}"));
        info.setCoin(7);

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        UserInfoData copy = UserInfoData.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("u1", copy.getObjectId());
        assertEquals(7, copy.getCoin());
        // Only the changed field is still to be saved.
        JSONObject dirty = new JSONObject();
        copy.fillJSON(dirty, true);
        assertEquals("{\"coin\":7}", dirty.toString());
    }
}
