package com.dordario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordario.Data.State;
import com.dordario.TestUser;
import com.dordario.mypage.EditActivity;
import com.dordario.mypage.MoreSettingActivity;
import com.dordario.voice.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MySettingTest {
    private FragmentActivity host;
    private View mine;

    @Before
    public void setUp() {
        TestUser.guest();
    }

    private void showMine() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MySettingFragment.newInstance()).commitNow();
        TestUser.idle();
        mine = host.findViewById(R.id.hasLogin).getRootView();
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private <T extends android.app.Activity> T next(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void confirm(String input) {
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).getRootView();
        if (input != null)
            ((EditText) dialog.findViewById(R.id.dialog_editText)).setText(input);
        dialog.findViewById(R.id.dialog_determine).performClick();
        TestUser.idle();
    }

    @Test
    public void signedInUserSignsOutToAGuest() {
        TestUser.signIn("mine");
        showMine();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.hasLogin).getVisibility());
        assertEquals(State.getInstance().currUserData.getNickName(), text(R.id.mine_userName));

        mine.findViewById(R.id.mine_setting).performClick();
        MoreSettingActivity settings = next(MoreSettingActivity.class);
        settings.findViewById(R.id.more_setting_signOut).performClick();
        confirm(null);
        assertFalse(State.getInstance().isLogin);
        assertTrue(settings.isFinishing());

        host.getSupportFragmentManager().getFragments().get(0).onHiddenChanged(false);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.guestLogin).getVisibility());
        assertTrue(text(R.id.guest_nickname).matches("游客 \\d{6}"));
    }

    @Test
    public void editedProfileGoesToReview() {
        TestUser.signIn("editor");
        showMine();
        String name = text(R.id.mine_userName);
        // Editing needs an author of the second honour level.
        State.getInstance().currUserData.setAuthorExp(200);
        mine.findViewById(R.id.tv_edit_info).performClick();
        EditActivity edit = next(EditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_nickname)).setText("新名字");
        ((EditText) edit.findViewById(R.id.edit_introduce)).setText("爱配音");
        edit.findViewById(R.id.edit_save).performClick();
        TestUser.idle();
        assertTrue(edit.isFinishing());

        host.getSupportFragmentManager().getFragments().get(0).onHiddenChanged(false);
        TestUser.idle();
        assertEquals("正在审核中", text(R.id.review_status));
        assertEquals(name, text(R.id.mine_userName));
        assertEquals("新名字", State.getInstance().currUserData.getTempNickName());
        assertEquals("爱配音", State.getInstance().currUserData.getTempIntroduce());
    }

    @Test
    public void helpPageJoinsTheQQGroup() {
        showMine();
        mine.findViewById(R.id.mine_advisory).performClick();
        WebViewActivity help = next(WebViewActivity.class);
        assertEquals("使用教程", ((TextView) help.findViewById(R.id.web_text)).getText().toString());
        help.new JSInterface().joinQQGroup("key1", "https://qm.qq.com/");
        assertTrue(shadowOf(help).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
    }

    @Test
    public void personalInfoExportIsMailed() throws Exception {
        TestUser.signIn("export");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_export).performClick();
        confirm("me@example.com");
        File[] outbox = new File(settings.getFilesDir(), "outbox").listFiles();
        assertEquals(1, outbox.length);
        String mail = new String(Files.readAllBytes(outbox[0].toPath()), "UTF-8");
        assertTrue(mail.contains("me@example.com"));
        assertTrue(mail.contains(State.getInstance().currUserData.getUserId()));
    }
}
