package com.dordario.infra.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time formatting for recordings, relative post times, LeanCloud ISO dates and VIP expiry.
 */
public class TimeUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Returned by getDayAgo when there is no date, so callers see a broken streak.
     */
    private static final int NO_DAY = Integer.MAX_VALUE;

    /**
     * "mm:ss". Minutes keep counting past 59, e.g. 3725000 ms gives "62:05".
     */
    public static String millisToRecordingTime(long millis) {
        long s = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * "HH:mm:ss", e.g. 3725000 ms gives "01:02:05".
     */
    public static String millis2RecordingTime(long millis) {
        long s = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Date and time in China Standard Time, e.g. "2024-05-01 16:00:00".
     */
    public static String timestamp2ChinaTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis));
    }

    /**
     * LeanCloud's ISO-8601 form in UTC, e.g. "2024-05-01T08:00:00.000Z".
     */
    private static SimpleDateFormat isoFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * A null or unparsable string gives the epoch (time 0), so callers can call getTime() on the
     * result directly; such a date reads as long ago.
     */
    public static Date isoStringToDate(String iso) {
        if (iso != null) {
            try {
                return isoFormat().parse(iso);
            } catch (ParseException ignored) {
            }
        }
        return new Date(0);
    }

    public static String dateToIsoString(long millis) {
        return isoFormat().format(new Date(millis));
    }

    /**
     * 刚刚 under a minute, then minutes, hours or days ago; from 30 days on the date itself.
     */
    public static String getTimeFormatText(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Calendar days from the date to today in local time: 0 today, 1 yesterday. Takes an ISO
     * string (logged-in users' lastCheckIn) or "yyyy-MM-dd" (the guest check-in date). Null, empty
     * or unparsable gives a value far above 1.
     */
    public static int getDayAgo(String date) {
        if (date == null || date.isEmpty()) {
            return NO_DAY;
        }
        Date day;
        try {
            day = date.length() == 10
                    ? new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)
                    : isoFormat().parse(date);
        } catch (ParseException e) {
            return NO_DAY;
        }
        // Rounded, so a 23- or 25-hour day still counts as one.
        return (int) Math.round((startOfDay(new Date()) - startOfDay(day)) / (double) DAY);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static Date getNextMonth(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public static Date getNextYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.YEAR, 1);
        return c.getTime();
    }

    /**
     * 9999-12-31 00:00 local time. In any time zone it still formats as "9999-12-…", which is how
     * VIPActivity recognises a permanent VIP.
     */
    public static Date getpermanentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(9999, Calendar.DECEMBER, 31);
        return c.getTime();
    }
}
