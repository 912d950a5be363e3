/*
 * Robolectric tests of people-facing pages: comments on a package, package and user search, voice
 * playback in the search list, following an author and reporting a user. openComments registers
 * the package in State and then opens its comment page from the package page. openAuthor loads the
 * seed users through getUsers and registers the chosen one in State before opening its page. call
 * returns backend results that are JSON arrays. Outcomes are checked both in the views and in what
 * the backend stores.
 */
package com.dordario.moreActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dordario.Data.PackageData;
import com.dordario.Data.State;
import com.dordario.Data.UserData;
import com.dordario.Data.VoiceInfo;
import com.dordario.Tool.PublishLimit;
import com.dordario.Users;
import com.dordario.home.ComplaintActivity;
import com.dordario.home.PacketActivity;
import com.dordario.mypage.FansActivity;
import com.dordario.voice.R;
import com.perfectgames.mysdk.Util;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.json.JSONArray;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    @Before
    public void setUp() {
        Users.fresh();
    }

    private static JSONArray call(String function, JSONObject params) {
        // Only for functions that answer with a list; the cast fails for other results.
        return (JSONArray) Users.call(function, params);
    }

    /** The package's comment page, opened from its package page. */
    private static CommentActivity openComments(PackageData pkg) {
        // The package page looks up its package in State by the "id" extra, so the package is
        // stored there first.
        State.getInstance().setPackageData(pkg.getObjectId(), pkg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PacketActivity.class).putExtra("id", pkg.getObjectId());
        PacketActivity packet = Users.start(PacketActivity.class, intent);
        packet.findViewById(R.id.comment).performClick();
        return Users.startNext(packet, CommentActivity.class);
    }

    /** A seed author's page, opened as a list row opens it. */
    private static UserInfoActivity openAuthor(String objectId) throws Exception {
        JSONArray users = call("getUsers", new JSONObject());
        // The matching seed user is stored in State by object id before the page opens, as a list
        // row does before it opens the same page.
        for (int i = 0; i < users.length(); i++)
            if (objectId.equals(users.getJSONObject(i).getString("objectId")))
                State.getInstance().setUserData(objectId, new UserData(users.getJSONObject(i)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("id", objectId);
        return Users.start(UserInfoActivity.class, intent);
    }

    @Test
    public void aCommentOnAPackageIsStoredAndShownAndAShortOneRefused() throws Exception {
        Users.login("评论者");
        // The first package that getPackages returns gets the comment.
        PackageData pkg = new PackageData(call("getPackages", new JSONObject()).getJSONObject(0));
        CommentActivity comments = openComments(pkg);
        EditText edit = comments.findViewById(R.id.comment_edit);

        // A one-character comment is refused with a toast, and nothing is sent.
        edit.setText("好");
        comments.findViewById(R.id.comment_send).performClick();
        Users.idle();
        assertEquals("评论要求至少3个字", ShadowToast.getTextOfLatestToast());

        edit.setText("好听的语音包");
        comments.findViewById(R.id.comment_send).performClick();
        Users.idle();
        JSONObject params = new JSONObject().put("type", "package").put("targetId", pkg.getObjectId());
        // The stored comments for this package are read back from the backend, and exactly the
        // accepted comment must be there.
        JSONArray stored = call("getComments", params);
        assertEquals(1, stored.length());
        assertEquals("好听的语音包", stored.getJSONObject(0).getString("content"));
        SwipeRecyclerView list = comments.findViewById(R.id.comment_recycler);
        assertEquals("好听的语音包", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.comment_item_content)).getText().toString());
        // One comment a minute: the input locks on the open page.
        assertFalse(comments.findViewById(R.id.comment_send).isEnabled());
    }

    @Test
    public void aCommentAmongManyCountsOnTheTotalAndTheRestStillPage() throws Exception {
        Users.login("先来的");
        // The same params object is reused, and each put replaces its content, giving 20 distinct
        // comments by another user on seedPkg2.
        JSONObject params = new JSONObject().put("type", "package").put("targetId", "seedPkg2").put("status", 0);
        for (int i = 1; i <= 20; i++) Users.call("addComment", params.put("content", "第" + i + "条评论"));
        Users.login("评论者");
        PackageData pkg = new PackageData(call("getPackages", new JSONObject().put("packageName", "萌妹日常")).getJSONObject(0));
        CommentActivity comments = openComments(pkg);
        SwipeRecyclerView list = comments.findViewById(R.id.comment_recycler);
        // The list's count includes one extra row (the load-more footer), so minus one gives the
        // 15 comments on the first page.
        assertEquals(15, list.getOriginAdapter().getItemCount() - 1);

        ((EditText) comments.findViewById(R.id.comment_edit)).setText("好听的语音包");
        comments.findViewById(R.id.comment_send).performClick();
        Users.idle();
        // The package's comment total counts all 20 earlier comments plus the new one, 21, even
        // though only some are shown.
        assertEquals(21, State.getInstance().getPackageData(pkg.getObjectId()).getCommentsNum());
        // The end of the list still loads the comments not yet shown.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After paging to the end, all 21 comments are listed, the new one included.
        assertEquals(21, list.getOriginAdapter().getItemCount() - 1);
    }

    @Test
    public void aPackageSearchWithoutTheNetworkStopsItsSpinner() {
        SearchActivity search = Users.start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText text = search.findViewById(R.id.search_edit);
        text.setText("吃鸡");
        // Util's app context is cleared only around the search action so the search cannot reach
        // the network. It is put back at once so later code keeps its context.
        Object app = ReflectionHelpers.getStaticField(Util.class, "appContext");
        ReflectionHelpers.setStaticField(Util.class, "appContext", null);
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        ReflectionHelpers.setStaticField(Util.class, "appContext", app);
        Users.idle();
        SwipeRefreshLayout swipe = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchPackageFragment).findFirst().get().getView().findViewById(R.id.swipe);
        // The failed search must still stop its package list's spinner.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aVoiceTappedInTheSearchListReleasesTheEarlierPlayer() throws Exception {
        // A local list of players, filled by a create listener set for this test alone.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        List<VoiceInfo> voices = new PackageData((JSONObject) Users.call("getOnePackage", new JSONObject().put("id", "seedPkg2"))).getVoiceInfo();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        SearchVoiceAdapt adapt = new SearchVoiceAdapt(host, voices);
        // Taps call the adapter's own playVoice, so this checks playback inside the search adapter
        // apart from any activity.
        adapt.setOnItemClickListener(adapt::playVoice);
        list.setAdapter(adapt);
        host.setContentView(list);
        Users.idle();

        // The second voice is tapped while the first still prepares.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        Users.idle();
        // The first player, still preparing when the second row was tapped, must be released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());

        // The third after the second has played to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getChildAt(2).performClick();
        Users.idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertTrue(players.get(2).isPlaying());
    }

    @Test
    public void aUserSearchPageMarkedVisibleBeforeItsViewWaitsForIt() {
        // The search key is set and then cleared in shared State, around a fragment marked visible
        // before it has a view. The test passes if that call does not fail.
        State.getInstance().key = "小鹿";
        new SearchUserFragment().setUserVisibleHint(true);
        State.getInstance().key = null;
    }

    @Test
    public void searchFindsAPackageAndTheSeedAuthorByNameAndById() throws Exception {
        Users.login("搜索者");
        // The user tab is for authors above 100 exp, which only the server awards.
        JSONObject me = State.getInstance().currUserData.getJsonObject();
        me.getJSONObject("userInfo").put("authorExp", 150);
        // The user is rebuilt from the edited JSON so currUserData carries the raised author
        // experience.
        State.getInstance().currUserData = new UserData(me);
        SearchActivity search = Users.start(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText text = search.findViewById(R.id.search_edit);
        text.setText("吃鸡");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Users.idle();
        SwipeRecyclerView packages = (SwipeRecyclerView) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchPackageFragment).findFirst().get().getView().findViewById(R.id.recycler);
        assertEquals("吃鸡语音包", ((TextView) packages.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.sorts_item_name)).getText().toString());

        ((ViewPager) search.findViewById(R.id.search_viewpager)).setCurrentItem(1);
        Users.idle();
        SwipeRecyclerView users = (SwipeRecyclerView) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchUserFragment).findFirst().get().getView().findViewById(R.id.recycler);

        // A search by name and a search by numeric id must each find the same single author.
        for (String key : new String[]{"小鹿", "100001"}) {
            text.setText(key);
            text.onEditorAction(EditorInfo.IME_ACTION_DONE);
            Users.idle();
            // The count minus the footer row must be exactly one author.
            assertEquals(1, users.getOriginAdapter().getItemCount() - 1);
            assertEquals("声优小鹿", ((TextView) users.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.item_userName)).getText().toString());
        }
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        UserInfoActivity author = Users.startNext(search, UserInfoActivity.class);
        assertEquals("ID:100001", ((TextView) author.findViewById(R.id.info_id)).getText().toString());
    }

    @Test
    public void followTogglesAndListsTheAuthor() throws Exception {
        Users.login("粉丝");
        UserInfoActivity author = openAuthor("seedUser1");
        // The voice tab lists the author's package.
        SwipeRecyclerView packages = author.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VoiceFragment).findFirst().get().getView().findViewById(R.id.recycler);
        // The author's voice tab lists one package.
        assertEquals(1, packages.getOriginAdapter().getItemCount());

        Button follow = author.findViewById(R.id.info_attention);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        Users.idle();
        assertEquals("已关注", follow.getText().toString());

        // The follow list opens with isFans false, and the followed author must be its first row.
        Intent intent = new Intent(author, FansActivity.class).putExtra("title", "我的关注").putExtra("isFans", false);
        FansActivity fans = Users.start(FansActivity.class, intent);
        SwipeRecyclerView list = fans.findViewById(R.id.fans_recycler);
        assertEquals("声优小鹿", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.item_userName)).getText().toString());

        Users.waitPast(PublishLimit.STR_FOLLOW);
        follow.performClick();
        Users.idle();
        assertEquals("关注", follow.getText().toString());
        // After the second tap, the backend holds no follows for this user.
        assertEquals(0, call("getFollows", new JSONObject()).length());
    }

    @Test
    public void aReportOfAUserIsStored() throws Exception {
        UserInfoActivity author = openAuthor("seedUser2");
        author.findViewById(R.id.info_complaint).performClick();
        ComplaintActivity complaint = Users.startNext(author, ComplaintActivity.class);
        ((CheckBox) complaint.findViewById(R.id.laji)).setChecked(true);
        ((EditText) complaint.findViewById(R.id.complaint_context)).setText("发布广告内容");
        complaint.findViewById(R.id.complaint_submit).performClick();
        Users.idle();
        assertTrue(complaint.isFinishing());

        // The first stored row of the Complaint table holds the reported user's id, the typed note
        // and the label of each checked reason.
        JSONObject row = Users.rows("Complaint").get(0);
        assertEquals("seedUser2", row.getString("user"));
        assertEquals("发布广告内容", row.getString("note"));
        assertEquals(((CheckBox) complaint.findViewById(R.id.laji)).getText().toString(), row.getJSONArray("content").getString(0));
    }
}
