/*
 * Keeps small app settings in Android SharedPreferences, mostly in the "pelvolio" file: an
 * attestation flag, an onboarding flag, version strings, APK download ids, a cancelled-update
 * count, recent search history and hot search tags. Each getter and setter pair shares one literal
 * key, so changing a key in one half orphans the value stored by the other. Some methods fall back
 * to KaolaApplication.appContext on a null context, while the rest use the context as given. Date
 * helpers form two chains: formatNow feeds parseTimeMillis for getNowMillis and isFutureTime, and
 * getCurrentHourMinute produces the array addFiveMinutes expects.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvolio.KaolaApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class AppPreferenceUtils {


    /**
     * Reads through PreferenceHelper.open with the same string that setAttested uses as both file
     * name and key, and reports false when no value is found.
     */
    public static boolean isAttested(Context context) {
        return PreferenceHelper.open(context, "KEY_Attestation_TAG", Context.MODE_PRIVATE)
                .getBoolean("KEY_Attestation_TAG", false);
    }

    public static void setAttested(Context context, boolean isAttested) {
        // A null context falls back to the application context. This flag lives in its own
        // preference file named like the key, not in "pelvolio".
        Context ctx = context != null ? context : KaolaApplication.appContext;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("KEY_Attestation_TAG",
                Context.MODE_PRIVATE);
        // commit writes synchronously, so a read made right after this call sees the new value;
        // the boolean result of commit is ignored.
        sharedPreferences.edit()
                .putBoolean("KEY_Attestation_TAG", isAttested)
                .commit();
    }


    /**
     * 标识用户已看过引导页
     */
    public static void markUserGuided(Context context) {
        // Only ever stores true under "user_guided"; nothing here writes false.
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putBoolean("user_guided", true)
                .commit();
    }

    public static long getActionIndex(Context context) {
        Context ctx = context != null ? context : KaolaApplication.appContext;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pelvolio", Context.MODE_PRIVATE);
        // Returns 1 until setActionIndex has stored a value.
        return sharedPreferences.getLong("action_index_3.1", 1);
    }

    public static void setActionIndex(Context context, long actionIndex) {
        Context ctx = context != null ? context : KaolaApplication.appContext;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pelvolio", Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putLong("action_index_3.1", actionIndex)
                .commit();
    }

    /**
     * 获取上一个版本的版本号
     */
    public static String getOldVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);

        // Returns an empty string until setOldVersion runs; the other version getters below use
        // the same empty default.
        return sharedPreferences.getString("old_version", "");
    }

    /**
     * 设置上一个版本的版本号
     */
    public static void setOldVersion(Context context, String OldVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putString("old_version", OldVersion)
                .commit();
    }

    /**
     * 获取安装或更新字符串
     */
    public static String getInstallOrUpdateStatus(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("install_or_update_status", "");
    }

    /**
     * 设置安装或更新字符串
     */
    public static void setInstallOrUpdateStatus(Context context, String installOrUpdateStatus) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putString("install_or_update_status", installOrUpdateStatus)
                .commit();
    }

    /**
     * 获取当前的版本号
     */
    public static String getCurrentVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("current_version", "");
    }

    /**
     * 设置当前的版本号
     */
    public static void setCurrentVersion(Context context, String currentVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putString("current_version", currentVersion)
                .commit();
    }

    /**
     * 获取上报的版本号
     */
    public static String getReportedVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("reported_version", "");
    }

    /**
     * 设置上报的版本号
     */
    public static void setReportedVersion(Context context, String currentVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putString("reported_version", currentVersion)
                .commit();
    }

    public static long getDownloadIdOfApk(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        // Returns -1 when no id is stored. This key differs from the one behind getApkDownloadId,
        // so the two ids are stored separately.
        return sharedPreferences.getLong("KEY_DOWNLOAD_ID_OF_APK", -1);
    }

    public static void setDownloadIdOfApk(Context context, long downloadId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putLong("KEY_DOWNLOAD_ID_OF_APK", downloadId)
                .commit();
    }

    public static void setApkVersion(Context context, String apkVersion) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        // apply writes asynchronously, unlike the commit-based setters above, so the call returns
        // before the value reaches disk.
        sharedPreferences
                .edit()
                .putString("key_apk_version", apkVersion)
                .apply();
    }


    public static void setCancelUpdateCount(Context context, int cancleUpdateCount) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putInt("key_cancel_update_count", cancleUpdateCount)
                .apply();
    }

    public static int getCancelUpdateCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        // Returns 0 until setCancelUpdateCount has stored a count.
        return sharedPreferences.getInt("key_cancel_update_count", 0);
    }

    public static void setApkDownloadId(Context context, long id) {
        Context ctx = context != null ? context : KaolaApplication.appContext;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putLong("key_apk_download_id", id)
                .apply();
    }

    public static long getApkDownloadId(Context context) {
        Context ctx = context != null ? context : KaolaApplication.appContext;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        // Returns -1 when no id has been stored under "key_apk_download_id".
        return sharedPreferences.getLong("key_apk_download_id", -1);
    }

    /**
     * @Description:获取最新的10条搜索历史
     */
    public static ArrayList<String> getRecentTags(Context pContext) {
        ArrayList<String> tags = new ArrayList<String>();
        SharedPreferences preferences = pContext.getSharedPreferences("pelvolio", Context.MODE_PRIVATE);
        // History is stored as one comma-joined string, newest first, as written by addRecentTag;
        // the null default and the empty string from clearRecentTags both yield an empty list.
        String allTag = preferences.getString("KEY_SEARCH_RECENT_TAG", null);

        if (!TextUtils.isEmpty(allTag)) {
            String splitTags[] = allTag.split(",");
            for (int i = 0; i < splitTags.length; i++) {
                // Empty pieces, such as those produced by adjacent commas, are dropped.
                if (splitTags[i].length() > 0) {
                    tags.add(splitTags[i]);
                }
            }
        }
        return tags;
    }

    /**
     * @Description:添加一条搜索历史
     */
    public static void addRecentTag(Context context, String tag) {
        // Null or empty tags are ignored, so they never enter the history.
        if (tag == null || tag.length() == 0) {
            return;
        }
        // Commas are the stored separator, so a tag containing one would come back from
        // getRecentTags as several tags; for example "a,b" is stored as "a b".
        tag = tag.replace(",", " ");
        List<String> currentHisTags = getRecentTags(context);
        // Removes the first equal entry so that a repeated search moves to the front instead of
        // appearing twice.
        for (int i = 0; i < currentHisTags.size(); i++) {
            if (currentHisTags.get(i).equals(tag)) {
                currentHisTags.remove(i);
                break;
            }
        }
        currentHisTags.add(0, tag);
        //最新的搜索在最前面
        if (currentHisTags.size() > 10) {
            // Only one entry is added per call, so removing a single element is enough: a full
            // list of 10 becomes 11 and loses its oldest entry at index 10.
            currentHisTags.remove(10);
        }
        // Joins the list with commas and no trailing separator; for example ["b", "a"] becomes
        // "b,a".
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = currentHisTags.size(); i < size; i++) {
            sb.append(currentHisTags.get(i));
            if (i + 1 < currentHisTags.size()) {
                sb.append(",");
            }
        }
        SharedPreferences preferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        preferences.edit().putString("KEY_SEARCH_RECENT_TAG", sb.toString()).apply();
    }

    /**
     * @description: 清空最近搜索的关键字
     */
    public static void clearRecentTags(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        // Stores an empty string, which getRecentTags treats the same as no history.
        preferences.edit().putString("KEY_SEARCH_RECENT_TAG", "").apply();
    }

    /**
     * @ Description: 获取最热门的搜索关键字
     */
    public static ArrayList<String> getHotTags(Context pContext) {
        ArrayList<String> tags = new ArrayList<String>();
        SharedPreferences preferences = pContext.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        String allTag = preferences.getString("KEY_SEARCH_HOT_TAG", "");
        // Parsed the same way as the recent tags: the string is split on commas and empty pieces
        // are skipped.
        if (allTag != null && !allTag.equals("")) {
            String splitTags[] = allTag.split(",");
            for (int i = 0; i < splitTags.length; i++) {
                if (splitTags[i].length() > 0) {
                    tags.add(splitTags[i]);
                }
            }
        }
        return tags;
    }

    /**
     * @description: 更新最热门的搜索关键字
     */
    public static void setHotTags(Context context, List<String> tags) {
        // A null or empty list returns early, so the previously stored hot tags stay in place.
        if (tags == null || tags.size() == 0) {
            return;
        }
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            sBuilder.append(tag);
            // Commas go only between tags; unlike addRecentTag, commas inside a tag are not
            // replaced before joining.
            if (i < tags.size() - 1) {
                sBuilder.append(",");
            }
        }
        SharedPreferences preferences = context.getSharedPreferences("pelvolio",
                Context.MODE_PRIVATE);
        preferences.edit().putString("KEY_SEARCH_HOT_TAG", sBuilder.toString()).apply();
    }


    /**
     * 把日期索引转换为今天，明天，后天的日期并拼上时间
     *
     * @param ljIndex 日期索引：1、5 今天，2、6 明天，3、7 后天
     * @param time    HH:mm
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatDayWithTime(int ljIndex, String time) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        String today = df.format(calendar.getTime());
        // Calendar.add rolls over month and year ends, so each date string is the real next
        // calendar day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String tomoro = df.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String afterday = df.format(calendar.getTime());
        String days[] = {
                today,
                tomoro,
                afterday
        };
        String date = "";
        // ljIndex 1 and 5 map to today, 2 and 6 to tomorrow, 3 and 7 to the day after; any other
        // value leaves date empty.
        switch (ljIndex) {
            case 1:
                date = days[0]; // 今天
                break;
            case 2:
                date = days[1]; // 明天
                break;
            case 3:
                date = days[2]; // 后天
                break;
            case 5:
                date = days[0]; // 今天
                break;
            case 6:
                date = days[1]; // 明天
                break;
            case 7:
                date = days[2]; // 后天
                break;
        }
        // With an unmatched index the result is just a space followed by time; with index 6 and
        // "08:30" it is tomorrow's yyyy-MM-dd, then a space, then "08:30".
        return date + " " + time;
    }

    /**
     * 把时间转为毫秒
     *
     * @param time yyyy-MM-dd HH:mm:ss
     */
    public static long parseTimeMillis(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = new Date();
        try {
            // When parsing fails, date keeps the instant at which it was created, so the method
            // returns roughly the current time instead of throwing.
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Meant for non-negative values: 7 becomes "07" and 12 stays "12".
     */
    private static String padZero(int n) {
        if (n >= 10) return "" + n;
        return "0" + n;
    }

    /**
     * 得到当前时间
     *
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String formatNow() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; the output matches the yyyy-MM-dd HH:mm:ss
        // pattern that parseTimeMillis parses.
        String time = calendar.get(Calendar.YEAR) + "-" + padZero(calendar.get(Calendar.MONTH) + 1)
                + "-" + padZero(calendar.get(Calendar.DAY_OF_MONTH))
                + " " + padZero(calendar.get(Calendar.HOUR_OF_DAY))
                + ":" + padZero(calendar.get(Calendar.MINUTE))
                + ":" + padZero(calendar.get(Calendar.SECOND));
        return time;
    }

    /**
     * 得到当前时间 毫秒
     */
    public static long getNowMillis() {
        // Formatting to whole seconds and parsing back drops the milliseconds, so the result is
        // the current time rounded down to the second.
        return parseTimeMillis(formatNow());
    }

    /**
     * 是否是未来的时间
     */
    public static boolean isFutureTime(long selectTime) {
        // Strictly later than now at second precision; a selectTime inside the current second
        // counts as future only if it lies past the truncated value.
        if ((selectTime - getNowMillis()) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取 HH:mm
     */
    public static String formatHourMinute(long time) {
        Date d = new Date(time);
        // Uses the device's default time zone with a 24-hour clock, so 14:05 local time gives
        // "14:05".
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.US);
        return sf.format(d);
    }

    /**
     * 获取当时时间
     */
    public static String[] getCurrentHourMinute() {
        long timeNow = System.currentTimeMillis();

        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        String time = df.format(new Date(timeNow));
        if (time != null && time.length() < 5) {
        }
        int length = time.length();
        // HH:mm always yields five characters, so the first two are the hour and the last two the
        // minutes; for example "09:07" gives {"09", "07"}.
        String minuteTimeFirst = time.substring(0, 2);
        String minuteTimeTwo = time.substring(length - 2, length);
        String times[] = {
                String.valueOf(minuteTimeFirst), String.valueOf(minuteTimeTwo)
        };
        return times;
    }

    /**
     * 获取加五分钟的时间
     */
    public static String[] addFiveMinutes(String currentTimes[]) {
        // Returns {hour, minutes, dayWrapped}, where dayWrapped is "1" only when the hour rolls
        // past 23.
        String realTimes[] = new String[3];
        String currentHour = currentTimes[0];
        String currentMinetes = currentTimes[1];
        int currentHourI = Integer.parseInt(currentHour);
        int currentHourNext = 0;//是否增加了一天,0 否，1 是
        // Expects two-digit minutes as produced by getCurrentHourMinute; the tens digit and the
        // units digit are handled separately.
        String currentMinetesFirst = currentMinetes.substring(0, 1);
        String currentMinetesTwo = currentMinetes.substring(1, currentMinetes.length());
        int currentMinitesFirstI = Integer.parseInt(currentMinetesFirst);
        int currentMinitesTwoI = 0;
        int currentMinetesSum = Integer.parseInt(currentMinetesTwo);
        // Rounds up to the next five-minute mark strictly after the input: units 0 to 4 become 5,
        // so "30" becomes "35" and "32" becomes "35".
        if (currentMinetesSum < 5) {
            currentMinitesTwoI = 5;
        } else {
            // Units 5 to 9 carry into the tens digit: "37" becomes "40", and "35" becomes "40".
            currentMinitesFirstI++;
            currentMinitesTwoI = 0;
            // A tens digit of 6 means 60 minutes, so the minutes reset to 00 and the hour
            // increases; for example 14:57 becomes 15:00.
            if (currentMinitesFirstI == 6) {
                currentMinitesFirstI = 0;
                currentHourI++;
                // Input 23:58 becomes "00", "00", "1", telling the caller the time now falls on
                // the next day.
                if (currentHourI == 24) {//增加一天，变为0
                    currentHour = "00";
                    currentHourNext = 1;
                } else {
                    currentHour = String.valueOf(currentHourI);
                }
            }
        }
        // Digits are concatenated, so the minutes always come out as two characters, for example 0
        // and 5 give "05".
        String realStringMinetes = String.valueOf(currentMinitesFirstI)
                + String.valueOf(currentMinitesTwoI);
        realTimes[0] = currentHour;
        realTimes[1] = realStringMinetes;
        realTimes[2] = String.valueOf(currentHourNext);
        return realTimes;
    }

    /**
     * 产生一个[min,max]之间的随机数
     */
    public static int randomInRange(int min, int max) {
        Random random = new Random();
        // nextInt(max) requires max > 0; the remainder modulo (max - min + 1) plus min lands in
        // [min, max], so for min 3 and max 5 the draws 0 to 4 map to 3, 4, 5, 3, 4.
        return random.nextInt(max) % (max - min + 1) + min;
    }
}
