/*
 * Activity opened when an alarm fires: it reloads the alarm by id, lets its window show over the
 * lock screen, shows a short toast unless a chat screen is up, and opens the home page. A
 * broadcast receiver and an EventBus subscription, both registered in onCreate and removed in
 * onDestroy, let outside code snooze, dismiss or close it. snooze stores a later alert time, posts
 * a notification whose tap cancels that snooze, and stops the alert service.
 */
package com.pelvolio.alarmclock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.util.ChatStateUtil;
import com.pelvolio.util.NotificationHelper;
import com.pelvolio.util.PageNavigator;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Full screen alert shown when an alarm fires; it can be shown over the lock
 * screen.
 */
public class AlarmAlertFullScreen extends Activity {
	private static final Logger logger = LoggerFactory
			.getLogger(AlarmAlertFullScreen.class);
	protected Alarm alarm;
	/**
	 * Snooze and dismiss actions act at once; the remaining registered action, alarm_killed,
	 * closes the screen only when the alarm in its extra has this screen's id, and then leaves the
	 * notification and service alone.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.cn.example.deskclock.ALARM_SNOOZE")) {
				AlarmAlertFullScreen.this.snooze();
			} else if (action.equals("com.cn.example.deskclock.ALARM_DISMISS")) {
				dismiss(false);
			} else {
				Alarm alarm = intent
						.getParcelableExtra("intent.extra.alarm");
				if (alarm != null && AlarmAlertFullScreen.this.alarm.id == alarm.id) {
					dismiss(true);
				}
			}
		}
	};


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		EventBus.getDefault().register(this);
		// Get the alarm from the intent.
		alarm = getIntent().getParcelableExtra(
				"intent.extra.alarm");
		// The parcel is used only for its id; the object AlarmScheduler.getAlarm returns for that
		// id replaces it.
		alarm = AlarmScheduler.getAlarm(getContentResolver(), alarm.id);

		// requestWindowFeature must run before any content is set on the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				);
		// The screen-on flags are added only when the screen_off extra is missing or false.
		if (!getIntent().getBooleanExtra(
				"screen_off", false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}

		if(!ChatStateUtil.isChatShowing()){
			Toast.makeText(this, "闹钟时间到了", Toast.LENGTH_SHORT).show();
		}

		PageNavigator.openHome(this);
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.cn.example.deskclock.ALARM_SNOOZE");
		filter.addAction("com.cn.example.deskclock.ALARM_DISMISS");
		registerReceiver(receiver, filter);
	}

	/**
	 * Snoozes the alarm for the configured duration and builds the snooze
	 * notification.
	 */
	public void snooze() {
		// The duration is stored as a string of minutes with "1" as default; a non-numeric value
		// makes parseInt throw. Example: "5" gives 1000 * 60 * 5 = 300000 ms after now.
		final String snooze = PreferenceManager.getDefaultSharedPreferences(this)
				.getString("snooze_duration", "1");
		int snoozeMinutes = Integer.parseInt(snooze);

		final long snoozeTime = System.currentTimeMillis() + (1000 * 60 * snoozeMinutes);

		AlarmScheduler.saveSnoozeAlert(this, alarm.id, snoozeTime);

		// Get the display time for the snooze.
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(snoozeTime);

		String alarmSnoozeLabel = alarm.getLabelOrDefault(this);
		alarmSnoozeLabel = getString(R.string.alarm_notify_snooze_label, alarmSnoozeLabel);
		Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
		cancelSnooze.setAction("cancel_snooze");
		cancelSnooze.putExtra("alarm_id", alarm.id);
		// Using the alarm id as request code gives each alarm its own pending intent, so different
		// alarms' extras do not overwrite each other.
		PendingIntent broadcast = PendingIntent.getBroadcast(this, alarm.id, cancelSnooze, 0);

		NotificationHelper.NotificationData2 notificationData = new NotificationHelper.NotificationData2();
		notificationData.smallIcon = R.drawable.ic_launcher;
		notificationData.ticker = alarmSnoozeLabel;
		notificationData.contentTitle = alarmSnoozeLabel;
		notificationData.contentText = getString(R.string.alarm_notify_snooze_text,
							AlarmScheduler.formatTime(this, c));
		notificationData.contentIntent = broadcast;

		NotificationHelper helper = new NotificationHelper();
		Notification n = helper.createNotification(notificationData, this);
		// Posted under the alarm id, the same id that dismiss cancels.
		n.flags |= Notification.FLAG_AUTO_CANCEL |  Notification.FLAG_ONGOING_EVENT;
		getNotificationManager().notify(alarm.id, n);

		// Stops the alert service by action, limited to this package, before the screen closes.
		stopService(new Intent("com.cn.daming.deskclock.ALARM_ALERT").setPackage(getPackageName()));
		finish();
	}

	/**
	 * Any EventBus post with tag finish_flag and a boolean closes this screen; the value itself is
	 * ignored.
	 */
	@Subscriber(tag = "finish_flag")
	private void clickFinish(boolean isFinish) {

		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	/**
	 * Shuts off the alarm.
	 * 
	 * @param killed
	 *            True if the alarm was killed via a broadcast, and false if it
	 *            was silenced via user action in the AlarmAlert UI
	 */
	public void dismiss(boolean killed) {
		// The service told us that the alarm has been killed, do not modify
		// the notification or stop the service.
		if (!killed) {
			// Cancel the notification and stop the alert service
			NotificationManager nm = getNotificationManager();
			nm.cancel(alarm.id);
			stopService(new Intent("com.cn.daming.deskclock.ALARM_ALERT").setPackage(getPackageName()));
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new alarm is taken from the parcel as is, without the reload that onCreate performs.
		logger.debug("AlarmAlert.OnNewIntent()");

		// Get the alarm from the intent.
		alarm = intent.getParcelableExtra("intent.extra.alarm");
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (AlarmScheduler.getAlarm(getContentResolver(), alarm.id) == null) {
		}
		// Paired with MobclickAgent.onPause so the analytics agent can time the page session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.debug("AlarmAlert.onDestroy()");
		// Both calls undo registrations made in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Don't allow back to dismiss.
		return;
	}
}
