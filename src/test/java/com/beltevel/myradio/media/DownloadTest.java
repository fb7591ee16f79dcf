package com.beltevel.myradio.media;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.download.database.DownloadDbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The player's download button queues two audios in download.db; the Offline tab lists them. */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest {

    @Test
    public void twoAudiosQueueForDownloadAndTheOfflineTabListsThem() throws Throwable {
        ProgramHost host = Steps.home();
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        host.tap("player_download_ib");
        host.tap("player_card_next_iv");
        host.tap("player_download_ib");
        assertEquals(1, DownloadDbManager.getInstance().getAllAlbums().size());
        host.back();
        host.tap("Offline");
        assertTrue(host.texts().toString(), host.texts().contains("2 downloading"));
    }
}
