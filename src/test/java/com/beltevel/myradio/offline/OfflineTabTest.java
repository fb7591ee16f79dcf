package com.beltevel.myradio.offline;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.Phone;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Offline tab lists the downloads, also after Exit and a new start in the kept process (which
 * downloads one more), plays one with the network off, deletes one and then the album with its files.
 */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineTabTest {

    @Test
    public void listsPlaysOfflineAndDeletes() throws Throwable {
        ProgramHost host = Steps.home();
        Steps.downloadTwo(host);
        host.back();
        host.tap("Offline");
        for (int i = 0; i < 6 && !host.texts().contains("2 downloaded"); i++) {
            host.idle();
        }
        // Exit; the phone keeps the process, and its next start lists them and downloads one more
        host.back();
        host.tap("home_exit_sure_textView");
        host.start();
        host.idle();
        host.tap("discover_pics_img");
        host.tap("Download");
        host.tap("Episode 3 Morning Brief: Wednesday");
        host.tap("download");
        host.back();
        host.tap("Offline");
        for (int i = 0; i < 6 && !host.texts().contains("3 downloaded"); i++) {
            host.idle();
        }
        assertTrue(host.texts().toString(), host.texts().contains("3 episodes"));

        // the phone loses its Wi-Fi, as the system tells the app
        Phone.loseWifi();
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        host.tap("Morning Brief");
        host.tap("Episode 1:  Morning Brief: Monday");
        PlayItem playing = PlaybackManager.getInstance(host.current()).getCurrentItem();
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
        assertEquals("Morning Brief: Monday", playing.getTitle());
        assertTrue(playing.getOfflinePath(), new File(playing.getOfflinePath()).isFile());

        String file = DownloadDbManager.getInstance().getAlbumDownloadedPrograms("1001").get(0).getPlayItemEntry().getOfflinePlayUrl();
        host.tap("download_audio_delete");
        host.tap("OK");
        assertEquals(2, DownloadDbManager.getInstance().getAlbumDownloadedPrograms("1001").size());
        assertFalse(new File(file).exists());
        // the deleted episode was playing: the one after it plays
        assertEquals("Morning Brief: Tuesday", PlaybackManager.getInstance(host.current()).getCurrentItem().getTitle());

        // back in the list, the user holds a finger on the album's row and confirms the delete
        host.back();
        List<DownloadItem> left = DownloadDbManager.getInstance().getAlbumDownloadedPrograms("1001");
        host.current().findViewById(R.id.offline_item_layout).performLongClick();
        host.idle();
        host.tap("Delete");
        assertEquals(0, DownloadDbManager.getInstance().getAlbumDownloadedPrograms("1001").size());
        for (DownloadItem item : left) {
            assertFalse(item.getPlayItemEntry().getOfflinePlayUrl(), new File(item.getPlayItemEntry().getOfflinePlayUrl()).exists());
        }
    }
}
