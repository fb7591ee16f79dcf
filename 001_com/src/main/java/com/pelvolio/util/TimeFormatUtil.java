/*
 * Turns an elapsed time in milliseconds into one localized phrase: a future phrase for negative
 * values, a fixed phrase under a minute, otherwise a count of whole minutes, hours, days, weeks,
 * 30-day months or 365-day years put into the matching string resource.
 */
package com.pelvolio.util;

import android.content.Context;

import com.beltevel.myradio.R;

public class TimeFormatUtil {

    public static String formatListenTime(Context context, long dValue) {
        int readNum;
        // Milliseconds become whole seconds, rounding down, so -500 ms gives -1 and the future
        // phrase; a value beyond the int range saturates when cast.
        int readTime = (int) Math.floor(dValue / 1000.0);
        String readTimeStr = "";
        if (readTime < 0) {
            readTimeStr = context.getString(R.string.listen_future_time_str);
        } else if (readTime < 60) {
            readTimeStr = context.getString(R.string.listen_seconds_time_str);
        } else if (readTime < 3600) {
            // Each branch uses the largest unit not above readTime: 90000 ms gives readTime 90, so
            // 90 / 60 = 1 minute; 7200 seconds gives 2 hours.
            readNum = (int) Math.floor(readTime / 60);
            readTimeStr = StringUtils.format(context.getString(R.string.listen_minute_time_str), new Object[]{String.valueOf(readNum == 0 ? 1 : readNum)});
        } else if (readTime < 86400) {
            readNum = (int) Math.floor(readTime / 3600);
            readTimeStr = StringUtils.format(context.getString(R.string.listen_hour_time_str), new Object[]{String.valueOf(readNum == 0 ? 1 : readNum)});
        } else if (readTime < 604800) {
            readNum = (int) Math.floor(readTime / 86400);
            readTimeStr = StringUtils.format(context.getString(R.string.listen_day_time_str), new Object[]{String.valueOf(readNum == 0 ? 1 : readNum)});
        } else if (readTime < 2592000) {
            readNum = (int) Math.floor(readTime / 604800);
            readTimeStr = StringUtils.format(context.getString(R.string.listen_week_time_str), new Object[]{String.valueOf(readNum == 0 ? 1 : readNum)});
        } else if (readTime < 31536000) {
            readNum = (int) Math.floor(readTime / 2592000);
            readTimeStr = StringUtils.format(context.getString(R.string.listen_month_time_str), new Object[]{String.valueOf(readNum == 0 ? 1 : readNum)});
        } else {
            readNum = (int) Math.floor(readTime / 31536000);
            readTimeStr = StringUtils.format(context.getString(R.string.listen_year_time_str), new Object[]{String.valueOf(readNum == 0 ? 1 : readNum)});
        }
        return readTimeStr;
    }
}
