/*
 * Plain JUnit tests of TimeUtil's recording-time formats, its ISO-8601 conversion in UTC and its
 * far-future date.
 */
package com.dordario.infra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class TimeUtilTest {
    @Test
    public void recordingTimes() {
        // 999 ms is under one whole second, so it formats as 00:00.
        assertEquals("00:00", TimeUtil.millisToRecordingTime(999));
        // 3,725,000 ms is 3,725 s, or 62 min 5 s. The first format keeps minutes past 60; the
        // second splits out the hour, giving 01:02:05.
        assertEquals("62:05", TimeUtil.millisToRecordingTime(3725000));
        assertEquals("01:02:05", TimeUtil.millis2RecordingTime(3725000));
    }

    @Test
    public void isoStringsRoundTripInUtc() {
        Date d = TimeUtil.isoStringToDate("2024-05-01T08:00:00.000Z");
        // The epoch millisecond value of the parsed UTC string; formatting it again must give back
        // the identical text, milliseconds and Z included.
        assertEquals(1714550400000L, d.getTime());
        assertEquals("2024-05-01T08:00:00.000Z", TimeUtil.dateToIsoString(d.getTime()));
        // A bad string still gives a date, the epoch.
        assertEquals(0L, TimeUtil.isoStringToDate("").getTime());
    }

    @Test
    public void permanentDateIsInDecember9999() {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(TimeUtil.getpermanentDate());
        assertTrue(day, day.startsWith("9999-12"));
    }
}
