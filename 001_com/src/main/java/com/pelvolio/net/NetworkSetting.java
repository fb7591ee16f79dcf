/*
 * Reads and writes the 3G listen and 3G offline switches as booleans in the default
 * SharedPreferences. Both read as false when never set, and the setters save with commit(), which
 * writes to storage before returning.
 */
package com.pelvolio.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NetworkSetting {

	private final static String KEY_3G_LISTEN = "network_3g_listen";
	private final static String KEY_3G_OFFLINE = "network_3g_offline";

	/**
	 * Values returned when a key has never been written.
	 */
	private static boolean default3gListenStatus = false;
	private static boolean default3gOfflineStatus = false;

	public static boolean is3gListenOn(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_3G_LISTEN, default3gListenStatus);
	}

	public static void set3gListenerStatus(Context context, boolean isOn) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(KEY_3G_LISTEN, isOn);
		ed.commit();
	}

	public static boolean is3gOfflineOn(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sp.getBoolean(KEY_3G_OFFLINE, default3gOfflineStatus);
	}

	public static void set3gOfflineStatus(Context context, boolean isOn) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(KEY_3G_OFFLINE, isOn);
		ed.commit();
	}
}
