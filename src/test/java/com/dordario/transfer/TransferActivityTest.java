/*
 * Records a two-second take with RecordManager, stores the take's start, stop and current times in
 * KVStorage, and opens TransferActivity. It plays the take in the mode behind img_luoli, then
 * saves it under a typed name. A create listener collects every MediaPlayer the screen makes, so
 * the newest one can be checked for the take's path. After the dialog's positive button,
 * VofManager's list must hold the entry with mode 1 and a 2000 ms duration, backed by a non-empty
 * file.
 */
package com.dordario.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordario.MyApplication;
import com.dordario.Users;
import com.dordario.infra.storage.KVStorage;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.zlw.main.recorderlib.RecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    @Before
    public void setUp() {
        Users.fresh();
    }

    @Test
    public void recordedTakePlaysInTheChosenModeAndIsSavedUnderItsName() {
        long start = System.currentTimeMillis();
        RecordManager.getInstance().start();
        // Advancing the shadow clock by two seconds makes the take last 2000 ms by the uptime
        // clock without any real waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        RecordManager.getInstance().stop();
        // The three keys are written by hand with the same 2000 ms span, matching the duration
        // asserted after the save.
        KVStorage.put("KeyTmpFileStartTime", start);
        KVStorage.put("KeyTmpFileStopTime", start + 2000);
        KVStorage.put("KeyTmpFileCurrTime", 2000L);
        String take = new File(MyApplication.getContext().getFilesDir(), "VoiceTmp.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        TransferActivity activity = Users.start(TransferActivity.class, null);
        activity.findViewById(R.id.img_luoli).performClick();
        Users.idle();
        // The last created player is the one the mode tap started.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(take), shadowOf(player).getDataSource());

        activity.findViewById(R.id.tv_header_right).performClick();
        Users.idle();
        // The header's right button opens a MaterialDialog that asks for the voice name.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getInputEditText().setText("萝莉音");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        List<VofInfo> saved = VofManager.getInstance().getVoiceFileList();
        assertEquals("萝莉音", saved.get(0).name);
        assertEquals(1, saved.get(0).mode);
        assertEquals(2000L, saved.get(0).duration);
        assertTrue(new File(saved.get(0).path).length() > 0);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
