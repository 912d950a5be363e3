package com.dordario.Data;

import com.dordario.infra.storage.KVStorage;
import com.dordario.infra.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * What a guest (not logged in) has on this device: an ID, coins, exp, the check-in streak and the
 * daily task counts. It mirrors PublishLimit and UserData for logged-in users. Everything is kept
 * in KVStorage under "guest_" keys, and the counts are zeroed when the day changes.
 */
public class GuestControl {

    private static GuestControl _instance;

    private static final String prefix = "guest_";
    /**
     * Shown until MySettingFragment gives the guest a random six-digit ID.
     */
    private static final String NO_ID = "000000";

    // The same names and values as PublishLimit's.
    public static final String STR_MORE = "more_coin";
    public static final String STR_DAILY_WATCH = "daily_watch";
    public static final String STR_DAILY_SHARE = "daily_share";
    public static final String STR_DAILY_LIKE = "daily_like";
    public static final String STR_DAILY_COMMENT = "daily_comment";
    public static final String STR_DAILY_PLAY = "daily_play";

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final HashMap<String, Integer> maxCountHashMap = new HashMap<>();

    /**
     * The daily limits are the ones PublishLimit gives logged-in users.
     */
    public static GuestControl getInstance() {
        if (_instance == null) {
            _instance = new GuestControl();
            _instance.maxCountHashMap.put(STR_MORE, 1);
            _instance.maxCountHashMap.put(STR_DAILY_WATCH, 6);
            _instance.maxCountHashMap.put(STR_DAILY_SHARE, 3);
            _instance.maxCountHashMap.put(STR_DAILY_LIKE, 3);
            _instance.maxCountHashMap.put(STR_DAILY_COMMENT, 3);
            _instance.maxCountHashMap.put(STR_DAILY_PLAY, 1);
        }
        return _instance;
    }

    private String getCountString(String actionType) {
        // For example, "daily_like" gives "guest_daily_like_count".
        return prefix + actionType + "_count";
    }

    /**
     * Zeroes every count when the stored day is not today (device local date).
     */
    private void reset() {
        String date = sdf.format(new Date());
        if (!date.equals(KVStorage.get(prefix + "date", ""))) {
            for (String key : maxCountHashMap.keySet()) {
                KVStorage.put(getCountString(key), 0L);
            }
            KVStorage.put(prefix + "date", date);
        }
    }

    public int getCurrentCount(String actionType) {
        reset();
        return (int) KVStorage.get(getCountString(actionType), 0L);
    }

    /**
     * Unknown actions return false.
     */
    public boolean checkEnable(String actionType) {
        return maxCountHashMap.containsKey(actionType) && getCurrentCount(actionType) < maxCountHashMap.get(actionType);
    }

    /**
     * Does not check the limit; callers call checkEnable first.
     */
    public void increaseCount(String actionType) {
        KVStorage.put(getCountString(actionType), getCurrentCount(actionType) + 1L);
    }

    public int getGuestCoin() {
        return (int) KVStorage.get(prefix + "coin", 0L);
    }

    public void updateGuestCoin(int delta) {
        KVStorage.put(prefix + "coin", getGuestCoin() + (long) delta);
    }

    public int getGuestExp() {
        return (int) KVStorage.get(prefix + "exp", 0L);
    }

    public void updateGuestExp(int delta) {
        KVStorage.put(prefix + "exp", getGuestExp() + (long) delta);
    }

    public String getGuestId() {
        return KVStorage.get(prefix + "id", NO_ID);
    }

    public void setGuestId(String id) {
        KVStorage.put(prefix + "id", id);
    }

    /**
     * Same rule as UserData: exp / 100 + 1, so exp 0–99 is level 1.
     */
    public int getLevel() {
        return getGuestExp() / 100 + 1;
    }

    public String getLevelString() {
        int level = getLevel();
        // Zero-padded to two digits like UserData, so 7 gives "07".
        return level < 10 ? "0" + level : "" + level;
    }

    public int getGuestCheckDays() {
        return (int) KVStorage.get(prefix + "check_days", 0L);
    }

    public void setGuestCheckDays(int days) {
        KVStorage.put(prefix + "check_days", days);
    }

    /**
     * "yyyy-MM-dd" of the last check-in, or "" before the first.
     */
    public String getGuestCheckDate() {
        return KVStorage.get(prefix + "check_date", "");
    }

    public void setGuestCheckDate(String date) {
        KVStorage.put(prefix + "check_date", date);
    }

    /**
     * Like UserData.hasCheckIn: checked in today with a positive streak.
     */
    public boolean hasCheckIn() {
        return TimeUtil.getDayAgo(getGuestCheckDate()) < 1 && getGuestCheckDays() > 0;
    }
}
