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
import static org.junit.Assert.assertFalse;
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
        // the mini player shows whole at the bottom of the album page, also back after a swipe slid
        // it away, and its play button pauses
        host.drag("id_stickynavlayout_innerscrollview", -300);
        View bar = host.current().findViewById(R.id.play_controller_view);
        Rect shown = new Rect();
        bar.getGlobalVisibleRect(shown);
        int bottom = bar.getRootView().getHeight();
        assertEquals(new Rect(0, bottom - bar.getHeight(), bar.getWidth(), bottom), shown);
        host.tap("player_controller_audio_play_control");
        assertFalse(player.isPlaying());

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
