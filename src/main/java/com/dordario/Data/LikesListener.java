package com.dordario.Data;

/**
 * A record that can be liked: MyUtil.initLikeBtn shows its count and toggles the like on the
 * record's table.
 */
public interface LikesListener {

    String getObjectId();

    String getTable();

    int getLikesNum();

    void setLikesNum(int likesNum);

    String getLikesNumString();
}
