/*
 * Formats the gap between a server timestamp and the current time, as Chinese text or as clock
 * strings, for live program listings. Each method estimates the current time as
 * SystemClock.elapsedRealtime() plus the caller's diffTimeL, so that offset must map time since
 * boot onto the timestamp's timeline. Exceptions inside the try blocks, such as unboxing a null
 * Long, are caught and give a null result. formatCountDown supplies the mm:ss part for the two
 * countdown methods.
 */
package com.pelvolio.util;

import android.os.SystemClock;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses the largest unit the gap strictly exceeds, with integer division: a gap of 90,000,000
     * ms gives "1天", exactly 86,400,000 ms gives "24小时", and 300,000 ms in the future gives
     * "5分钟后".
     */
    public static String getRelativeTimeText(Long strTimeL, Long diffTimeL) {

        String result = null;
        try {
            Long systemStartTime =  SystemClock.elapsedRealtime();
            long curDateL = systemStartTime+diffTimeL;
            StringBuilder stringBuilder = new StringBuilder();
            long diffTime = Math.abs(strTimeL - curDateL);
            if (diffTime > 24L * 60L * 60L * 1000L) {
                diffTime = diffTime / (24L * 60L * 60L * 1000L);
                stringBuilder.append(diffTime);
                stringBuilder.append("天");
                diffTime = diffTime % (24L * 60L * 60L * 1000L);
            } else if (diffTime > 60L * 60L * 1000L) {
                diffTime = diffTime / (60L * 60L * 1000L);
                stringBuilder.append(diffTime);
                stringBuilder.append("小时");
                diffTime = diffTime % (60L * 60L * 1000L);
            } else if (diffTime > 60L * 1000L) {
                diffTime = diffTime / (60L * 1000L);
                stringBuilder.append(diffTime);
                stringBuilder.append("分钟");
                diffTime = diffTime % (60L * 1000L);
            } else if (diffTime > 1L * 1000L) {
                diffTime = diffTime / (1L * 1000L);
                stringBuilder.append(diffTime);
                stringBuilder.append("秒");
            }
            // A gap of 1000 ms or less leaves the builder empty, so the result reads "直播中" whether
            // the time is slightly ahead or slightly behind.
            if (strTimeL > curDateL
                    && stringBuilder.length() > 0) {
                stringBuilder.append("后");
            } else if (strTimeL < curDateL
                    && stringBuilder.length() > 0) {
                stringBuilder.append("前");
            } else {
                stringBuilder.append("直播中");
            }
            result = stringBuilder.toString();

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    /**
     * Returns "00:00" once the start time is no longer in the future.
     */
    public static String getLiveTimeText(Long strTimeL, Long diffTimeL) {

        String result = null;
        if (strTimeL == null){
            return result;
        }
        try {
            Long systemStartTime =  SystemClock.elapsedRealtime();
            long curDateL = systemStartTime+diffTimeL;
            StringBuilder stringBuilder = new StringBuilder();
            long diffTime = Math.abs(strTimeL - curDateL);
            if (strTimeL > curDateL) {

                // A gap over one hour gives hours plus the leftover minutes: 5,400,000 ms gives
                // "1小时30分钟".
                if (diffTime > 60L * 60L * 1000L) {
                    stringBuilder.append(diffTime / (60L * 60L * 1000L));
                    stringBuilder.append("小时");
                    stringBuilder.append(diffTime % (60L * 60L * 1000L)/(60L * 1000L));
                    stringBuilder.append("分钟");
                } else if (diffTime > 10L * 60L * 1000L) {
                    stringBuilder.append(diffTime / (60L * 1000L));
                    stringBuilder.append("分钟");
                } else if (diffTime > 1L * 1000L) {
                    stringBuilder.append(formatCountDown(diffTime));
                } else {
                    stringBuilder.append("00:00");
                }
                result = stringBuilder.toString();
            }else {
                result = "00:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Builds HH:mm:ss for the time left until startTime; 3,725,000 ms remaining gives "01:02:05".
     * Hours below 10 get a leading zero, and larger hour counts print in full.
     */
    public static String getCountDownText(Long startTime, Long diffTimeL) {

        String result = null;
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        try{
            Long systemStartTime =  SystemClock.elapsedRealtime();
            long curDateL = systemStartTime + diffTimeL;
            StringBuilder stringBuilder = new StringBuilder();
            if (startTime > curDateL) {
                long total = startTime - curDateL;

                long hour = total / (60 * 60 * 1000);
                if (hour < 10) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hour);
                stringBuilder.append(":");

                // formatCountDown drops whole hours, so only the minutes and seconds within the
                // current hour follow the hour count.
                stringBuilder.append(formatCountDown(total));
                result = stringBuilder.toString();
            } else {
                result = "00:00:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }


    /**
     * Formats a millisecond duration as a UTC time of day, so 3,725,000 gives "02:05" and any
     * hours are dropped; there is no try block here, so a null time throws.
     */
    public static String formatCountDown(Long time) {

        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String str = simpleDateFormat.format(date);
        return str;
    }
}
