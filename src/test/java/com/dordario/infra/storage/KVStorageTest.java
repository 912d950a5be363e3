package com.dordario.infra.storage;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KVStorageTest {

    @Before
    public void setUp() {
        KVStorage.init(RuntimeEnvironment.getApplication(), new KVStorageConfig.Builder().build());
    }

    @Test
    public void valuesRoundTripAndRemove() {
        KVStorage.put("infos", "[{\"name\":\"a\"}]");
        KVStorage.put("KeyTmpFileCurrTime", 5000L);
        assertEquals("[{\"name\":\"a\"}]", KVStorage.get("infos", ""));
        assertEquals(5000L, KVStorage.get("KeyTmpFileCurrTime", 0L));

        KVStorage.remove("infos");
        assertEquals("none", KVStorage.get("infos", "none"));
    }
}
