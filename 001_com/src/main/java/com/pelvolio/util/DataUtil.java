/*
 * Reads and writes the app's small persisted values in one private SharedPreferences file: survey
 * and quick-select flags, my radio's title and description, per-page loaded flags, an action
 * index, version strings and the apk download id. Every save uses apply, so the write reaches disk
 * in the background while later reads in the process already see the new value. Saving my radio's
 * title or description also notifies the single static listener set with
 * setOnMyRadioInfoChangedListener.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the app keeps between runs (preferences file "kaola_data").
 */
public class DataUtil {

    private static final String PREFS = "kaola_data";
    private static final String KEY_SURVEY = "survey_selected";
    private static final String KEY_HIDE_QUICK_SELECT = "hide_quick_select";
    private static final String KEY_MY_RADIO_TITLE = "my_radio_title";
    private static final String KEY_MY_RADIO_DES = "my_radio_des";
    private static final String KEY_LOADED_BEFORE = "loaded_before_";
    private static final String KEY_ACTION_INDEX = "action_index";
    private static final String KEY_REPORTED_VERSION = "reported_version";
    private static final String KEY_OLD_VERSION = "old_version";
    private static final String KEY_CURRENT_VERSION = "current_version";
    private static final String KEY_APK_DOWNLOAD_ID = "apk_download_id";

    /**
     * Static, so it stays set after the screen that set it is gone, until it is replaced. Only one
     * listener is held; a new one replaces the old, and null clears it.
     */
    private static OnMyRadioInfoChangedListener onMyRadioInfoChangedListener;

    public interface OnMyRadioInfoChangedListener {
        void onMyRadioInfoChanged();
    }

    /**
     * Opened by name on each call; Android hands back the same instance for the same name within a
     * process.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the first-run interest survey was answered. */
    public static boolean isSurveySelected(Context context) {
        // False on a fresh install or after the app's data is cleared.
        return prefs(context).getBoolean(KEY_SURVEY, false);
    }

    public static void saveSurvey(Context context) {
        prefs(context).edit().putBoolean(KEY_SURVEY, true).apply();
    }

    public static boolean isHideQuickSelectFragment(Context context) {
        return prefs(context).getBoolean(KEY_HIDE_QUICK_SELECT, false);
    }

    public static void hideQuickSelectFragment(Context context, boolean hide) {
        prefs(context).edit().putBoolean(KEY_HIDE_QUICK_SELECT, hide).apply();
    }

    public static String getMyRaidoTitle(Context context) {
        // Gives an empty string, not null, when nothing was saved; the description getter below
        // does the same.
        return prefs(context).getString(KEY_MY_RADIO_TITLE, "");
    }

    public static String getMyRaidoDes(Context context) {
        return prefs(context).getString(KEY_MY_RADIO_DES, "");
    }

    /** Saving the title tells the listener that my radio's info changed. */
    public static void saveMyRadioTitle(Context context, String title) {
        prefs(context).edit().putString(KEY_MY_RADIO_TITLE, title).apply();
        // Called after apply, so a listener that reads getMyRaidoTitle already gets the new value.
        if (onMyRadioInfoChangedListener != null) {
            onMyRadioInfoChangedListener.onMyRadioInfoChanged();
        }
    }

    public static void saveMyRadioDes(Context context, String des) {
        prefs(context).edit().putString(KEY_MY_RADIO_DES, des).apply();
        if (onMyRadioInfoChangedListener != null) {
            onMyRadioInfoChangedListener.onMyRadioInfoChanged();
        }
    }

    public static void setOnMyRadioInfoChangedListener(OnMyRadioInfoChangedListener listener) {
        onMyRadioInfoChangedListener = listener;
    }

    /** Whether the page with this tag has loaded its data once (so a cache can be shown). */
    public static boolean getLoadedBefore(Context context, String tag) {
        // The tag is appended to the key prefix, so tag "home" is stored under
        // "loaded_before_home" and each tag keeps its own flag.
        return prefs(context).getBoolean(KEY_LOADED_BEFORE + tag, false);
    }

    public static void saveLoadedBefore(Context context, String tag) {
        prefs(context).edit().putBoolean(KEY_LOADED_BEFORE + tag, true).apply();
    }

    public static long getActionIndex(Context context) {
        // 0 until saveActionIndex first runs.
        return prefs(context).getLong(KEY_ACTION_INDEX, 0);
    }

    public static void saveActionIndex(Context context, long index) {
        prefs(context).edit().putLong(KEY_ACTION_INDEX, index).apply();
    }

    public static String getReportedVersion(Context context) {
        // Empty until first saved.
        return prefs(context).getString(KEY_REPORTED_VERSION, "");
    }

    public static void saveReportedVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_REPORTED_VERSION, version).apply();
    }

    public static String getOldVersion(Context context) {
        // The old and current version strings are kept under separate keys, each empty until
        // saved.
        return prefs(context).getString(KEY_OLD_VERSION, "");
    }

    public static void saveOldVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_OLD_VERSION, version).apply();
    }

    public static String getCurrentVersion(Context context) {
        return prefs(context).getString(KEY_CURRENT_VERSION, "");
    }

    public static void saveCurrentVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_CURRENT_VERSION, version).apply();
    }

    /** The system DownloadManager id of the apk being downloaded, or 0. */
    public static long getDownloadIdOfApk(Context context) {
        return prefs(context).getLong(KEY_APK_DOWNLOAD_ID, 0);
    }

    public static void setDownloadIdOfApk(Context context, long id) {
        // Overwrites any earlier id. Saving 0 leaves the same value the getter returns when
        // nothing was saved.
        prefs(context).edit().putLong(KEY_APK_DOWNLOAD_ID, id).apply();
    }
}
