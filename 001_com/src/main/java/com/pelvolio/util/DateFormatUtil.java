package com.pelvolio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and play times as text.
 */
public class DateFormatUtil {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrDate() {
        return getCurrDate(System.currentTimeMillis());
    }

    /** The moment (ms since 1970) as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrDate(long time) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(time));
    }

    /** A length in ms in the pattern, e.g. "-mm:ss". */
    public static String getFormateDateString(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** A play time in ms as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getDescriptiveTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(long millis) {
        return getDescriptiveTime(millis);
    }
}
