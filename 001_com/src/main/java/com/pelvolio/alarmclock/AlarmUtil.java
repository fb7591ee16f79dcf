/*
 * Static helpers for creating or updating an alarm, converting comma-separated day names into a
 * day-of-week mask or a "#"-joined number string, and dismissing or snoozing a ringing alert. The
 * id of the last newly added alarm is kept in preferences, and snoozing reads it back. Dismissing
 * and snoozing both stop the alert service by its action and post a finish event on the event bus.
 */
package com.pelvolio.alarmclock;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelvolio.util.AlarmPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmUtil {

    private static final Logger LOG = LoggerFactory.getLogger(AlarmUtil.class);

    /**
     * An id of -1 means a new alarm: it is added and its id saved in preferences. Any other id
     * updates that alarm. Both paths return the time value the scheduler reports.
     */
    public static long setAlarm(Context context, int id, int hour, int minutes,
                                Alarm.DaysOfWeek daysOfWeek) {
        Alarm alarm = new Alarm();
        alarm.id = id;
        alarm.enabled = true;
        alarm.hour = hour;
        alarm.minutes = minutes;
        alarm.daysOfWeek = daysOfWeek;
        long timeInMillis1 = 0;
        // The saved id is read after addAlarm returns, so it reflects whatever id the alarm holds
        // then.
        if (alarm.id == - 1) {
            timeInMillis1 = AlarmScheduler.addAlarm(context, alarm);
            AlarmPreferences.setAlarmId(context, String.valueOf(alarm.id));
        } else {
            timeInMillis1 = AlarmScheduler.updateAlarm(context, alarm);
        }
        return timeInMillis1;
    }

    /**
     * An empty string yields an empty mask and a null one throws. The seven recognised names map
     * in order to indices 0–6, and unknown or repeated entries are ignored. For example, the first
     * and third names set days 0 and 2.
     */
    public static Alarm.DaysOfWeek parseDaysOfWeek(String str) {
        Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
        if (!str.equals("")) {
            if (! str.contains(",")) {
                str = str + ",";
            }
            Map<Integer, Boolean> checkBoxFlags = new HashMap<Integer, Boolean>();
            for (int i = 0; i < 7; i++) {
                checkBoxFlags.put(i, false);
            }

            String[] wk = str.split(",");
            for (int i = 0; i < wk.length; i++) {
                if (wk[i].equals("星期一")) {
                    checkBoxFlags.put(0, true);
                } else if (wk[i].equals("星期二")) {
                    checkBoxFlags.put(1, true);
                } else if (wk[i].equals("星期三")) {
                    checkBoxFlags.put(2, true);
                } else if (wk[i].equals("星期四")) {
                    checkBoxFlags.put(3, true);
                } else if (wk[i].equals("星期五")) {
                    checkBoxFlags.put(4, true);
                } else if (wk[i].equals("星期六")) {
                    checkBoxFlags.put(5, true);
                } else if (wk[i].equals("星期日")) {
                    checkBoxFlags.put(6, true);
                }
            }

            Alarm.DaysOfWeek newDaysOfWeek = new Alarm.DaysOfWeek(0);
            // Every index 0–6 is written explicitly, so the result holds only the flags parsed
            // here.
            for (int i = 0; i < checkBoxFlags.size(); i++) {
                if (checkBoxFlags.get(i)) {
                    newDaysOfWeek.setDay(i, true);
                } else {
                    newDaysOfWeek.setDay(i, false);
                }
            }
            daysOfWeek.copyFrom(newDaysOfWeek);
        }

        return daysOfWeek;
    }

    /**
     * An empty input gives "0" and a single name gives its number. A list gives the numbers joined
     * by "#": the first, third and seventh names give "1#3#7". An unrecognised name contributes an
     * empty piece, as in "1##7".
     */
    public static String toRepeatString(String daysOfWeek) {
        String str = "";
        if (! daysOfWeek.equals("")) {
            if (! daysOfWeek.contains(",")) {
                str = dayToNumber(daysOfWeek);
            } else {
                StringBuffer sb = new StringBuffer();
                String[] split = daysOfWeek.split(",");
                for (int i = 0; i < split.length; i++) {
                    sb.append(dayToNumber(split[i])).append("#");
                }
                // Drops the "#" appended after the last number.
                str = sb.substring(0, sb.length() - 1).toString();
            }
        } else {
            str = "0";
        }
        return str;
    }

    /**
     * Maps the seven recognised names to "1" through "7"; anything else maps to an empty string.
     */
    private static String dayToNumber(String day) {
        String str = "";
        if (day.equals("星期一")) {
            str = "1";
        } else if (day.equals("星期二")) {
            str = "2";
        } else if (day.equals("星期三")) {
            str = "3";
        } else if (day.equals("星期四")) {
            str = "4";
        } else if (day.equals("星期五")) {
            str = "5";
        } else if (day.equals("星期六")) {
            str = "6";
        } else if (day.equals("星期日")) {
            str = "7";
        }
        return str;
    }
    
    public static void dismissAlert(Context context, boolean timeout) {
        // A timed-out alert is left alone. Otherwise the alert service is stopped, and the finish
        // event tells listeners to close the alert screen.
        if (! timeout) {
            Intent stop = new Intent("com.cn.daming.deskclock.ALARM_ALERT");
            stop.setPackage(context.getPackageName());
            context.stopService(stop);
            EventBus.getDefault().post(true, "finish_flag");
        }
    }
    public static void snoozeAlarm(Context context) {
    	String snooze="10";
        int snoozeTime = Integer.parseInt(snooze);
        // 10 minutes × 60 × 1000 = 600,000 ms after now, which fits in an int before widening.
        long incTime = System.currentTimeMillis() + (snoozeTime * 1000 * 60);
        String mId = AlarmPreferences.getAlarmId(context);
        LOG.info("AddAlarmUtil mId" + mId);
        // "-1" means no added alarm id is stored, so nothing is snoozed or stopped.
        if (! mId.equals("-1")) {
            // The snooze is set on the stored alarm id before the alert service is stopped below.
            AlarmScheduler.setSnooze(context, Integer.parseInt(mId), incTime);
            Calendar ct = Calendar.getInstance();
            ct.setTimeInMillis(incTime);
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("cancel_snooze");
            intent.putExtra("alarm_id", mId);
            PendingIntent sender = PendingIntent.getBroadcast(context, Integer.parseInt(mId), intent, 0);

            Intent stop = new Intent("com.cn.daming.deskclock.ALARM_ALERT");
            stop.setPackage(context.getPackageName());
            context.stopService(stop);
            EventBus.getDefault().post(true, "finish_flag");
        }
    }
}
