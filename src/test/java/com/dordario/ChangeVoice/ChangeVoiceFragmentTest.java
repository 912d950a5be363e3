package com.dordario.ChangeVoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.MyApplication;
import com.dordario.Users;
import com.dordario.mypage.MyChangeVoiceActivity;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeVoiceFragmentTest {

    /** Types the name into the latest MyDialog and confirms it. */
    private static void confirmDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_editText)).setText(text);
        dialog.findViewById(R.id.dialog_determine).performClick();
        Users.idle();
    }

    /**
     * Records a take of 1.5 s on the screen: the screen times the take by the wall clock, the
     * recorder by uptime. The take replays a second later from a worker thread; it lands here, not
     * in a later test.
     */
    private static void record(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.voice_start).performClick();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        screen.findViewById(R.id.voice_start).performClick();
        Thread.sleep(1200);
        Users.idle();
    }

    /** The effect grid of the shown tab of the given type. */
    private static GridView grid(FragmentManager manager, Class<?> page) {
        for (Fragment shown : manager.getFragments())
            if (page.isInstance(shown))
                return shown.getView().findViewById(R.id.change_voice_grid);
        return null;
    }

    /** Starts a take, then lets the screen go: the recorder writes the take and the timer stops. */
    private static void leaveWhileRecording(ActivityController<? extends Activity> screen, Object owner) {
        File take = new File(MyApplication.get().getFilesDir(), "VoiceTmp.mp3");
        screen.get().findViewById(R.id.voice_start).performClick();
        take.delete();
        screen.pause().stop().destroy();
        assertTrue(take.exists());
        assertFalse(((Handler) ReflectionHelpers.getField(owner, "handler")).hasMessages(1));
    }

    @Test
    public void recreatedTabSavesTheShownChoiceNotATapBeforeTheTakeAndEndsATakeWhenItGoes() throws InterruptedException {
        Users.fresh();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(MyApplication.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AppCompatActivity> host = Users.show(ChangeVoiceFragment.newInstance());
        host.recreate();
        Users.idle();
        ChangeVoiceFragment tab = (ChangeVoiceFragment) host.get().getSupportFragmentManager().getFragments().get(0);

        // 大叔 tapped before any take asks for one and stays unchosen.
        grid(tab.getChildFragmentManager(), ChangePersonVoiceFragment.class).performItemClick(null, 2, 2);
        record(host.get());
        grid(tab.getChildFragmentManager(), ChangeEnvVoiceFragment.class).performItemClick(null, 3, 3);
        Users.idle();
        host.get().findViewById(R.id.voice_save).performClick();
        confirmDialog("正常");
        VofInfo saved = VofManager.getInstance().getVoiceFileList().get(0);
        assertEquals(0, saved.mode);
        assertEquals(3, saved.env);

        leaveWhileRecording(host, tab);
    }

    @Test
    public void recreatedScreenSavesTheShownChoiceAndEndsATakeWhenItGoes() throws InterruptedException {
        Users.fresh();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(MyApplication.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<ChangeVoiceActivity> screen = Robolectric.buildActivity(ChangeVoiceActivity.class).setup();
        screen.recreate();
        Users.idle();

        record(screen.get());
        grid(screen.get().getSupportFragmentManager(), ChangePersonVoiceFragment.class).performItemClick(null, 2, 2);
        grid(screen.get().getSupportFragmentManager(), ChangeEnvVoiceFragment.class).performItemClick(null, 3, 3);
        Users.idle();
        screen.get().findViewById(R.id.voice_save).performClick();
        confirmDialog("大叔");
        VofInfo saved = VofManager.getInstance().getVoiceFileList().get(0);
        assertEquals(2, saved.mode);
        assertEquals(3, saved.env);

        leaveWhileRecording(screen, screen.get());
    }

    @Test
    public void recordedVoiceIsSavedWithItsEffectsAndManagedInMyVoices() throws InterruptedException {
        Users.fresh();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(MyApplication.get()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChangeVoiceFragment tab = (ChangeVoiceFragment) ChangeVoiceFragment.newInstance();
        AppCompatActivity host = Users.show(tab).get();

        record(host);

        // 大叔 in the voice tab, 风声 in the background tab.
        GridView[] grids = new GridView[2];
        int i = 0;
        for (androidx.fragment.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
            RecyclerView recycler = page.getView().findViewById(R.id.recycler);
            grids[i++] = recycler.findViewById(R.id.change_voice_grid);
        }
        grids[0].performItemClick(null, 2, 2);
        grids[1].performItemClick(null, 3, 3);
        Users.idle();

        host.findViewById(R.id.voice_save).performClick();
        confirmDialog("我的大叔");

        List<VofInfo> saved = VofManager.getInstance().getVoiceFileList();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).mode);
        assertEquals(3, saved.get(0).env);
        assertTrue(new File(saved.get(0).path).length() > 44);

        // 我的变声 lists it; rename it, then delete it.
        MyChangeVoiceActivity mine = Users.start(MyChangeVoiceActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.myChange_recycler);
        TextView name = list.findViewById(R.id.my_name);
        assertEquals("我的大叔", name.getText().toString());
        assertEquals("大叔(风声)", ((TextView) list.findViewById(R.id.my_model)).getText().toString());

        list.findViewById(R.id.my_rename).performClick();
        confirmDialog("新名字");
        assertEquals("新名字", VofManager.getInstance().getVoiceFileList().get(0).name);
        assertEquals("新名字", ((TextView) list.findViewById(R.id.my_name)).getText().toString());

        String path = saved.get(0).path;
        list.findViewById(R.id.my_delete).performClick();
        Users.idle();
        assertEquals(0, VofManager.getInstance().getVoiceFileList().size());
        assertFalse(new File(path).exists());
        assertNull(list.findViewById(R.id.my_name));
    }
}
