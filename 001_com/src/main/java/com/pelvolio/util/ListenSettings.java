package com.pelvolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvolio.KaolaApplication;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.traffic.TrafficManager;

import java.util.ArrayList;

public class ListenSettings {

    private static boolean reservedFlag = false;
    private static boolean reservedSwitch = false;
    private static boolean launchAutoPlayDefault = false;
    private static boolean dialogFlagD = false;
    private static boolean dialogFlagE = true;

    private static boolean lockScreenShowDefault = true;
    private static OnSettingChangedListener listener;

    /**
     * Cached copy of the "network_4g_listen" preference; any nonzero value counts as enabled.
     */
    private static int network4gListenState = 0; //4g播放模式

    private static int noCopyrightListenType = 0; //下架音频播放模式

    private static ArrayList<Object> pendingSettings = new ArrayList<Object>();


    public interface OnSettingChangedListener{
        public void onSettingChanged();
    }

    /**
     * Returns true when 4G listening is enabled or when TrafficManager reports order flow enabled;
     * that check uses the application context, not the argument.
     */
    public static boolean isMobile4gListenAllowed(Context context) {
        return network4gListenState != 0 ||
                TrafficManager.isOrderFlowEnabled(KaolaApplication.appContext);
    }

    public static boolean is4gListenEnabled() {
        return network4gListenState != 0;
    }

    /**
     * The cache is updated and the write queued before the listener fires, so a listener reading
     * get4gListenState sees the new value; apply() writes to disk asynchronously.
     */
    public static void set4gListenState(Context context, int state) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        network4gListenState = state;
        editor.putInt("network_4g_listen", state);
        editor.apply();
        if(listener != null){
            listener.onSettingChanged();
        }
        // The state is logged on every call, even when it is unchanged.
        StatisticsManager2.getInstance(context).logPageValueEvent("1", "200010", state);


    }

    public static void loadSettings(){
        load4gListenState();
        loadNoCopyrightListenType();
    }

    /**
     * Only the value 1 is cleared on load; any other stored value survives, for example 2 loads as
     * 2 and keeps is4gListenEnabled true across launches.
     */
    public static void load4gListenState() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
        network4gListenState = preferences.getInt("network_4g_listen", 0);
        if(network4gListenState == 1) {// 1 is not kept across launches, reset to 0
            SharedPreferences.Editor editor = preferences.edit();
            network4gListenState = 0;
            editor.putInt("network_4g_listen", network4gListenState);
            editor.apply();
        }
    }

    public static int get4gListenState() {
        return network4gListenState;
    }

    public static void setOfflineQuality(Context context, int quality) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored without a cached copy and without notifying the listener.
        pref.edit().putInt("key_offiline_quality", quality).apply();
        StatisticsManager2.getInstance(context).logQualityEvent("2", "200010", quality);
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public static int getOfflineQuality(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("key_offiline_quality",0);
    }


    public static boolean isLaunchAutoPlay(Context context) {
        // Falls back to launchAutoPlayDefault, which is false, when the key was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("launch_auto_play", launchAutoPlayDefault);
    }

    public static void setLaunchAutoPlay(Context context, boolean isOn) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("launch_auto_play", isOn);
        editor.apply();
        if(listener != null){
            listener.onSettingChanged();
        }
        StatisticsManager2.getInstance(context).logPageSwitchEvent("3", "200010", isOn);
    }

    public static void setLockScreenShow(Context context, boolean isShow){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("lock_screen_show", isShow);
        editor.apply();
        if(listener != null){
            listener.onSettingChanged();
        }
    }

    public static boolean isLockScreenShow(Context context) {
        // The default is lockScreenShowDefault, true, so the lock screen shows until it is turned
        // off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("lock_screen_show", lockScreenShowDefault);
    }

    /**
     * Uses the application context and updates the cache after queuing the write; it neither
     * notifies the listener nor logs statistics.
     */
    public static void setNoCopyrightListenType(int type) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("key_listen_no_copyright", type);
        editor.apply();
        noCopyrightListenType = type;
    }

    /**
     * Follows the same reset rule as load4gListenState: only 1 becomes 0, and other stored values
     * are kept.
     */
    public static void loadNoCopyrightListenType() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(KaolaApplication.appContext);
        noCopyrightListenType = preferences.getInt("key_listen_no_copyright", 0);

        if(noCopyrightListenType == 1) {// 1 is not kept across launches, reset to 0
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("key_listen_no_copyright", 0);
            noCopyrightListenType = 0;
            editor.apply();
        }
    }

    public static int getNoCopyrightListenType() {
        return noCopyrightListenType;
    }

    /**
     * Holds one listener: a new registration replaces the old one, and
     * clearOnSettingChangedListener drops it so that no further notifications occur.
     */
    public static void setOnSettingChangedListener(OnSettingChangedListener onListenSettingChangedListener){
        listener = onListenSettingChangedListener;
    }

    public static void clearOnSettingChangedListener(){
        listener = null;
    }

}
