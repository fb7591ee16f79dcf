/*
 * Sets an alarm from the settings clock page, then fires it at once by broadcasting the intent
 * saved in the scheduled alarm's PendingIntent, with no wait for its time. One test taps the alert
 * screen's play button and checks that the radio plays again. The other checks that the fired
 * alarm posts a full-screen notification whose content intent opens AlarmAlert.
 */
package com.beltevel.myradio.media;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.alarmclock.AlarmAlert;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An alarm saved in settings while a radio plays fires through AlarmManager and plays that radio again. */
@RunWith(ServerRunner.class)
public class AlarmJobTest {

    @Test
    public void alarmFromSettingsStartsPlayback() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("player_controller_audio_play_control");
        PlaybackManager player = PlaybackManager.getInstance(host.current());
        // The second tap pauses what the first started, so the later isPlaying check can only pass
        // if the alarm restarted playback.
        host.tap("player_controller_audio_play_control");
        assertFalse(player.isPlaying());
        host.tap("radio_index_my_radio");
        host.tap("setting");
        host.tap("clock_layout");
        host.tap("clock_save_btn");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Robolectric's shadow keeps the alarms that were set; the test takes the next one and
        // replays its intent.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        host.broadcast(shadowOf(alarm.operation).getSavedIntent());
        host.tap(host.current().getString(com.beltevel.myradio.R.string.alarmpaly));
        assertTrue(player.isPlaying());
        // The album must be the one that was playing before the pause, which shows that the alarm
        // plays that radio again.
        assertEquals("Morning Brief", player.getCurrentItem().getAlbumName());
    }

    @Test
    public void aFiredAlarmKeepsItsNotificationWithTheAlertScreen() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("radio_index_my_radio");
        host.tap("setting");
        host.tap("clock_layout");
        host.tap("clock_save_btn");
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        host.broadcast(shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean alert = false;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // The or-accumulation means any one matching notification is enough; the content
            // intent's target class is read from the PendingIntent's saved intent.
            alert |= n.fullScreenIntent != null
                    && shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName().equals(AlarmAlert.class.getName());
        }
        assertTrue(shadowOf(nm).getAllNotifications().toString(), alert);
    }
}
