/*
 * Exercises ParseCloud's cloud functions through Users.call against the seed rows. It covers
 * getPackages filtering, sorting and paging, an owner's own packages of every status, getFeedList
 * by status, tag, author and followed users, and file upload served over a local HTTP server.
 * Three helpers keep assertions short: list casts a call's result to a JSONArray, json builds a
 * parameter object from alternating keys and values, and ids renders rows as their objectId values
 * in order.
 */
package com.perfectgames.mysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordario.Users;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ParseCloudTest {

    @Before
    public void setUp() {
        Users.fresh();
    }

    @Test
    public void packageListsFilterSortAndPage() throws Exception {
        assertEquals("[seedPkg4, seedPkg3, seedPkg2, seedPkg1]", ids(list("getPackages", json())));
        assertEquals("[seedPkg2, seedPkg1, seedPkg3, seedPkg4]", ids(list("getPackages", json("rankby", "likesNum"))));
        // skip 1 and limit 2 cut the likesNum order seedPkg2, seedPkg1, seedPkg3, seedPkg4 down to
        // its second and third entries.
        assertEquals("[seedPkg1, seedPkg3]", ids(list("getPackages", json("rankby", "likesNum", "skip", 1, "limit", 2))));
        assertEquals("[seedPkg2]", ids(list("getPackages", json("tag", "萝莉"))));
        // A JSONArray is accepted as a tag filter as well as a single string.
        assertEquals("[seedPkg4, seedPkg3]", ids(list("getPackages", json("tag", new JSONArray("[\"王者荣耀\",\"大叔\"]")))));
        assertEquals("[seedPkg4, seedPkg2, seedPkg1]", ids(list("getPackages", json("recommend", true))));
        // recommend works when given as 1 as well as true, and it combines with the likesNum
        // order.
        assertEquals("[seedPkg2, seedPkg1, seedPkg4]", ids(list("getPackages", json("recommend", 1, "rankby", "likesNum"))));

        JSONObject item = list("getPackages", json("packageName", "王者")).getJSONObject(0);
        assertEquals("声优小鹿", item.getJSONObject("user").getString("nickname"));
        // The nickname is copied onto the item as well as kept in its user object. The voices
        // themselves are left out; only their count and a preview are sent.
        assertEquals("声优小鹿", item.getString("nickname"));
        assertEquals(4, item.getInt("voiceNum"));
        assertFalse(item.has("voices"));
        assertTrue(item.getJSONObject("previewAudio").getString("voiceUrl").matches("http://127\\.0\\.0\\.1:\\d+/files/seed-p3-1\\.wav"));
    }

    @Test
    public void ownListWithAllStatusesOnlyForTheOwner() throws Exception {
        String me = Users.login("owner");
        JSONObject saved = (JSONObject) Users.call("savePackageData", json("packageName", "我的语音包", "introduce", "",
                "tags", new JSONArray("[\"游戏\"]"), "status", 1,
                "voices", new JSONArray("[{\"name\":\"一\",\"url\":\"http://127.0.0.1:1/files/a.mp3\",\"time\":1200}]")));
        // status -1 together with the owner's id returns the package whatever its status. Without
        // it, the status-1 package shows neither in the owner's list nor among the four public
        // ones.
        JSONArray own = list("getPackages", json("userId", me, "status", -1));
        assertEquals("[" + saved.getString("id") + "]", ids(own));
        assertEquals(1, own.getJSONObject(0).getInt("status"));
        assertEquals(0, list("getPackages", json("userId", me)).length());
        assertEquals(4, list("getPackages", json()).length());

        Users.login("someone else");
        assertEquals(0, list("getPackages", json("userId", me, "status", -1)).length());
        // Another user sees none of it, and fetching the package by id is an error.
        assertNotNull(Users.error("getOnePackage", json("id", saved.getString("id"))));
    }

    @Test
    public void feedListsByStatusAuthorAndFollow() throws Exception {
        // As a guest, the attention feed is empty.
        assertEquals(0, list("getFeedList", json("feedType", "attention")).length());

        String me = Users.login("poster");
        String id = ((JSONObject) Users.call("releaseFeed", json("content", "你好", "tag", "游戏开黑"))).getString("id");
        assertEquals(id, list("getFeedList", json("orderBy", 2)).getJSONObject(0).getString("objectId"));
        assertEquals("seedMoment2", list("getFeedList", json("orderBy", 1)).getJSONObject(0).getString("objectId"));

        // Setting status 4 on the stored row hides the moment from the tag feed and from the
        // status 1,3 author query. The plain author query still returns it.
        ParseCloud.store().get("Moments", id).put("status", 4);
        assertEquals("[seedMoment4, seedMoment2]", ids(list("getFeedList", json("tag", "游戏开黑"))));
        assertEquals(0, list("getFeedList", json("userId", me, "status", "1,3")).length());
        assertEquals("[" + id + "]", ids(list("getFeedList", json("userId", me))));

        assertEquals(0, list("getFeedList", json("feedType", "attention")).length());
        // After following seedUser2, the attention feed holds that user's moment, carrying the
        // user's nickname.
        Users.call("toggleFollow", json("targetUserId", "seedUser2"));
        JSONArray followed = list("getFeedList", json("feedType", "attention"));
        assertEquals("[seedMoment2]", ids(followed));
        assertEquals("吃鸡老王", followed.getJSONObject(0).getJSONObject("user").getString("nickname"));
    }

    @Test
    public void uploadedFileIsServedOverHttp() throws Exception {
        Users.login("uploader");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
        byte[] data = "ID3 some audio bytes".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        String[] got = new String[3];
        ParseCloud.uploadFile(file, new ParseCloud.UploadCallback() {
            @Override
            public void onSuccess(String fileId, String fileUrl) {
                got[0] = fileId;
                got[1] = fileUrl;
            }

            @Override
            public void onFailure(String error) {
                got[2] = error;
            }
        });
        Users.idle();
        assertNull(got[2]);
        assertTrue(got[1].matches("http://127\\.0\\.0\\.1:\\d+/files/" + got[0] + "\\.mp3"));

        // The query string does not change what is served: the stored bytes come back with the
        // audio/mpeg type.
        HttpURLConnection c = (HttpURLConnection) new URL(got[1] + "?x-oss-process=image/resize").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("audio/mpeg", c.getContentType());
        assertArrayEquals(data, CloudStore.bytes(c.getInputStream()));
        // Swapping the file id for an unknown one gives a 404.
        c = (HttpURLConnection) new URL(got[1].replace(got[0], "missing")).openConnection();
        assertEquals(404, c.getResponseCode());

        // imageIds given as upload ids come back in imgFiles as full URLs.
        Users.call("releaseFeed", json("content", "图", "tag", "", "imageIds", new JSONArray(Collections.singletonList(got[0]))));
        assertEquals(got[1], list("getFeedList", json()).getJSONObject(0).getJSONArray("imgFiles").getString(0));
    }

    private static JSONArray list(String function, JSONObject params) {
        return (JSONArray) Users.call(function, params);
    }

    /**
     * Keys sit at even positions and each value follows its key, so json("skip", 1, "limit", 2)
     * gives {"skip":1,"limit":2}. With no arguments it returns an empty object.
     */
    private static JSONObject json(Object... keyValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2)
            o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static String ids(JSONArray rows) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < rows.length(); i++)
            sb.append(i > 0 ? ", " : "").append(rows.optJSONObject(i).optString("objectId"));
        return sb.append("]").toString();
    }
}
