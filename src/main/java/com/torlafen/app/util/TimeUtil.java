package com.torlafen.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Formats epoch milliseconds with the given pattern in the default time zone.
     */
    public static String longToTime(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Seconds as "mm:ss", minutes not capped at 59 (5400 gives "90:00"). Negative values show
     * "00:00".
     */
    public static String secToTime2(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
