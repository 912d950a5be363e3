/*
 * Checks that RecorderManager, once given a RecorderConfig with a folder and a file name, points
 * its MediaRecorder at that file inside the manager's record directory. The path is read back
 * through Robolectric's shadow.
 */
package com.dordario.recorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecorderManagerTest {

    @Test
    public void recordsIntoTheConfiguredFolderAndFile() {
        RecorderConfig config = new RecorderConfig();
        config.path = "takes";
        config.tmpFileName = "take.amr";
        RecorderManager manager = RecorderManager.getInstance();
        manager.setRecorderConfig(config);

        manager.startRecord();
        // The recorder is a private field, so it is read by reflection. It is read after
        // startRecord, because the output path checked next is set by then.
        MediaRecorder recorder = ReflectionHelpers.getField(manager, "mRecorder");
        assertEquals(manager.getRecordDirectory() + File.separator + "take.amr", shadowOf(recorder).getOutputPath());
        manager.stopRecord();
    }
}
