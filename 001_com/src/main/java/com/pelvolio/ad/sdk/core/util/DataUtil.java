/*
 * Formats a millisecond count as a zero-padded minutes:seconds string for a player display.
 */
package com.pelvolio.ad.sdk.core.util;

/**
 * 数据工具类
 */
public class DataUtil {

    /**
     * 把毫秒数转化为播放器时间显示字符串
     *
     * @param time 毫秒
     * @return 播放时间字符串
     */
    public static String getStrTime(int time) {
        String finalTime = "";
        // Example: 125000 ms is 125 s, which gives minute 2 and second 5, so "02:05". Minutes are
        // not capped at 59, so 6000000 ms gives "100:00".
        int second = time / 1000;
        int minute;
        if (second < 60) {
            minute = 0;
        } else {
            minute = second / 60;
            second = second % 60;
        }
        if (minute < 10) {
            finalTime = finalTime + "0" + minute + ":";
        } else {
            finalTime = finalTime + minute + ":";
        }
        if (second < 10) {
            finalTime = finalTime + "0" + second;
        } else {
            finalTime = finalTime + second;
        }
        return finalTime;
    }

}
