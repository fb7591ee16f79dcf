package com.beltevel.myradio.media;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.ShadowDeviceContext;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sleep timer, set in settings or on the player, counts down and then stops playback for good. */
@RunWith(ServerRunner.class)
public class SleepTimerTest {

    /** The minutes pass on the device's clock: the app closes, its player service goes and nothing plays, then or later. */
    static void stopsForGood(ProgramHost host, Activity home, PlaybackManager player, int minutes) throws Exception {
        for (int wait : new int[]{minutes, 5}) {
            shadowOf(Looper.getMainLooper()).idleFor(wait, TimeUnit.MINUTES);
            host.settle();
            assertTrue(home.isFinishing());
            assertFalse(player.isPlaying());
            assertFalse(ShadowDeviceContext.running(PlayerService.class));
        }
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        ProgramHost host = Steps.playing();
        Activity home = host.current();
        PlaybackManager player = PlaybackManager.getInstance(home);
        host.tap("radio_index_my_radio");
        host.tap("setting");
        host.tap("exit_timer_layout");
        host.tap("radio_30");
        host.back();
        assertTrue(player.isPlaying());
        stopsForGood(host, home, player, 30);
    }

    @Test
    public void thePlayersSleepTimerStopsPlaybackToo() throws Exception {
        ProgramHost host = Steps.playing();
        Activity home = host.current();
        PlaybackManager player = PlaybackManager.getInstance(home);
        host.tap("player_controller_layout");
        host.tap("player_more_ib");
        host.tap("clock_set_timing_exit_textView");
        host.tap("15 minutes");
        TextView chosen = home.findViewById(R.id.radio_15), other = home.findViewById(R.id.radio_30);
        // the options' words show on the white page, the chosen one in its own colour
        assertNotEquals(Color.WHITE, other.getCurrentTextColor());
        assertNotEquals(other.getCurrentTextColor(), chosen.getCurrentTextColor());
        assertTrue(player.isPlaying());
        stopsForGood(host, home, player, 15);
    }
}
