/*
 * Reads and writes four boolean user preferences (3G listening, 3G offline, auto-play on launch,
 * push messages) in the default SharedPreferences, each falling back to a static default when its
 * key is absent. Setters store the value with apply(), then call the static change listener if one
 * is set (push skips this), and the 3G offline setter can also notify every registered switcher
 * listener. Each setter then logs the new value to StatisticsManager2 with its own code "1" to "4"
 * under the shared id "200010". All state is static and lives for the whole process.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.pelvolio.statistics.StatisticsManager2;

import java.util.ArrayList;

public class ListenSetting {

	private final static String KEY_3G_LISTEN = "network_3g_listen";

	private final static String KEY_3G_OFFLINE = "network_3g_offline";

	private final static String KEY_AUTO_PLAY = "launch_auto_play";

	private final static String KEY_AUTO_PLAY_SETTED = "KEY_AUTO_PLAY_SETTED";

	/**
	 * 推送消息开关 默认true
	 */
	private final static String KEY_PUSH = "KEY_PUSH";

	private static boolean default3gListenStatus = false;

	private static boolean default3gOfflineStatus = false;

	private static boolean defaultAutoPlayStatus = false;

	private static boolean defaultAutoPlaySetted = false;

	private static boolean defaultPushStatus = true;

	private static OnListenSettingChangedListener sOnListenSettingChangedListener;

	/**
	 * Held in a static list, so each added listener stays referenced until
	 * remove3GOfflineSwitcherListener is called for it.
	 */
	private static ArrayList<OnSetting3GOfflineSwitcherChangedListener> listen3GOfflineSwitherListeners = new ArrayList<>();


	public static void add3GOfflineSwitcherListener(OnSetting3GOfflineSwitcherChangedListener listener) {
		// Duplicates are ignored, so a listener added twice is still called once per change and
		// removed by one call.
		if (!listen3GOfflineSwitherListeners.contains(listener)) {
			listen3GOfflineSwitherListeners.add(listener);
		}
	}


	public static void remove3GOfflineSwitcherListener(OnSetting3GOfflineSwitcherChangedListener listener) {
		if (listen3GOfflineSwitherListeners.contains(listener)) {
			listen3GOfflineSwitherListeners.remove(listener);
		}
	}


	private static void notify3GofflineStatusChanged(boolean isOn) {
		int len = listen3GOfflineSwitherListeners.size();
		for (int i = 0; i < len; i++) {
			listen3GOfflineSwitherListeners.get(i).on3GSwitcherStatusChanged(isOn);
		}
	}

	public static boolean is3gListenOn(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_3G_LISTEN, default3gListenStatus);
	}

	public static void set3gListenerStatus(Context context, boolean on) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean(KEY_3G_LISTEN, on);
		// apply() updates the in-memory values at once and writes to disk in the background, so
		// is3gListenOn sees the new value right after this returns.
		et.apply();

		if (sOnListenSettingChangedListener != null) {
			sOnListenSettingChangedListener.onStatusChanged();
		}
		// The first argument tells the statistics log which of the four settings changed.
		StatisticsManager2.getInstance(context).logPageSwitchEvent("1", "200010", on);
	}

	public static boolean is3gOfflineOn(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_3G_OFFLINE, default3gOfflineStatus);
	}

	public static void set3gOfflineStatus(Context context, boolean on, boolean notify) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean(KEY_3G_OFFLINE, on);
		et.apply();
		if (sOnListenSettingChangedListener != null) {
			sOnListenSettingChangedListener.onStatusChanged();
		}
		// With notify false the value is stored and the general listener is called, but the
		// switcher listeners are not told.
		if (notify) {
			notify3GofflineStatusChanged(on);
		}
		StatisticsManager2.getInstance(context).logPageSwitchEvent("2", "200010", on);
	}

	public static boolean isAutoPlayOn(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_AUTO_PLAY, defaultAutoPlayStatus);
	}

	public static void setAutoPlayStatus(Context context, boolean on) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean(KEY_AUTO_PLAY, on);
		et.apply();
		if (sOnListenSettingChangedListener != null) {
			sOnListenSettingChangedListener.onStatusChanged();
		}
		StatisticsManager2.getInstance(context).logPageSwitchEvent("3", "200010", on);
	}

	public static boolean isPushOn(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_PUSH, defaultPushStatus);
	}

	public static void setPushStatus(Context context, boolean on) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor et = sp.edit();
		et.putBoolean(KEY_PUSH, on);
		et.apply();
		StatisticsManager2.getInstance(context).logPageSwitchEvent("4", "200010", on);
	}

	public interface OnListenSettingChangedListener {
		void onStatusChanged();
	}

	public interface OnSetting3GOfflineSwitcherChangedListener {
		void on3GSwitcherStatusChanged(boolean isChecked);
	}

}
