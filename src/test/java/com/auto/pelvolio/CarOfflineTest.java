/*
 * Brings the app to its home screen and downloads two audios through Steps. It then waits for
 * DownloadManager2 to count both as complete before reading them back through PlayerFacade's
 * cursors and playing the offline album. The wait comes first because the cursor counts and the
 * offline playback are only checked once both downloads have finished.
 */
package com.auto.pelvolio;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Once two audios are downloaded, the car side reads them through DownloadProvider and plays the offline album. */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarOfflineTest {

    @Test
    public void downloadsReachTheCarAndItsOfflineAlbumPlays() throws Exception {
        ProgramHost host = Steps.home();
        Steps.downloadTwo(host);
        CarLink link = new CarLink();
        // Polls in 50 ms steps for up to 20 s; each step also sleeps 40 ms, so the download
        // threads get real time as well as the idled main looper.
        assertTrue(link.until(() -> DownloadManager2.getInstance().getCompletedCount() == 2, 20000));

        Application app = RuntimeEnvironment.getApplication();
        PlayerFacade facade = PlayerFacade.getInstance(app);
        // try-with-resources closes all four cursors even when an assertion fails; album 1001
        // holds both downloads, hence one album row and two audio rows.
        try (Cursor audios = facade.getOfflineAudios(); Cursor albums = facade.getDownloadAlbumList();
             Cursor album = facade.getDownloadAlbum(1001); Cursor history = facade.getHistoryList()) {
            assertEquals(2, audios.getCount());
            assertEquals(1, albums.getCount());
            assertEquals(2, album.getCount());
            assertTrue(history.getCount() > 0);
        }
        // A path the provider does not match must raise IllegalStateException through the
        // resolver; any return, even null, reaches fail.
        try {
            app.getContentResolver().query(Uri.parse("content://com.beltevel.myradio.downloadProvider/nothing"), null, null, null, null);
            fail("a wrong path is answered");
        } catch (IllegalStateException refused) {
            // refused, as the provider does
        }

        PlaybackManager player = PlaybackManager.getInstance(app);
        facade.playOfflineAlbum("1001", 0);
        // A non-null offline path on the current item means it plays from the downloaded file.
        assertTrue(link.until(() -> player.isPlaying() && player.getCurrentItem() != null
                && player.getCurrentItem().getOfflinePath() != null, 10000));
    }
}
