// Stands in for the maker's cloud backend client and server: runs the cloud functions in process over a local store.
package com.perfectgames.mysdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.services.payout.PayoutService;
import com.services.sms.SmsService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The cloud client of the app. Each call runs at once against {@link CloudStore} (one call at a
 * time) and its callback is posted to the main thread. The current user is the owner of the
 * session token that SDK holds. Files live in the store and are served by {@link CloudFileServer};
 * rows keep them as "/files/&lt;name&gt;", and answers carry them as http URLs of the current port.
 */
public class ParseCloud {

    public interface OnSuccessListener {
        void onSuccess(Object result);
    }

    public interface OnErrorListener {
        void onError(String error);
    }

    public static abstract class UploadCallback {
        public abstract void onSuccess(String fileId, String fileUrl);

        public abstract void onFailure(String error);
    }

    private static final Object LOCK = new Object();
    private static final long DAY = 24 * 3600_000L;
    private static CloudStore store;

    public static void requestFuc(String function, String jsonParams, OnSuccessListener ok) {
        requestFuc(function, jsonParams, ok, null);
    }

    public static void requestFuc(String function, String jsonParams, OnSuccessListener ok, OnErrorListener err) {
        run(() -> call(function, TextUtils.isEmpty(jsonParams) ? new JSONObject() : new JSONObject(jsonParams)), ok, err);
    }

    /** Writes the given keys of one row, if the current user may write them. */
    public static void smartUpdate(String className, String objectId, Map<String, Object> fields, OnSuccessListener ok, OnErrorListener err) {
        run(() -> update(className, objectId, fields), ok, err);
    }

