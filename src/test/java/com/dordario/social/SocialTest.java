/*
 * Drives the social screens under Robolectric against the seed rows reached through the Users
 * helper: the feed and topic tabs of SocialFragment, moment pages, posting, comments, likes,
 * shares, picture saving and feed voice playback. Each test starts from Users.fresh(), opens a
 * screen with Users.show or Users.start, and clicks its views. It then runs pending work with
 * Users.idle before asserting on views, toasts, dialogs, private fields read with
 * ReflectionHelpers, and rows read back through Users.call. The helpers moment and openMoment
 * fetch a row by objectId from getFeedList and open it the way the feed's detail intent does, so
 * several tests enter MomentDetailActivity by one path.
 */
package com.dordario.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordario.Data.MomentData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Tool.PublishLimit;
import com.dordario.Tool.Status;
import com.dordario.Users;
import com.dordario.home.LoginActivity;
import com.dordario.voice.R;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Runs before every test, so counts such as likes and comments on the seed moments start from
     * the same values in each test.
     */
    @Before
    public void setUp() {
        Users.fresh();
    }

    /**
     * Shows a new SocialFragment and returns its host activity. findViewById(R.id.recycler) on
     * that activity gives the feed list the tests read.
     */
    private static FragmentActivity openSocialTab() {
        return Users.show(SocialFragment.newInstance()).get();
    }

    /**
     * Scans the feed result for the row whose objectId matches and returns it, or null when none
     * does. Tests call it again after an action to read counts as the backend now holds them.
     */
    private static JSONObject moment(String id) {
        // An empty parameter object asks for the default feed, so only moments present in that
        // result can be found here.
        JSONArray all = (JSONArray) Users.call("getFeedList", new JSONObject());
        for (int i = 0; i < all.length(); i++)
            if (id.equals(all.optJSONObject(i).optString("objectId")))
                return all.optJSONObject(i);
        return null;
    }

    /** Opens a moment's page as the feed does, from the detail intent of its row. */
    private static Activity openMoment(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class);
        intent.putExtra("moment", new MomentData(moment(id)));
        intent.putExtra("position", 0);
        return Users.start(MomentDetailActivity.class, intent);
    }

    @Test
    public void feedListsTheSeedMomentsAndPlaysOne() {
        FragmentActivity activity = openSocialTab();
        SwipeRecyclerView list = activity.findViewById(R.id.recycler);
        NewestItemAdapt adapt = (NewestItemAdapt) list.getOriginAdapter();
        // 4 moments, one ad slot after the second, the footer.
        assertEquals(6, adapt.getItemCount());
        // Adapter position 0 is the first moment, which comes ahead of any ad slot.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("新的语音包在做啦，先放张图", ((TextView) row.findViewById(R.id.newest_trends_text)).getText().toString());

        // The second moment has a voice: tapping its bar plays it.
        List<MomentData> moments = ReflectionHelpers.getField(adapt, "momentDataList");
        // ShadowMediaPlayer can only prepare a data source it has media info for. A 1000 ms clip
        // with a preparation delay of 0 lets Users.idle run it through to completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(moments.get(1).getVoiceUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.newest_trends_voice).performClick();
        Users.idle();
        // The adapter holds its player in a private field. Reading it after idle gets the player
        // the tap used.
        MediaPlayer player = ReflectionHelpers.getField(adapt, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
    }

    @Test
    public void aTopicListsItsMoments() {
        FragmentActivity activity = openSocialTab();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.tab_viewpager);
        // Index 3 of the tab pager is the topic page, and idle lets its fragment attach and load.
        pager.setCurrentItem(3);
        Users.idle();
        // The 游戏开黑 topic (the second) has two moments.
        TopicFragment fragment = (TopicFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TopicFragment).findFirst().get();
        SwipeRecyclerView list = fragment.getView().findViewById(R.id.recycler);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        // The row click asks for TopicDetailActivity, and startNext brings up that activity so its
        // views can be read.
        TopicDetailActivity detail = Users.startNext(activity, TopicDetailActivity.class);
        assertEquals("共2条动态", ((TextView) detail.findViewById(R.id.topic_item_amount)).getText().toString());
        // Its two moments and an ad slot after them.
        SwipeRecyclerView moments = detail.findViewById(R.id.recycler);
        assertEquals(3, moments.getOriginAdapter().getItemCount());
    }

    @Test
    public void theTopicListPagesOnWithoutRepeatingATopic() throws Exception {
        // The seeded topics are counted first, so the totals below hold whatever number the seed
        // contains.
        int seeded = Users.rows("Topic").size();
        // Sixty extra topics with distinct names push the list well past one page.
        for (int i = 0; i < 60; i++) Users.insert("Topic", new JSONObject().put("topicName", "话题" + i));
        FragmentActivity activity = openSocialTab();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.tab_viewpager)).setCurrentItem(3);
        Users.idle();
        TopicFragment fragment = (TopicFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TopicFragment).findFirst().get();
        SwipeRecyclerView list = fragment.getView().findViewById(R.id.recycler);
        // The first page holds 50 items.
        assertEquals(50, list.getOriginAdapter().getItemCount());
        // Scrolling to position 50, just past the first page, triggers the next load. Three
        // seconds of looper time let both the smooth scroll and the load finish.
        list.smoothScrollToPosition(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<?> topics = ReflectionHelpers.getField(fragment, "topicDataArrayList");
        assertEquals(seeded + 60, topics.size());
        // Counting distinct names catches a page fetched twice: a repeat would leave the size
        // check able to pass while lowering the distinct count.
        assertEquals(seeded + 60, topics.stream().map(t -> ((com.dordario.Data.TopicData) t).getTopicName()).distinct().count());
    }

    @Test
    public void postingAMomentWithAPictureAndAVoiceStoresItInReview() throws Exception {
        // login returns the new user's id. The feed is filtered by it later to find the posted
        // moment.
        String me = Users.login("发布者");
        // The grant is made before the release screen opens, so the record button's permission
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FragmentActivity host = openSocialTab();
        host.findViewById(R.id.social_dynamics).performClick();
        // The intent the click started is kept as toRelease, so the host can later receive a
        // result for it.
        Intent toRelease = Users.next(host, ReleaseMomentActivity.class);
        ReleaseMomentActivity release = Users.start(ReleaseMomentActivity.class, toRelease);

        // Record a second and keep the take; the timer ticks meanwhile.
        release.findViewById(R.id.rd_record).performClick();
        // On rd_startRecord, the first click starts the take and the second click stops it.
        release.findViewById(R.id.rd_startRecord).performClick();
        // The screen times the take by the wall clock, the recorder by the uptime clock.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The timer must read 00:01 through 00:09, so at least one whole second was counted before
        // the stop.
        assertTrue(((TextView) release.findViewById(R.id.rd_time)).getText().toString().matches("00:0[1-9]"));
        release.findViewById(R.id.rd_startRecord).performClick();
        release.findViewById(R.id.rd_right).performClick();

        // Two pictures chosen in the picker, which decodes them; the upload compresses them.
        ((GridView) release.findViewById(R.id.rd_grid)).performItemClick(null, 0, 0);
        ImageSelectorActivity picker = Users.pick(release, 40, 30, "a.png", "b.jpg");
        // Robolectric delivers no activity result on its own, so the picker's result intent is
        // handed back to the release screen by hand.
        shadowOf(release).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // A topic.
        release.findViewById(R.id.rd_choose).performClick();
        Intent toChoose = Users.next(release, ChooseTopicActivity.class);
        ChooseTopicActivity choose = Users.start(ChooseTopicActivity.class, toChoose);
        RecyclerView topics = choose.findViewById(R.id.choose_recycler);
        // The first topic in the chooser is the one expected as the tag of the posted moment.
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The chooser's result goes back to the release screen under the intent that started it.
        shadowOf(release).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(choose).getResultIntent());

        ((EditText) release.findViewById(R.id.rd_edit)).setText("第一条动态");
        release.findViewById(R.id.rd_release).performClick();
        // Release finishes asynchronously, so the loop sleeps and idles up to 50 times at 100 ms,
        // about five seconds, until the screen is finishing.
        for (int i = 0; i < 50 && !release.isFinishing(); i++) {
            Thread.sleep(100);
            Users.idle();
        }
        assertTrue(release.isFinishing());

        // This user has posted only this moment, so index 0 of the author-filtered feed is it.
        JSONObject params = new JSONObject().put("userId", me);
        JSONObject posted = ((JSONArray) Users.call("getFeedList", params)).getJSONObject(0);
        assertEquals("第一条动态", posted.getString("content"));
        assertEquals("搞笑日常", posted.getString("tag"));
        // A freshly released moment is stored in the in-review status.
        assertEquals(MomentData.INREVIEW_VISIABLE, posted.getInt("status"));
        assertEquals(2, posted.getJSONArray("imgFiles").length());
        // The voice time is in milliseconds and exceeds 1000 because the take ran past one second.
        assertTrue(posted.getJSONObject("voice").getInt("time") > 1000);

        // 最新 shows it first, with its two pictures.
        View row = ((SwipeRecyclerView) openSocialTab().findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第一条动态", ((TextView) row.findViewById(R.id.newest_trends_text)).getText().toString());
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.newest_trends_grid)).getChildCount());
        // It is listed under mine.
        SwipeRecyclerView list = Users.show(MomentFragment.newInstance(me, true)).get().findViewById(R.id.recycler);
        assertEquals(1, list.getOriginAdapter().getItemCount());

        // The publish counts once the release screen reports it; a second one within the minute is refused.
        shadowOf(host).receiveResult(toRelease, Activity.RESULT_OK, null);
        host.findViewById(R.id.social_dynamics).performClick();
        // The refused tap starts no activity; only the toast checked next explains why.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("动态发布间隔不得小于1分钟"));
    }

    @Test
    public void aGuestIsAskedToLogInBeforePosting() {
        FragmentActivity host = openSocialTab();
        host.findViewById(R.id.social_dynamics).performClick();
        // Without a login, the click starts nothing and shows a dialog instead.
        assertNull(shadowOf(host).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog is what leads to LoginActivity.
        dialog.findViewById(R.id.dialog_determine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMomentPageTakesACommentThenTogglesALike() {
        Users.login("点赞者");
        Activity detail = openMoment("seedMoment2");
        EditText edit = detail.findViewById(R.id.dynamic_edit);
        edit.setText("决赛圈太刺激了");
        detail.findViewById(R.id.dynamic_send).performClick();
        Users.idle();
        // seedMoment2 starts with no comments, so one comment makes both the page and the stored
        // row read 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.dynamic_discuss_times)).getText().toString());
        assertEquals(1, moment("seedMoment2").optInt("commentsNum"));
        // One comment a minute: the input locks on the open page.
        assertFalse(detail.findViewById(R.id.dynamic_send).isEnabled());
        // The hint ends with a seconds countdown until the next comment is allowed.
        assertTrue(edit.getHint().toString().endsWith("秒后可评论"));

        // The comment's reward doesn't mark the moment liked: the first tap likes it.
        TextView count = detail.findViewById(R.id.dynamic_praise_times);
        detail.findViewById(R.id.dynamic_praise).performClick();
        Users.idle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The 30 seeded likes plus this one give 31. The second tap below brings the count back to
        // 30.
        assertEquals("31", count.getText().toString());
        assertEquals(31, moment("seedMoment2").optInt("likesNum"));
        // State records the liked flag under the moment's id.
        assertTrue(State.getInstance().getKey("seedMoment2"));

        // The like limit's interval is let pass, so the second tap is taken as an unlike rather
        // than refused.
        Users.waitPast(PublishLimit.STR_LIKE);
        detail.findViewById(R.id.dynamic_praise).performClick();
        Users.idle();
        assertEquals("30", count.getText().toString());
        assertEquals(30, moment("seedMoment2").optInt("likesNum"));
        // Back hands the moment with its new count to the list it came from.
        detail.findViewById(R.id.detail_back).performClick();
        // The result carries the moment under updated_moment. Its comment count includes the
        // comment made on this page.
        MomentData back = shadowOf(detail).getResultIntent().getParcelableExtra("updated_moment");
        assertEquals(1, back.getCommentsNum());
    }

    @Test
    public void aVipDeletesACommentOnAMomentPage() throws Exception {
        String me = Users.login("会员");
        // A VIP, as a paid order leaves one.
        for (JSONObject user : Users.rows("_User"))
            if (me.equals(user.getString("objectId")))
                user.put("vip", true).put("vipExpireDay", "9999-12-31T00:00:00.000Z");
        // The stored user row was edited directly. startLogin then runs and is idled, so the
        // logged-in state reflects the VIP flag before the page opens.
        State.getInstance().startLogin();
        Users.idle();
        Activity detail = openMoment("seedMoment1");
        ((EditText) detail.findViewById(R.id.dynamic_edit)).setText("好听好听");
        detail.findViewById(R.id.dynamic_send).performClick();
        Users.idle();
        assertEquals(1, moment("seedMoment1").optInt("commentsNum"));

        // The comment just posted is deleted at once.
        detail.findViewById(R.id.detail_more).performClick();
        // The deleteComment action in the sheet starts the removal. Then the comment row is tapped
        // and deleteNum confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteComment).performClick();
        Users.idle();
        SwipeRecyclerView comments = detail.findViewById(R.id.comment_recycler);
        // Below the moment, which heads the list.
        comments.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The moment's counter and the stored comments are both expected to drop to zero.
        detail.findViewById(R.id.deleteNum).performClick();
        Users.idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, moment("seedMoment1").optInt("commentsNum"));
        assertEquals(0, ((JSONArray) Users.call("getComments", new JSONObject().put("targetId", "seedMoment1")
                .put("type", "moment"))).length());
    }

    @Test
    public void aShareCompletesAndGrantsTheShareReward() throws Exception {
        Users.login("分享者");
        Activity detail = openMoment("seedMoment1");
        detail.findViewById(R.id.dynamic_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // This machine has no WeChat.
        sheet.findViewById(R.id.wechat).performClick();
        assertEquals("未安装微信:未检测到微信客户端", ShadowToast.getTextOfLatestToast());

        // The QQ share completes under the test, and idle lets its reward be applied.
        sheet.findViewById(R.id.qq).performClick();
        Users.idle();
        // After the reward, the current user's coin balance reads 25.
        assertEquals(25, State.getInstance().currUserData.getCoin());
    }

    /** The host's media store can't decode images; the gallery copy is left out. */
    @Implements(MediaStore.Images.Media.class)
    public static class NoGallery {
        /**
         * Returning null replaces the media store insert for the test that lists this shadow, so
         * only the app's own copy of the picture is written.
         */
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            return null;
        }
    }

    /**
     * The NoGallery shadow applies to this test alone.
     */
    @Test
    @Config(shadows = NoGallery.class)
    public void aMomentPictureIsSaved() throws Exception {
        Activity detail = openMoment("seedMoment4");
        ((ViewGroup) detail.findViewById(R.id.ngl_images)).getChildAt(0).performClick();
        // Tapping the first picture in the moment's image grid opens the preview screen.
        PhotoPreviewActivity preview = Users.startNext(detail, PhotoPreviewActivity.class);
        preview.findViewById(R.id.tx_save).performClick();
        // Saving runs asynchronously. The loop waits, up to 50 times at 100 ms, while tx_save is
        // not clickable.
        for (int i = 0; i < 50 && preview.findViewById(R.id.tx_save).isClickable() == false; i++) {
            Thread.sleep(100);
            Users.idle();
        }
        assertEquals("图片保存成功，可前往相册查看", ShadowToast.getTextOfLatestToast());
        // Exactly one file lands in the app's external pictures folder.
        assertEquals(1, preview.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    public void aCommentOnAMomentWithOlderPagesKeepsItsTotalAndThosePages() throws Exception {
        Users.login("评论者");
        // Twenty comments added through the backend before the page opens give the moment more
        // comments than one page holds.
        for (int i = 0; i < 20; i++)
            Users.call("addComment", new JSONObject().put("targetId", "seedMoment3").put("type", "moment").put("content", "第" + i + "条评论"));
        Activity detail = openMoment("seedMoment3");
        ((EditText) detail.findViewById(R.id.dynamic_edit)).setText("又一条评论");
        detail.findViewById(R.id.dynamic_send).performClick();
        Users.idle();
        // The moment's total, not the 16 comments held.
        assertEquals("21", ((TextView) detail.findViewById(R.id.dynamic_discuss_times)).getText().toString());
        // The end of the list still brings the older ones.
        ReflectionHelpers.callInstanceMethod(detail.findViewById(R.id.comment_recycler), "dispatchLoadMore");
        Users.idle();
        // The 20 earlier comments plus the new one make 21 held once the older page is in.
        assertEquals(21, ((List<?>) ReflectionHelpers.getField(detail, "commentInfoList")).size());
        detail.findViewById(R.id.detail_back).performClick();
        MomentData back = shadowOf(detail).getResultIntent().getParcelableExtra("updated_moment");
        // The count handed back is the moment's total, not only the comments the page held.
        assertEquals(21, back.getCommentsNum());
    }

    private static int moments(SwipeRecyclerView list) {
        // Counts the non-null entries of the adapter's momentDataList, so null placeholders are
        // left out: 13 entries with 3 nulls give 10.
        List<MomentData> moments = ReflectionHelpers.getField(list.getOriginAdapter(), "momentDataList");
        return moments.size() - Collections.frequency(moments, null);
    }

    @Test
    public void feedsPageOnPastTheirAdSlotsAndRefreshWhileScrolled() throws Exception {
        String me = Users.login("多产作者");
        // Twelve new moments on top of the four seeded make the 16 the next comment counts.
        for (int i = 0; i < 12; i++)
            Users.call("releaseFeed", new JSONObject().put("content", "动态" + i).put("tag", "搞笑日常"));
        // 最新: 10 of the 16 moments with 3 ad slots, then the other 6.
        SwipeRecyclerView newest = openSocialTab().findViewById(R.id.recycler);
        // The first page shows 10 moments.
        assertEquals(10, moments(newest));
        ReflectionHelpers.callInstanceMethod(newest, "dispatchLoadMore");
        Users.idle();
        assertEquals(16, moments(newest));
        // A pull to refresh, and a scroll before its answer.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) newest.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh listener is read from the layout's private field and called as a pull
        // gesture would call it. The scroll happens before idle, so the refresh answer arrives
        // while the list is scrolled, and the list must go back to a first page of 10.
        newest.scrollBy(0, 300);
        Users.idle();
        assertEquals(10, moments(newest));

        // The author's page: 10 of 12, then the other 2.
        State.getInstance().setUserData(me, State.getInstance().currUserData);
        // The author page is given this user's data in State before it is shown, as the voice test
        // does for seedUser3.
        SwipeRecyclerView mine = Users.show(MomentFragment.newInstance(me, false)).get().findViewById(R.id.recycler);
        ReflectionHelpers.callInstanceMethod(mine, "dispatchLoadMore");
        Users.idle();
        // The first page of 10 plus the remaining 2 give all 12 of this author's moments.
        assertEquals(12, moments(mine));
    }

    @Test
    public void aFeedVoiceReleasesTheLastPlayerAndStartsOnlyItsOwn() throws Exception {
        // A player used in a wrong state fails the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // seedUser3's data comes from the user object embedded in seedMoment1. That moment is
        // expected as the first row of the author page.
        State.getInstance().setUserData("seedUser3", new UserData(moment("seedMoment1").getJSONObject("user")));
        SwipeRecyclerView list = Users.show(MomentFragment.newInstance("seedUser3", false)).get().findViewById(R.id.recycler);
        MomentAdapt adapt = (MomentAdapt) list.getOriginAdapter();
        // The clip gets a 1000 ms duration with no preparation delay, so one idle plays it to its
        // end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new MomentData(moment("seedMoment1")).getVoiceUrl()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        View voice = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dynamic_voice);
        voice.performClick();
        Users.idle();
        MediaPlayer first = ReflectionHelpers.getField(adapt, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(first).getState());
        // Played again after its end, and tapped once more while preparing.
        voice.performClick();
        MediaPlayer second = ReflectionHelpers.getField(adapt, "mediaPlayer");
        voice.performClick();
        Users.idle();
        // END is the state a released MediaPlayer takes, so both earlier players were released
        // before the third one played through.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        MediaPlayer third = ReflectionHelpers.getField(adapt, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(third).getState());
    }

    @Test
    public void aVoicePreviewClosedWhilePlayingLetsTheRecorderRecordAgain() throws Exception {
        Users.login("录音者");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every data source gets a 5000 ms duration, so the preview cannot finish on its own
        // before the close tap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ReleaseMomentActivity release = Users.start(ReleaseMomentActivity.class, null);
        release.findViewById(R.id.rd_record).performClick();
        release.findViewById(R.id.rd_startRecord).performClick();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        release.findViewById(R.id.rd_startRecord).performClick();
        release.findViewById(R.id.rd_right).performClick();

        release.findViewById(R.id.rd_show_voice).performClick();
        release.findViewById(R.id.rd_show_close).performClick();
        release.findViewById(R.id.rd_record).performClick();
        release.findViewById(R.id.rd_startRecord).performClick();
        // A status back at Status.isRecord shows that recording started again after the preview
        // was closed mid-play.
        assertEquals(Status.isRecord, ReflectionHelpers.getField(release, "status"));
    }
}
