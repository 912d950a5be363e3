/*
 * Checks VofManager's saved voice list. Saving copies the temporary take VoiceTmp.mp3 to the
 * entry's path in the voice directory and adds the entry to a list kept in KVStorage under
 * STORE_KEY_VOICE_INFOS. That key is a mutable field, so reads follow whichever key is set.
 * Deletes by index or by name remove both the entry and its file. setUp keeps the default key, so
 * a test that changes it can put it back.
 */
package com.dordario.vof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordario.MyApplication;
import com.dordario.Users;
import com.dordario.infra.storage.KVStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VofManagerTest {
    private VofManager manager;
    private String defaultKey;

    @Before
    public void setUp() {
        Users.fresh();
        manager = VofManager.getInstance();
        defaultKey = manager.STORE_KEY_VOICE_INFOS;
    }

    /** Records a take as the recorder does, then saves it as ChangeVoiceFragment.saveVoice does. */
    private VofInfo saveTake(String name, byte[] content) throws IOException {
        Files.write(new File(MyApplication.getContext().getFilesDir(), "VoiceTmp.mp3").toPath(), content);
        // Mode 2 and duration 2000 are the values the list must give back. env 3 is set after
        // construction.
        VofInfo info = new VofInfo(name, manager.getVoiceDir() + File.separator + name, 2, 1000L, 3000L, 2000L);
        info.env = 3;
        manager.saveVoiceFile(info);
        return info;
    }

    @Test
    public void saveCopiesTheTakeAndListsIt() throws IOException {
        // Before the first save, the list reads as null rather than as an empty list.
        assertNull(manager.getVoiceFileList());
        VofInfo info = saveTake("hello", new byte[]{1, 2, 3});

        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(info.path).toPath()));
        List<VofInfo> list = manager.getVoiceFileList();
        assertEquals(1, list.size());
        assertEquals("hello", list.get(0).name);
        assertEquals(2, list.get(0).mode);
        assertEquals(3, list.get(0).env);
        assertEquals(2000L, list.get(0).duration);
        assertTrue(manager.isFileExist("hello"));
        assertFalse(manager.isFileExist("other"));

        // Without a take nothing is listed.
        new File(MyApplication.getContext().getFilesDir(), "VoiceTmp.mp3").delete();
        // With the temporary take deleted, this save adds no entry, so the list stays at one.
        manager.saveVoiceFile(new VofInfo("none", manager.getVoiceDir() + "/none", 0, 1L, 2L, 1L));
        assertEquals(1, manager.getVoiceFileList().size());
    }

    @Test
    public void listFollowsTheKeyAndIsReadAfterRemove() throws IOException {
        saveTake("changed", new byte[]{1});
        // Switching the key points reads at an entry never written, which gives null.
        manager.STORE_KEY_VOICE_INFOS = "originalInfo";
        assertNull(manager.getVoiceFileList());

        manager.saveVoiceFileInfo(new VofInfo("scanned", "/sdcard/backup/voice/scanned.mp3", 0, 1000L, 2000L, 1000L));
        assertEquals("scanned", manager.getVoiceFileList().get(0).name);
        // Removing the stored value makes the next read null, so the list is read from storage
        // rather than kept in memory.
        KVStorage.remove(manager.STORE_KEY_VOICE_INFOS);
        assertNull(manager.getVoiceFileList());

        manager.STORE_KEY_VOICE_INFOS = defaultKey;
        assertEquals("changed", manager.getVoiceFileList().get(0).name);
    }

    @Test
    public void deleteByIndexAndByNameRemovesEntryAndFile() throws IOException {
        VofInfo a = saveTake("a", new byte[]{1});
        VofInfo b = saveTake("b", new byte[]{2});
        VofInfo c = saveTake("c", new byte[]{3});

        // Index 1 is b, the second take saved, so entries keep their save order.
        manager.deleteVoiceFile(1);
        assertFalse(new File(b.path).exists());
        manager.deleteVoiceFile("a");
        assertFalse(new File(a.path).exists());

        List<VofInfo> list = manager.getVoiceFileList();
        assertEquals(1, list.size());
        assertEquals("c", list.get(0).name);
        assertTrue(new File(c.path).exists());
    }
}
