/*
 * Drives the floating voice player end to end: a background service shows a small window, a tap
 * turns it into a big window, and picking a saved voice plays it once the configured delay has run
 * out. Both tests start from voiceChangeAndPlayers, which resets the app state, saves one voice
 * file named "take" and collects every media player created afterwards, so an empty list means
 * nothing played. windows() keeps only the two floating window types from the window manager, so
 * index 0 is whichever floating window is up. The first test checks that starting a recording
 * during the countdown stops playback, and that collapsing the window saves the take. The second
 * reaches the same state through the settings page, the delay screen and the app going to the
 * background.
 */
package com.dordario.Floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordario.Data.State;
import com.dordario.MyApplication;
import com.dordario.Users;
import com.dordario.home.MySettingFragment;
import com.dordario.mypage.DelaySettingActivity;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    /** A fresh backend and one saved voice change of 1 s; the players made from here on. */
    private static List<ShadowMediaPlayer> voiceChangeAndPlayers() {
        // Users.fresh clears the State, PublishLimit and VofManager singletons, so no voice files
        // or settings carry over from an earlier test.
        Users.fresh();
        List<ShadowMediaPlayer> played = new ArrayList<>();
        // Every data source reports a duration of 1000 ms and no preparation delay, so a player
        // can prepare without a real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Stores the shadow of each player created from here on; the tests judge whether a voice
        // played by whether this list is still empty.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        // Places the file in VofManager's voice directory; the second test later compares a
        // player's data source with this same path.
        String path = VofManager.getInstance().getVoiceDir() + File.separator + "take";
        VofManager.getInstance().saveVoiceFileInfo(new VofInfo("take", path, 1, 0L, 1500L, 1500L));
        return played;
    }

    /** The floating windows on screen, without the activities' own. */
    private static List<View> windows() {
        List<View> floating = new ArrayList<>();
        // The shadow's getViews lists every view added to the window manager, the activities'
        // windows included, so the filter below is needed.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(MyWindowManager.getWindowManager())).getViews()) {
            if (view instanceof SmallFloatWindow || view instanceof BigFloatWindow) {
                floating.add(view);
            }
        }
        return floating;
    }

    @Test
    public void aTakeInTheBigWindowSilencesTheCountdownAndEndsWhenTheWindowCollapses() {
        List<ShadowMediaPlayer> played = voiceChangeAndPlayers();
        // Sets the 3 s countdown directly, since this test does not go through the delay screen.
        State.getInstance().saveDelay(3000);
        // Grants audio recording up front, before the big window's record button is used.
        shadowOf(MyApplication.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Flags 0 and start id 1; onStartCommand is where the service puts up the small window
        // that windows() finds next.
        Robolectric.buildService(FloatingService.class).create().startCommand(0, 1);
        View small = windows().get(0);
        // A down and an up at the same point make a tap; the second test asserts that a tap leaves
        // a BigFloatWindow at index 0.
        small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        View big = windows().get(0);

        // A local voice counts down 3 s; a take started a second in keeps it from playing.
        big.findViewById(R.id.btn_fav).performClick();
        ((ListView) big.findViewById(R.id.float_list)).performItemClick(null, 0, 0);
        ((ListView) big.findViewById(R.id.float_detail_list)).performItemClick(null, 0, 0);
        // One second into the 3 s countdown, before it can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        big.findViewById(R.id.btn_record).performClick();
        // Three more seconds brings the clock to 4 s, past the 3 s mark, so a countdown that kept
        // running would have created a player by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(played.isEmpty());

        // Collapsed before 完成: the recorder writes the take and the timer stops.
        File take = new File(MyApplication.get().getFilesDir(), "VoiceTmp.mp3");
        // Removes any older take, so the exists() check below can only pass if this collapse wrote
        // the file.
        take.delete();
        big.findViewById(R.id.float_collapse).performClick();
        // Lets the work posted by the collapse run on the main looper before the checks.
        Users.idle();
        assertTrue(windows().get(0) instanceof SmallFloatWindow);
        assertTrue(take.exists());
        // Reads the big window's private handler; the test treats a pending message with what == 1
        // as the timer still running.
        assertFalse(((Handler) ReflectionHelpers.getField(big, "handler")).hasMessages(1));
        MyWindowManager.clearWindows();
    }

    @Test
    public void floatSwitchedOnShowsTheSmallWindowInTheBackgroundAndTheBigOnePlaysAfterTheDelay() {
        List<ShadowMediaPlayer> played = voiceChangeAndPlayers();

        // 我的 page: the float row asks to unlock it first (a reward video), then switches on.
        ActivityController<AppCompatActivity> host = Users.show(MySettingFragment.newInstance());
        View row = host.get().findViewById(R.id.floating);
        // The first tap on the row opens the unlock dialog, whose video button is pressed next.
        row.performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        unlock.findViewById(R.id.btn_play_video).performClick();
        Users.idle();
        // Overlay permission is granted only after unlocking, and the assertion below shows the
        // second tap then switches the float on.
        ShadowSettings.setCanDrawOverlays(true);
        row.performClick();
        assertTrue(State.getInstance().isFloatOpen());

        // The delay row: 3 seconds.
        host.get().findViewById(R.id.delay).performClick();
        // Builds the delay screen from the intent that the host's tap started, so it receives
        // whatever extras the host sent.
        ActivityController<DelaySettingActivity> delay = Robolectric.buildActivity(DelaySettingActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup();
        ((ListView) delay.get().findViewById(R.id.delay_list)).getChildAt(3).performClick();
        // Clicking a row closes the screen by itself, which isFinishing confirms.
        assertTrue(delay.get().isFinishing());
        delay.pause().stop().destroy();

        // Sent to the background, the app starts the service, which shows the small window.
        host.pause().stop();
        Intent started = shadowOf(MyApplication.get()).getNextStartedService();
        assertEquals(FloatingService.class.getName(), started.getComponent().getClassName());
        // Built with the intent the app actually sent, not a fresh one.
        Robolectric.buildService(FloatingService.class, started).create().startCommand(0, 1);
        // Exactly one floating window: the small one, and no big one yet.
        assertEquals(1, windows().size());
        assertTrue(windows().get(0) instanceof SmallFloatWindow);

        // A tap opens the big window; the local voice change plays after the 3 s countdown.
        View small = windows().get(0);
        small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(windows().get(0) instanceof BigFloatWindow);
        View big = windows().get(0);
        big.findViewById(R.id.btn_fav).performClick();
        ListView folders = big.findViewById(R.id.float_list);
        folders.performItemClick(null, 0, 0);
        ListView voices = big.findViewById(R.id.float_detail_list);
        voices.performItemClick(null, 0, 0);
        // Timing trace: nothing has played right after the pick, nothing at 2 s, and exactly one
        // player exists at 3 s, so the delay is counted from the voice row's click.
        Users.idle();
        assertTrue(played.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(played.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, played.size());
        String path = VofManager.getInstance().getVoiceDir() + File.separator + "take";
        // The player's source is the "take" path that voiceChangeAndPlayers saved.
        assertEquals(DataSource.toDataSource(path), played.get(0).getDataSource());

        // Back in front, the windows go and the service stops.
        host.start();
        assertFalse(MyWindowManager.isWindowShowing());
        assertEquals(FloatingService.class.getName(),
                shadowOf(MyApplication.get()).getNextStoppedService().getComponent().getClassName());
    }
}
