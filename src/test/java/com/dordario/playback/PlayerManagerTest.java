/*
 * Checks PlayerManager's voice playback through Robolectric's MediaPlayer shadow. The shadow is
 * extended to keep the playback params and the aux send level, so the test can read back what each
 * mode set. setUp gives PATH a 1000 ms media info and records every MediaPlayer in creation order,
 * which lets a test tell a replaced player from the current one. Playback is requested through
 * startPlayVoice with a mode number. The tests check speed, pitch and reverb send, that the
 * previous player is released on a new request and on stopPlayVoice, and that a call from a worker
 * thread still plays once the main looper idles.
 */
package com.dordario.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.dordario.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerManagerTest.ShadowParamsMediaPlayer.class)
public class PlayerManagerTest {
    private static final String PATH = "/data/voice/take";
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Keeps the PlaybackParams and the reverb send level that the native player would take. */
    @Implements(MediaPlayer.class)
    public static class ShadowParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Null until setPlaybackParams is called; getPlaybackParams then returns that same object.
         */
        private PlaybackParams params;
        /**
         * Package-visible so the test can read it off the extracted shadow.
         */
        float auxSendLevel;

        @Implementation
        protected void setAuxEffectSendLevel(float level) {
            auxSendLevel = level;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }

    @Before
    public void setUp() {
        // Without registered media info the shadow player could not prepare PATH.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Each new MediaPlayer is appended, so index 0 is the first one created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void modePlaysWithItsSpeedAndPitchAndReplacesTheLastVoice() {
        PlayerManager.getInstance().startPlayVoice(PATH, 0);
        PlayerManager.getInstance().startPlayVoice(PATH, 3);
        Users.idle();

        ShadowParamsMediaPlayer first = Shadow.extract(players.get(0));
        // The second request ends the first player, which must reach END while the new one plays.
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
        MediaPlayer player = players.get(1);
        assertTrue(player.isPlaying());
        // Mode 3 plays at speed 0.7 and pitch 0.55.
        assertEquals(0.7f, player.getPlaybackParams().getSpeed(), 0.001f);
        assertEquals(0.55f, player.getPlaybackParams().getPitch(), 0.001f);

        PlayerManager.getInstance().stopPlayVoice();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
    }

    @Test
    public void workerThreadCallPlaysOnMainThreadWithReverbForKongling() throws InterruptedException {
        Thread worker = new Thread(() -> PlayerManager.getInstance().startPlayVoice(PATH, 5));
        worker.start();
        // Joining before idling makes sure the request has been posted; idling then runs it on the
        // main looper, where the player is created and started.
        worker.join();
        Users.idle();

        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(1.15f, player.getPlaybackParams().getPitch(), 0.001f);
        // Mode 5 raises the pitch to 1.15 and sends the full level, 1.0, to the aux effect.
        assertEquals(1.0f, ((ShadowParamsMediaPlayer) Shadow.extract(player)).auxSendLevel, 0.001f);
    }
}
