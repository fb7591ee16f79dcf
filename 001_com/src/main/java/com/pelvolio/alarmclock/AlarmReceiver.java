/*
 * Receives the alarm's broadcasts and acts on three actions: a kill notice, a snooze cancel and
 * the alert itself. Any other action is aborted and ignored. For an alert it rebuilds the alarm
 * from raw parcel bytes and clears its snooze. It then either disables the alarm or schedules the
 * next one, and drops alerts that are more than thirty minutes late. Otherwise it wakes the
 * device, starts the alert service and posts an ongoing notification whose full-screen intent
 * opens the alert screen. A kill notice cancels that notification by the same alarm id.
 */
package com.pelvolio.alarmclock;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NotificationHelper;
import com.pelvolio.util.PageNavigator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmReceiver extends BroadcastReceiver {
	private static final Logger LOG = LoggerFactory.getLogger(AlarmReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("alarm_killed".equals(intent.getAction())) {
			// Aborting stops lower-priority receivers of this ordered broadcast from also handling
			// it.
			abortBroadcast();
			try {
				// The timeout extra defaults to -1 when the sender omitted it.
				handleAlarmKilled(context, intent.<Alarm> getParcelableExtra("intent.extra.alarm"),
						intent.getIntExtra("alarm_killed_timeout", -1));
			} catch(BadParcelableException e) {
				LogConfig.d(AlarmReceiver.class, "alarm error");
			}
			return;
		} else if ("cancel_snooze".equals(intent.getAction())) {
			abortBroadcast();
			// Passing -1 for both id and time clears any pending snooze.
			AlarmScheduler.setSnooze(context, -1, -1);
			return;
		} else if (!"com.cn.daming.deskclock.ALARM_ALERT".equals(intent.getAction())) {
			abortBroadcast();
			return;
		}

		Alarm alarm = null;
		// Unmarshal the alarm from the raw bytes ourselves.
		final byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
		if (data != null) {
			// The parcel must be rewound to position 0 after unmarshalling before the creator
			// reads it, and recycled afterwards to return it to the pool.
			Parcel in = Parcel.obtain();
			in.unmarshall(data, 0, data.length);
			in.setDataPosition(0);
			alarm = Alarm.CREATOR.createFromParcel(in);
			in.recycle();
		}

		if (alarm == null) {
			LOG.debug("Failed to parse the alarm from the intent");
			// Even when the payload is unreadable, the next alert is still rescheduled so that
			// later alarms keep firing.
			AlarmScheduler.setNextAlert(context);
			return;
		}

		// Rescheduling runs before the stale check, so a late alarm is still disabled or
		// rescheduled even though it does not ring.
		AlarmScheduler.clearSnooze(context, alarm.id);

		// Disable this alarm if it does not repeat.
		if (!alarm.daysOfWeek.isRepeating()) {
			AlarmScheduler.setAlarmEnabled(context, alarm.id, false);
		} else {
			//定时循环
			// Enable the next alert if there is one.
			//这里处理的是设置一个定时或周期的闹钟闹铃
			AlarmScheduler.setNextAlert(context);
		}

		long now = System.currentTimeMillis();

		// 1,800,000 ms is 30 minutes: an alarm due at 08:00 that arrives at 08:31 is ignored.
		if (now > alarm.time + 1800000L) {
			LOG.debug("Ignoring stale alarm");
			return;
		}

		AlarmWakeLock.acquire(context);

		// Close dialogs and window shade
		Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(closeDialogs);

		// Decide which activity to start based on the state of the keyguard.
		Class<?> c = AlarmAlert.class;
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// On a locked screen the full-screen alert activity is chosen; otherwise the regular one
		// is used.
		if (km.inKeyguardRestrictedInputMode()) {
			//在锁屏界面
			c = AlarmAlertFullScreen.class;
		}

		//播放音乐
		Intent play = new Intent("com.cn.daming.deskclock.ALARM_ALERT");
		play.putExtra("intent.extra.alarm", alarm);
		// Limiting the intent to this package keeps the implicit service start inside the app.
		play.setPackage(context.getPackageName());
		context.startService(play);

		//启动activity
		final Intent alarmIntent = new Intent(context, AlarmAlert.class);
		alarmIntent.putExtra("intent.extra.alarm", alarm);
		// The alarm id is the request code, so each alarm gets its own PendingIntent. With flags
		// 0, an existing matching PendingIntent is reused.
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.id, alarmIntent, 0);
		LOG.info("222222updateNotification-Cannot update notification for killer callback");
		final String label = alarm.getLabelOrDefault(context);
		final NotificationHelper.NotificationData2 data2 = new NotificationHelper.NotificationData2();
		data2.smallIcon = R.drawable.ic_launcher;
		data2.ticker = label;
		data2.contentTitle = label;
		data2.when = alarm.time;
		//在状态栏的显示
		data2.contentText = context.getString(R.string.alarm_notify_text);
		data2.contentIntent = pendingIntent;
		NotificationHelper notificationHelper = new NotificationHelper();
		Notification notification = notificationHelper.createNotification(
				data2, context);

		// Ongoing keeps the notification from being swiped away; it is removed by cancel(alarm.id)
		// in handleAlarmKilled.
		notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		final Intent fullscreen = new Intent(context, c);
		fullscreen.putExtra("intent.extra.alarm", alarm);
		fullscreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		// This uses the same request code as the content intent but a possibly different activity
		// class, so the two PendingIntents can stay distinct.
		notification.fullScreenIntent = PendingIntent.getActivity(context, alarm.id, fullscreen, 0);

		NotificationManager nm = getNotificationManager(context);
		// The notification id is the alarm id, which handleAlarmKilled later cancels with.
		nm.notify(alarm.id, notification);
		PageNavigator.openHome(context);
	}

	private NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void handleAlarmKilled(Context context, Alarm alarm, int timeout) {
		final NotificationManager manager = getNotificationManager(context);
		LOG.info("1111111updateNotification-Cannot update notification for killer callback");
		PageNavigator.openHome(context);
		// A null alarm leaves the notification in place because its id is unknown.
		if (alarm == null) {
			LOG.info("Cannot update notification for killer callback");
		} else {
			manager.cancel(alarm.id);
		}
	}
}
