/*
 * Alarm rows are written through the content resolver. After every change, setNextAlert recomputes
 * the one alert that AlarmManager should hold: a pending snooze kept in SharedPreferences wins,
 * otherwise the enabled alarm with the soonest computed time. Each scheduling builds its
 * PendingIntent with request code 0 and FLAG_CANCEL_CURRENT, so it replaces the previous alert,
 * and cancelling uses an equal intent. The alarm travels to AlarmReceiver as raw parcel bytes.
 * calculateAlarm both returns the next ring time and stores it on the Alarm.
 */
package com.pelvolio.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * 闹钟的存取与调度：闹钟保存在 AlarmProvider 中，下一个要响的闹钟（或稍后提醒）交给 AlarmManager，
 * 到时以 ALARM_ALERT 广播送到 AlarmReceiver。
 */
public class AlarmScheduler {

    private static final String ALARM_ALERT_ACTION = "com.cn.daming.deskclock.ALARM_ALERT";
    /**
     * The snooze is kept as an id and time pair in this preferences file, and the pair is always
     * removed together.
     */
    private static final String PREFERENCES = "AlarmClock";
    private static final String PREF_SNOOZE_ID = "snooze_id";
    private static final String PREF_SNOOZE_TIME = "snooze_time";

    /**
     * 新增闹钟，alarm.id 取新行的 id，返回下次响铃时间
     */
    public static long addAlarm(Context context, Alarm alarm) {
        ContentValues values = createContentValues(alarm);
        Uri uri = context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
        // parseId reads the row id at the end of the returned URI.
        alarm.id = (int) ContentUris.parseId(uri);
        return afterChange(context, alarm);
    }

