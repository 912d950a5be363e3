/*
 * Drives the category fragment and the latest-packages screen to their second page. It checks the
 * packages they show against what the backend returns for one larger request. setUp seeds 40
 * packages that share a tag, a type and a status, so one category holds more than a first page.
 * served asks the backend directly, and listed strips the ad placeholders from a screen's list, so
 * the two name lists compare one to one. scrollToEnd is what triggers the next page, and the first
 * test also records adapter insert notifications to check how that page reaches the list.
 */
package com.dordario.moreActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dordario.Data.PackageData;
import com.dordario.Users;
import com.dordario.voice.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The category pages and the ranked lists, whose pages get ad placeholders between packages. */
@RunWith(RobolectricTestRunner.class)
public class SortsTest {

    @Before
    public void setUp() throws Exception {
        Users.fresh();
        // Forty rows with the same tag are enough to fill more than the first page of the
        // category.
        for (int i = 1; i <= 40; i++)
            Users.insert("Packages", new JSONObject().put("packageName", "分类包" + i).put("user", "seedUser1").put("status", 4)
                    .put("type", 0).put("voices", new JSONArray().put("seedVoice31")).put("tags", new JSONArray().put("吃鸡")));
    }

    /** The names of the packages the server lists first, in its order. */
    private static List<String> served(JSONObject params) {
        JSONArray array = (JSONArray) Users.call("getPackages", params);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) names.add(array.optJSONObject(i).optString("packageName"));
        return names;
    }

    /** The names of the listed packages, placeholders left out. */
    private static List<String> listed(List<PackageData> list) {
        List<String> names = new ArrayList<>();
        // Placeholder rows are PackageData with isNull set; skipping them leaves only the real
        // packages in screen order.
        for (PackageData data : list) if (!data.isNull) names.add(data.getPackageName());
        return names;
    }

    /** Scrolls the list to its end, which asks for the next page. */
    private static void scrollToEnd(SwipeRecyclerView list) {
        // Aiming at the last adapter position is what reaches the point where the next page is
        // requested.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling the main looper for three simulated seconds lets the scroll finish and the page
        // request come back before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void theSecondPageOfACategoryFollowsTheFirstAndIsInsertedWhole() throws Exception {
        AllSortsFragment fragment = (AllSortsFragment) AllSortsFragment.newInstance(0);
        Users.show(fragment);
        SwipeRecyclerView list = fragment.getView().findViewById(R.id.recycler);
        // Read by reflection so the fragment's own backing list is compared, placeholders
        // included.
        List<PackageData> shown = ReflectionHelpers.getField(fragment, "packageDatas");
        List<int[]> inserted = new ArrayList<>();
        // Registered after the first page is shown, so only the inserts made by the second page
        // are recorded.
        list.getOriginAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(new int[]{start, count});
            }
        });
        // The first page's size, placeholders counted, is where the second page's insert must
        // start.
        int before = shown.size();

        scrollToEnd(list);
        // One request for 36 packages with the category's tag and ordering must equal the first
        // two pages together, so a skipped or repeated package fails the comparison.
        JSONObject params = new JSONObject().put("type", 0).put("tag", "吃鸡").put("rankby", "createdAt").put("limit", 36);
        assertEquals(served(params), listed(shown));
        // The adapter hears of every row the page added, the placeholder among them.
        assertEquals(1, inserted.size());
        // For example, if the first page left 20 rows, the single insert must start at 20 and span
        // every row added after it.
        assertEquals(before, inserted.get(0)[0]);
        assertEquals(shown.size() - before, inserted.get(0)[1]);
    }

    @Test
    public void theSecondPageOfTheLatestPackagesFollowsTheFirst() throws Exception {
        // Extra type 8 opens the screen on the list the test name calls the latest packages; its
        // two pages are matched against one unfiltered request for 30.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialActivity.class).putExtra("type", 8);
        OfficialActivity official = Users.start(OfficialActivity.class, intent);
        List<PackageData> shown = ReflectionHelpers.getField(official, "packageDataList");

        scrollToEnd(official.findViewById(R.id.official_recycler));
        assertEquals(served(new JSONObject().put("limit", 30)), listed(shown));
    }
}
