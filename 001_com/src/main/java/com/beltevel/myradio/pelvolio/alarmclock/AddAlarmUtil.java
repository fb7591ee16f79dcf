/*
 * Helpers around the alarm clock: SaveAlarm builds an enabled Alarm from hour, minutes and
 * weekdays and hands it to Alarms, either adding it or updating an existing one. GetAlarmDay turns
 * a comma-separated list of Chinese weekday names into the DaysOfWeek that SaveAlarm takes. The id
 * of a newly added alarm is kept through AlarmSetting, and snooze reads it back to store a snooze
 * time ten minutes ahead. snooze always ends a ringing alarm, and dismiss does so unless its flag
 * is set, by stopping the alert service and finishing any AlarmAlert screen.
 */
package com.beltevel.myradio.pelvolio.alarmclock;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.beltevel.myradio.pelvolio.util.AlarmSetting;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddAlarmUtil {
	private static final Logger logger = LoggerFactory.getLogger(AddAlarmUtil.class);

	/**
	 * Stored id value meaning no alarm id has been saved; snooze returns early when it reads this.
	 */
	private static final String ISHASID = "-1";

	/**
	 * Snooze delay in minutes, kept as text and parsed in snooze.
	 */
	private static final String DEFAULT_SNOOZE = "10";

	/**
	 * 添加闹钟,并把闹钟id转存到sharedpreferences中
	 * 
	 * @param mContext
	 * @param id
	 * @param mHour
	 * @param mMinutes
	 * @param daysOfWeek
	 * @return
	 */
	public static long SaveAlarm(Context mContext, int id, int mHour,
	        int mMinutes, Alarm.DaysOfWeek daysOfWeek) {
		final Alarm alarm = new Alarm();
		alarm.id = id;
		alarm.enabled = true;
		alarm.hour = mHour;
		alarm.minutes = mMinutes;
		alarm.daysOfWeek = daysOfWeek;
		long time;
		// An id of -1 marks a new alarm: it is added and alarm.id, read after addAlarm returns, is
		// saved as text for snooze. Any other id updates that alarm. Either way the long returned
		// by Alarms is passed back.
		if (alarm.id == -1) {/*新增*/
			time = Alarms.addAlarm(mContext, alarm);
			// 转存闹钟的ID
			AlarmSetting.ISHASALARMID(mContext, alarm.id + "");
		} else {
			time = Alarms.setAlarm(mContext, alarm);
		}
		return time;
	}

	/**
	 * 把string格式的"星期一,星期二"转成daysofweek
	 * 
	 * @param weeks
	 */
	public static Alarm.DaysOfWeek GetAlarmDay(String weeks) {
		final Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);
		// An empty string yields a DaysOfWeek with no days set; a null argument throws here.
		if (!weeks.equals("")) {
			String AlarmDay;
			// A single day name has no comma, so one is appended; split drops the trailing empty
			// piece, leaving one element.
			if (!weeks.contains(",")) {
				AlarmDay = weeks + ",";
			} else {
				AlarmDay = weeks;
			}
			// 把weeks转换成map集合
			final Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
			for (int i = 0; i < 7; i++) {
				mCBFlag.put(i, false);
			}
			String[] wk = AlarmDay.split(",");
			// Index 0 is Monday through 6 for Sunday; unknown names and repeats change nothing.
			// For example, Monday and Wednesday set indexes 0 and 2.
			for (int i = 0; i < wk.length; i++) {
				if (wk[i].equals("星期一"))
					mCBFlag.put(0, true);
				if (wk[i].equals("星期二"))
					mCBFlag.put(1, true);
				if (wk[i].equals("星期三"))
					mCBFlag.put(2, true);
				if (wk[i].equals("星期四"))
					mCBFlag.put(3, true);
				if (wk[i].equals("星期五"))
					mCBFlag.put(4, true);
				if (wk[i].equals("星期六"))
					mCBFlag.put(5, true);
				if (wk[i].equals("星期日"))
					mCBFlag.put(6, true);
			}
			// 重新设置
			final Alarm.DaysOfWeek mNewDaysOfWeek = new Alarm.DaysOfWeek(0);
			for (int i = 0; i < mCBFlag.size(); i++) {
				if (mCBFlag.get(i)) {
					mNewDaysOfWeek.set(i, true);
				} else {
					mNewDaysOfWeek.set(i, false);
				}
			}
			mDaysOfWeek.set(mNewDaysOfWeek);
		}
		return mDaysOfWeek;
	}

	/**
	 * 关闭闹钟，停止service
	 * 
	 * @param context
	 * @param nagAlarmKill
	 */
	public static void dismiss(Context context, boolean nagAlarmKill) {
		// When nagAlarmKill is true nothing is stopped.
		if (!nagAlarmKill) {
			context.stopService(new Intent("com.cn.daming.deskclock.ALARM_ALERT"));
			if (AlarmAlert.getInstance() != null) {
				AlarmAlert.getInstance().finish();
			}
		}
	}

	/**
	 * 过几分钟后再提醒
	 * 
	 * @param context
	 */
	public static void snooze(Context context) {
		int snoozeMinutes = Integer.parseInt(DEFAULT_SNOOZE);
		// 10 minutes gives 10 * 60 * 1000 = 600000 ms after the current time.
		long snoozeTime = System.currentTimeMillis()
		        + (1000 * 60 * snoozeMinutes);
		String mId = AlarmSetting.getISHASALARMID(context);
		logger.info("AddAlarmUtil mId" + mId);
		if (mId.equals(ISHASID)) {
			return;
		}
		// The stored id text is parsed as an int, and the snooze time is saved against that alarm.
		Alarms.saveSnoozeAlert(context, Integer.parseInt(mId), snoozeTime);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(snoozeTime);

		Intent cancelSnooze = new Intent(context, AlarmReceiver.class);
		cancelSnooze.setAction("cancel_snooze");
		cancelSnooze.putExtra("alarm_id", mId);
		PendingIntent.getBroadcast(context, Integer.parseInt(mId),
		        cancelSnooze, 0);
		context.stopService(new Intent("com.cn.daming.deskclock.ALARM_ALERT"));
		if (AlarmAlert.getInstance() != null) {
			AlarmAlert.getInstance().finish();
		}
	}
}
