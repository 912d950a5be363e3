// Stand-in for the maker's ad SDK: the rewarded-video callback.
package com.perfectgames.mysdk;

public interface VideoCallBack {
    /** The reward was earned; called on the main thread. */
    void onReward();
}
