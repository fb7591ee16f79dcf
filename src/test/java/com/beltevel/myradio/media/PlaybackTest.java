package com.beltevel.myradio.media;

import android.app.Activity;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The mini player plays the server's audio; the album player shows it and moves to the next. */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaybackTest {

    @Test
    public void miniPlayerPlaysAndTheAlbumPlayerMovesOn() throws Exception {
        ProgramHost host = Steps.home();
        Activity home = host.current();
        PlaybackManager player = PlaybackManager.getInstance(home);
        host.tap("player_controller_audio_play_control");
        assertTrue(player.isPlaying());
        assertEquals("Morning Brief: Monday", player.getCurrentItem().getAudioName());

        host.tap("player_controller_layout");
        host.tap("player_card_next_iv");
        assertEquals("Morning Brief: Tuesday", player.getCurrentItem().getAudioName());
        assertTrue(player.isPlaying());
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).contains("Episode 2: Morning Brief: Tuesday"));
    }
}
