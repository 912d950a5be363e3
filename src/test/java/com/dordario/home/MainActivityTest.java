/*
 * Robolectric tests that drive the home screen through its visible UI. They cover the launch from
 * the launcher intent, the five tabs, opening a package and playing its voices, unlocking a locked
 * package, the rank lists, pull-to-refresh and paging, and the hand-off between players. Every
 * test begins from Users.fresh() in setUp and launches MainActivity through Users.start. Views are
 * located by their shown text with find, and row climbs from a text view to its list row so that
 * clicks reach the row. setUp also hooks ShadowMediaPlayer so every player created is recorded in
 * players with a one-second duration. One test routes the backend's getUsers call to an error
 * through ShadowAuthorsFail.
 */
package com.dordario.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordario.ChangeVoice.ChangeVoiceFragment;
import com.dordario.Data.State;
import com.dordario.Users;
import com.dordario.mypage.MessageCenterActivity;
import com.dordario.social.SocialFragment;
import com.dordario.voice.R;
import com.perfectgames.mysdk.ParseCloud;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The tall 360x2000dp screen lets the home list lay out more rows at once, so find, which only
 * matches shown views, can reach sections lower down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MainActivityTest {
    /**
     * Every MediaPlayer created during a test, in creation order; the playback tests read a count
     * first and then index the players their own taps create.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        // Each data source reports a duration of 1000 ms and no preparation delay, so a voice ends
        // after one second of looper time; the two-second idles in the hand-off tests rely on
        // this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Users.fresh();
    }

    @Test
    public void launcherOpensMainWithItsFiveTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the package manager rather than named, so this
        // follows whatever activity the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // One second of main-looper time lets the splash run its delayed start of the next
        // activity, which is then read back as an intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is started with the exact intent the splash sent, so any extras it carries
        // reach the activity.
        main = Users.start(MainActivity.class, next);
        String[] labels = {"首页", "音圈", "变声", "福利", "我的"};
        Class<?>[] tabs = {TodayFragment.class, SocialFragment.class, ChangeVoiceFragment.class, WelfareFragment.class, MySettingFragment.class};
        // Walking the tabs from last to first makes every click switch away from the tab shown
        // before it, and the final click returns to the first tab after it has been hidden.
        for (int i = labels.length - 1; i >= 0; i--) {
            find(main.getWindow().getDecorView(), labels[i]).performClick();
            Users.idle();
            List<Fragment> shown = new ArrayList<>();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Only fragments in main_container that are not hidden count. Exactly one must
                // remain, which checks that switching tabs hides the previous fragment rather than
                // leaving two visible.
                if (fragment.getId() == R.id.main_container && !fragment.isHidden()) shown.add(fragment);
            }
            assertEquals(1, shown.size());
            assertEquals(tabs[i], shown.get(0).getClass());
        }
    }

    @Test
    public void homeListsTheSeedPackagesAndAPackagePlaysItsVoices() {
        main = Users.start(MainActivity.class, null);
        for (String name : new String[]{"吃鸡语音包", "萌妹日常", "大叔晚安"}) assertNotNull(name, find(main.getWindow().getDecorView(), name));

        // The click goes to the list row that row() finds, not to the title text, because the row
        // carries the item's click handling.
        row(find(main.getWindow().getDecorView(), "萌妹日常")).performClick();
        PacketActivity packet = Users.startNext(main, PacketActivity.class);
        RecyclerView voices = packet.findViewById(R.id.recycler_view);
        // The opened package lists four voices, and the title of the first row is checked against
        // its text.
        assertEquals(4, voices.getAdapter().getItemCount());
        assertEquals("早上好呀", ((TextView) voices.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        voices.getChildAt(0).performClick();
        Users.idle();
        // The newest entry in players is the one the tap created; its data source must equal the
        // URL of the package's first voice as held by State.
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        String first = State.getInstance().getPackageData(packet.objId).getVoiceInfo().get(0).getVoiceUrl();
        assertEquals(DataSource.toDataSource(first), shadowOf(player).getDataSource());
    }

    @Test
    public void aLockedPackageAsksToBeUnlockedAndOpensAfterTheRewardVideo() {
        main = Users.start(MainActivity.class, null);
        View card = row(find(main.getWindow().getDecorView(), "王者开黑"));

        // A locked package shows a sheet instead of starting an activity, so no next intent is
        // expected after the first click.
        card.performClick();
        Users.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's video button completes the reward; afterwards the sheet is dismissed and
        // State reports seedPkg3 as unlocked.
        sheet.findViewById(R.id.btn_play_video).performClick();
        Users.idle();
        assertFalse(sheet.isShowing());
        assertFalse(State.getInstance().isLocked("seedPkg3"));

        card.performClick();
        // The same card clicked again now opens the package page with the package id as the "id"
        // extra.
        assertEquals("seedPkg3", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void moreOpensTheRankListOnItsTab() {
        main = Users.start(MainActivity.class, null);
        ((ViewGroup) find(main.getWindow().getDecorView(), "新晋配音").getParent()).getChildAt(1).performClick();
        MessageCenterActivity authors = Users.startNext(main, MessageCenterActivity.class);
        // The rank list opens on the page at index 1 of its pager.
        assertEquals(1, ((ViewPager) authors.findViewById(R.id.message_viewpager)).getCurrentItem());
        // Each author row counts its approved packages.
        View author = ((RecyclerView) authors.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals("1", ((TextView) author.findViewById(R.id.actor_package_num)).getText().toString());

        ((ViewGroup) find(main.getWindow().getDecorView(), "最受欢迎").getParent()).getChildAt(1).performClick();
        MessageCenterActivity packages = Users.startNext(main, MessageCenterActivity.class);
        RecyclerView list = packages.findViewById(R.id.recycler);
        // The expected order of package names on the most-liked list; each name must appear in the
        // row at the same index.
        String[] byLikes = {"萌妹日常", "吃鸡语音包", "王者开黑", "大叔晚安"};
        for (int i = 0; i < byLikes.length; i++) assertNotNull(byLikes[i], find(list.getChildAt(i), byLikes[i]));
    }

    @Test
    public void aPullAtTheTopReloadsHomeAndItsEndLoadsTheNextPage() throws Exception {
        main = Users.start(MainActivity.class, null);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        SwipeRecyclerView list = swipe.findViewById(R.id.recycler);
        // The home adapter holds section rows plus the four seed packages, so subtracting four
        // gives the number of rows ahead of the latest list.
        int sections = list.getOriginAdapter().getItemCount() - 4;
        // Sixteen approved packages (status 4) are added after launch. Together with the four
        // seeds that makes twenty, two pages of ten, which only a reload can show.
        for (int i = 1; i <= 16; i++)
            Users.insert("Packages", new JSONObject().put("packageName", "新包" + i).put("user", "seedUser1").put("status", 4)
                    .put("type", 0).put("voices", new JSONArray().put("seedVoice31")).put("tags", new JSONArray()));

        // A drag down from the top of the list.
        assertFalse(list.canScrollVertically(-1));
        // One gesture is a down at y=100, moves in 50 px steps to y=900 and an up, all with the
        // same timestamp. The 800 px drag is enough to trigger the refresh.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 900; y += 50)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(swipe.isRefreshing());
        // The end of the spinner's animation, which runs only as the screen draws, starts the refresh.
        ((Animation.AnimationListener) ReflectionHelpers.getField(swipe, "mRefreshListener")).onAnimationEnd(null);
        Users.idle();
        assertFalse(swipe.isRefreshing());
        // After the reload the latest list holds its first page of ten packages in place of the
        // four seeds.
        assertEquals(sections + 10, list.getOriginAdapter().getItemCount());
        // The latest list now starts with the packages added since.
        list.scrollToPosition(sections);
        Users.idle();
        // The wrapping list puts header views ahead of the origin adapter's items, so the header
        // count is added to reach the first latest row.
        View first = list.findViewHolderForAdapterPosition(sections + list.getHeaderCount()).itemView;
        assertTrue(((TextView) first.findViewById(R.id.tv_title)).getText().toString().startsWith("新包"));

        // A scroll to its end (the load-more footer) asks for the next page.
        list.smoothScrollToPosition(sections + 10);
        // Three seconds of looper time let the smooth scroll reach the footer and the next page
        // arrive. The count then grows by ten, from sections + 10 to sections + 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(sections + 20, list.getOriginAdapter().getItemCount());
    }

    @Test
    public void aTapOnAnotherVoiceReleasesTheEarlierPlayerAndPlaysOnlyItsOwn() {
        main = Users.start(MainActivity.class, null);
        row(find(main.getWindow().getDecorView(), "萌妹日常")).performClick();
        PacketActivity packet = Users.startNext(main, PacketActivity.class);
        RecyclerView voices = packet.findViewById(R.id.recycler_view);
        // Players created earlier in the test are skipped, so before indexes the player of the
        // first tap here.
        int before = players.size();

        // The second voice is tapped while the first still prepares.
        voices.getChildAt(0).performClick();
        voices.getChildAt(1).performClick();
        Users.idle();
        // The first player, still preparing when the second row was tapped, must be released (END)
        // and not merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(before)).getState());
        assertTrue(players.get(before + 1).isPlaying());

        // The third after the second has played to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        voices.getChildAt(2).performClick();
        Users.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(before + 1)).getState());
        assertTrue(players.get(before + 2).isPlaying());
    }

    /** The backend when its author lists fail and all else answers. */
    @Implements(ParseCloud.class)
    public static class ShadowAuthorsFail {
        @Implementation
        protected static void requestFuc(String function, String params, ParseCloud.OnSuccessListener ok, ParseCloud.OnErrorListener err) {
            if ("getUsers".equals(function))
                new Handler(Looper.getMainLooper()).post(() -> err.onError("网络错误"));
            else
                reflector(Cloud.class).requestFuc(function, params, ok, err);
        }
    }

    /**
     * Reflector view of ParseCloud used only to reach the real static requestFuc from the shadow.
     */
    @ForType(ParseCloud.class)
    interface Cloud {
        @Static
        @Direct
        void requestFuc(String function, String params, ParseCloud.OnSuccessListener ok, ParseCloud.OnErrorListener err);
    }

    @Test
    @Config(shadows = ShadowAuthorsFail.class)
    public void theLatestListPagesWhenTheAuthorListsFail() throws Exception {
        // The packages are inserted before launch, so the first load already sees twenty and the
        // latest list starts with a full page of ten.
        for (int i = 1; i <= 16; i++)
            Users.insert("Packages", new JSONObject().put("packageName", "新包" + i).put("user", "seedUser1").put("status", 4)
                    .put("type", 0).put("voices", new JSONArray().put("seedVoice31")).put("tags", new JSONArray()));
        main = Users.start(MainActivity.class, null);
        SwipeRecyclerView list = main.findViewById(R.id.recycler);
        // Subtracting that first page of ten leaves the number of section rows ahead of the latest
        // list.
        int sections = list.getOriginAdapter().getItemCount() - 10;

        list.smoothScrollToPosition(sections + 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second page arrives even though the author lists failed, taking the count from
        // sections + 10 to sections + 20.
        assertEquals(sections + 20, list.getOriginAdapter().getItemCount());
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Depth-first search in child order that returns the first shown TextView whose text equals
     * the given string, or null if there is none. Views that are not shown, such as those in
     * hidden tabs, never match. contentEquals compares the characters, so styled text still
     * matches plain text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
