package com.dordario.Data;

import org.json.JSONObject;

/**
 * A comment on a package or a moment, held in its JSON record (keys content, user, likesNum,
 * createdAt).
 */
public class CommentInfo extends BaseData {
    /**
     * Review state sent with a new comment, the same value as UserData.INREVIEW.
     */
    public static int INREVIEW = 3;

    private final JSONObject comment;

    /**
     * A comment written on this device; its fields are set after construction. The source is 1
     * here and 2 for a comment loaded from the server.
     */
    public CommentInfo(int source) {
        this(new JSONObject(), source);
    }

    public CommentInfo(JSONObject comment, int source) {
        this.comment = comment;
        objectId = comment.optString("objectId");
    }

    public String getCommentContent() {
        return comment.optString("content");
    }

    public void setCommentContent(String content) {
        safePut(comment, "content", content);
    }

    /**
     * The commenter's record, or null when it is missing.
     */
    public JSONObject getUser() {
        return comment.optJSONObject("user");
    }

    public void setUser(JSONObject user) {
        safePut(comment, "user", user);
    }

    public UserData getUserData() {
        return new UserData(getUser());
    }

    public int getLikesNum() {
        return comment.optInt("likesNum");
    }

    /**
     * ISO string; "" when missing.
     */
    public String getCreatedAt() {
        return comment.optString("createdAt");
    }

    public void setCreatedAt(String createdAt) {
        safePut(comment, "createdAt", createdAt);
    }
}
