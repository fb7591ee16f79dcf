/*
 * Shows an alarm over the lock screen: it reloads the fired alarm by id, sets the window flags,
 * shows a toast unless HomeSettings suppresses it, and opens the alarm page. While it exists it
 * listens for snooze, dismiss and alarm-killed broadcasts, registered in onCreate and unregistered
 * in onDestroy. snooze schedules a new alarm and posts a notification whose click cancels it. Both
 * snooze and dismissAlarm finish this activity and any AlarmAlert instance, and a static reference
 * gives other code access to the latest instance.
 */
package com.beltevel.myradio.pelvolio.alarmclock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.home.HomeSettings;
import com.beltevel.myradio.pelvolio.util.PageNavigator;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Full screen alarm alert, shown over the lock screen.
 */

public class AlarmAlertFullScreen extends Activity {
	private static final Logger log = LoggerFactory.getLogger(AlarmAlertFullScreen.class);

	protected Alarm alarm;
	/**
	 * Set in onCreate to the most recently created instance.
	 */
	private static AlarmAlertFullScreen instance = null;

	public static AlarmAlertFullScreen getInstance() {
		return instance;
	}

	// Receives the alarm killed, snooze and dismiss broadcasts
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any action other than snooze or dismiss comes from the registered "alarm_killed"
			// filter; it closes the screen only when the broadcast alarm's id matches the one
			// shown here, so kills for other alarms are ignored.
			if (action.equals("com.cn.sample.deskclock.ALARM_SNOOZE")) {
				snooze();
			} else if (action.equals("com.cn.sample.deskclock.ALARM_DISMISS")) {
				dismissAlarm(false);
			} else {
				Alarm alarm = (Alarm) intent.getParcelableExtra("intent.extra.alarm");
				if (alarm != null && AlarmAlertFullScreen.this.alarm.id == alarm.id) {
					dismissAlarm(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		instance = this;
		alarm = getIntent().getParcelableExtra("intent.extra.alarm");
		/**
		 * 重新获取 alarm 数据
		 */
		alarm = Alarms.getAlarm(getContentResolver(), alarm.id);
		Window win = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// When the "screen_off" extra is true, only the lock-screen flags are applied and the
		// screen is not turned on or kept on.
		if (!getIntent().getBooleanExtra("screen_off", false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}
		
		if (!HomeSettings.suppressAlarmToast) {
			Toast.makeText(this, "闹钟时间到了", Toast.LENGTH_SHORT).show();
		}
		PageNavigator.navigateToAlarm(this);
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.cn.sample.deskclock.ALARM_SNOOZE");
		filter.addAction("com.cn.sample.deskclock.ALARM_DISMISS");
		registerReceiver(alarmReceiver, filter);
	}

	public void snooze() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String snooze = prefs.getString("snooze_duration", "1");
		// The setting holds minutes as a string and defaults to "1"; for example, "10" gives 1000
		// * 60 * 10 = 600000 ms added to the current time.
		int snoozeMinutes = Integer.parseInt(snooze);

		final long snoozeTime = System.currentTimeMillis() + (1000 * 60 * snoozeMinutes);
		Alarms.setSnoozeAlarm(this, alarm.id, snoozeTime);

		// Get the display time for the snooze.
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(snoozeTime);

		// Build the snooze label.
		String label = alarm.getLabel(this);
		label = getString(R.string.alarm_notify_snooze_label, label);

		// Notification whose click cancels the snooze.
		Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
		cancelSnooze.setAction("cancel_snooze");
		cancelSnooze.putExtra("alarm_id", alarm.id);
		// Using alarm.id as the request code gives each alarm its own PendingIntent, and using it
		// as the notification id lets dismissAlarm cancel this notification with
		// nm.cancel(alarm.id).
		PendingIntent broadcast = PendingIntent.getBroadcast(this, alarm.id, cancelSnooze, 0);
		NotificationManager nm = getNotificationManager();
		Notification n = new Notification(R.drawable.ic_launcher, label, 0);
		n.setLatestEventInfo(this, label, getString(R.string.alarm_notify_snooze_text, Alarms.formatTime(this, c)), broadcast);
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		nm.notify(alarm.id, n);

		// Stops the alert service, then closes both alert screens so the alarm stops sounding and
		// showing until the snooze fires.
		stopService(new Intent("com.cn.sample.deskclock.ALARM_ALERT"));
		if (AlarmAlert.getInstance() != null) {
			AlarmAlert.getInstance().finish();
		}
		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Dismiss the alarm.
	 */
	public void dismissAlarm(boolean killed) {
		// killed=true means the alarm was ended elsewhere, so the notification and alert service
		// are left alone and only the screens close.
		if (!killed) {
			// Cancel the notification if the alarm was not killed
			NotificationManager nm = getNotificationManager();
			nm.cancel(alarm.id);
			stopService(new Intent("com.cn.sample.deskclock.ALARM_ALERT"));
		}
		if (AlarmAlert.getInstance() != null) {
			AlarmAlert.getInstance().finish();
		}
		finish();
	}

	/**
	 * this is called when a second alarm is triggered while a previous alert
	 * window is still active.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("chenyifan", "AlarmAlert.OnNewIntent()");
		// Unlike onCreate, the new alarm is taken straight from the intent without being read
		// again, and later snooze or dismiss calls act on it.
		alarm = intent.getParcelableExtra("intent.extra.alarm");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is done when the alarm has been deleted meanwhile.
		if (Alarms.getAlarm(getContentResolver(), alarm.id) == null) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("chenyifan", "AlarmAlert.onDestroy()");

		unregisterReceiver(alarmReceiver);
	}

	@Override
	public void onBackPressed() {
		// Don't allow back to dismiss.
		return;
	}
}