    public static long updateAlarm(Context context, Alarm alarm) {
        context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id),
                createContentValues(alarm), null, null);
        return afterChange(context, alarm);
    }

    private static long afterChange(Context context, Alarm alarm) {
        // calculateAlarm also writes the result into alarm.time.
        long timeInMillis = calculateAlarm(alarm);
        if (alarm.enabled) {
            // A snooze set before this alarm's next time is dropped.
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
            // With no snooze stored, the default 0 makes this test false, so nothing is cleared.
            if (timeInMillis < prefs.getLong(PREF_SNOOZE_TIME, 0)) {
                clearSnoozePreferences(prefs);
            }
        }
        // Rescheduling runs whether or not this alarm is enabled.
        setNextAlert(context);
        return timeInMillis;
    }

    public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
        Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId),
                Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, null, null, null);
        Alarm alarm = null;
        // A null cursor or an empty result yields null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Alarm(cursor);
            }
            cursor.close();
        }
        return alarm;
    }

    public static void setAlarmEnabled(Context context, int id, boolean enabled) {
        Alarm alarm = getAlarm(context.getContentResolver(), id);
        if (alarm != null) {
            alarm.enabled = enabled;
            context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, id),
                    createContentValues(alarm), null, null);
        }
        // Disabling also drops this alarm's snooze, so setNextAlert does not re-arm it.
        if (!enabled) {
            clearSnooze(context, id);
        }
        setNextAlert(context);
    }

    /**
     * 设置下一个响铃：有稍后提醒时先响它，否则取最近的已开启闹钟，都没有时取消
     */
    public static void setNextAlert(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        // The -1 defaults mean no snooze is stored.
        int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
        long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, -1);
        Alarm snoozed = snoozeId == -1 ? null : getAlarm(context.getContentResolver(), snoozeId);
        // A snooze counts only while its alarm still exists and its time is in the future;
        // otherwise scheduling falls through to the regular alarms.
        if (snoozed != null && snoozeTime > System.currentTimeMillis()) {
            // The snooze time overrides the time only on this in-memory copy.
            snoozed.time = snoozeTime;
            enableAlert(context, snoozed);
            return;
        }
        Alarm next = null;
        Cursor cursor = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI,
                Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, Alarm.AlarmColumns.ALARM_ENABLED + "=1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                alarm.time = calculateAlarm(alarm);
                // A strict comparison, so on a tie the row that comes first in the cursor wins.
                if (next == null || alarm.time < next.time) {
                    next = alarm;
                }
            }
            cursor.close();
        }
        if (next != null) {
            enableAlert(context, next);
        } else {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alertIntent(context, null));
        }
    }

    public static void setSnooze(Context context, int id, long time) {
        saveSnoozeAlert(context, id, time);
    }

    /**
     * 保存稍后提醒（id 为 -1 时清除）并重新调度
     */
    public static void saveSnoozeAlert(Context context, int id, long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        if (id == -1) {
            clearSnoozePreferences(prefs);
        } else {
            // apply updates the in-memory preferences at once, so the setNextAlert call below
            // already reads the new pair.
            prefs.edit().putInt(PREF_SNOOZE_ID, id).putLong(PREF_SNOOZE_TIME, time).apply();
        }
        setNextAlert(context);
    }

    public static void clearSnooze(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        // Only this alarm's own snooze is cleared; a snooze for another id stays.
        if (prefs.getInt(PREF_SNOOZE_ID, -1) == id) {
            clearSnoozePreferences(prefs);
        }
    }

    private static void clearSnoozePreferences(SharedPreferences prefs) {
        prefs.edit().remove(PREF_SNOOZE_ID).remove(PREF_SNOOZE_TIME).apply();
    }

    /**
     * 关闭已过期的单次闹钟
     */
    public static void refreshAlarms(Context context) {
        Cursor cursor = context.getContentResolver().query(Alarm.AlarmColumns.CONTENT_URI,
                Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, Alarm.AlarmColumns.ALARM_ENABLED + "=1", null, null);
        if (cursor != null) {
            long now = System.currentTimeMillis();
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(cursor);
                // Repeating alarms store time 0, so only one-shot alarms whose time has passed are
                // disabled.
                if (alarm.time != 0 && alarm.time < now && !alarm.daysOfWeek.isRepeating()) {
                    alarm.enabled = false;
                    // createContentValues recalculates the stored time during this update.
                    context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.id),
                            createContentValues(alarm), null, null);
                }
            }
            cursor.close();
        }
    }

    public static void scheduleAlarms(Context context) {
        setNextAlert(context);
    }

    public static String formatTime(Context context, Calendar c) {
        // For example, 07:05 in 24-hour mode and 7:05 AM otherwise.
        return (String) DateFormat.format(DateFormat.is24HourFormat(context) ? "kk:mm" : "h:mm aa", c);
    }

    private static void enableAlert(Context context, Alarm alarm) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.RTC_WAKEUP, alarm.time, alertIntent(context, alarm));
    }

    /** The alarm goes as raw parcel bytes, which AlarmReceiver unmarshals itself. */
    private static PendingIntent alertIntent(Context context, Alarm alarm) {
        Intent intent = new Intent(ALARM_ALERT_ACTION);
        intent.setClass(context, AlarmReceiver.class);
        if (alarm != null) {
            Parcel out = Parcel.obtain();
            alarm.writeToParcel(out, 0);
            out.setDataPosition(0);
            // marshall copies the parcel's bytes into the extra, which is why the parcel can be
            // recycled right after.
            intent.putExtra("intent.extra.alarm_raw", out.marshall());
            out.recycle();
        }
        // Any earlier alert with the same intent is cancelled and replaced.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static long calculateAlarm(Alarm alarm) {
        Calendar c = Calendar.getInstance();
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        // An equal minute counts as already passed. With the time now 08:30, an alarm at 08:30 or
        // 07:00 moves to tomorrow, while one at 09:00 stays today.
        if (alarm.hour < nowHour || alarm.hour == nowHour && alarm.minutes <= nowMinute) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The candidate day is then moved ahead by the count daysOfWeek returns; zero or less
        // keeps it.
        int addDays = alarm.daysOfWeek.getDaysUntilNext(c);
        if (addDays > 0) {
            c.add(Calendar.DAY_OF_WEEK, addDays);
        }
        alarm.time = c.getTimeInMillis();
        return alarm.time;
    }

    private static ContentValues createContentValues(Alarm alarm) {
        ContentValues values = new ContentValues(8);
        // Repeating alarms store 0 and one-shot alarms store their next ring time. calculateAlarm
        // also overwrites alarm.time on the passed object.
        long time = alarm.daysOfWeek.isRepeating() ? 0 : calculateAlarm(alarm);
        values.put(Alarm.AlarmColumns.ALARM_ENABLED, alarm.enabled ? 1 : 0);
        values.put(Alarm.AlarmColumns.ALARM_HOUR, alarm.hour);
        values.put(Alarm.AlarmColumns.ALARM_MINUTES, alarm.minutes);
        values.put(Alarm.AlarmColumns.ALARM_TIME, time);
        values.put(Alarm.AlarmColumns.ALARM_DAYS_OF_WEEK, alarm.daysOfWeek.getBits());
        values.put(Alarm.AlarmColumns.ALARM_VIBRATE, alarm.vibrate);
        values.put(Alarm.AlarmColumns.ALARM_MESSAGE, alarm.label);
        // The silent flag is stored as the alert text "silent", otherwise as an empty string.
        values.put(Alarm.AlarmColumns.ALARM_ALERT, alarm.silent ? "silent" : "");
        return values;
    }
}
