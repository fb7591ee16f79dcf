/*
 * Starts playback, broadcasts the system's screen-off intent and checks that the lock screen
 * activity takes over. It then uses the lock screen's play button to pause and its next button to
 * move to another audio.
 */
package com.beltevel.myradio.media;

import android.content.Intent;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The lock screen opens when the screen turns off during play, and its buttons control the player. */
@RunWith(ServerRunner.class)
public class LockScreenJobTest {

    @Test
    public void lockScreenOpensAndControlsThePlayer() throws Exception {
        ProgramHost host = Steps.playing();
        PlaybackManager player = PlaybackManager.getInstance(host.current());
        // The id is turned into a string so that it is compared by value after next, whatever its
        // type.
        String first = player.getCurrentItem().getAudioId() + "";
        host.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("LockActivity", host.current().getClass().getSimpleName());
        host.tap("ib_lock_screen_play");
        assertFalse(player.isPlaying());
        host.tap("ib_lock_screen_play_next");
        assertNotEquals(first, player.getCurrentItem().getAudioId() + "");
    }
}
