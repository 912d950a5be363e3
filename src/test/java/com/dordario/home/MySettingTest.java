/*
 * Robolectric tests for the personal page and its settings: a profile edit that goes to review,
 * the help page and its group-join bridge, and the mailed export of personal data. showMine hosts
 * a MySettingFragment through Users.show and keeps the window root, so text can read any TextView
 * on the page by id. confirm completes the latest dialog, optionally typing into its edit field
 * first.
 */
package com.dordario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.mypage.EditActivity;
import com.dordario.voice.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySettingTest {
    private AppCompatActivity host;
    private View mine;

    @Before
    public void setUp() {
        Users.fresh();
    }

    private void showMine() {
        host = Users.show(MySettingFragment.newInstance()).get();
        // The root view of the logged-in layout is kept so later lookups search the whole window,
        // not just that layout.
        mine = host.findViewById(R.id.hasLogin).getRootView();
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private static void confirm(String input) {
        // The dialog's root is reached through its confirm button, so the edit field is found
        // within that dialog alone.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).getRootView();
        // A null input confirms the dialog without typing anything.
        if (input != null)
            ((EditText) dialog.findViewById(R.id.dialog_editText)).setText(input);
        dialog.findViewById(R.id.dialog_determine).performClick();
        Users.idle();
    }

    @Test
    public void editedProfileGoesToReview() {
        Users.login("editor");
        showMine();
        String name = text(R.id.mine_userName);
        // Editing needs an author of the second honour level.
        State.getInstance().currUserData.setAuthorExp(200);
        mine.findViewById(R.id.tv_edit_info).performClick();
        EditActivity edit = Users.startNext(host, EditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText("新名字");
        ((EditText) edit.findViewById(R.id.edit_introduce)).setText("爱配音");
        edit.findViewById(R.id.edit_save).performClick();
        Users.idle();
        assertTrue(edit.isFinishing());

        // Calling onHiddenChanged(false) by hand makes the fragment refresh as if it were shown
        // again, which brings in the review status.
        host.getSupportFragmentManager().getFragments().get(0).onHiddenChanged(false);
        Users.idle();
        assertEquals("正在审核中", text(R.id.review_status));
        // The shown name stays the old one while the review is pending; the submitted values are
        // held in the user's temporary nickname and introduction.
        assertEquals(name, text(R.id.mine_userName));
        assertEquals("新名字", State.getInstance().currUserData.getTempNickName());
        assertEquals("爱配音", State.getInstance().currUserData.getTempIntroduce());
    }

    @Test
    public void helpPageJoinsTheQQGroup() {
        showMine();
        mine.findViewById(R.id.mine_advisory).performClick();
        WebViewActivity help = Users.startNext(host, WebViewActivity.class);
        assertEquals("使用教程", ((TextView) help.findViewById(R.id.web_text)).getText().toString());
        // The bridge method is called directly, as a script in the page would call it. It must
        // start an intent whose data uses the app's group-join scheme.
        help.new JSInterface().joinQQGroup("key1", "https://qm.qq.com/");
        assertTrue(shadowOf(help).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
    }

    @Test
    public void personalInfoExportIsMailed() throws Exception {
        Users.login("export");
        SettingActivity settings = Users.start(SettingActivity.class, null);
        settings.findViewById(R.id.btn_export).performClick();
        confirm("me@example.com");
        // The export is written as one file under the outbox folder in the app's files directory;
        // that file must contain the typed address and the current user's id.
        File[] outbox = new File(settings.getFilesDir(), "outbox").listFiles();
        assertEquals(1, outbox.length);
        String mail = new String(Files.readAllBytes(outbox[0].toPath()), "UTF-8");
        assertTrue(mail.contains("me@example.com"));
        assertTrue(mail.contains(State.getInstance().currUserData.getUserId()));
    }
}
