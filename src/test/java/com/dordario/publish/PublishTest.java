/*
 * Robolectric tests that drive the voice-package publishing screens end to end and then check both
 * what the screens show and what the backend stores. Each test signs in fresh and follows one
 * path: record takes on OriginalActivity or DramaRecordActivity, pick or create a package in
 * AddPackageActivity, edit it in PackageEditActivity, or manage it from PacketActivity's 管理 menu.
 * One screen's click starts the next. The test starts that screen from the captured Intent, and
 * returnResult hands its result back, so each chain of screens must be unwound in reverse order.
 * Recording helpers move both the wall clock and the looper clock, because the screens and the
 * recorder time a take by different clocks.
 */
package com.dordario.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dordario.Data.DramaData;
import com.dordario.Data.State;
import com.dordario.Tool.MyUtil;
import com.dordario.Floating.MyWindowManager;
import com.dordario.Users;
import com.dordario.drama.DramaDetailActivity;
import com.dordario.drama.DramaListActivity;
import com.dordario.drama.DramaRecordActivity;
import com.dordario.home.PacketActivity;
import com.dordario.moreActivity.ChooseTagsActivity;
import com.dordario.mypage.MessageCenterActivity;
import com.dordario.mypage.MyChangeVoiceActivity;
import com.dordario.vof.VofInfo;
import com.dordario.vof.VofManager;
import com.dordario.voice.R;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.perfectgames.mysdk.ParseCloud;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Jobs 18-21: publishing original and drama voices, my works, and managing one's own package. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Runs before every test. RECORD_AUDIO is granted up front so the recording screens can reach
     * the recorder. Users.fresh is called ahead of the login as "author", whose packages the My
     * works list then shows.
     */
    @Before
    public void signIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Users.fresh();
        Users.login("author");
    }

    /** A package of mine with the given number of voices, made as PackageEditActivity makes one. */
    private static String myPackage(String name, int voices) throws Exception {
        // One entry per voice, numbered from 1: voices = 3 gives 语音1 to 语音3 with urls
        // /files/v1.mp3 to /files/v3.mp3, each 1500 long. Zero gives an empty list, which the
        // dubbing test relies on so that exactly five dubbed lines end up in the package.
        JSONArray list = new JSONArray();
        for (int i = 1; i <= voices; i++)
            list.put(new JSONObject().put("name", "语音" + i).put("url", "/files/v" + i + ".mp3").put("time", 1500));
        // Status 1 is the state before review is asked for; the minimum-voices test sees it
        // unchanged after a refused submit.
        JSONObject params = new JSONObject().put("packageName", name).put("introduce", "")
                .put("tags", new JSONArray().put("游戏")).put("status", 1).put("voices", list);
        // The package's id is read from the save call's result; every later lookup through stored
        // uses it.
        return ((JSONObject) Users.call("savePackageData", params)).getString("id");
    }

    /**
     * Reads the package back by id. Its voice entries are read by "voiceName" and "objectId" in
     * the tests below.
     */
    private static JSONObject stored(String id) throws JSONException {
        return (JSONObject) Users.call("getOnePackage", new JSONObject().put("id", id));
    }

    /** Hands what "to" set as its result back to "from", as the system does when "to" finishes. */
    private static void returnResult(Activity from, Intent started, Activity to) {
        // The result is paired with the Intent that started "to", as the system would pair it with
        // the request. Users.idle follows so the result handling has run before the caller asserts
        // anything.
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        Users.idle();
    }

    /** One take of about two seconds: the screens time it by the wall clock, the recorder by the looper's. */
    private static void record(Activity screen, int button) throws InterruptedException {
        // The first click starts a take and the second stops it; the steps between make the take
        // count as long enough on both clocks.
        screen.findViewById(button).performClick();
        // Advances the looper by two seconds, so the recorder's looper-driven timer sees a take of
        // about two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Sleeping 1100 ms puts the wall-clock length over one second (1100 > 1000), the shortest
        // take the screens keep ("1秒到30秒"). Without it, the take would be refused as too short.
        Thread.sleep(1100);
        screen.findViewById(button).performClick();
    }

    /** Where the recorder writes a take when it stops. */
    private static File take() {
        // The tests delete this file before an action and check that it exists afterwards, to
        // learn whether the recorder was stopped.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "VoiceTmp.mp3");
    }

    /** Lets the given wall-clock and looper time pass. */
    private static void pass(long millis) throws InterruptedException {
        // Both clocks move by the same amount. For example, pass(2500) carries a two-second take's
        // playback past its end on both of them.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Records one take, names it, and keeps it with original_right, which appends it to the
     * screen's list under that name.
     */
    private static void recordOriginal(OriginalActivity screen, String name) throws InterruptedException {
        record(screen, R.id.original_startRecord);
        ((EditText) screen.findViewById(R.id.original_editText)).setText(name);
        screen.findViewById(R.id.original_right).performClick();
    }

    private static View row(View root, int list, int position) {
        RecyclerView recycler = root.findViewById(list);
        // A RecyclerView binds no holders until it is measured and laid out. Laying it out at
        // 1080x1920 makes the first visible rows available. A position outside that area would
        // give a null holder here.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Presses the determine button of whichever dialog was shown last, then idles so the confirmed
     * action's work completes.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_determine).performClick();
        Users.idle();
    }

    /** My works as the Me tab opens them. */
    private static MessageCenterActivity myWorks() {
        // A bare Activity stands in as the launcher. MessageCenterActivity opens in MY_WORKS mode
        // with the tabs 语音包 and 动态.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        MyUtil.startMessageCenterActivity(me, "我的作品", MessageCenterActivity.MY_WORKS, new String[]{"语音包", "动态"});
        return Users.startNext(me, MessageCenterActivity.class);
    }

    /** Opens the first of my works, as its owner. */
    private static PacketActivity openFirstWork(MessageCenterActivity works, Intent[] started) {
        // Row 0 is the first of my works. The starting Intent goes into started[0] so the caller
        // can later hand PacketActivity's result back to the works list.
        row(works.getWindow().getDecorView(), R.id.recycler, 0).performClick();
        started[0] = Users.next(works, PacketActivity.class);
        // The "myself" extra is what marks the package as one's own; the owner-only controls (管理,
        // 提交审核) are asserted elsewhere.
        assertTrue(started[0].getBooleanExtra("myself", false));
        return Users.start(PacketActivity.class, started[0]);
    }

    private static void manage(PacketActivity packet, int item) {
        // btn_help is the 管理 button on one's own package. It opens a dialog whose item ids (add,
        // sort, update, delete) pick the action.
        packet.findViewById(R.id.btn_help).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Picks a cover and the tags at the given grid positions in PackageEditActivity. */
    private static void coverAndTags(PackageEditActivity edit, int... positions) throws Exception {
        edit.findViewById(R.id.edit_head).performClick();
        // A 60x40 picture, which the picker crops to its centre square.
        ImageSelectorActivity picker = Users.pick(edit, 60, 40, "cover.png");
        returnResult(edit, picker.getIntent(), picker);
        edit.findViewById(R.id.package_tags).performClick();
        // The tags screen is started from the Intent PackageEditActivity fired, so returnResult
        // can pair the chosen tags with that request.
        Intent toTags = Users.next(edit, ChooseTagsActivity.class);
        ChooseTagsActivity tags = Users.start(ChooseTagsActivity.class, toTags);
        GridView grid = tags.findViewById(R.id.tags_grid);
        // Each position toggles one tag in the grid; the tests map position 3 to 游戏, and positions
        // 0 and 5 to 吃鸡 and 萝莉.
        for (int position : positions)
            grid.performItemClick(null, position, 0);
        tags.findViewById(R.id.tags_save).performClick();
        returnResult(edit, toTags, tags);
    }

    @Test
    public void recordTwoVoicesAndPublishThemAsANewPackage() throws Exception {
        DramaListActivity dramas = Users.start(DramaListActivity.class, new Intent());
        dramas.findViewById(R.id.btn_original_create).performClick();
        // OriginalActivity is reached through btn_original_create on the drama list.
        OriginalActivity original = Users.startNext(dramas, OriginalActivity.class);
        recordOriginal(original, "你好");
        recordOriginal(original, "再见");
        original.findViewById(R.id.original_next).performClick();
        Intent toAdd = Users.next(original, AddPackageActivity.class);
        AddPackageActivity add = Users.start(AddPackageActivity.class, toAdd);

        // add_new creates a new package instead of picking an existing one.
        add.findViewById(R.id.add_new).performClick();
        Intent toEdit = Users.next(add, PackageEditActivity.class);
        PackageEditActivity edit = Users.start(PackageEditActivity.class, toEdit);
        // Grid position 3 is the tag that is later read back as ["游戏"].
        coverAndTags(edit, 3);
        ((EditText) edit.findViewById(R.id.package_name)).setText("我的原创");
        edit.findViewById(R.id.package_save).performClick();
        Users.idle();
        // Returning the edit screen's result makes the new package appear in row 0 of
        // AddPackageActivity's list.
        returnResult(add, toEdit, edit);

        // Picks that package and confirms the upload. The add screen's result, returned to
        // OriginalActivity, makes it open the package page.
        row(add.getWindow().getDecorView(), R.id.add_recycler, 0).performClick();
        confirm();
        returnResult(original, toAdd, add);
        // The new package opens as one's own: 管理 and 提交审核.
        PacketActivity packet = Users.startNext(original, PacketActivity.class);
        assertEquals("管理", text(packet.getWindow().getDecorView(), R.id.btn_help));
        assertEquals(View.VISIBLE, packet.findViewById(R.id.packet_apply).getVisibility());
        // The package page's "id" extra is the new package's id, so the stored record can be read
        // back through it.
        JSONObject saved = stored(packet.getIntent().getStringExtra("id"));
        assertEquals("[\"游戏\"]", saved.getJSONArray("tags").toString());
        try (InputStream cover = new URL(saved.getString("cover")).openStream()) {
            Bitmap square = BitmapFactory.decodeStream(cover);
            // 40x40 from a 60x40 picture shows the cover was cropped to the centre square of side
            // min(60, 40).
            assertEquals(40, square.getWidth());
            assertEquals(40, square.getHeight());
        }
        // Index 1 holds the second take, so the voices keep the order in which they were recorded.
        assertEquals("再见", saved.getJSONArray("voices").getJSONObject(1).getString("voiceName"));

        View work = row(myWorks().getWindow().getDecorView(), R.id.recycler, 0);
        assertEquals("我的原创", text(work, R.id.release_item_name));
        assertEquals("2条", text(work, R.id.release_item_amount));
        // 2条 counts the two takes, and 等待提交 is shown for a package that is not yet submitted
        // (status 1).
        assertEquals("等待提交", text(work, R.id.review));
    }

    @Test
    public void dubADramaAndSubmitItForReview() throws Exception {
        // An empty package, so the five dubbed lines make exactly the five voices asserted below.
        String id = myPackage("剧本配音", 0);
        VofManager voices = VofManager.getInstance();
        // Saves one voice change before dubbing; 我的变声 and the floating window are expected to list
        // exactly this one entry.
        voices.saveVoiceFileInfo(new VofInfo("我的变声", voices.getVoiceDir() + "/我的变声", 1, 0, 2000, 2000));
        DramaListActivity dramas = Users.start(DramaListActivity.class, new Intent());
        View list = dramas.getWindow().getDecorView();
        int position = 0;
        // Scans the laid-out rows for 决赛圈对话. A drama further down than the laid-out area would
        // reach a null holder.
        while (!text(row(list, R.id.recycler, position), R.id.drama_item_name).equals("决赛圈对话"))
            position++;
        assertEquals("5条语句", text(row(list, R.id.recycler, position), R.id.drama_item_voice_count));
        row(list, R.id.recycler, position).performClick();
        DramaDetailActivity detail = Users.startNext(dramas, DramaDetailActivity.class);
        row(detail.getWindow().getDecorView(), R.id.drama_recycler, 0).performClick();
        // Built through a controller so the test can pause and resume the dubbing screen around
        // its visit to 我的变声.
        ActivityController<DramaRecordActivity> dubbing = Robolectric.buildActivity(DramaRecordActivity.class, Users.next(detail, DramaRecordActivity.class)).setup();
        DramaRecordActivity dub = dubbing.get();
        for (int line = 0; line < 5; line++) {
            record(dub, R.id.drama_recorder);
            dub.findViewById(R.id.drama_recorder_save).performClick();
            // After the second save (line == 1) the screen goes to 我的变声 and back. The counter must
            // still read 已录制2条 after resume.
            if (line == 1) {
                // A look at the counter's screen (我的变声) on the way.
                dub.findViewById(R.id.drama_recorder_count).performClick();
                dubbing.pause();
                Users.startNext(dub, MyChangeVoiceActivity.class);
                dubbing.resume();
                assertEquals("已录制2条", text(dub.getWindow().getDecorView(), R.id.drama_recorder_count));
            } else if (line == 3) {
                // The floating window lists the voice changes over the screen.
                assertEquals(1, MyWindowManager.getVoiceData().size());
            }
        }
        assertEquals("已录制5条", text(dub.getWindow().getDecorView(), R.id.drama_recorder_count));
        dub.findViewById(R.id.btn_next).performClick();
        AddPackageActivity add = Users.startNext(dub, AddPackageActivity.class);
        // Row 0 is the empty package made at the start, the only package of this user.
        row(add.getWindow().getDecorView(), R.id.add_recycler, 0).performClick();
        confirm();
        assertTrue(add.isFinishing());
        JSONArray dubbed = stored(id).getJSONArray("voices");
        assertEquals(5, dubbed.length());
        // Index 4 is the fifth line, whose text becomes the voice's name.
        assertEquals("大吉大利，今晚吃鸡！", dubbed.getJSONObject(4).getString("voiceName"));
        // 我的变声 holds the voice change saved before, and none of the lines.
        MyChangeVoiceActivity mine = Users.start(MyChangeVoiceActivity.class, null);
        // None of the dubbed lines is counted among the voice changes; the one entry is the one
        // saved first.
        assertEquals(1, ((SwipeRecyclerView) mine.findViewById(R.id.myChange_recycler)).getOriginAdapter().getItemCount());
        assertEquals("我的变声", text(mine.getWindow().getDecorView(), R.id.my_name));

        MessageCenterActivity works = myWorks();
        Intent[] started = new Intent[1];
        PacketActivity packet = openFirstWork(works, started);
        // Submitting for review turns the stored status from 1 into 2.
        packet.findViewById(R.id.packet_apply).performClick();
        Users.idle();
        assertEquals(2, stored(id).getInt("status"));
        packet.onBackPressed();
        // Back on the package page, its result is handed to the works list, which then shows 正在审核
        // for row 0.
        returnResult(works, started[0], packet);
        assertEquals("正在审核", text(row(works.getWindow().getDecorView(), R.id.recycler, 0), R.id.review));
    }

    @Test
    public void addAVoiceToMyPackage() throws Exception {
        String id = myPackage("我的包", 5);
        Intent[] started = new Intent[1];
        PacketActivity packet = openFirstWork(myWorks(), started);
        // 管理 then add opens OriginalActivity to record more voices for this package.
        manage(packet, R.id.add);
        Intent toOriginal = Users.next(packet, OriginalActivity.class);
        OriginalActivity original = Users.start(OriginalActivity.class, toOriginal);
        recordOriginal(original, "新的一条");
        original.findViewById(R.id.original_next).performClick();
        Intent toAdd = Users.next(original, AddPackageActivity.class);
        AddPackageActivity add = Users.start(AddPackageActivity.class, toAdd);
        row(add.getWindow().getDecorView(), R.id.add_recycler, 0).performClick();
        confirm();
        // Results are unwound in reverse: add back to original, which finishes, then original back
        // to the package page.
        returnResult(original, toAdd, add);
        assertTrue(original.isFinishing());
        returnResult(packet, toOriginal, original);

        JSONArray voices = stored(id).getJSONArray("voices");
        // Five voices plus the new one give 6, and the new voice is appended at index 5.
        assertEquals(6, voices.length());
        assertEquals("新的一条", voices.getJSONObject(5).getString("voiceName"));
        // The package page's list is refreshed to the same six voices.
        assertEquals(6, ((RecyclerView) packet.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void reorderTheVoicesOfMyPackage() throws Exception {
        String id = myPackage("我的包", 5);
        Intent[] started = new Intent[1];
        PacketActivity packet = openFirstWork(myWorks(), started);
        manage(packet, R.id.sort);
        Intent toSort = Users.next(packet, EditVoiceActivity.class);
        EditVoiceActivity sort = Users.start(EditVoiceActivity.class, toSort);
        View list = sort.getWindow().getDecorView();
        // Reads the drag helper from the list's private mItemTouchHelper field, so a drag can be
        // run without touch events.
        DefaultItemTouchHelper drag = ReflectionHelpers.getField(sort.findViewById(R.id.recycler_list), "mItemTouchHelper");
        RecyclerView recycler = sort.findViewById(R.id.recycler_list);
        // Lays the list out so that the holders for positions 0 and 1 exist before the move.
        row(list, R.id.recycler_list, 0);
        // Moves the first voice onto the second, as a drag would. Saving then stores 语音2 before
        // 语音1.
        drag.getOnItemMoveListener().onItemMove(recycler.findViewHolderForAdapterPosition(0), recycler.findViewHolderForAdapterPosition(1));
        sort.findViewById(R.id.original_next).performClick();
        Users.idle();
        returnResult(packet, toSort, sort);

        JSONArray voices = stored(id).getJSONArray("voices");
        assertEquals("语音2", voices.getJSONObject(0).getString("voiceName"));
        assertEquals("语音1", voices.getJSONObject(1).getString("voiceName"));
        // A reorder keeps all five voices.
        assertEquals(5, voices.length());
    }

    @Test
    public void editTheNameAndTagsOfMyPackageThenDeleteIt() throws Exception {
        String id = myPackage("旧名字", 5);
        MessageCenterActivity works = myWorks();
        Intent[] started = new Intent[1];
        PacketActivity packet = openFirstWork(works, started);
        manage(packet, R.id.update);
        Intent toEdit = Users.next(packet, PackageEditActivity.class);
        PackageEditActivity edit = Users.start(PackageEditActivity.class, toEdit);
        assertEquals("旧名字", text(edit.getWindow().getDecorView(), R.id.package_name));
        // Positions 0 and 5 replace the original 游戏 tag with 吃鸡 and 萝莉, as read back below.
        coverAndTags(edit, 0, 5);
        ((EditText) edit.findViewById(R.id.package_name)).setText("新名字");
        edit.findViewById(R.id.package_save).performClick();
        Users.idle();
        returnResult(packet, toEdit, edit);
        JSONObject saved = stored(id);
        assertEquals("新名字", saved.getString("packageName"));
        assertEquals("[\"吃鸡\",\"萝莉\"]", saved.getJSONArray("tags").toString());
        // Renaming and retagging leave the five voices as they were.
        assertEquals(5, saved.getJSONArray("voices").length());
        assertEquals("新名字", text(packet.getWindow().getDecorView(), R.id.title));

        // Deleting through 管理 asks for confirmation; the package page's result then goes back to
        // the works list.
        manage(packet, R.id.delete);
        confirm();
        returnResult(works, started[0], packet);
        // Row 0 no longer carries a release_item_name view, so it is not a package row.
        assertNull(row(works.getWindow().getDecorView(), R.id.recycler, 0).findViewById(R.id.release_item_name));
        // Status -1 together with the user's id asks for this user's packages; none are left after
        // the delete.
        JSONObject mine = new JSONObject().put("status", -1).put("userId", State.getInstance().currUserData.getObjectId());
        assertEquals(0, ((JSONArray) Users.call("getPackages", mine)).length());
    }

    @Test
    public void eachStepAsksForItsMinimumOfVoices() throws Exception {
        // With no takes, next is refused with a toast and starts no screen.
        OriginalActivity original = Users.start(OriginalActivity.class, new Intent());
        original.findViewById(R.id.original_next).performClick();
        assertEquals("需要至少1条语音才能上传哟", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(original).getNextStartedActivity());

        // A drama with one sentence, so at most one line can be dubbed, below the five that upload
        // needs.
        State.getInstance().setDramaData("seedDrama1", new DramaData(new JSONObject("{\"objectId\":\"seedDrama1\",\"sentences\":[\"一\"]}")));
        DramaRecordActivity dub = Users.start(DramaRecordActivity.class, new Intent().putExtra("id", "seedDrama1"));
        record(dub, R.id.drama_recorder);
        dub.findViewById(R.id.drama_recorder_save).performClick();
        dub.findViewById(R.id.btn_next).performClick();
        assertEquals("需要至少5条语音才能上传，谢谢", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dub).getNextStartedActivity());

        // Four voices: submitting is refused and the status stays 1.
        String id = myPackage("四条", 4);
        PacketActivity packet = openFirstWork(myWorks(), new Intent[1]);
        packet.findViewById(R.id.packet_apply).performClick();
        Users.idle();
        assertEquals("语音不能少于5条", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored(id).getInt("status"));
        manage(packet, R.id.sort);
        EditVoiceActivity sort = Users.startNext(packet, EditVoiceActivity.class);
        // The sort screen also refuses to save fewer than five voices and stays open.
        sort.findViewById(R.id.original_next).performClick();
        assertEquals("需要至少5条语音才能上传哟", ShadowToast.getTextOfLatestToast());
        assertFalse(sort.isFinishing());
    }

    @Test
    public void voiceNamesMustDiffer() throws Exception {
        OriginalActivity original = Users.start(OriginalActivity.class, new Intent());
        recordOriginal(original, "你好");
        // A second take under an existing name is refused with a toast, and the take stays
        // pending.
        recordOriginal(original, "你好");
        assertEquals("语音名称不能相同", ShadowToast.getTextOfLatestToast());
        ((EditText) original.findViewById(R.id.original_editText)).setText("再见");
        original.findViewById(R.id.original_right).performClick();
        View list = original.getWindow().getDecorView();
        assertEquals("再见", text(row(list, R.id.recycler_list, 1), R.id.original_item_title));

        // Renaming row 1 to a name already in use is refused: the dialog stays open and the title
        // stays 再见.
        row(list, R.id.recycler_list, 1).findViewById(R.id.original_item_rename).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("你好");
        confirm();
        assertEquals("语音名称不能相同", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("再见", text(row(list, R.id.recycler_list, 1), R.id.original_item_title));
    }

    @Test
    public void aPackageInReviewTakesNoChanges() throws Exception {
        String id = myPackage("审核中", 5);
        // Sets status 2 straight through ParseCloud, with callbacks that do nothing; the idle lets
        // the update land.
        ParseCloud.smartUpdate("Packages", id, Collections.singletonMap("status", 2), r -> { }, e -> { });
        Users.idle();
        AddPackageActivity add = Users.start(AddPackageActivity.class, new Intent());
        // Picking a package under review is refused with a toast, and no confirm dialog opens.
        row(add.getWindow().getDecorView(), R.id.add_recycler, 0).performClick();
        assertEquals("当前语音包正在审核", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        PacketActivity packet = openFirstWork(myWorks(), new Intent[1]);
        // Under review, the owner's 管理 is hidden and the submit button takes no clicks.
        assertEquals(View.INVISIBLE, packet.findViewById(R.id.btn_help).getVisibility());
        assertFalse(packet.findViewById(R.id.packet_apply).isClickable());
        assertEquals("正在审核", text(packet.getWindow().getDecorView(), R.id.review));
    }

    @Test
    public void aPackageNameHasAtMostEighteenCharacters() throws Exception {
        PackageEditActivity edit = Users.start(PackageEditActivity.class, new Intent());
        coverAndTags(edit, 1);
        EditText name = edit.findViewById(R.id.package_name);
        // Nineteen characters inside the spaces: refused as too long, and the edit screen stays
        // open.
        name.setText(" 一二三四五六七八九十一二三四五六七八九 ");
        edit.findViewById(R.id.package_save).performClick();
        Users.idle();
        assertEquals("语音包名称过长", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Eighteen characters with a space on each side (20 in all) are accepted. The length check
        // applies to the trimmed name, and the trimmed name is what gets stored.
        name.setText(" 一二三四五六七八九十一二三四五六七八 ");
        edit.findViewById(R.id.package_save).performClick();
        Users.idle();
        assertTrue(edit.isFinishing());
        assertEquals("一二三四五六七八九十一二三四五六七八", stored(shadowOf(edit).getResultIntent().getStringExtra("id")).getString("packageName"));
    }

    @Test
    public void allSortsListsThePackagesOfEachTag() {
        Activity daily = Robolectric.buildActivity(Activity.class).setup().get();
        // ALL_SORTS mode with the R.array.tag strings as tabs.
        MyUtil.startMessageCenterActivity(daily, "所有分类", MessageCenterActivity.ALL_SORTS, daily.getResources().getStringArray(R.array.tag));
        MessageCenterActivity sorts = Users.startNext(daily, MessageCenterActivity.class);
        View first = row(sorts.getWindow().getDecorView(), R.id.recycler, 0);
        assertEquals("吃鸡语音包", text(first, R.id.grid_item_name));
        first.performClick();
        Intent toPacket = Users.next(sorts, PacketActivity.class);
        // The first row of the first tab opens seedPkg1 by its id.
        assertEquals("seedPkg1", toPacket.getStringExtra("id"));
        assertEquals("吃鸡语音包", text(Users.start(PacketActivity.class, toPacket).getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void aRemovedPackageCanOnlyBeDeleted() throws Exception {
        String id = myPackage("被下架", 5);
        // The moderators take it down.
        for (JSONObject row : Users.rows("Packages"))
            if (id.equals(row.getString("objectId")))
                row.put("status", 5);
        MessageCenterActivity works = myWorks();
        View list = works.getWindow().getDecorView();
        assertEquals("已经下架", text(row(list, R.id.recycler, 0), R.id.review));
        // A removed package opens nothing. Its click asks to delete it, and confirming deletes it.
        row(list, R.id.recycler, 0).performClick();
        assertNull(shadowOf(works).getNextStartedActivity());
        confirm();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(list, R.id.recycler, 0).findViewById(R.id.release_item_name));
        // The record is still readable afterwards, with its delete flag set.
        assertTrue(stored(id).getBoolean("delete"));
    }

    @Test
    public void theDramaTabsComeBackWhenTheScreenIsRecreated() {
        ActivityController<DramaListActivity> dramas = Robolectric.buildActivity(DramaListActivity.class, new Intent()).setup();
        Users.idle();
        String newest = firstDrama(dramas.get());
        // Recreating must bring back the same first drama in the first tab.
        dramas.recreate();
        Users.idle();
        assertEquals(newest, firstDrama(dramas.get()));
    }

    /** The first drama of the 最新 tab. */
    private static String firstDrama(DramaListActivity screen) {
        // "android:switcher:<pager id>:<position>" is the tag a fragment pager adapter gives its
        // fragments, so position 0 finds the first tab's fragment.
        Fragment tab = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.drama_viewpager + ":0");
        return text(row(tab.getView(), R.id.recycler, 0), R.id.drama_item_name);
    }

    @Test
    public void aDubbingTakeEndsWhenTooShortDiscardedWhilePlayingOrLeft() throws Exception {
        // Every source reports a length of 60000 ms, so the players the screens create can be
        // prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Players are collected in creation order, so the last one in the list is the most recent.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // A two-sentence drama for the dubbing screen.
        State.getInstance().setDramaData("seedDrama1", new DramaData(new JSONObject("{\"objectId\":\"seedDrama1\",\"sentences\":[\"一\",\"二\"]}")));
        Intent toDub = new Intent().putExtra("id", "seedDrama1");
        ActivityController<DramaRecordActivity> dubbing = Robolectric.buildActivity(DramaRecordActivity.class, toDub).setup();
        DramaRecordActivity dub = dubbing.get();
        View button = dub.findViewById(R.id.drama_recorder);
        // Under a second: the recorder stops (writing its take) and the lines swipe again.
        take().delete();
        // Two clicks with no time between make a take under one second.
        button.performClick();
        button.performClick();
        assertTrue(take().exists());
        // The lines' pager takes swipes again after the refused take.
        assertTrue(((ViewPager2) dub.findViewById(R.id.drama_viewpager)).isUserInputEnabled());
        // 重录 while the take plays: nothing starts recording once the take's length has passed.
        record(dub, R.id.drama_recorder);
        // After a kept take, the button plays it. 重录 during playback, followed by 2.5 s on both
        // clocks, leaves the time prompt shown, so no new recording began.
        button.performClick();
        dub.findViewById(R.id.drama_recorder_rerecord).performClick();
        pass(2500);
        assertEquals("点击录音，录音时长为1秒到30秒", text(dub.getWindow().getDecorView(), R.id.drama_recorder_time));
        // Leaving while a take plays stops the player, and leaving while recording the recorder.
        record(dub, R.id.drama_recorder);
        button.performClick();
        Users.idle();
        // The player for this playback is the last one created. Destroying the screen must take it
        // to END.
        MediaPlayer playing = players.get(players.size() - 1);
        dubbing.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        ActivityController<DramaRecordActivity> again = Robolectric.buildActivity(DramaRecordActivity.class, toDub).setup();
        // A fresh screen starts recording. The take is deleted, and leaving must stop the
        // recorder, which writes the file again.
        again.get().findViewById(R.id.drama_recorder).performClick();
        take().delete();
        again.pause().stop().destroy();
        assertTrue(take().exists());
    }

    @Test
    public void recordingScreensEndTakesWhenTooShortAtThirtySecondsDiscardedWhilePlayingOrLeft() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The same take checks run on both screens that use OriginalActivity's recorder.
        takes(Robolectric.buildActivity(OriginalActivity.class, new Intent()).setup());
        takes(Robolectric.buildActivity(AddVoiceActivity.class, new Intent()).setup());
    }

    /** Takes on a screen with OriginalActivity's recorder. */
    private static void takes(ActivityController<? extends Activity> controller) throws Exception {
        Activity screen = controller.get();
        View button = screen.findViewById(R.id.original_startRecord);
        View keep = screen.findViewById(R.id.original_right);
        // Under a second: refused, and the recorder stops (writing its take).
        take().delete();
        button.performClick();
        button.performClick();
        assertTrue(take().exists());
        // 重录 while the take plays: once its length has passed, the button still records.
        record(screen, R.id.original_startRecord);
        button.performClick();
        screen.findViewById(R.id.original_replay).performClick();
        pass(2500);
        record(screen, R.id.original_startRecord);
        assertEquals(View.VISIBLE, keep.getVisibility());
        screen.findViewById(R.id.original_replay).performClick();
        // Stopped by the timer at 30 s (the take began 30.05 s ago by the wall clock): kept.
        button.performClick();
        // Back-dates the screen's startTime by 30050 ms, so the next timer tick on the looper sees
        // a take past 30 s and stops it.
        ReflectionHelpers.setField(screen, "startTime", System.currentTimeMillis() - 30050);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A take stopped by the 30-second limit is kept, so original_right stays visible.
        assertEquals(View.VISIBLE, keep.getVisibility());
        screen.findViewById(R.id.original_replay).performClick();
        // Leaving while recording stops the recorder.
        button.performClick();
        // Leaving while recording must stop the recorder, which shows as the take file existing
        // again.
        take().delete();
        controller.pause().stop().destroy();
        assertTrue(take().exists());
    }

    @Test
    public void aListVoiceReleasesThePlayerOfTheOneBefore() throws Exception {
        // Every voice lasts 1000 ms, so the first voice finishes within the two seconds played
        // below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        myPackage("我的包", 5);
        PacketActivity packet = openFirstWork(myWorks(), new Intent[1]);
        manage(packet, R.id.sort);
        // The same check runs on three lists: sort, package edit and original recording.
        playTwo(Users.startNext(packet, EditVoiceActivity.class), R.id.recycler_list, players);
        manage(packet, R.id.update);
        playTwo(Users.startNext(packet, PackageEditActivity.class), R.id.package_recycler, players);
        OriginalActivity original = Users.start(OriginalActivity.class, new Intent());
        recordOriginal(original, "你好");
        recordOriginal(original, "再见");
        playTwo(original, R.id.recycler_list, players);
    }

    /** Plays the first voice of the list to its end, then the second. */
    private static void playTwo(Activity screen, int list, List<MediaPlayer> players) {
        row(screen.getWindow().getDecorView(), list, 0).performClick();
        // Two looper seconds let the first voice play out past its 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MediaPlayer first = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(first).getState());
        // Starting the second voice must release the first voice's player, taking it to END.
        row(screen.getWindow().getDecorView(), list, 1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void uploadingWithoutVoicesIsRefused() throws Exception {
        myPackage("我的包", 5);
        // Started with no takes, so picking any package is refused with a toast and no dialog.
        AddPackageActivity add = Users.start(AddPackageActivity.class, new Intent());
        row(add.getWindow().getDecorView(), R.id.add_recycler, 0).performClick();
        assertEquals("需要至少1条语音才能上传哟", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savingMyPackageAgainFromTheCacheKeepsItsVoices() throws Exception {
        String id = myPackage("我的包", 5);
        // The package page caches the package with its voices.
        openFirstWork(myWorks(), new Intent[1]);
        JSONArray before = stored(id).getJSONArray("voices");
        // The VoiceInfo row count before saving; saving twice must add none.
        int rows = Users.rows("VoiceInfo").size();
        for (int save = 0; save < 2; save++) {
            // Each save reopens the edit screen by id only, so it works from the cached package.
            PackageEditActivity edit = Users.start(PackageEditActivity.class, new Intent().putExtra("id", id));
            edit.findViewById(R.id.package_save).performClick();
            Users.idle();
            assertTrue(edit.isFinishing());
        }
        JSONArray after = stored(id).getJSONArray("voices");
        // The same objectIds before and after show that the voices were kept, not re-created.
        for (int i = 0; i < 5; i++)
            assertEquals(before.getJSONObject(i).getString("objectId"), after.getJSONObject(i).getString("objectId"));
        assertEquals(rows, Users.rows("VoiceInfo").size());
    }
}
