package com.beltevel.myradio.media;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

/** An audio liked from the player, signed in, is listed under My -> Likes. */
@RunWith(ServerRunner.class)
public class MyLikesJobTest {

    @Test
    public void aLikedAudioIsListed() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000302");
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        host.tap("player_favorate_ib");
        host.back();
        host.tap("radio_index_my_radio");
        host.tap("Likes");
        // the Likes page's header counts the liked audios, then lists each with its album
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Play all (1)", "Morning Brief: Monday")));
    }
}
