package com.perfectgames.mysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParseCloudTest {

    @Before
    public void setUp() {
        Util.appContext = RuntimeEnvironment.getApplication();
        SDK.getInstance().setSessionToken("");
    }

    @Test
    public void packageListsFilterSortAndPage() throws Exception {
        assertEquals("[seedPkg4, seedPkg3, seedPkg2, seedPkg1]", ids(list("getPackages", json())));
        assertEquals("[seedPkg2, seedPkg1, seedPkg3, seedPkg4]", ids(list("getPackages", json("rankby", "likesNum"))));
        assertEquals("[seedPkg1, seedPkg3]", ids(list("getPackages", json("rankby", "likesNum", "skip", 1, "limit", 2))));
        assertEquals("[seedPkg2]", ids(list("getPackages", json("tag", "萝莉"))));
        assertEquals("[seedPkg4, seedPkg3]", ids(list("getPackages", json("tag", new JSONArray("[\"王者荣耀\",\"大叔\"]")))));
        assertEquals("[seedPkg4, seedPkg2, seedPkg1]", ids(list("getPackages", json("recommend", true))));
        assertEquals("[seedPkg2, seedPkg1, seedPkg4]", ids(list("getPackages", json("recommend", 1, "rankby", "likesNum"))));

        JSONObject item = list("getPackages", json("packageName", "王者")).getJSONObject(0);
        assertEquals("声优小鹿", item.getJSONObject("user").getString("nickname"));
        assertEquals("声优小鹿", item.getString("nickname"));
        assertEquals(4, item.getInt("voiceNum"));
        assertFalse(item.has("voices"));
        assertTrue(item.getJSONObject("previewAudio").getString("voiceUrl").matches("http://127\\.0\\.0\\.1:\\d+/files/seed-p3-1\\.wav"));
    }

    @Test
    public void ownListWithAllStatusesOnlyForTheOwner() throws Exception {
        String me = login("owner");
        JSONObject saved = (JSONObject) ok("savePackageData", json("packageName", "我的语音包", "introduce", "",
                "tags", new JSONArray("[\"游戏\"]"), "status", 1,
                "voices", new JSONArray("[{\"name\":\"一\",\"url\":\"http://127.0.0.1:1/files/a.mp3\",\"time\":1200}]")));
        JSONArray own = list("getPackages", json("userId", me, "status", -1));
        assertEquals("[" + saved.getString("id") + "]", ids(own));
        assertEquals(1, own.getJSONObject(0).getInt("status"));
        assertEquals(0, list("getPackages", json("userId", me)).length());
        assertEquals(4, list("getPackages", json()).length());

        login("someone else");
        assertEquals(0, list("getPackages", json("userId", me, "status", -1)).length());
        assertNotNull(error("getOnePackage", json("id", saved.getString("id"))));
    }

    @Test
    public void feedListsByStatusAuthorAndFollow() throws Exception {
        assertEquals(0, list("getFeedList", json("feedType", "attention")).length());

        String me = login("poster");
        String id = ((JSONObject) ok("releaseFeed", json("content", "你好", "tag", "游戏开黑"))).getString("id");
        assertEquals(id, list("getFeedList", json("orderBy", 2)).getJSONObject(0).getString("objectId"));
        assertEquals("seedMoment2", list("getFeedList", json("orderBy", 1)).getJSONObject(0).getString("objectId"));

        ParseCloud.store().get("Moments", id).put("status", 4);
        assertEquals("[seedMoment4, seedMoment2]", ids(list("getFeedList", json("tag", "游戏开黑"))));
        assertEquals(0, list("getFeedList", json("userId", me, "status", "1,3")).length());
        assertEquals("[" + id + "]", ids(list("getFeedList", json("userId", me))));

        assertEquals(0, list("getFeedList", json("feedType", "attention")).length());
        ok("toggleFollow", json("targetUserId", "seedUser2"));
        JSONArray followed = list("getFeedList", json("feedType", "attention"));
        assertEquals("[seedMoment2]", ids(followed));
        assertEquals("吃鸡老王", followed.getJSONObject(0).getJSONObject("user").getString("nickname"));
    }

    @Test
    public void likesAndFollowsToggleBothWaysWithCounts() throws Exception {
        String me = login("fan");
        JSONObject like = json("className", "Packages", "objectId", "seedPkg1", "isLike", true);
        assertEquals(129, ((JSONObject) ok("toggleLike", like)).getInt("likesNum"));
        assertEquals(129, ((JSONObject) ok("toggleLike", like)).getInt("likesNum"));
        assertEquals(159, authorInfo("seedPkg1").getInt("likesNum"));
        assertEquals(128, ((JSONObject) ok("toggleLike", like.put("isLike", false))).getInt("likesNum"));
        assertEquals(158, authorInfo("seedPkg1").getInt("likesNum"));

        assertTrue(((JSONObject) ok("toggleFollow", json("targetUserId", "seedUser3"))).getBoolean("isFollowed"));
        JSONObject status = (JSONObject) ok("checkFollowStatus", json("targetUserId", "seedUser3"));
        assertTrue(status.getBoolean("isFollowed"));
        assertFalse(status.getBoolean("isSelf"));
        assertEquals(1, authorInfo("seedPkg2").getInt("followerNum"));
        assertEquals(1, myInfo().getInt("followeeNum"));
        assertEquals("[seedUser3]", ids(list("getFollows", json("searchFans", false))));
        assertFalse(((JSONObject) ok("toggleFollow", json("targetUserId", "seedUser3"))).getBoolean("isFollowed"));
        assertEquals(0, authorInfo("seedPkg2").getInt("followerNum"));
        assertEquals(0, myInfo().getInt("followeeNum"));
        assertEquals(0, list("getFollows", json("searchFans", false)).length());
        assertNotNull(error("toggleFollow", json("targetUserId", me)));
    }

    @Test
    public void commentIsStoredThenListedAndCounted() throws Exception {
        String me = login("critic");
        ok("addComment", json("targetId", "seedMoment1", "type", "moment", "content", "好听好听", "status", 1));
        JSONArray comments = list("getComments", json("targetId", "seedMoment1", "type", "moment", "limit", 15, "skip", 0));
        assertEquals(1, comments.length());
        assertEquals("好听好听", comments.getJSONObject(0).getString("content"));
        assertEquals(me, comments.getJSONObject(0).getJSONObject("user").getString("objectId"));
        assertEquals(0, list("getComments", json("targetId", "seedMoment1", "type", "package")).length());
        assertEquals(1, list("getFeedList", json("userId", "seedUser3")).getJSONObject(0).getInt("commentsNum"));

        assertNull(update("MomentsComments", comments.getJSONObject(0).getString("objectId"), "delete", true));
        assertEquals(0, list("getComments", json("targetId", "seedMoment1", "type", "moment")).length());
        assertEquals(0, list("getFeedList", json("userId", "seedUser3")).getJSONObject(0).getInt("commentsNum"));
    }

    @Test
    public void smartUpdateKeepsToTheOwnerAndToReview() throws Exception {
        login("intruder");
        assertEquals("没有权限", update("Packages", "seedPkg1", "delete", true));
        assertEquals("没有权限", update("UserInfo", "seedInfo1", "coin", 999));

        String me = login("author");
        String id = ((JSONObject) ok("savePackageData", json("packageName", "新包", "status", 1,
                "voices", new JSONArray("[{\"name\":\"一\",\"url\":\"x.mp3\",\"time\":1}]")))).getString("id");
        assertNull(update("Packages", id, "status", 2));
        assertEquals("不能修改status", update("Packages", id, "status", 4));
        assertNull(update("UserInfo", myInfo().getString("objectId"), "coin", 30));
        assertEquals(30, myInfo().getInt("coin"));
        assertEquals(me, ParseCloud.store().get("Packages", id).getString("user"));
        assertEquals(2, ParseCloud.store().get("Packages", id).getInt("status"));
    }

    @Test
    public void ordersStayUnpaidUntilPaid() throws Exception {
        login("buyer");
        JSONObject order = (JSONObject) ok("order", json("desc", "月度会员", "fee", 1000, "appName", "变声器", "channel", "test", "pkgName", "dordario.voice"));
        assertEquals("NOTPAY", order.getString("status"));
        assertEquals(-1, ((JSONObject) ok("verifyAndProcessOrder", null)).getInt("fee"));
        assertEquals("订单未支付", error("completeOrder", json("orderId", order.getString("objectId"), "vipExpireDay", 1L << 42)));
        assertEquals("订单不存在", error("completeOrder", json("orderId", "alexsmith", "vipExpireDay", 1L << 42)));
        assertFalse(myUser().getBoolean("vip"));

        // Paid only here, by the test.
        ParseCloud.store().get("Order", order.getString("objectId")).put("status", "SUCCESS");
        JSONObject paid = (JSONObject) ok("verifyAndProcessOrder", null);
        assertEquals(1000, paid.getInt("fee"));
        JSONObject vip = (JSONObject) ok("completeOrder", json("orderId", paid.getString("orderId"), "vipExpireDay", 253402214400000L));
        assertTrue(vip.getString("vipExpireDay").startsWith("9999-12"));
        assertTrue(myUser().getBoolean("vip"));
        assertEquals("订单已使用", error("completeOrder", json("orderId", paid.getString("orderId"), "vipExpireDay", 1L << 42)));
    }

    @Test
    public void callsThatNeedAUserRefuseGuests() throws Exception {
        assertEquals("请先登录", error("addComment", json("targetId", "seedPkg1", "type", "package", "content", "hello")));
        assertEquals("请先登录", error("order", json("fee", 1)));
        assertNotNull(error("noSuchFunction", null));
    }

    @Test
    public void uploadedFileIsServedOverHttp() throws Exception {
        login("uploader");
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
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[2]);
        assertTrue(got[1].matches("http://127\\.0\\.0\\.1:\\d+/files/" + got[0] + "\\.mp3"));

        HttpURLConnection c = (HttpURLConnection) new URL(got[1] + "?x-oss-process=image/resize").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("audio/mpeg", c.getContentType());
        assertArrayEquals(data, CloudStore.bytes(c.getInputStream()));
        c = (HttpURLConnection) new URL(got[1].replace(got[0], "missing")).openConnection();
        assertEquals(404, c.getResponseCode());

        ok("releaseFeed", json("content", "图", "tag", "", "imageIds", new JSONArray(Collections.singletonList(got[0]))));
        assertEquals(got[1], list("getFeedList", json()).getJSONObject(0).getJSONArray("imgFiles").getString(0));
    }

    // ---- helpers ----

    private static Object[] run(String function, JSONObject params) {
        Object[] out = new Object[2];
        ParseCloud.requestFuc(function, params == null ? "" : params.toString(), r -> out[0] = r, e -> out[1] = e);
        assertTrue("answered inline", out[0] == null && out[1] == null);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    private static Object ok(String function, JSONObject params) {
        Object[] out = run(function, params);
        assertNull(function + ": " + out[1], out[1]);
        return out[0];
    }

    private static String error(String function, JSONObject params) {
        Object[] out = run(function, params);
        assertNotNull(function + " should fail", out[1]);
        return (String) out[1];
    }

    private static JSONArray list(String function, JSONObject params) {
        return (JSONArray) ok(function, params);
    }

    /** The smartUpdate error, or null on success. */
    private static String update(String table, String id, String key, Object value) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(key, value);
        String[] error = new String[1];
        ParseCloud.smartUpdate(table, id, fields, r -> { }, e -> error[0] = e);
        shadowOf(Looper.getMainLooper()).idle();
        return error[0];
    }

    private static String login(String openid) throws JSONException {
        JSONObject r = (JSONObject) ok("loginByAuthData", json("authType", "wx", "openid", openid));
        SDK.getInstance().setSessionToken(r.getString("sessionToken"));
        return r.getJSONObject("userData").getString("objectId");
    }

    private static JSONObject myUser() throws JSONException {
        return ((JSONObject) ok("initUserAfterLogin", json("uuid", "test"))).getJSONObject("userData");
    }

    private static JSONObject myInfo() throws JSONException {
        return myUser().getJSONObject("userInfo");
    }

    private static JSONObject authorInfo(String packageId) throws JSONException {
        return ((JSONObject) ok("getOnePackage", json("id", packageId))).getJSONObject("user").getJSONObject("userInfo");
    }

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
