/*
 * Checks that a saved recording appears as a row in HistoryActivity and plays when its row's play
 * button is tapped. The test records about 2 s of fake clock time, saves the voice under a Chinese
 * name, and gives its path a long shadow duration. It then collects the created players so it can
 * check the one that the row's click started.
 */
package com.dordario.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Users;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.zlw.main.recorderlib.RecordManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Before
    public void setUp() {
        Users.fresh();
    }

    @Test
    public void savedVoicePlaysFromItsRow() {
        // The recorder is started and stopped around a 2 s advance of the fake clock, before the
        // file info is saved.
        RecordManager.getInstance().start();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        RecordManager.getInstance().stop();
        String path = VofManager.getInstance().getVoiceDir() + File.separator + "我的声音";
        VofManager.getInstance().saveVoiceFile(new VofInfo("我的声音", path, 1, 1000L, 3000L, 2000L));
        // Longer than the row's 2 s, so the player still plays once the row's progress has run out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer created from now on; the first is the one the row's click
        // starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // A null intent starts a plain screen, which lists the saved voices.
        HistoryActivity activity = Users.start(HistoryActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("我的声音", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.item_img_play).performClick();
        // The row's data is flagged as playing as soon as the click returns, before the looper
        // runs.
        assertTrue(activity.mVofListData.get(0).isPlay);
        // Lets the player prepare, which has no delay in the shadow, and start.
        Users.idle();

        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        // The player reads exactly the path under which the voice was saved.
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
    }
}
