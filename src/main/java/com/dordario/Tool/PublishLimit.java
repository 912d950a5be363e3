/*
 * Rate-limits user actions per day, keeping counts and last-use times in State's config
 * SharedPreferences. getInstance builds the single instance with each action's daily maximum and
 * minimum gap, then resets the counts if the stored date is not today. Callers ask checkEnable
 * before an action and call increaseCount after it succeeds. checkEnable does not record anything
 * itself, but it may trigger the daily reset.
 */
package com.dordario.Tool;

import android.content.SharedPreferences;

import com.dordario.Data.State;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class PublishLimit {

    private static PublishLimit _instance;
    /**
     * Minimum gaps in milliseconds: one minute, three seconds, and none for the daily task
     * actions.
     */
    public static final int minInterval=60000;
    public static final int minInterval2=3000;
    public static final int minInterval3=0;

    private static final String prefix = "pbl_";

    public static String STR_COMMENT = "comment";
    public static String STR_DYNAMIC = "dynamic";
    public static String STR_FOLLOW = "follow";
    public static String STR_LIKE = "like";
    public static String STR_FEEDBACK = "feedback";
    public static String STR_COMPLAINT = "complaint";
    public static String STR_REWARD = "reward";
    public static String STR_MORE = "more_coin";
    public static String STR_DAILY_WATCH = "daily_watch";
    public static String STR_DAILY_SHARE = "daily_share";
    public static String STR_DAILY_LIKE = "daily_like";
    public static String STR_DAILY_COMMENT = "daily_comment";
    public static String STR_DAILY_PLAY = "daily_play";


    private String date;
    /**
     * Day key taken from the device's local date.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final HashMap<String, Integer> maxCountHashMap = new HashMap<>();
    private final HashMap<String, Integer> minIntervalHashMap = new HashMap<>();

    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * The first call fixes the configuration; the date reset runs here and again in each
     * checkEnable.
     */
    public static PublishLimit getInstance(){
        if (_instance != null)
            return _instance;
        else {
            _instance = new PublishLimit();
            _instance.addConfig(STR_COMMENT, 100, minInterval);
            _instance.addConfig(STR_DYNAMIC, 50, minInterval);
            _instance.addConfig(STR_FOLLOW, 100, minInterval2);
            _instance.addConfig(STR_LIKE, 100, minInterval2);
            _instance.addConfig(STR_COMPLAINT, 3, minInterval2);
            _instance.addConfig(STR_FEEDBACK, 3, minInterval2);
            _instance.addConfig(STR_REWARD, 5, minInterval);
            _instance.addConfig(STR_MORE, 1, minInterval);

            _instance.addConfig(STR_DAILY_WATCH, 6, minInterval3);
            _instance.addConfig(STR_DAILY_SHARE, 3, minInterval3);
            _instance.addConfig(STR_DAILY_LIKE, 3, minInterval3);
            _instance.addConfig(STR_DAILY_COMMENT, 3, minInterval3);
            _instance.addConfig(STR_DAILY_PLAY, 1, minInterval3);
            _instance.reset();

            return _instance;
        }

    }

    /**
     * State's configPreferences must already be set when the singleton is first built.
     */
    public PublishLimit(){
        prefs = State.getInstance().configPreferences;
        editor = prefs.edit();
    }



    private String getCountString(String actionType){
        return prefix + actionType + "_count";
    }

    private String getLastTimeString(String actionType){
        return prefix + "last_" + actionType + "_time";
    }


    public int getCurrentCount(String actionType){
        return prefs.getInt(getCountString(actionType), 0);
    }

    /**
     * Unboxes the map value, so an action not registered through addConfig throws a
     * NullPointerException.
     */
    public int getMaxCount(String actionType){
        return maxCountHashMap.get(actionType);
    }

    public Long getLastTime(String actionType){
        return prefs.getLong(getLastTimeString(actionType), 0);
    }

    public void addConfig(String actionType, int maxCount, int minInterval){
        maxCountHashMap.put(actionType, maxCount);
        minIntervalHashMap.put(actionType, minInterval);
    }

    /**
     * When the stored date differs from today, every configured count goes back to 0 and today is
     * stored. Last-use times are kept, so the minimum gap still applies across midnight. On first
     * use the stored date is null, which also resets.
     */
    public void reset(){
        date = sdf.format(new Date());
        String savedDate = prefs.getString(prefix + "date", null);
        if (!date.equals(savedDate)) {
            Set<String> keySet = maxCountHashMap.keySet();
            for (String key : keySet){
                editor.putInt(getCountString(key), 0);
            }
            editor.putString(prefix + "date", date);
            editor.apply();
         }
    }

    public boolean checkEnable(String actionType){
        reset();
        // All three must hold: the action is configured, today's count is under its maximum, and
        // the last use is older than its gap. For a comment at count 3 of 100 with a last use 30
        // seconds ago, the gap check fails and the result is false. A zero gap passes unless the
        // last use was in this same millisecond.
        return maxCountHashMap.containsKey(actionType) && getCurrentCount(actionType) < maxCountHashMap.get(actionType) && getLastTime(actionType) < System.currentTimeMillis() - minIntervalHashMap.get(actionType);
    }

    /**
     * Checks neither limits nor registration; it stores the count plus one and the current time,
     * applied asynchronously.
     */
    public void increaseCount(String actionType){
        int currentCount = getCurrentCount(actionType);
        currentCount += 1;
        long now = System.currentTimeMillis();
        editor.putInt(getCountString(actionType), currentCount);
        editor.putLong(getLastTimeString(actionType), now);
        editor.apply();
    }
}
