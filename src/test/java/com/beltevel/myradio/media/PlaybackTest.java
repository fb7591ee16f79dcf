package com.beltevel.myradio.media;

import android.app.Activity;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // on a fresh start the bar shows its play button on its own ground
        assertNotNull(((ImageView) home.findViewById(R.id.player_controller_audio_play_control)).getDrawable());
        assertNotNull(home.findViewById(R.id.player_controller_layout).getBackground());
        host.tap("player_controller_audio_play_control");
        assertTrue(player.isPlaying());
        assertEquals("Morning Brief: Monday", player.getCurrentItem().getAudioName());

        host.tap("player_controller_layout");
        // an album's card shows its previous and next buttons
        assertNotNull(((ImageView) home.findViewById(R.id.player_card_prev_iv)).getDrawable());
        assertNotNull(((ImageView) home.findViewById(R.id.player_card_next_iv)).getDrawable());
        host.tap("player_card_next_iv");
        assertEquals("Morning Brief: Tuesday", player.getCurrentItem().getAudioName());
        assertTrue(player.isPlaying());
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).contains("Episode 2: Morning Brief: Tuesday"));
    }

    @Test
    public void aLinkThatPlaysClosesThePlayerOverTheAlbumPageWhichShowsAgain() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("discover_pics_img");
        host.tap("Episode 2 Morning Brief: Tuesday");
        host.tap("player_controller_layout");
        // a link to an audio closes the player, and the album page under it shows again
        host.open("pelvolio://open?type=1&id=100401");
        assertTrue(host.texts().toString(), host.texts().contains("Episode 3 Morning Brief: Wednesday"));
    }
}