    /** Copies the file into the store under a new id (keeping its extension); hands on the id and its URL. */
    public static void uploadFile(File file, UploadCallback cb) {
        run(() -> {
            String name = file.getName();
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
            String id = CloudStore.newId();
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(store().files, id + ext))) {
                out.write(CloudStore.bytes(in));
            }
            store.insert("_File", new JSONObject().put("objectId", id).put("name", id + ext)
                    .put("size", file.length()).put("user", me()));
            return new JSONArray().put(id).put("/files/" + id + ext);
        }, r -> cb.onSuccess(((JSONArray) r).optString(0), ((JSONArray) r).optString(1)), e -> cb.onFailure("上传失败: " + e));
    }

    public static Object getPointer(String className, String objectId) {
        JSONObject pointer = new JSONObject();
        safePut(pointer, "__type", "Pointer");
        safePut(pointer, "className", className);
        safePut(pointer, "objectId", objectId);
        return pointer;
    }

    public static Object dateToParseDate(Date d) {
        JSONObject date = new JSONObject();
        safePut(date, "__type", "Date");
        safePut(date, "iso", dateToIsoString(d));
        return date;
    }

    public static String dateToIsoString(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(d);
    }

    /** JSONObject.put that never throws; collections, maps and arrays go in as JSON. */
    public static void safePut(JSONObject o, String key, Object value) {
        try {
            boolean wrap = value instanceof Collection || value instanceof Map || value != null && value.getClass().isArray();
            o.put(key, wrap ? JSONObject.wrap(value) : value);
        } catch (Exception ignored) {
            // Left out, as the callers expect.
        }
    }

    /** The store in the app's files folder, and the file server started for it. */
    static CloudStore store() throws IOException {
        File dir = new File(Util.appContext.getFilesDir(), "cloud");
        if (store == null || !store.dir.equals(dir)) {
            store = new CloudStore(dir);
            store.setPort(CloudFileServer.start(store.files, store.port()));
        }
        return store;
    }

    /**
     * Unlike a client that sends the call to a remote server, the job here runs on the calling
     * thread and holds LOCK while it reads and writes the local store, so a call made from the
     * main thread blocks it until done; only the callback is posted to the main thread.
     */
    private static void run(Callable<Object> job, OnSuccessListener ok, OnErrorListener err) {
        Object[] done = new Object[2];
        synchronized (LOCK) {
            try {
                done[0] = render(job.call());
            } catch (Exception e) {
                done[1] = e.getMessage() != null ? e.getMessage() : e.toString();
            } finally {
                if (store != null)
                    store.save();
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (done[1] == null && ok != null)
                ok.onSuccess(done[0]);
            else if (done[1] != null && err != null)
                err.onError((String) done[1]);
        });
    }

    private static Object call(String function, JSONObject p) throws Exception {
        store();
        switch (function) {
            case "loginByAuthData": return loginByAuthData(p);
            case "initUserAfterLogin": return initUserAfterLogin(p);
            case "cancelUserAccount": return cancelUserAccount();
            case "getPackages": return getPackages(p);
            case "getOnePackage": return getOnePackage(p);
            case "savePackageData": return savePackageData(p);
            case "getUsers": return getUsers(p);
            case "getFeedList": return getFeedList(p);
            case "releaseFeed": return releaseFeed(p);
            case "saveVoiceInfo": return saveVoiceInfo(p);
            case "getPackageTopic": return getPackageTopic(p);
            case "getComments": return getComments(p);
            case "addComment": return addComment(p);
            case "toggleLike": return toggleLike(p);
            case "checkFollowStatus": return checkFollowStatus(p);
            case "toggleFollow": return toggleFollow(p);
            case "getFollows": return getFollows(p);
            case "getDramaList": return getDramaList(p);
            case "importDramas": return importDramas();
            case "submitComplaint": return submitComplaint(p);
            case "order": return order(p);
            case "verifyAndProcessOrder": return verifyAndProcessOrder();
            case "completeOrder": return completeOrder(p);
            // This answers the device's own clock, so unlike the time of a remote server it
            // follows any change made to the device's clock setting.
            case "getCurrentTime": return System.currentTimeMillis();
            case "verifyMobilePhone": return verifyMobilePhone(p);
            case "withdraw": return withdraw(p);
            case "getWithDrawHistory": return getWithDrawHistory(p);
            default: throw new IllegalArgumentException("未知的云函数: " + function);
        }
    }

    // ---- users ----

    /** Finds or creates the user of a WeChat/QQ account and opens a new session for it. */
    private static JSONObject loginByAuthData(JSONObject p) throws JSONException {
        String type = p.optString("authType"), openid = p.optString("openid");
        if (!Arrays.asList("wx", "qq").contains(type) || openid.isEmpty())
            throw new IllegalArgumentException("登录参数错误");
        JSONObject user = null;
        int userId = 100000;
        for (JSONObject u : store.rows("_User")) {
            userId = Math.max(userId, u.optInt("userId"));
            if ((type + ":" + openid).equals(u.optString("authData")) && !u.optBoolean("cancelled"))
                user = u;
        }
        if (user == null) {
            String nickname = p.optString("nickname");
            user = store.insert("_User", new JSONObject().put("authData", type + ":" + openid).put("userId", userId + 1)
                    .put("nickname", nickname.isEmpty() ? "用户" + (userId + 1) : nickname)
                    .put("userImg", stable(p.optString("userImg"))).put("gender", "").put("introduce", "")
                    .put("vip", false).put("cancelled", false).put("status", 1));
            JSONObject info = store.insert("UserInfo", new JSONObject().put("user", user.getString("objectId"))
                    .put("checkInDays", 0).put("coin", 0).put("userExp", 0).put("authorExp", 0)
                    .put("followerNum", 0).put("followeeNum", 0).put("likesNum", 0).put("delete", false));
            user.put("userInfo", info.getString("objectId"));
        }
        String token = CloudStore.token(32);
        store.insert("_Session", new JSONObject().put("user", user.getString("objectId")).put("sessionToken", token));
        return new JSONObject().put("sessionToken", token).put("userData", user(user.getString("objectId")));
    }

    private static JSONObject initUserAfterLogin(JSONObject p) throws JSONException {
        JSONObject user = store.get("_User", need());
        if (!p.optString("uuid").equals(user.optString("uuid"))) {
            user.put("uuid", p.optString("uuid"));
            store.touch(user);
        }
        return new JSONObject().put("userData", user(user.getString("objectId")));
    }

    private static JSONObject cancelUserAccount() throws JSONException {
        String me = need();
        JSONObject user = store.get("_User", me);
        user.put("cancelled", true);
        store.touch(user);
        for (JSONObject s : store.rows("_Session"))
            if (me.equals(s.optString("user")))
                store.remove("_Session", s);
        return new JSONObject().put("cancelled", true);
    }

    /** Makes the number the current user's verified phone, once the SMS service accepts its code. */
    private static JSONObject verifyMobilePhone(JSONObject p) throws JSONException {
        String me = need(), phone = p.optString("mobilePhoneNumber");
        if (!SmsService.verify(phone, p.optString("code")))
            throw new IllegalArgumentException("验证码错误");
        JSONObject user = store.get("_User", me);
        user.put("mobilePhoneNumber", phone).put("mobilePhoneVerified", true);
        store.touch(user);
        return user(me);
    }

    /**
     * Authors by authorExp (then likes received); with day, only those who joined within day days.
     * A search (nickname) keeps those whose nickname holds it, or whose ID is 100000 + userId.
     */
    private static JSONArray getUsers(JSONObject p) {
        String since = since(p.optInt("day"));
        String name = p.optString("nickname").toLowerCase(Locale.ROOT);
        int id = p.optInt("userId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : store.rows("_User"))
            if (!u.optBoolean("cancelled") && u.optString("createdAt").compareTo(since) >= 0
                    && (u.optString("nickname").toLowerCase(Locale.ROOT).contains(name) || id > 0 && u.optInt("userId") == 100000 + id))
                list.add(user(u.optString("objectId")));
        Collections.sort(list, (a, b) -> {
            int c = Integer.compare(info(b, "authorExp"), info(a, "authorExp"));
            return c != 0 ? c : Integer.compare(info(b, "likesNum"), info(a, "likesNum"));
        });
        return new JSONArray(page(list, p, 100));
    }

    private static JSONArray getFollows(JSONObject p) {
        String me = need();
        boolean fans = truthy(p.opt("searchFans"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : store.rows("Follow"))
            if (me.equals(f.optString(fans ? "followee" : "user")))
                list.add(f);
        sort(list, "createdAt");
        JSONArray out = new JSONArray();
        for (JSONObject f : page(list, p, 20)) {
            JSONObject user = user(f.optString(fans ? "user" : "followee"));
            if (user != null)
                out.put(user);
        }
        return out;
    }

    private static JSONObject checkFollowStatus(JSONObject p) throws JSONException {
        String me = need(), target = p.optString("targetUserId");
        return new JSONObject().put("isSelf", me.equals(target)).put("isFollowed", follow(me, target) != null);
    }

    private static JSONObject toggleFollow(JSONObject p) throws JSONException {
        String me = need(), target = p.optString("targetUserId");
        if (me.equals(target))
            throw new IllegalArgumentException("不能关注自己");
        if (store.get("_User", target) == null)
            throw new IllegalArgumentException("用户不存在");
        JSONObject follow = follow(me, target);
        if (follow == null)
            store.insert("Follow", new JSONObject().put("user", me).put("followee", target));
        else
            store.remove("Follow", follow);
        int d = follow == null ? 1 : -1;
        add(userInfo(me), "followeeNum", d);
        add(userInfo(target), "followerNum", d);
        return new JSONObject().put("isFollowed", follow == null);
    }

    // ---- packages ----

    private static JSONArray getPackages(JSONObject p) throws JSONException {
        String me = me(), userId = p.optString("userId"), name = p.optString("packageName").toLowerCase(Locale.ROOT);
        // Status -1 (any status) only for the owner's own list; all others see approved packages.
        boolean own = p.optInt("status") == -1 && userId.equals(me);
        Set<String> tags = strings(p.opt("tag"));
        String since = since(p.optInt("day"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : store.rows("Packages")) {
            if (r.optBoolean("delete") || !own && r.optInt("status") != 4
                    || !userId.isEmpty() && !userId.equals(r.optString("user"))
                    || !tags.isEmpty() && Collections.disjoint(tags, strings(r.opt("tags")))
                    || !r.optString("packageName").toLowerCase(Locale.ROOT).contains(name)
                    || truthy(p.opt("recommend")) && !r.optBoolean("recommend")
                    || p.has("type") && p.optInt("type") != r.optInt("type")
                    || r.optString("createdAt").compareTo(since) < 0)
                continue;
            list.add(r);
        }
        sort(list, (p.optString("rankby").isEmpty() ? "createdAt" : p.optString("rankby")).split(","));
        JSONArray out = new JSONArray();
        for (JSONObject r : page(list, p, 100))
            out.put(pkg(r, false));
        return out;
    }

    /** One package with its voices; others than the owner see only approved, undeleted ones. */
    private static JSONObject getOnePackage(JSONObject p) throws JSONException {
        JSONObject r = store.get("Packages", p.optString("id"));
        if (r == null || !r.optString("user").equals(me()) && (r.optInt("status") != 4 || r.optBoolean("delete")))
            throw new IllegalArgumentException("语音包不存在");
        return pkg(r, true);
    }

    /** Creates a package (no packageId) or edits the current user's; voices replace the list, or are appended. */
    private static JSONObject savePackageData(JSONObject p) throws JSONException {
        String me = need(), id = p.optString("packageId");
        JSONObject r = id.isEmpty()
                ? store.insert("Packages", new JSONObject().put("user", me).put("type", 0).put("status", 0)
                        .put("likesNum", 0).put("commentsNum", 0).put("isOriginal", true).put("recommend", false)
                        .put("locked", false).put("delete", false).put("voices", new JSONArray()))
                : owned("Packages", id, me);
        for (String key : new String[]{"packageName", "introduce", "tags"})
            if (p.has(key))
                r.put(key, p.get(key));
        if (!p.optString("cover").isEmpty())
            r.put("cover", fileRef(p.optString("cover")));
        JSONArray sent = p.optJSONArray("voices");
        if (sent != null) {
            JSONArray ids = p.optBoolean("isAppendMode") ? r.getJSONArray("voices") : new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject v = sent.getJSONObject(i);
                JSONObject voice = v.optString("id").isEmpty()
                        ? store.insert("VoiceInfo", new JSONObject().put("voiceUrl", stable(v.optString("url")))
                                .put("time", v.optLong("time")).put("user", me))
                        : store.get("VoiceInfo", v.optString("id"));
                if (voice == null)
                    throw new IllegalArgumentException("声音不存在");
                if (v.has("name"))
                    voice.put("voiceName", v.optString("name"));
                store.touch(voice);
                ids.put(voice.getString("objectId"));
            }
            r.put("voices", ids).put("voiceUpdateAt", System.currentTimeMillis());
        }
        if (p.has("status"))
            r.put("status", r.getJSONArray("voices").length() == 0 ? 0 : p.optInt("status"));
        store.touch(r);
        return new JSONObject().put("id", r.getString("objectId"));
    }

    // ---- moments ----

    private static JSONArray getFeedList(JSONObject p) throws JSONException {
        String me = me(), userId = p.optString("userId"), tag = p.optString("tag");
        Set<String> authors = null;
        if ("attention".equals(p.optString("feedType"))) {
            if (me == null)
                return new JSONArray();
            authors = new HashSet<>();
            for (JSONObject f : store.rows("Follow"))
                if (me.equals(f.optString("user")))
                    authors.add(f.optString("followee"));
        }
        // The author sees all of his own moments; others only the visible ones (1, 3).
        Set<String> status = p.has("status") ? new HashSet<>(Arrays.asList(p.optString("status").replace(" ", "").split(",")))
                : userId.equals(me) ? null : new HashSet<>(Arrays.asList("1", "3"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : store.rows("Moments")) {
            if (m.optBoolean("delete") || status != null && !status.contains(String.valueOf(m.optInt("status")))
                    || !userId.isEmpty() && !userId.equals(m.optString("user"))
                    || !tag.isEmpty() && !tag.equals(m.optString("tag"))
                    || authors != null && !authors.contains(m.optString("user")))
                continue;
            list.add(m);
        }
        if (p.optInt("orderBy") == 1)
            sort(list, "likesNum", "commentsNum", "createdAt");
        else
            sort(list, "createdAt");
        JSONArray out = new JSONArray();
        for (JSONObject m : page(list, p, 100))
            out.put(copy(m).put("user", user(m.optString("user"))).put("voice", voice(m.optString("voice"))));
        return out;
    }

    private static JSONObject saveVoiceInfo(JSONObject p) throws JSONException {
        JSONObject voice = store.insert("VoiceInfo", new JSONObject().put("voiceName", p.optString("voiceName"))
                .put("voiceUrl", stable(p.optString("voiceUrl"))).put("time", p.optLong("time")).put("user", need()));
        return new JSONObject().put("id", voice.getString("objectId"));
    }

    /** Posts a moment; it is in review and visible (status 1) until a moderator decides. */
    private static JSONObject releaseFeed(JSONObject p) throws JSONException {
        String me = need(), voiceId = p.optString("voiceId");
        if (!voiceId.isEmpty() && store.get("VoiceInfo", voiceId) == null)
            throw new IllegalArgumentException("声音不存在");
        JSONArray images = new JSONArray(), ids = p.optJSONArray("imageIds");
        for (int i = 0; ids != null && i < ids.length(); i++)
            images.put(fileRef(ids.optString(i)));
        JSONObject m = store.insert("Moments", new JSONObject().put("user", me).put("content", p.optString("content"))
                .put("tag", p.optString("tag")).put("voice", voiceId.isEmpty() ? null : voiceId)
                .put("voiceId", voiceId.isEmpty() ? null : voiceId).put("imgFiles", images)
                .put("likesNum", 0).put("commentsNum", 0).put("delete", false).put("status", 1));
        return new JSONObject().put("visible", true).put("id", m.getString("objectId"));
    }

    /** The page of topics asked for (all when no limit is given), each with the number of visible
     *  moments under it. */
    private static JSONArray getPackageTopic(JSONObject p) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> topics = store.rows("Topic");
        for (JSONObject t : page(topics, p, topics.size())) {
            int count = 0;
            for (JSONObject m : store.rows("Moments"))
                if (!m.optBoolean("delete") && (m.optInt("status") == 1 || m.optInt("status") == 3)
                        && t.optString("topicName").equals(m.optString("tag")))
                    count++;
            out.put(copy(t).put("count", count));
        }
        return out;
    }

    // ---- comments and likes ----

    private static JSONArray getComments(JSONObject p) throws JSONException {
        String type = p.optString("type"), target = p.optString("targetId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : store.rows(commentTable(type)))
            if (!c.optBoolean("delete") && target.equals(c.optString(type)))
                list.add(c);
        sort(list, "createdAt");
        JSONArray out = new JSONArray();
        for (JSONObject c : page(list, p, 100))
            out.put(copy(c).put("user", user(c.optString("user"))));
        return out;
    }

    private static JSONObject addComment(JSONObject p) throws JSONException {
        String me = need(), type = p.optString("type"), table = commentTable(type);
        JSONObject target = store.get(type.equals("moment") ? "Moments" : "Packages", p.optString("targetId"));
        if (target == null)
            throw new IllegalArgumentException("评论对象不存在");
        JSONObject c = store.insert(table, new JSONObject().put("user", me).put(type, target.getString("objectId"))
                .put("content", p.optString("content")).put("status", p.optInt("status"))
                .put("likesNum", 0).put("delete", false));
        add(target, "commentsNum", 1);
        return copy(c).put("user", user(me));
    }

    /** Sets (isLike) or clears the current user's like; counts it on the target and its owner. */
    private static JSONObject toggleLike(JSONObject p) throws JSONException {
        String me = need(), cls = p.optString("className"), id = p.optString("objectId");
        JSONObject target = Arrays.asList("Packages", "Moments").contains(cls) ? store.get(cls, id) : null;
        if (target == null)
            throw new IllegalArgumentException("点赞对象不存在");
        JSONObject like = null;
        for (JSONObject l : store.rows("Likes"))
            if (me.equals(l.optString("user")) && cls.equals(l.optString("className")) && id.equals(l.optString("targetId")))
                like = l;
        boolean isLike = truthy(p.opt("isLike"));
        if (isLike != (like != null)) {
            if (isLike)
                store.insert("Likes", new JSONObject().put("user", me).put("className", cls).put("targetId", id));
            else
                store.remove("Likes", like);
            add(target, "likesNum", isLike ? 1 : -1);
            add(userInfo(target.optString("user")), "likesNum", isLike ? 1 : -1);
        }
        return new JSONObject().put("likesNum", target.optInt("likesNum"));
    }

    // ---- dramas and complaints ----

    private static JSONArray getDramaList(JSONObject p) {
        String tag = p.optString("tag");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : store.rows("Drama"))
            if (tag.isEmpty() || tag.equals(d.optString("tag")))
                list.add(d);
        sort(list, p.optString("sort").isEmpty() ? new String[]{"hot", "createdAt"} : new String[]{p.optString("sort")});
        return new JSONArray(page(list, p, 20));
    }

    /** Adds the seed's dramas that the table lacks. */
    private static JSONObject importDramas() throws JSONException {
        JSONArray seed = CloudStore.seed().getJSONArray("Drama");
        int count = 0;
        for (int i = 0; i < seed.length(); i++)
            if (store.get("Drama", seed.getJSONObject(i).getString("objectId")) == null) {
                store.insert("Drama", seed.getJSONObject(i));
                count++;
            }
        return new JSONObject().put("count", count);
    }

    private static JSONObject submitComplaint(JSONObject p) throws JSONException {
        JSONObject c = new JSONObject().put("note", p.optString("note")).put("content", p.optJSONArray("content"))
                .put("apkName", p.optString("apkName")).put("fromUser", me()).put("resolved", false);
        for (String key : new String[]{"package", "moment", "user"})
            if (!p.optString(key).isEmpty())
                c.put(key, p.optString(key));
        return new JSONObject().put("id", store.insert("Complaint", c).getString("objectId"));
    }

    // ---- orders (no payment provider: orders stay unpaid) ----

    private static JSONObject order(JSONObject p) throws JSONException {
        long now = System.currentTimeMillis();
        return store.insert("Order", new JSONObject().put("user", need()).put("pdtDesc", p.optString("desc"))
                .put("fee", p.optInt("fee")).put("appName", p.optString("appName")).put("channel", p.optString("channel"))
                .put("pkgName", p.optString("pkgName")).put("tradeId", now + CloudStore.token(8)).put("status", "NOTPAY")
                .put("prepayId", "wx" + CloudStore.token(30)).put("nonceStr", CloudStore.token(32))
                .put("timeStamp", String.valueOf(now / 1000)).put("sign", CloudStore.token(32).toUpperCase(Locale.ROOT))
                .put("consumed", false));
    }

    /** The newest paid order of the current user that is not used yet, or fee -1. */
    private static JSONObject verifyAndProcessOrder() throws JSONException {
        String me = need();
        JSONObject found = null;
        for (JSONObject o : store.rows("Order"))
            if (me.equals(o.optString("user")) && "SUCCESS".equals(o.optString("status")) && !o.optBoolean("consumed"))
                found = o;
        return found == null ? new JSONObject().put("fee", -1)
                : new JSONObject().put("fee", found.optInt("fee")).put("orderId", found.getString("objectId"));
    }

    /** Uses a paid order of the current user: the user becomes VIP until vipExpireDay. */
    private static JSONObject completeOrder(JSONObject p) throws JSONException {
        String me = need();
        JSONObject o = store.get("Order", p.optString("orderId"));
        if (o == null || !me.equals(o.optString("user")))
            throw new IllegalArgumentException("订单不存在");
        if (!"SUCCESS".equals(o.optString("status")))
            throw new IllegalArgumentException("订单未支付");
        if (o.optBoolean("consumed"))
            throw new IllegalArgumentException("订单已使用");
        o.put("consumed", true);
        store.touch(o);
        JSONObject user = store.get("_User", me);
        user.put("vip", true).put("vipExpireDay", dateToIsoString(new Date(p.optLong("vipExpireDay"))));
        store.touch(user);
        return new JSONObject().put("vip", true).put("vipExpireDay", user.getString("vipExpireDay"));
    }

    // ---- withdrawals (the payout service decides; a refused one is kept as rejected) ----

    /** Cashes amount fen (100 coins each) of the current user's coins. */
    private static JSONObject withdraw(JSONObject p) throws JSONException {
        String me = need();
        int amount = p.optInt("amount");
        JSONObject info = userInfo(me);
        if (amount <= 0 || info.optInt("coin") < amount * 100)
            throw new IllegalArgumentException("金币不足");
        String refused = PayoutService.transfer(me, amount);
        JSONObject row = store.insert("WithDraw", new JSONObject().put("sid", CloudStore.token(16)).put("amount", amount)
                .put("user", me).put("status", refused == null ? 4 : 2).put("channel", p.optString("channel"))
                .put("appName", p.optString("appName")));
        if (refused != null)
            throw new IllegalStateException(refused);
        add(info, "coin", -amount * 100);
        return row;
    }

    private static JSONArray getWithDrawHistory(JSONObject p) {
        String me = need();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : store.rows("WithDraw"))
            if (me.equals(w.optString("user")))
                list.add(w);
        sort(list, "createdAt");
        return new JSONArray(page(list, p, 100));
    }

    // ---- smartUpdate ----

    private static JSONObject update(String cls, String objectId, Map<String, Object> fields) throws Exception {
        store();
        String me = need();
        String writable = cls.endsWith("Comments") || cls.equals("Moments") ? ",delete,"
                : cls.equals("Packages") ? ",delete,status,voices," : cls.equals("UserInfo") ? ",coin,userExp,checkInDays,lastCheckIn,"
                : cls.equals("_User") ? ",tempNickname,tempUserImg,tempIntroduce,status," : null;
        JSONObject r = writable == null ? null : store.get(cls, objectId);
        if (r == null)
            throw new IllegalArgumentException("数据不存在");
        String type = cls.equals("MomentsComments") ? "moment" : "package";
        JSONObject target = cls.endsWith("Comments") ? store.get(type.equals("moment") ? "Moments" : "Packages", r.optString(type)) : null;
        // The owner writes a row; a comment may also be removed by the owner of its target or a VIP.
        if (!me.equals(r.optString(cls.equals("_User") ? "objectId" : "user")) && !(target != null && me.equals(target.optString("user")))
                && !(cls.endsWith("Comments") && user(me).optBoolean("vip")))
            throw new IllegalArgumentException("没有权限");
        boolean wasDeleted = r.optBoolean("delete");
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object value = plain(e.getValue());
            // An owner may only send a package (2) or his profile (3) to review; the review itself is not his.
            if (!writable.contains("," + e.getKey() + ",") || e.getKey().equals("status") && !(cls.equals("_User") ? "3" : "2").equals(String.valueOf(value)))
                throw new IllegalArgumentException("不能修改" + e.getKey());
            r.put(e.getKey(), value);
        }
        if (fields.containsKey("voices"))
            r.put("voiceUpdateAt", System.currentTimeMillis());
        if (target != null && !wasDeleted && r.optBoolean("delete"))
            add(target, "commentsNum", -1);
        store.touch(r);
        return r;
    }

    /** A smartUpdate value as stored: pointers become objectIds, dates ISO strings, this server's URLs paths. */
    private static Object plain(Object value) throws JSONException {
        Object v = JSONObject.wrap(value);
        if (v instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < ((JSONArray) v).length(); i++)
                out.put(plain(((JSONArray) v).get(i)));
            return out;
        }
        if (v instanceof JSONObject && "Pointer".equals(((JSONObject) v).optString("__type")))
            return ((JSONObject) v).optString("objectId");
        if (v instanceof JSONObject && "Date".equals(((JSONObject) v).optString("__type")))
            return ((JSONObject) v).optString("iso");
        return v instanceof String ? stable((String) v) : v;
    }

    // ---- shared ----

    /** The objectId of the user whose session token SDK holds, or null. */
    private static String me() {
        SDK sdk = SDK.getInstance();
        String token = sdk == null ? null : sdk.getSessionToken();
        if (TextUtils.isEmpty(token))
            return null;
        for (JSONObject s : store.rows("_Session"))
            if (token.equals(s.optString("sessionToken"))) {
                JSONObject user = store.get("_User", s.optString("user"));
                return user == null || user.optBoolean("cancelled") ? null : user.optString("objectId");
            }
        return null;
    }

    private static String need() {
        String me = me();
        if (me == null)
            throw new IllegalStateException("请先登录");
        return me;
    }

    private static JSONObject owned(String table, String id, String me) {
        JSONObject r = store.get(table, id);
        if (r == null || r.optBoolean("delete"))
            throw new IllegalArgumentException("数据不存在");
        if (!me.equals(r.optString("user")))
            throw new IllegalArgumentException("没有权限");
        return r;
    }

    /**
     * A user as answered: with its userInfo and packageNum (its approved packages), without sign-in
     * data; vip only while vipExpireDay lies ahead.
     */
    private static JSONObject user(String id) {
        JSONObject r = store.get("_User", id);
        if (r == null)
            return null;
        JSONObject u = copy(r);
        u.remove("authData");
        u.remove("uuid");
        if (!id.equals(me()))
            u.remove("mobilePhoneNumber");
        safePut(u, "vip", r.optBoolean("vip") && r.optString("vipExpireDay").compareTo(dateToIsoString(new Date())) > 0);
        safePut(u, "userInfo", store.get("UserInfo", r.optString("userInfo")));
        int packages = 0;
        for (JSONObject p : store.rows("Packages"))
            if (id.equals(p.optString("user")) && p.optInt("status") == 4 && !p.optBoolean("delete"))
                packages++;
        safePut(u, "packageNum", packages);
        return u;
    }

    private static JSONObject userInfo(String userId) {
        JSONObject user = store.get("_User", userId);
        return user == null ? null : store.get("UserInfo", user.optString("userInfo"));
    }

    private static int info(JSONObject user, String key) {
        JSONObject info = user.optJSONObject("userInfo");
        return info == null ? 0 : info.optInt(key);
    }

    private static JSONObject voice(String id) {
        return store.get("VoiceInfo", id);
    }

    /** A package with its user and nickname, voiceNum and previewAudio; voices only when full. */
    private static JSONObject pkg(JSONObject r, boolean full) throws JSONException {
        JSONObject o = copy(r), user = user(r.optString("user"));
        JSONArray ids = r.optJSONArray("voices"), voices = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++)
            if (voice(ids.optString(i)) != null)
                voices.put(voice(ids.optString(i)));
        return o.put("user", user).put("nickname", user == null ? "" : user.optString("nickname"))
                .put("voiceNum", voices.length()).put("previewAudio", voices.optJSONObject(0))
                .put("voices", full ? voices : null);
    }

    private static JSONObject follow(String user, String followee) {
        for (JSONObject f : store.rows("Follow"))
            if (user.equals(f.optString("user")) && followee.equals(f.optString("followee")))
                return f;
        return null;
    }

    private static String commentTable(String type) {
        if (type.equals("moment"))
            return "MomentsComments";
        if (type.equals("package"))
            return "PackagesComments";
        throw new IllegalArgumentException("评论类型错误");
    }

    /** Adds d to a counter of the row, never below 0. */
    private static void add(JSONObject row, String key, int d) {
        if (row == null)
            return;
        safePut(row, key, Math.max(0, row.optInt(key) + d));
        store.touch(row);
    }

    /** A file id from uploadFile, or a URL, as kept in rows. */
    private static String fileRef(String idOrUrl) {
        if (idOrUrl.contains("/"))
            return stable(idOrUrl);
        JSONObject file = store.get("_File", idOrUrl);
        if (file == null)
            throw new IllegalArgumentException("文件不存在");
        return "/files/" + file.optString("name");
    }

    /** A URL of this file server (of any port) as kept in rows: "/files/<name>"; other URLs as they are. */
    private static String stable(String url) {
        return url.matches("http://127\\.0\\.0\\.1:\\d+/files/.*") ? url.substring(url.indexOf("/files/")) : url;
    }

    /** A copy of the answer with each stored "/files/..." path made a URL of the current port. */
    private static Object render(Object v) throws JSONException {
        return v instanceof JSONObject || v instanceof JSONArray ? urls(new JSONTokener(v.toString()).nextValue()) : v;
    }

    private static Object urls(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            JSONArray names = ((JSONObject) v).names();
            for (int i = 0; names != null && i < names.length(); i++)
                ((JSONObject) v).put(names.getString(i), urls(((JSONObject) v).get(names.getString(i))));
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++)
                ((JSONArray) v).put(i, urls(((JSONArray) v).get(i)));
        } else if (v instanceof String && ((String) v).startsWith("/files/")) {
            return CloudFileServer.base() + v;
        }
        return v;
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sorts by each field in turn, largest first. */
    private static void sort(List<JSONObject> list, String... fields) {
        Collections.sort(list, (a, b) -> {
            for (String f : fields) {
                Object x = a.opt(f.trim()), y = b.opt(f.trim());
                int c = x instanceof Number && y instanceof Number
                        ? Double.compare(((Number) y).doubleValue(), ((Number) x).doubleValue())
                        : String.valueOf(y == null ? "" : y).compareTo(String.valueOf(x == null ? "" : x));
                if (c != 0)
                    return c;
            }
            return 0;
        });
    }

    private static List<JSONObject> page(List<JSONObject> list, JSONObject p, int defaultLimit) {
        int skip = Math.min(list.size(), Math.max(0, p.optInt("skip")));
        return list.subList(skip, Math.min(list.size(), skip + Math.max(0, p.optInt("limit", defaultLimit))));
    }

    /** The ISO time day days ago; "" (no bound) for 0. */
    private static String since(int day) {
        return day > 0 ? dateToIsoString(new Date(System.currentTimeMillis() - day * DAY)) : "";
    }

    private static boolean truthy(Object v) {
        return Boolean.TRUE.equals(v) || v instanceof Number && ((Number) v).intValue() != 0;
    }

    /** A string or an array of strings as a set. */
    private static Set<String> strings(Object v) {
        Set<String> set = new HashSet<>();
        if (v instanceof JSONArray)
            for (int i = 0; i < ((JSONArray) v).length(); i++)
                set.add(((JSONArray) v).optString(i));
        else if (v instanceof String && !((String) v).isEmpty())
            set.add((String) v);
        return set;
    }
}
