/*
 * Re-schedules the broadcast to AlarmReceiverShowDialog from the hour, minute and repeat days
 * stored through AlarmSetting. It does nothing when no hour index is stored, which reads as -1. It
 * sets a calendar to today at the stored time, then either schedules a single alarm when no repeat
 * days are stored, or asks AlarmUtil for the next chosen weekday and adds that day offset. The
 * static fields keep their values between calls.
 */
package com.beltevel.myradio.pelvolio.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.receiver.AlarmReceiverShowDialog;

import java.util.Calendar;

public class AlarmAgainLiveUtil {
    private static int mHourIndex = 7;
    private static int mMinitIndex = 0;
    private static String data = "";
    static Calendar calendar;

    public static void RegisterAlarm(Context context) {
        if (AlarmSetting.getAudioHourIndex(context) == -1) {
            return;
        }

        mHourIndex = AlarmSetting.getAudioHourIndex(context);
        mMinitIndex = AlarmSetting.getAudioMinitesIndex(context);

        //Set the alarm time
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, mHourIndex);
        calendar.set(Calendar.MINUTE, mMinitIndex);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int nowDay = AlarmUtil.getNowWeek();

        // When no repeat string is stored, data keeps whatever it held after the previous call.
        if (AlarmSetting.getAudioRepeatTmp(context) != null) {
            data = AlarmSetting.getAudioRepeatTmp(context);
        }
        Intent intent = new Intent(
                context, AlarmReceiverShowDialog.class);
        // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // am.set replaces any alarm set earlier with it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // With no repeat days, an accepted time is set once; otherwise only a short toast appears
        // and nothing is scheduled.
        if (data.equals("")) {
            if (AlarmUtil.differSetTimeAndNowTime(calendar.getTimeInMillis())) {
                am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        pendingIntent);
            } else {
                Toast.makeText(context,
                        R.string.not_time_right, 0).show();
            }
        }

        if (!data.equals("")) {
            // A single day such as "3" becomes "3,", and split then gives ["3"] because
            // String.split drops trailing empty strings.
            if (!data.contains(",")) {
                data += ",";
            }
            String[] setStr = data.split(",");
            int dayOfNum[] = AlarmUtil.getDayOfNum(setStr);
            int setDay = AlarmUtil.getResultDifferDay(
                    dayOfNum, nowDay);
            int differDay = AlarmUtil.compareDayNowToNext(nowDay, setDay);

            // A differDay of 0 means today is the chosen day: fire today if AlarmUtil accepts the
            // time, otherwise add the offset from AlarmUtil.getDifferMillis(7) to today's time.
            if (differDay == 0) {
                if (AlarmUtil.differSetTimeAndNowTime(calendar.getTimeInMillis())) {
                    am.set(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis(), pendingIntent);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP,
                            calendar.getTimeInMillis()
                                    + AlarmUtil.getDifferMillis(7),
                            pendingIntent);
                }
            } else {
                // Another day is chosen, so today's time is moved by the offset for differDay
                // days.
                am.set(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis()
                                + AlarmUtil.getDifferMillis(differDay),
                        pendingIntent);
            }

        }

    }
}
