/*
 * Sets alarms through AlarmUtil and checks both the stored alarm and what Robolectric's shadow
 * AlarmManager was handed. The first test compares the returned trigger time with the scheduled
 * entry and reads that entry's saved intent. The second test builds the same kind of alert intent
 * by hand, carrying a past time, and hands it to AlarmReceiver. It then checks that the receiver
 * turned the stored alarm off and started no service.
 */
package com.pelvolio.alarmclock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm clock: a set alarm is stored and scheduled; a stale one-off alert is switched off
 * without ringing.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {

    @Test
    public void settingAnAlarmSchedulesItsNextAlert() {
        Application app = RuntimeEnvironment.getApplication();

        // The id -1 goes in as the alarm to set, and the result is the trigger time in
        // milliseconds that the next assertions compare with the schedule.
        long time = AlarmUtil.setAlarm(app, -1, 7, 30, new Alarm.DaysOfWeek(0x7f));

        // The shadow keeps every alarm that was set, so the entry can be read back with its
        // trigger time and PendingIntent.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(scheduled);
        assertEquals(time, scheduled.triggerAtTime);
        assertTrue(time > System.currentTimeMillis());
        // The PendingIntent's saved intent shows what will be broadcast: the alert action, with
        // the alarm in its raw byte extra.
        Intent alert = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals("com.cn.daming.deskclock.ALARM_ALERT", alert.getAction());
        assertNotNull(alert.getByteArrayExtra("intent.extra.alarm_raw"));
    }

    @Test
    public void aStaleOneOffAlertIsDisabledAndDoesNotRing() {
        Application app = RuntimeEnvironment.getApplication();
        // A zero day mask gives the one-off alarm this test is about.
        AlarmUtil.setAlarm(app, -1, 6, 0, new Alarm.DaysOfWeek(0));
        // The id of the alarm just set is kept in preferences as a string, so it is parsed before
        // the lookup.
        int id = Integer.parseInt(com.pelvolio.util.AlarmPreferences.getAlarmId(app));
        Alarm alarm = AlarmScheduler.getAlarm(app.getContentResolver(), id);
        assertTrue(alarm.enabled);
        // Two hours back is 2 * 3600 * 1000 = 7,200,000 ms before now, which makes the alert
        // stale.
        alarm.time = System.currentTimeMillis() - 2 * 3600 * 1000L;

        // Marshals the alarm in the form the scheduled intent carries under
        // "intent.extra.alarm_raw", so the receiver reads it as it would a real alert.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        Intent intent = new Intent("com.cn.daming.deskclock.ALARM_ALERT")
                .putExtra("intent.extra.alarm_raw", out.marshall());
        out.recycle();
        new AlarmReceiver().onReceive(app, intent);

        // Both checks together: the stored alarm is now off, and no started service means nothing
        // rang.
        assertFalse(AlarmScheduler.getAlarm(app.getContentResolver(), id).enabled);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
