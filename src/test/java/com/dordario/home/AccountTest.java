package com.dordario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.mypage.MessageCenterActivity;
import com.dordario.mypage.MoreSettingActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.SDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    // State outlives a test: each starts and leaves as a guest.
    @Before
    @After
    public void asGuest() {
        // The SDK's init callback hands Share its Tencent instance.
        shadowOf(Looper.getMainLooper()).idle();
        State.getInstance().isLogin = false;
        State.getInstance().currUserData = null;
        State.getInstance().isLoginFail = false;
    }

    @Test
    public void guestSignsInWithQqFromTheMeTab() {
        GuestControl.getInstance().updateGuestCoin(12345);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MySettingFragment.newInstance()).commitNow();
        View root = host.get().findViewById(android.R.id.content);
        String guestId = ((TextView) root.findViewById(R.id.guest_id)).getText().toString();
        assertTrue(guestId, guestId.matches("\\d{6}") && !guestId.equals("000000"));
        assertEquals("游客 " + guestId, ((TextView) root.findViewById(R.id.guest_nickname)).getText().toString());
        assertEquals("约1.23元", ((TextView) root.findViewById(R.id.guest_amount)).getText().toString());

        root.findViewById(R.id.guest_login).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.btn_qq_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(login.isFinishing());
        assertTrue(State.getInstance().isLogin);
        assertEquals("qq", State.getInstance().getLoginType());
        String nickname = State.getInstance().currUserData.getNickName();
        assertTrue(nickname, nickname.startsWith("QQ用户"));

        host.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.hasLogin).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.guestLogin).getVisibility());
        assertEquals(nickname, ((TextView) root.findViewById(R.id.mine_userName)).getText().toString());
    }

    @Test
    public void weChatSignsInAsWx() {
        signIn(R.id.btn_wx_login);
        assertEquals("wx", State.getInstance().getLoginType());
        assertTrue(State.getInstance().currUserData.getNickName().startsWith("微信用户"));
        assertFalse(SDK.getInstance().getSessionToken().isEmpty());
    }

    @Test
    public void guestBrowsesThePackageRanking() {
        Intent intent = new Intent().putExtra("title", "语音包榜").putExtra("type", MessageCenterActivity.PACKAGES_RANK)
                .putExtra("tabTitle", new String[]{"总榜", "季榜", "月榜"});
        Activity rank = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = rank.findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.rank_className);
            if (name != null)
                names.append(name.getText()).append(' ');
        }
        // The seed's four packages, most liked first.
        assertEquals("萌妹日常 吃鸡语音包 王者开黑 大叔晚安 ", names.toString());
    }

    @Test
    public void aGuestIsSentToSignInBeforeDeleting() {
        Activity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_delete).performClick();
        determine(ShadowDialog.getLatestDialog());

        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutReturnsToGuest() {
        signIn(R.id.btn_qq_login);
        Activity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.more_setting_signOut).performClick();
        determine(ShadowDialog.getLatestDialog());

        assertGuest();
        assertEquals("", State.getInstance().getLoginType());
        assertTrue(settings.isFinishing());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletedAccountReturnsToGuestAndItsSessionIsGone() {
        signIn(R.id.btn_qq_login);
        String token = SDK.getInstance().getSessionToken();
        Activity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_delete).performClick();
        determine(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();

        assertGuest();
        assertEquals("账号已成功注销，祝您生活愉快",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());

        // A silent login with the old session fails and stays a guest.
        SDK.getInstance().setSessionToken(token);
        State.getInstance().startLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertGuest();
        assertTrue(State.getInstance().isLoginFail);
        assertEquals("登录失败:请先登录", ShadowToast.getTextOfLatestToast());
    }

    private static void signIn(int button) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(State.getInstance().isLogin);
    }

    private static void determine(Dialog dialog) {
        dialog.findViewById(R.id.dialog_determine).performClick();
    }

    private static void assertGuest() {
        assertFalse(State.getInstance().isLogin);
        assertNull(State.getInstance().currUserData);
        assertEquals("", SDK.getInstance().getSessionToken());
    }
}
