/*
 * Keeps alarm and alarm-audio settings in the default SharedPreferences, each value under its own
 * fixed key. Every method accepts a null Context and then falls back to the application context.
 * Writes use apply(), so a following getter sees the new value at once while the disk write
 * happens later. Only the setters for isfromreciver1, the repeat-temp flag, the alarm hour and the
 * alarm minutes notify the registered ChangeListeners after writing. Those listeners live in one
 * static list shared by the whole process.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvolio.KaolaApplication;

import java.util.ArrayList;

/**
 * Manage SharedPreferences of Alarms.
 */
public class AlarmPreferences {

    /**
     * isalarmid
     */
    public static void setAlarmId(Context context, String isalarmid) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("isalarmid", isalarmid).apply();
    }


    public static String getAlarmId(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        // Defaults to "-1" when nothing has been stored, unlike most string keys here, which
        // default to null.
        return sharedPref.getString("isalarmid", "-1");
    }

    /**
     * onChanged does not say which key changed, so a listener must re-read whatever values it
     * depends on.
     */
    public static interface ChangeListener {
        public void onChanged();
    }

    /**
     * Listeners stay referenced until removeChangeListener is called. Because add does no
     * duplicate check, a listener registered twice is called twice per change.
     */
    private static ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * isfromreciver1
     */
    public static void setFromReceiver1(Context context, String isfromreciver1) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The value is applied before the listeners run, so a listener that reads it through the
        // getter already sees the new value.
        editor.putString("isfromreciver1", isfromreciver1).apply();
        // The size is captured once before the loop, so a listener added during these callbacks is
        // not called in this pass.
        for (int i = 0, len = listeners.size(); i < len; i++) {
            ChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onChanged();
            }
        }

    }

    public static String getFromReceiver1(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        // Returns null when the flag has never been written.
        return sharedPref.getString("isfromreciver1", null);
    }


    /**
     * isfromreciver
     */
    public static void setFromReceiver(Context context, String isfromreciver) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Unlike setFromReceiver1, writing this key notifies no listeners.
        editor.putString("isfromreciver", isfromreciver).apply();


    }

    public static String getFromReceiver(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        return sharedPref.getString("isfromreciver", null);
    }

    /**
     * 闹钟小时的索引
     */
    public static void setAlarmHourIndex(Context context, int alarmHourIndex) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("alarm_hour_index", alarmHourIndex).apply();
    }

    public static int getAlarmHourIndex(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        // -1 means no hour index has been stored yet.
        return sharedPref.getInt("alarm_hour_index", -1);
    }

    /**
     * 闹钟分钟的索引
     */
    public static void setAlarmMinutesIndex(Context context, int alarmMinitesIndex) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("alarm_minites_index", alarmMinitesIndex).apply();
    }

    public static int getAlarmMinutesIndex(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        // -1 means no minute index has been stored yet.
        return sharedPref.getInt("alarm_minites_index", -1);
    }

    /**
     * 声音的图片
     */
    public static void setAudioPic(Context context, String auidoPic) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("audio_pic", auidoPic).apply();

    }

    public static String getAudioPic(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        return sharedPref.getString("audio_pic", null);
    }

    /**
     * 声音的类型
     */
    public static void setAudioType(Context context, String audioType) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("audio_type", audioType).apply();
    }

    public static String getAudioType(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        return sharedPref.getString("audio_type", null);
    }

    /**
     * 重复音频的临时标志位
     */
    public static void setAudioRepeatTemp(Context context, String audioRepeatTemp) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The value is applied before the listeners run, so they read the updated flag.
        editor.putString("audio_repeat_temp", audioRepeatTemp).apply();

        // This for-each iterates the shared list directly, so onChanged must not add or remove
        // listeners during this call, or ArrayList throws ConcurrentModificationException.
        for (ChangeListener listener : listeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }

    }

    public static String getAudioRepeatTemp(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        return sharedPref.getString("audio_repeat_temp", null);
    }

    /**
     * 重复音频
     */
    public static void setAudioRepeat(Context context, String audioRepeat) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Unlike setAudioRepeatTemp, writing this key notifies no listeners.
        editor.putString("audio_repeat", audioRepeat).apply();

    }

    public static String getAudioRepeat(Context context) {

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        return sharedPref.getString("audio_repeat", null);
    }

    /**
     * 音频的id
     */
    public static void setAudioId(Context context, long audioId) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("audio_id", audioId).apply();
    }

    public static long getAudioId(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        // Returns 0 when no audio id has been stored.
        return sharedPref.getLong("audio_id", 0L);
    }

    /**
     * 音频的名称
     */
    public static void setAudioName(Context context, String audioName) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("audio_name", audioName).apply();
    }

    public static String getAudioName(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        return sharedPref.getString("audio_name", null);
    }


    /**
     * 闹钟的id
     */
    public static void setClockId(Context context, String clockId) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("clock_id", clockId).apply();
    }

    public static String getClockId(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        return sharedPref.getString("clock_id", null);
    }

    /**
     * 闹钟的分钟
     */
    public static void setAlarmMinutes(Context context, String minites) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored as a string under "alarmminites", separate from the integer "alarm_minites_index"
        // key.
        editor.putString("alarmminites", minites).apply();

        // The same rule applies here: listeners must not change the list from inside onChanged.
        for (ChangeListener listener : listeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }

    }

    /**
     * Merged in from the older AlarmSetting.saveAudioStatus, the writer of this key.
     */
    public static void setAlarmStatus(Context context, String alarmStatus) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        sharedPref.edit().putString("alarm_status", alarmStatus).apply();
    }

    public static String getAlarmStatus(Context context) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        // Returns null until setAlarmStatus has written a value.
        return sharedPref.getString("alarm_status", null);

    }

    /**
     * 闹钟的小时
     */
    public static void setAlarmHour(Context context, String hour) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context == null ? KaolaApplication.appContext : context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored as a string under "alarmhour", separate from the integer "alarm_hour_index" key.
        // Listeners are notified after the write.
        editor.putString("alarmhour", hour).apply();
        for (ChangeListener listener : listeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }

    }

    public static void removeChangeListener(ChangeListener changeListener) {
        // ArrayList.remove drops only the first matching entry; removing a listener that is not
        // registered does nothing.
        listeners.remove(changeListener);
    }

    public static void addChangeListener(ChangeListener changeListener) {
        // No duplicate check is made, so each add produces one more call per change.
        listeners.add(changeListener);
    }
}
