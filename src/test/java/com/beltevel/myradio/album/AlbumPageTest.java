package com.beltevel.myradio.album;

import android.graphics.Rect;
import android.view.View;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The album page from Discover: its episode rows, playing one (the mini player in sight), the introduction and subscribing. */
@RunWith(ServerRunner.class)
public class AlbumPageTest {

    @Test
    public void albumPageListsPlaysAnEpisodeAndSubscribes() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000001");
        host.tap("radio_index_discover");
        host.tap("discover_pics_img");
        assertTrue(host.texts().toString(), host.texts().contains("Episode 3 Morning Brief: Wednesday"));

        // the second row, so that the play list's cursor is the tapped row's
        host.tap("Episode 2 Morning Brief: Tuesday");
        PlaybackManager player = PlaybackManager.getInstance(host.current());
        assertTrue(player.isPlaying());
        assertEquals("Morning Brief: Tuesday", player.getCurrentItem().getAudioName());
        assertTrue(host.texts().contains("Episode 2:  Morning Brief: Tuesday"));
        // the mini player's play button shows whole on the album page, to be tapped
        View play = host.current().findViewById(R.id.player_controller_audio_play_control);
        Rect shown = new Rect();
        assertTrue(play.getGlobalVisibleRect(shown) && shown.height() == play.getHeight());

        host.tap("Introduction");
        assertTrue(host.texts().toString(), host.texts().contains("Short news every morning"));
        host.tap("attention_layout");
        assertEquals("Subscribed", Steps.toast());
        host.tap("detail_back_imageView");
        host.tap("radio_index_my_radio");
        List<String> my = host.texts();
        assertEquals(my.toString(), "Morning Brief", my.get(my.indexOf("My subscriptions") + 1));
    }
}
