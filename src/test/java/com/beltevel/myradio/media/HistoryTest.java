package com.beltevel.myradio.media;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.history.HistoryDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;

/** Two audios played one after the other land in the listening history (history.db). */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryTest {

    @Test
    public void twoPlayedAudiosLandInHistory() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        host.tap("player_card_next_iv");
        host.tap("player_card_next_iv");
        HistoryDbManager history = HistoryDbManager.getInstance(host.current());
        assertNotNull(history.findAudioByAudioId("100101"));
        assertNotNull(history.findAudioByAudioId("100102"));
    }
}
