/*
 * Drives the album page's batch download through ProgramHost taps. The first test picks two
 * episodes, waits for DownloadManager2 to complete them, then counts album 1001's rows in the
 * download database. The second picks three and checks that the select-all control then clears
 * them all.
 */
package com.beltevel.myradio.offline;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.database.DownloadDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The album page's batch download (Discover -> album -> Download) downloads the two chosen audios. */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumBatchDownloadTest {

    @Test
    public void twoAudiosFromTheAlbumPage() throws Throwable {
        ProgramHost host = Steps.home();
        host.tap("discover_pics_img");
        host.tap("Download");
        host.tap("Episode 1 Morning Brief: Monday");
        host.tap("Episode 2 Morning Brief: Tuesday");
        host.tap("download");
        // Up to six idles of about four seconds each, stopping early once two downloads complete,
        // so a slow download fails the count below instead of hanging.
        for (int i = 0; i < 6 && DownloadManager2.getInstance().getCompletedCount() < 2; i++) {
            host.idle();
        }
        assertEquals(2, DownloadDbManager.getInstance().getAlbumDownloadedPrograms("1001").size());
    }

    @Test
    public void deselectAllClearsAPageChosenOneByOne() throws Throwable {
        ProgramHost host = Steps.home();
        host.tap("discover_pics_img");
        host.tap("Download");
        host.tap("Episode 1 Morning Brief: Monday");
        host.tap("Episode 2 Morning Brief: Tuesday");
        host.tap("Episode 3 Morning Brief: Wednesday");
        assertTrue(host.texts().toString(), host.texts().contains("Deselect all"));
        host.tap("select_page_all_item");
        // The count text formatted with zero shows only once every pick is cleared.
        String none = String.format(host.current().getString(R.string.detail_batch_download_file_count), "0");
        assertTrue(host.texts().toString(), host.texts().contains("Select all") && host.texts().contains(none));
    }
}
