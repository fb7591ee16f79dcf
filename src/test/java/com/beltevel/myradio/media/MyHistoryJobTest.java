package com.beltevel.myradio.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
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

    /** The history an earlier version of the app kept (history.db at version 6) is still there after the upgrade. */
    @Test
    public void historyOfTheEarlierVersionIsKept() throws Exception {
        ReflectionHelpers.setStaticField(HistoryDbManager.class, "instance", null);
        File file = RuntimeEnvironment.getApplication().getDatabasePath("history.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        String columns = "(_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT,radioId TEXT,radioTitle TEXT,pic_url TEXT,"
                + "audioId TEXT,audioTitle TEXT,playUrl TEXT,offlinePlayUrl TEXT,playedTime INTEGER,duration INTEGER,"
                + "isOffline INTEGER,orderNum INTEGER,shareUrl TEXT,timestamp TEXT,";
        old.execSQL("CREATE TABLE play_history" + columns + "typeId INTEGER,categoryId INTEGER,orderMode INTEGER)");
        old.execSQL("CREATE TABLE audio_play_history" + columns + "orderMode INTEGER,paramsOne TEXT,paramsTwo TEXT)");
        for (String table : new String[]{"play_history", "audio_play_history"}) {
            ContentValues row = new ContentValues();
            row.put("type", "0");
            row.put("radioId", "1001");
            row.put("radioTitle", "Morning Brief");
            row.put("audioId", "100101");
            row.put("audioTitle", "Morning Brief: Monday");
            row.put("playedTime", 60000);
            row.put("duration", 180000);
            row.put("timestamp", String.valueOf(System.currentTimeMillis()));
            old.insert(table, null, row);
        }
        old.setVersion(6);
        old.close();

        ProgramHost host = Steps.home();
        host.tap("radio_index_my_radio");
        host.tap("History");
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
                "History (1)", "Morning Brief: Monday")));
        // where the audio was left, which playing it again starts from
        PlayHistory audio = HistoryDbManager.getInstance(host.current()).findAudioByAudioId("100101");
        assertNotNull(audio);
        assertEquals(60000, audio.getPlayedTime());
    }
}
