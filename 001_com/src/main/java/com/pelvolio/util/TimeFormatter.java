package com.pelvolio.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Play times, durations and dates as text, and back.
 */
public class TimeFormatter {

    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    /**
     * A play position or duration in ms as "mm:ss" (minutes not capped, e.g. "75:03").
     */
    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A date (ms since 1970) in the local time zone.
     */
    public static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * A duration in ms with the given pattern, e.g. "mm:ss".
     */
    public static String format(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(Math.max(0, millis)));
    }

    /**
     * "HH:mm:ss": a duration when under a day, otherwise the clock time of that moment.
     */
    public static String formatTime(long millis) {
        if (millis >= 0 && millis < ONE_DAY) {
            return format(millis, "HH:mm:ss");
        }
        return format("HH:mm:ss", millis);
    }

    public static String formatSeconds(int seconds) {
        return formatTime(seconds * 1000L);
    }

    public static String getCurrentTime() {
        return format("HH:mm:ss", System.currentTimeMillis());
    }

    /**
     * A length as "HH:mm:ss", "mm:ss" or plain seconds, in ms; 0 when it can't be read.
     */
    public static int parseTimeLength(String length) {
        if (StringUtils.isEmpty(length)) {
            return 0;
        }
        try {
            long seconds = 0;
            for (String part : length.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
            return (int) (seconds * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A date as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" or ms since 1970; null
     * when none fits.
     */
    public static Calendar parseDate(String time) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        if (StringUtils.isNumeric(time)) {
            calendar.setTimeInMillis(Long.parseLong(time));
            return calendar;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(time));
                return calendar;
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
