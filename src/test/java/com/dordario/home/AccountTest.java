/*
 * Covers signing in and out from the 我的 tab and the settings screen, as a guest or with an
 * account. signIn drives LoginActivity directly and asserts success. determine presses the confirm
 * button of the latest dialog. assertGuest checks the three signs of a guest: not logged in, no
 * user data and an empty session token. Each test starts from Users.fresh, so it begins as a
 * guest, and the delete test also replays the old session to show it no longer works.
 */
package com.dordario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.mypage.MoreSettingActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.SDK;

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

    @Before
    public void setUp() {
        Users.fresh();
    }

    @Test
    public void guestSignsInWithQqFromTheMeTab() {
        // 12345 guest coins appear on the tab as 约1.23元.
        GuestControl.getInstance().updateGuestCoin(12345);
        ActivityController<AppCompatActivity> host = Users.show(MySettingFragment.newInstance());
        View root = host.get().findViewById(android.R.id.content);
        String guestId = ((TextView) root.findViewById(R.id.guest_id)).getText().toString();
        // The guest id must be six digits and not all zeros; the id itself is the assertion's
        // message when it fails.
        assertTrue(guestId, guestId.matches("\\d{6}") && !guestId.equals("000000"));
        assertEquals("游客 " + guestId, ((TextView) root.findViewById(R.id.guest_nickname)).getText().toString());
        assertEquals("约1.23元", ((TextView) root.findViewById(R.id.guest_amount)).getText().toString());

        root.findViewById(R.id.guest_login).performClick();
        // Users.startNext checks that the tap started LoginActivity and starts it.
        LoginActivity login = Users.startNext(host.get(), LoginActivity.class);
        login.findViewById(R.id.btn_qq_login).performClick();
        Users.idle();

        assertTrue(login.isFinishing());
        assertTrue(State.getInstance().isLogin);
        assertEquals("qq", State.getInstance().getLoginType());
        String nickname = State.getInstance().currUserData.getNickName();
        assertTrue(nickname, nickname.startsWith("QQ用户"));

        // Cycling the host through stop and resume makes the fragment redraw for the signed-in
        // user.
        host.pause().stop().restart().start().resume();
        Users.idle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.hasLogin).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.guestLogin).getVisibility());
        assertEquals(nickname, ((TextView) root.findViewById(R.id.mine_userName)).getText().toString());
    }

    @Test
    public void weChatSignsInAsWx() {
        signIn(R.id.btn_wx_login);
        assertEquals("wx", State.getInstance().getLoginType());
        assertTrue(State.getInstance().currUserData.getNickName().startsWith("微信用户"));
        // A WeChat sign-in leaves a non-empty session token in the SDK.
        assertFalse(SDK.getInstance().getSessionToken().isEmpty());
    }

    @Test
    public void aGuestIsSentToSignInBeforeDeleting() {
        // Built right after Users.fresh, so the user here is a guest.
        Activity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_delete).performClick();
        determine(ShadowDialog.getLatestDialog());

        // Confirming deletion as a guest starts LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutFromTheMeTabReturnsToGuest() {
        signIn(R.id.btn_qq_login);
        AppCompatActivity host = Users.show(MySettingFragment.newInstance()).get();
        host.findViewById(R.id.mine_setting).performClick();
        MoreSettingActivity settings = Users.startNext(host, MoreSettingActivity.class);
        settings.findViewById(R.id.more_setting_signOut).performClick();
        determine(ShadowDialog.getLatestDialog());

        assertGuest();
        // Sign-out clears the login type to an empty string.
        assertEquals("", State.getInstance().getLoginType());
        assertTrue(settings.isFinishing());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Calling onHiddenChanged(false) by hand makes the fragment show the guest view again,
        // which the next checks confirm.
        host.getSupportFragmentManager().getFragments().get(0).onHiddenChanged(false);
        assertEquals(View.VISIBLE, host.findViewById(R.id.guestLogin).getVisibility());
        assertTrue(((TextView) host.findViewById(R.id.guest_nickname)).getText().toString().matches("游客 \\d{6}"));
    }

    @Test
    public void deletedAccountReturnsToGuestAndItsSessionIsGone() {
        signIn(R.id.btn_qq_login);
        // Keeps the session token before deletion, to replay it later.
        String token = SDK.getInstance().getSessionToken();
        Activity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_delete).performClick();
        determine(ShadowDialog.getLatestDialog());
        // Lets the deletion's backend call and its callbacks finish before the checks.
        Users.idle();

        assertGuest();
        assertEquals("账号已成功注销，祝您生活愉快",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());

        // A silent login with the old session fails and stays a guest.
        SDK.getInstance().setSessionToken(token);
        // startLogin runs with the replayed token and fails, which isLoginFail and the toast then
        // show.
        State.getInstance().startLogin();
        Users.idle();
        assertGuest();
        assertTrue(State.getInstance().isLoginFail);
        assertEquals("登录失败:请先登录", ShadowToast.getTextOfLatestToast());
    }

    private static void signIn(int button) {
        // Builds LoginActivity directly and taps the given provider's button.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        Users.idle();
        assertTrue(State.getInstance().isLogin);
    }

    private static void determine(Dialog dialog) {
        // Presses the confirm button of a dialog that uses the shared layout with
        // dialog_determine.
        dialog.findViewById(R.id.dialog_determine).performClick();
    }

    private static void assertGuest() {
        assertFalse(State.getInstance().isLogin);
        assertNull(State.getInstance().currUserData);
        assertEquals("", SDK.getInstance().getSessionToken());
    }
}
