/*
 * Exercises network helpers against an address where every request fails, and checks what each one
 * leaves behind. The helpers covered are voice preview playback, the follow button, voice
 * download, and two image-saving paths. Helpers that report through a toast are awaited by polling
 * the main looper until any toast appears. Users.fresh resets the app singletons before each test.
 */
package com.dordario.Tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordario.Data.VoiceInfo;
import com.dordario.Users;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /** Nothing listens there, so every request to it fails. */
    private static final String DOWN = "http://127.0.0.1:1/";

    @Before
    public void setUp() {
        Users.fresh();
    }

    /** Lets a worker thread finish and its answer reach the main looper. */
    private static void waitForToast() throws InterruptedException {
        // At most 50 rounds of 100 ms, about 5 s; the loop stops at the first toast of any text,
        // and the caller then checks the text.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            Users.idle();
        }
    }

    @Test
    public void aSecondPreviewReleasesTheFirstPlayer() throws Exception {
        // Gives the unreachable URL a 1000 ms duration, so the shadow player accepts it as a data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView img = new ImageView(RuntimeEnvironment.getApplication());
        VoiceInfo voice = new VoiceInfo(new JSONObject().put("voiceUrl", DOWN + "v.wav"));
        MyUtil.playVoice(img, voice);
        // Reads the private static player that the first call created, before the second call can
        // replace it.
        MediaPlayer first = ReflectionHelpers.getStaticField(MyUtil.class, "mediaPlayer");
        // Tapped again while the first is still preparing.
        MyUtil.playVoice(img, voice);
        // END is the state a MediaPlayer enters after release(), so the first player must have
        // been released rather than left preparing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void aFailedFollowLeavesTheButtonUsable() {
        // Signs in with a verified phone through Users.login, so the follow action is not refused
        // for a guest.
        Users.login("粉丝");
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Button follow = new Button(screen);
        // An account that is gone by now.
        MyUtil.initFollowBtn(screen, follow, "gone");
        // Runs whatever initFollowBtn posted before the tap, and again after it, so the failure's
        // toast has been shown.
        Users.idle();
        follow.performClick();
        Users.idle();
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(follow.isClickable());
    }

    @Test
    public void aFailedVoiceDownloadLeavesNoFileBehind() {
        // run() is called on the test thread, so the download has already failed by the next line;
        // the callback is a no-op.
        new DownloadVoice(DOWN + "voice/abc123", () -> { }).run();
        // Looks for a file named after the last path segment plus ".mp3" in the app's files
        // directory.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "abc123.mp3").exists());
    }

    @Test
    public void aFailedImageSaveWritesNothingAndSaysSo() throws Exception {
        GetURLImg.saveImg(RuntimeEnvironment.getApplication(), DOWN + "a.png");
        waitForToast();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        String[] saved = new File(Environment.getExternalStorageDirectory(), "Picture").list();
        // list() returns null when the folder was never created, which counts as nothing saved.
        assertTrue(saved == null || saved.length == 0);
    }

    @Test
    public void aFailedImageDownloadIsReportedAsFailed() throws Exception {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array, so the lambda can record that the finish listener ran.
        boolean[] finished = {false};
        DownloadSaveImg.setOnFinishListener(() -> finished[0] = true);
        DownloadSaveImg.downloadImg(screen, DOWN + "a.png");
        waitForToast();
        assertTrue(finished[0]);
        assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());
    }
}
