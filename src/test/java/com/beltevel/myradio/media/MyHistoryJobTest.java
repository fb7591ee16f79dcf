package com.beltevel.myradio.media;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.history.HistoryDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

/**
 * Two audios played while signed in land in history.db and the server's history; My -> History
 * lists them, and clearing empties the list (and the server's copy).
 */
@RunWith(ServerRunner.class)
public class MyHistoryJobTest {

    @Test
    public void playedAudiosAreListedAndCleared() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000301");
        host.tap("player_controller_audio_play_control");
        host.idle();
        // a link to an audio of another album (the history keeps one row for each album)
        host.open("pelvolio://open?type=1&id=100401");
        // pausing sends the server what is playing (the upload otherwise comes every 20 s)
        host.tap("player_controller_audio_play_control");
        HistoryDbManager db = HistoryDbManager.getInstance(host.current());
        assertNotNull(db.findAudioByAudioId("100101"));
        assertNotNull(db.findAudioByAudioId("100401"));

        host.tap("radio_index_my_radio");
        host.tap("History");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
                "History (2)", "The Paper Boat", "Morning Brief: Monday")));
        String list = "/api/v4/history/list?" + Steps.me();
        String saved = Steps.server(list);
        assertTrue(saved, saved.contains("\"audioId\":100101") && saved.contains("\"audioId\":100401"));
        host.tap("my_history_delete_all");
        host.tap(host.current().getString(com.beltevel.myradio.R.string.confirm));
        assertTrue(host.texts().toString(), host.texts().contains("No listening history yet"));
        assertEquals(0, db.getRecentPlayHistory().size());
        assertTrue(Steps.server(list), !Steps.server(list).contains("audioId"));
    }
}
