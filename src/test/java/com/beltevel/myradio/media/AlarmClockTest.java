package com.beltevel.myradio.media;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An alarm set in settings is scheduled with AlarmManager; it fires to the app's alarm receiver, which brings the home screen. */
@RunWith(ServerRunner.class)
public class AlarmClockTest {

    @Test
    public void alarmSetInSettingsFiresThroughAlarmManager() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("radio_index_my_radio");
        host.tap("setting");
        host.tap("clock_layout");
        host.tap("clock_save_btn");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.pelvolio.alarmclock.AlarmReceiver", fired.getComponent().getClassName());
        host.broadcast(fired);
        assertEquals("HomeActivity", host.current().getClass().getSimpleName());
    }
}
