/*
 * Static accessors for alarm settings and the audio picked for the alarm, each kept under a fixed
 * key in the app's default SharedPreferences. Every save uses apply(), so later reads in the
 * process see the value at once while the disk write finishes in the background. Four savers
 * (saveIsFromReciver1, saveAudioRepeatTmp, saveAudioMinites, saveAudioHour) then call every
 * registered OnAlarmInfoChangedListener on the calling thread; the others change storage without
 * notice. Getters return null, -1, 0 or the string "-1" when nothing is stored.
 */
package com.beltevel.myradio.pelvolio.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmSetting {
    private static final Logger logger = LoggerFactory.getLogger(AlarmSetting.class);
    private static final String PREFIX = "user_set_alarm";
    private static final String ALARMHOUR = "alarmhour";
    private static final String ISFROMRECIVER1 = "isfromreciver1";
    private static final String ISFROMRECIVER = "isfromreciver";
    private static final String ISHASALARMID = "isalarmid";
    /**
     * Not a key: the default that getISHASALARMID returns when "isalarmid" was never written.
     */
    private static final String ISHASID = "-1";

    /**
     * The hour and minute indexes are stored as ints under their own keys, separate from the
     * string values under ALARMHOUR and ALARMMINITES.
     */
    private static final String AUDIOHOURINDEX = "alarm_hour_index";
    private static final String AUDIOMINITESINDEX = "alarm_minites_index";

    private static final String ALARMMINITES = "alarmminites";
    private static final String ISSETALARM = "alarm_status";
    private static final String REPEATALARM = "audio_repeat";
    private static final String AUDIONAME = "audio_name";
    private static final String AUDIOIDPIC = "audio_pic";
    private static final String AUDIOTYPE = "audio_type";

    private static final String AUDIOID = "audio_id";
    /**
     * Resolves to "audio_repeat_temp", a key kept apart from REPEATALARM; AlarmAgainLiveUtil reads
     * this one to pick repeat days.
     */
    private static final String REPEATALARMTMP = REPEATALARM + "_temp";


    /**
     * Holds strong references until removed, so a listener that is never removed stays reachable;
     * add does not check for duplicates.
     */
    private static List<OnAlarmInfoChangedListener> sOnAlarmInfoChangedListeners = new ArrayList<>();

    /**
     * Writes the given string under "isalarmid"; it sends no notification.
     */
    public static void ISHASALARMID(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(ISHASALARMID, key).apply();
    }

    public static String getISHASALARMID(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(ISHASALARMID, ISHASID);
    }

    public static void saveIsFromReciver1(Context context, String key) {

        logger.info("saveIsFromReciver" + key);

        // Listeners run only after apply(), so one that calls getIsFromReciver1 already gets the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(ISFROMRECIVER1, key).apply();
        for (OnAlarmInfoChangedListener onUserInfoChangedListener : sOnAlarmInfoChangedListeners) {
            // Null entries in the list are skipped.
            if (onUserInfoChangedListener != null) {
                // Listeners must not add or remove listeners here, since changing the list during
                // this for-each loop throws ConcurrentModificationException.
                onUserInfoChangedListener.onAlarmInfoChanged();
            }
        }
    }

    public static String getIsFromReciver1(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(ISFROMRECIVER1, null);
    }

    public static void saveIsFromReciver(Context context, String key) {

        logger.info("saveIsFromReciver" + key);

        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(ISFROMRECIVER, key).apply();
    }

    public static String getIsFromReciver(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(ISFROMRECIVER, null);
    }


    public static void saveAudioHourIndex(Context context, int key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt(AUDIOHOURINDEX, key).apply();
    }

    /**
     * -1 means no hour was saved; AlarmAgainLiveUtil returns early on this value.
     */
    public static int getAudioHourIndex(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(AUDIOHOURINDEX, -1);
    }


    public static void saveAudioMinitesIndex(Context context, int key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putInt(AUDIOMINITESINDEX, key).apply();
    }

    /**
     * Also defaults to -1 when no minute index was saved.
     */
    public static int getAudioMinitesIndex(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt(AUDIOMINITESINDEX, -1);
    }

    public static void saveAudioPic(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(AUDIOIDPIC, key).apply();
    }

    public static String getAudioPic(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(AUDIOIDPIC, null);
    }

    public static void saveAudioTYPE(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(AUDIOTYPE, key).apply();
    }

    public static String getAudioTYPE(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(AUDIOTYPE, null);
    }

    /**
     * Stores the comma-separated repeat-day string and then notifies listeners; null or empty both
     * reach storage unchanged.
     */
    public static void saveAudioRepeatTmp(Context context, String data) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit().putString(REPEATALARMTMP, data).apply();
        for (OnAlarmInfoChangedListener onUserInfoChangedListener : sOnAlarmInfoChangedListeners) {
            if (onUserInfoChangedListener != null) {
                onUserInfoChangedListener.onAlarmInfoChanged();
            }
        }
    }

    /**
     * Returns null when nothing was saved.
     */
    public static String getAudioRepeatTmp(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(REPEATALARMTMP, null);
    }


    public static void saveAudioRepeat(Context context, String data) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit().putString(REPEATALARM, data).apply();
    }

    public static String getAudioRepeat(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(REPEATALARM, null);
    }

    public static void saveAudioId(Context context, long key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(AUDIOID, key).apply();
    }

    /**
     * Returns 0 when no audio id was saved.
     */
    public static long getAudioId(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong(AUDIOID, 0);
    }


    public static void saveAudioName(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(AUDIONAME, key).apply();
    }

    public static String getAudioName(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(AUDIONAME, null);
    }

    /**
     * Saves the minute as a string and notifies listeners, unlike saveAudioMinitesIndex.
     */
    public static void saveAudioMinites(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(ALARMMINITES, key).apply();
        for (OnAlarmInfoChangedListener onUserInfoChangedListener : sOnAlarmInfoChangedListeners) {
            if (onUserInfoChangedListener != null) {
                onUserInfoChangedListener.onAlarmInfoChanged();
            }
        }
    }

    public static String getAudioMinites(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(ALARMMINITES, null);
    }

    public static void saveAudioStatus(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(ISSETALARM, key).apply();
    }

    public static String getAudioStatus(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(ISSETALARM, null);
    }


    /**
     * Saves the hour as a string and notifies listeners; the int index from saveAudioHourIndex is
     * left as it was.
     */
    public static void saveAudioHour(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(ALARMHOUR, key).apply();
        for (OnAlarmInfoChangedListener onUserInfoChangedListener : sOnAlarmInfoChangedListeners) {
            if (onUserInfoChangedListener != null) {
                onUserInfoChangedListener.onAlarmInfoChanged();
            }
        }
    }

    public static String getAudioHour(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(ALARMHOUR, null);
    }


    /**
     * 闹钟信息改变时的回调接口
     */
    public interface OnAlarmInfoChangedListener {
        /**
         * Called after the new value has been applied, once per change and once per registered
         * entry.
         */
        void onAlarmInfoChanged();
    }

    public static void removeOnAlarmInfoChangedListener(OnAlarmInfoChangedListener onUserInfoChangedListener) {
        // List.remove drops only the first equal entry, so a listener added twice must be removed
        // twice.
        sOnAlarmInfoChangedListeners.remove(onUserInfoChangedListener);
    }

    public static void addOnAlarmInfoChangedListener(OnAlarmInfoChangedListener onUserInfoChangedListener) {
        sOnAlarmInfoChangedListeners.add(onUserInfoChangedListener);
    }
}
