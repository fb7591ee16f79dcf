package com.beltevel.myradio.media;

import android.app.Activity;
import android.os.Looper;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer, set in settings, counts down and then stops playback. */
@RunWith(ServerRunner.class)
public class SleepTimerTest {

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        ProgramHost host = Steps.home();
        Activity home = host.current();
        PlaybackManager player = PlaybackManager.getInstance(home);
        host.tap("player_controller_audio_play_control");
        assertTrue(player.isPlaying());
        host.tap("radio_index_my_radio");
        host.tap("setting");
        host.tap("exit_timer_layout");
        host.tap("radio_15");
        host.back();
        assertTrue(player.isPlaying());
        // a quarter of an hour passes on the device's clock
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.MINUTES);
        host.settle();
        assertFalse(player.isPlaying());
        assertTrue(home.isFinishing());
    }
}
