package com.dordario.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dordario.infra.storage.KVStorage;
import com.dordario.infra.storage.KVStorageConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestControlTest {
    private GuestControl guest;

    @Before
    public void setUp() {
        KVStorage.init(RuntimeEnvironment.getApplication(), new KVStorageConfig.Builder().build());
        guest = GuestControl.getInstance();
    }

    @Test
    public void dailyLimitResetsOnANewDay() {
        for (int i = 0; i < 3; i++) {
            assertTrue(guest.checkEnable(GuestControl.STR_DAILY_LIKE));
            guest.increaseCount(GuestControl.STR_DAILY_LIKE);
        }
        assertFalse(guest.checkEnable(GuestControl.STR_DAILY_LIKE));

        // The counts were stored on an earlier day.
        KVStorage.put("guest_date", "2000-01-01");
        assertEquals(0, guest.getCurrentCount(GuestControl.STR_DAILY_LIKE));
        assertTrue(guest.checkEnable(GuestControl.STR_DAILY_LIKE));
    }

    @Test
    public void levelsFromTenOnAreNotPadded() {
        guest.updateGuestExp(1150);
        assertEquals("12", guest.getLevelString());
    }
}
