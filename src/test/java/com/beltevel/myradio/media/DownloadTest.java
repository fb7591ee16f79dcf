package com.beltevel.myradio.media;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.download.model.DownloadItem;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The player's download button queues two audios; from the Offline tab's downloading page they are
 * paused and started again, and both land in files and download.db.
 */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest {

    @Test
    public void twoAudiosDownloadWithPauseAndResume() throws Throwable {
        // the audio comes as over a phone's line, so the downloads take a while
        Steps.server("/stub/rate?bytes=10000");
        ProgramHost host = Steps.home();
        Steps.downloadTwo(host);
        host.back();
        host.tap("Offline");
        host.tap("2 downloading");
        host.tap("Pause all");
        DownloadManager2 downloads = DownloadManager2.getInstance();
        List<DownloadItem> paused = downloads.getAllDownloadItems();
        assertEquals(2, paused.size());
        assertEquals(-2, downloads.getItemStatus(paused.get(0)));
        Steps.server("/stub/rate?bytes=0");
        host.tap("Start all");
        // one after the other; when both are done the downloading page closes on the Offline tab
        for (int i = 0; i < 6 && !host.texts().contains("2 downloaded"); i++) {
            host.idle();
        }
        assertTrue(host.texts().toString(), host.texts().contains("2 downloaded"));
        List<DownloadItem> done = DownloadDbManager.getInstance().getAlbumDownloadedPrograms("1001");
        assertEquals(2, done.size());
        for (DownloadItem item : done) {
            assertEquals(1440044, new File(item.getPlayItemEntry().getOfflinePlayUrl()).length());
        }
    }
}
