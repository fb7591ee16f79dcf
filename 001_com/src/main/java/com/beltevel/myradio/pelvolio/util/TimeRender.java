/*
 * Formats times as text: the current date from a pattern, a millisecond span as a zero-padded
 * "HH:mm:ss" clock, and a span as a localized "how long ago" phrase. Each method is static and
 * independent, and nothing is shared between calls.
 */
package com.beltevel.myradio.pelvolio.util;

import android.content.Context;

import com.beltevel.myradio.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRender {

    /**
     * Formats the current moment with the given SimpleDateFormat pattern, using the default locale
     * and time zone.
     */
    public static String getDate(String format) {
        SimpleDateFormat formatBuilder = new SimpleDateFormat(format);
        return formatBuilder.format(new Date());
    }

    /**
     * In this pattern "hh" is the 12-hour clock hour (01-12), and no AM/PM field is included.
     */
    public static String getDate() {
        return getDate("MM-dd  hh:mm:ss");
    }

    public static String getTime(long time) {
        // The milliseconds are floored to whole seconds, so 1999 ms counts as 1 second.
        int initTime = (int) Math.floor(time / 1000.0);
        int h = 0, m = 0, s = 0;
        StringBuilder sb = new StringBuilder();
        // Each field gets a leading zero below 10. Hours are not capped, so 100 hours prints as
        // "100:00:00".
        if (initTime < 60) {
            sb.append("00").append(":").append("00").append(":").append((s = initTime) > 9 ? s : ("0" + s));
        } else if (initTime < 60 * 60) {
            m = initTime / 60;
            s = initTime - m * 60;
            sb.append("00").append(":").append(m > 9 ? m : ("0" + m)).append(":").append(s > 9 ? s : ("0" + s));
        } else {
            // Worked example: 3725000 ms gives 3725 s, so h=1, the remainder is 125, m=2 and s=5,
            // which prints "01:02:05".
            h = initTime / (60 * 60);
            initTime = initTime - h * (60 * 60);
            m = initTime / 60;
            s = initTime - m * 60;
            sb.append(h > 9 ? h : ("0" + h)).append(":").append(m > 9 ? m : ("0" + m)).append(":").append(s > 9 ? s : ("0" + s));
        }
        return sb.toString();
    }

    /**
     * Treats date as an elapsed span in milliseconds. It picks the first band the whole-second
     * count falls under and fills the count into that band's string template through
     * StringUtil.format.
     */
    public static String getListenHistory(Context context, long date) {
        String str = null;

        // s
        int s = (int) Math.floor(date / 1000.0);// s
        if (s < 0) {// 未来
            str = context.getString(R.string.listen_future_time_str);
        } else if (s < 60) {// s
            str = context.getString(R.string.listen_seconds_time_str);
        } else if (s < (60 * 60)) {// m
            int m = (int) Math.floor(s / 60);// m
            str = context.getString(R.string.listen_minute_time_str);
            str = StringUtil.format(str, String.valueOf(m == 0 ? 1 : m));
        } else if (s < (60 * 60 * 24)) {// h
            int h = (int) Math.floor(s / (60 * 60));// h
            str = context.getString(R.string.listen_hour_time_str);
            str = StringUtil.format(str, String.valueOf(h == 0 ? 1 : h));
        } else if (s < (60 * 60 * 24 * 7)) {// d
            int day = (int) Math.floor(s / (60 * 60 * 24));// 天
            str = context.getString(R.string.listen_day_time_str);
            str = StringUtil.format(str, String.valueOf(day == 0 ? 1 : day));
        } else if (s < (60 * 60 * 24 * 30)) {// w
            int w = (int) Math.floor(s / (60 * 60 * 24 * 7));// 周
            str = context.getString(R.string.listen_week_time_str);
            str = StringUtil.format(str, String.valueOf(w == 0 ? 1 : w));
        } else if (s < (60 * 60 * 24 * 365)) {// mo
            int mo = (int) Math.floor(s / (60 * 60 * 24 * 30));// 月
            str = context.getString(R.string.listen_month_time_str);
            str = StringUtil.format(str, String.valueOf(mo == 0 ? 1 : mo));
        } else {// y
            int y = (int) Math.floor(s / (60 * 60 * 24 * 365));// 年
            str = context.getString(R.string.listen_year_time_str);
            str = StringUtil.format(str, String.valueOf(y == 0 ? 1 : y));
        }
        return str;
    }
}
