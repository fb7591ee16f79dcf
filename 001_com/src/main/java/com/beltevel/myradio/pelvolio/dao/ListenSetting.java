/*
 * Reads and writes the user's playback and push preferences as booleans in the app's default
 * SharedPreferences, through static methods only. Each setter commits synchronously and then,
 * depending on the setting, notifies the single registered change listener and records a
 * statistics event. Getters fall back to the static defaults when a key was never written, so push
 * starts on and the other flags start off.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.beltevel.myradio.pelvolio.statistics.StatisticsRecorder;

public class ListenSetting {
	private static final String KEY_3G_LISTEN = "network_3g_listen";
	private static final String KEY_3G_OFFLINE = "network_3g_offline";
	private static final String KEY_AUTO_PLAY = "launch_auto_play";
	private static final String KEY_AUTO_PLAY_SETTED = "KEY_AUTO_PLAY_SETTED";
	private static final String KEY_PUSH = "KEY_PUSH";

	/**
	 * Used only when a key is absent; changing them changes what users with no stored value get.
	 */
	private static boolean default3gListenStatus = false;
	private static boolean default3gOfflineStatus = false;
	private static boolean defaultAutoPlayStatus = false;
	private static boolean defaultAutoPlaySetted = false;

	private static boolean defaultPushStatus = true;

	public static boolean is3gListenOn(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(KEY_3G_LISTEN, default3gListenStatus);
	}

	/**
	 * Order is commit, listener, statistics, so the listener already reads the new value; the
	 * listener runs on the caller's thread.
	 */
	public static void set3gListenerStatus(Context context, boolean isOn) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_3G_LISTEN, isOn);
		editor.commit();
		if (sOnListenSettingChangedListener != null) {
			sOnListenSettingChangedListener.onStatusChanged();
		}
		// The first argument differs for each setting, while the second is shared by all four
		// setters that record.
		StatisticsRecorder.getInstance(context).record("1", "200007", isOn);
	}

	public static boolean is3gOfflineOn(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(KEY_3G_OFFLINE, default3gOfflineStatus);
	}

	public static void set3gOfflineStatus(Context context, boolean isOn) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_3G_OFFLINE, isOn);
		editor.commit();
		if (sOnListenSettingChangedListener != null) {
			sOnListenSettingChangedListener.onStatusChanged();
		}
		StatisticsRecorder.getInstance(context).record("2", "200007", isOn);
	}

	public static boolean isAutoPlayOn(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(KEY_AUTO_PLAY, defaultAutoPlayStatus);
	}

	public static void setAutoPlayStatus(Context context, boolean isOn) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_AUTO_PLAY, isOn);
		editor.commit();
		if (sOnListenSettingChangedListener != null) {
			sOnListenSettingChangedListener.onStatusChanged();
		}
		StatisticsRecorder.getInstance(context).record("3", "200007", isOn);
	}

	public static boolean isAutoPlaySetted(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(KEY_AUTO_PLAY_SETTED, defaultAutoPlaySetted);
	}

	/**
	 * Stores the flag and notifies, but records no statistics event.
	 */
	public static void setAutoPlaySetted(Context context, boolean isOn) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_AUTO_PLAY_SETTED, isOn);
		editor.commit();
		if (sOnListenSettingChangedListener != null) {
			sOnListenSettingChangedListener.onStatusChanged();
		}
	}

	/**
	 * One listener for the whole process, held statically; registering another replaces it, and
	 * passing null stops notifications.
	 */
	private static OnListenSettingChangedListener sOnListenSettingChangedListener;

	public static void setOnUserInfoChangedListener(
			OnListenSettingChangedListener onListenSettingChangedListener) {
		sOnListenSettingChangedListener = onListenSettingChangedListener;
	}

	public interface OnListenSettingChangedListener {
		public void onStatusChanged();
	}

	public static boolean isPushOn(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(KEY_PUSH, defaultPushStatus);
	}

	/**
	 * Push changes are stored and recorded but never reach the change listener.
	 */
	public static void setPushStatus(Context context, boolean isOn) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putBoolean(KEY_PUSH, isOn);
		editor.commit();
		StatisticsRecorder.getInstance(context).record("4", "200007", isOn);
	}
}
