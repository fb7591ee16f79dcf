package com.beltevel.myradio.media;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The player's play list sheet: a tapped episode plays. */
@RunWith(ServerRunner.class)
public class PlayListSheetTest {

    @Test
    public void tappedEpisodePlays() throws Exception {
        ProgramHost host = Steps.playing();
        host.tap("player_controller_layout");
        host.tap("player_playlist_ib");
        assertTrue(host.texts().toString(), host.texts().contains("Close"));
        host.tap("Episode 2: Morning Brief: Tuesday");
        // the sheet closes on the player, which now plays the tapped episode
        assertTrue(host.texts().toString(), host.texts().contains("Episode 2: Morning Brief: Tuesday"));
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
        // the queue keeps its three episodes, its cursor on the tapped one
        com.pelvolio.home.PlaylistManager queue = com.pelvolio.home.PlaylistManager.getInstance(host.current());
        assertEquals(3, queue.getPlayList().size());
        assertEquals("Morning Brief: Tuesday", queue.getCurrentItem().getTitle());
    }
}
