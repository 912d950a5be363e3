/*
 * Covers the settings, phone verification, level and voice-list screens of the user page, each
 * test starting from a fresh store. The cache test writes a file before the settings screen is
 * created, so the size shown is read from disk. The verification test first has a comment blocked
 * until the phone is verified. It reads the six-digit code from the notification the app posts,
 * tries a code that cannot match, then the right one, and checks that the verified state survives
 * a new sign-in and lets the comment through. The other tests check level steps, switch states
 * taken from State, and the play icon resetting between rows.
 */
package com.dordario.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.GuestControl;
import com.dordario.Data.MomentData;
import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.social.MomentDetailActivity;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    @Before
    public void setUp() {
        Users.fresh();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        // The activity is only built, not set up, so the cache directory is known before the
        // settings screen computes its size.
        File cache = Robolectric.buildActivity(MoreSettingActivity.class).get().getCacheDir();
        new File(cache, "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "img/a.jpg"))) {
            // 3 * 1048576 / 2 is 1572864 bytes, which the label must show as 1.5M.
            out.write(new byte[3 * 1048576 / 2]);
        }
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertEquals("1.5M", text(settings, R.id.more_setting_cacheNum));
        settings.findViewById(R.id.more_setting_clearCache).performClick();
        // Clearing takes effect with no idling, and it removes the img directory as well, since
        // listFiles must come back empty.
        assertEquals("0M", text(settings, R.id.more_setting_cacheNum));
        assertEquals(0, cache.listFiles().length);
    }

    @Test
    public void aNewUserVerifiesThePhoneWithTheIssuedCodeBeforeCommenting() throws Exception {
        // Signing in with false leaves the phone unverified, as the label checked below shows.
        Users.login("phone", false);
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertTrue(settings.findViewById(R.id.tg_setting_verified).isShown());
        assertEquals("未认证", text(settings, R.id.tg_setting_verified));

        // A comment asks for the verification first.
        JSONObject row = ((JSONArray) Users.call("getFeedList", new JSONObject())).getJSONObject(0);
        Intent intent = new Intent(settings, MomentDetailActivity.class).putExtra("moment", new MomentData(row)).putExtra("position", 0);
        MomentDetailActivity moment = Users.start(MomentDetailActivity.class, intent);
        ((EditText) moment.findViewById(R.id.dynamic_edit)).setText("认证后再评论");
        moment.findViewById(R.id.dynamic_send).performClick();
        // Confirming the prompt opens the verification screen from the moment screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
        VerifiedActivity verify = Users.startNext(moment, VerifiedActivity.class);
        ((EditText) verify.findViewById(R.id.et_phone)).setText("13800138000");
        verify.findViewById(R.id.btn_code).performClick();
        // Requesting a code starts the 60-second resend countdown on the button.
        assertEquals("60秒后重发", text(verify, R.id.btn_code));
        NotificationManager nm = (NotificationManager) verify.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification sms = shadowOf(nm).getAllNotifications().get(0);
        // The code is taken from the notification text as its first run of six digits, so the test
        // never depends on how the code is made.
        Matcher m = Pattern.compile("\\d{6}").matcher(sms.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(m.find());
        String code = m.group();

        ((EditText) verify.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn_verified).performClick();
        Users.idle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong code, the button keeps its initial label.
        assertEquals("立即认证", text(verify, R.id.btn_verified));

        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        verify.findViewById(R.id.btn_verified).performClick();
        Users.idle();
        assertEquals("已认证", text(verify, R.id.btn_verified));

        // The cloud keeps it: the next sign-in still has the number verified.
        State.getInstance().startLogin();
        Users.idle();
        assertTrue(State.getInstance().currUserData.isMobilePhoneVerified());
        assertEquals("13800138000", State.getInstance().currUserData.getMobilePhoneNumber());
        // A newly set up settings screen reads the verified label from State.
        assertEquals("已认证", text(Robolectric.buildActivity(MoreSettingActivity.class).setup().get(), R.id.tg_setting_verified));
        ((EditText) moment.findViewById(R.id.dynamic_edit)).setText("认证后再评论");
        moment.findViewById(R.id.dynamic_send).performClick();
        Users.idle();
        // The comment is looked up on the backend by the moment's objectId, which proves the send
        // went through.
        JSONObject params = new JSONObject().put("targetId", row.getString("objectId")).put("type", "moment");
        assertEquals("认证后再评论", ((JSONArray) Users.call("getComments", params)).getJSONObject(0).getString("content"));
    }

    @Test
    public void levelsStepEveryHundredExp() {
        // 250 exp gives level 03 with 50 to go, which matches a step every 100.
        GuestControl.getInstance().updateGuestExp(250);
        MyGradeActivity grade = Robolectric.buildActivity(MyGradeActivity.class).setup().get();
        assertEquals("03", text(grade, R.id.info_userLevel));
        assertEquals("50 ", text(grade, R.id.up_exp));

        Users.login("honor");
        // Author exp 450 maps to the honor title checked below, with 50 to the next step; 650 is
        // past the last step, so the label shows its top-level text instead of a number.
        State.getInstance().currUserData.setAuthorExp(450);
        MyHonorActivity honor = Robolectric.buildActivity(MyHonorActivity.class).setup().get();
        assertEquals("配音大咖", text(honor, R.id.info_userHonor));
        assertEquals("50 ", text(honor, R.id.up_exp));
        State.getInstance().currUserData.setAuthorExp(650);
        honor = Robolectric.buildActivity(MyHonorActivity.class).setup().get();
        assertEquals("最高等级", text(honor, R.id.up_exp));
    }

    @Test
    public void settingsShowTheIconAndVoiceAlreadyOn() {
        // Both flags are set before the activity is created, because the switches take their state
        // from State when the screen is set up.
        State.getInstance().isNoticeShow = true;
        State.getInstance().voiceOpen = true;
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        assertTrue(((Switch) settings.findViewById(R.id.more_setting_iconSwitch)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.more_setting_voiceSwitch)).isChecked());
    }

    @Test
    public void playingAnotherVoiceResetsTheFirstRow() {
        // Every source reports 3000 ms, so both saved voices can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (String name : new String[]{"一", "二"})
            VofManager.getInstance().saveVoiceFileInfo(new VofInfo(name, "/voice/" + name, 0, 0L, 3000L, 3000L));
        // Two saved voices give the list two rows, one for each path under /voice/.
        MyChangeVoiceActivity mine = Users.start(MyChangeVoiceActivity.class, null);
        RecyclerView list = mine.findViewById(R.id.myChange_recycler);
        // Playing row 0 and then row 1 must switch row 0's icon back to the play drawable.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        android.widget.ImageView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_play);
        // The drawable is identified by the resource it was created from.
        assertEquals(R.drawable.rings_btn_play, shadowOf(first.getDrawable()).getCreatedFromResId());
    }
}
