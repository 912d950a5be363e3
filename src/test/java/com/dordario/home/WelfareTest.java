/*
 * Robolectric tests for the welfare pages: the daily check-in ladder for guests and for logged-in
 * users, the extra-coin videos, the coins page's refresh and the daily watch task with its
 * cooldown and cap. Guest progress is set and read through the shared GuestControl singleton,
 * reset for each test by Users.fresh(). Dates are written in the yyyy-MM-dd form that daysAgo
 * builds. watchButton forces a layout so the watch row's button exists to be tapped and read.
 */
package com.dordario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.GuestControl;
import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.moreActivity.MyIntegralActivity;
import com.dordario.moreActivity.WelfareActivity;
import com.dordario.voice.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WelfareTest {
    /**
     * The same GuestControl instance that the activities read, so values set here are what the
     * page shows.
     */
    private final GuestControl guest = GuestControl.getInstance();

    @Before
    public void setUp() {
        Users.fresh();
    }

    private static String daysAgo(int days) {
        // The long multiply keeps large day counts from overflowing int. daysAgo(1) is now minus
        // 86,400,000 ms, formatted as yesterday's date.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private static WelfareActivity open() {
        return Users.start(WelfareActivity.class, null);
    }

    private static String text(WelfareActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void guestChecksInOnceADayAndTheLadderMoves() {
        // A three-day streak whose last check-in was yesterday is still unbroken, so today's
        // check-in makes it day four.
        guest.setGuestCheckDays(3);
        guest.setGuestCheckDate(daysAgo(1));
        WelfareActivity a = open();
        a.findViewById(R.id.tv_check_in).performClick();
        Users.idle();
        // Day 4 of the ladder, doubled for guests.
        assertEquals("4", text(a, R.id.tv_check_in_days));
        assertEquals("已签到", text(a, R.id.tv_check_in));
        assertEquals(120, guest.getGuestCoin());
        // The coin total shown on the page matches the guest's stored coins.
        assertEquals("120", text(a, R.id.my_coins));

        // The reward dialog's video gives 200 more; the extra video is then used up for today.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_withdraw).performClick();
        Users.idle();
        assertEquals(320, guest.getGuestCoin());
        // The extra-coin row is hidden once its video has been used.
        assertEquals(View.GONE, a.findViewById(R.id.ll_more_coin).getVisibility());

        // After checking in, the button stops taking clicks. A reopened page still shows it as
        // checked in, and a forced click adds no coins.
        assertFalse(a.findViewById(R.id.tv_check_in).isClickable());
        a = open();
        assertEquals("已签到", text(a, R.id.tv_check_in));
        a.findViewById(R.id.tv_check_in).performClick();
        Users.idle();
        assertEquals(320, guest.getGuestCoin());
    }

    @Test
    public void streakStartsAgainAfterAMissedDayOrAWeek() {
        guest.setGuestCheckDays(5);
        // A last check-in two days ago breaks the streak, so the page shows 0 before tapping and 1
        // after. The day-one reward is 60 coins.
        guest.setGuestCheckDate(daysAgo(2));
        WelfareActivity a = open();
        assertEquals("0", text(a, R.id.tv_check_in_days));
        a.findViewById(R.id.tv_check_in).performClick();
        assertEquals("1", text(a, R.id.tv_check_in_days));
        assertEquals(60, guest.getGuestCoin());

        // A full seven-day streak also starts again at day 1 even though it was continued
        // yesterday. Another 60 coins bring the total from 60 to 120.
        guest.setGuestCheckDays(7);
        guest.setGuestCheckDate(daysAgo(1));
        a = open();
        a.findViewById(R.id.tv_check_in).performClick();
        assertEquals("1", text(a, R.id.tv_check_in_days));
        assertEquals(120, guest.getGuestCoin());
    }

    @Test
    public void userCheckInIsSavedInTheCloud() {
        Users.login("welfare");
        WelfareActivity a = open();
        a.findViewById(R.id.tv_check_in).performClick();
        Users.idle();
        assertEquals("已签到", text(a, R.id.tv_check_in));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_more_coin).getVisibility());
        // The video for more coins adds its experience to the check-in's 10.
        a.findViewById(R.id.ll_more_coin).performClick();
        Users.idle();
        assertEquals(20, State.getInstance().currUserData.getUserExp());

        // What the cloud holds comes back with the next sign-in.
        State.getInstance().startLogin();
        Users.idle();
        assertEquals(80, State.getInstance().currUserData.getCoin());
        assertEquals(20, State.getInstance().currUserData.getUserExp());
        assertEquals(1, State.getInstance().currUserData.getCheckInDays());
        assertEquals("已签到", text(open(), R.id.tv_check_in));
    }

    @Test
    public void aPullOnTheCoinsPageStopsItsSpinner() {
        Users.login("积分");
        MyIntegralActivity coins = Users.start(MyIntegralActivity.class, null);
        SwipeRefreshLayout swipe = coins.findViewById(R.id.myIntegral_swipe);
        // What a pull does: the spinner shows and the page is told to refresh.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        Users.idle();
        assertFalse(swipe.isRefreshing());
    }

    /**
     * The list is measured and laid out by hand because nothing draws it. This makes the row at
     * adapter position 0, the daily watch task, exist; the button is read again after each change.
     */
    private static TextView watchButton(WelfareActivity a) {
        RecyclerView list = a.findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_item_btn);
    }

    @Test
    public void dailyVideoGivesItsRewardThenCoolsDown() {
        WelfareActivity a = open();
        watchButton(a).performClick();
        Users.idle();
        assertEquals(120, guest.getGuestCoin());
        assertEquals(1, guest.getCurrentCount(GuestControl.STR_DAILY_WATCH));
        // The cooldown text reads either 03:00 or 02:59, depending on whether a second passes
        // before it is read; the replace accepts both.
        assertEquals("03:00后再看", watchButton(a).getText().toString().replace("02:59", "03:00"));
        assertFalse(watchButton(a).isClickable());

        // 181 seconds is just past the three-minute cooldown, after which the button offers the
        // task again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("去完成", watchButton(a).getText().toString());
    }

    @Test
    public void dailyVideosStopAfterSix() {
        // Five watches are recorded beforehand, so the tap is the sixth. It still pays 120 coins,
        // and the task then shows as done and stops taking clicks.
        for (int i = 0; i < 5; i++)
            guest.increaseCount(GuestControl.STR_DAILY_WATCH);
        WelfareActivity a = open();
        watchButton(a).performClick();
        Users.idle();
        assertEquals(120, guest.getGuestCoin());
        assertEquals("已完成", watchButton(a).getText().toString());
        assertFalse(watchButton(a).isClickable());
    }
}
