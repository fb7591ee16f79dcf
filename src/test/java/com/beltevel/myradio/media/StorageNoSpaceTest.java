package com.beltevel.myradio.media;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.util.SdCardManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings -> storage: a storage without room for the downloads and 50 MiB more is refused, and the
 * download location stays. (Its own class: SdCardManager's one instance reads the storage once.)
 */
@RunWith(ServerRunner.class)
public class StorageNoSpaceTest {

    @Test
    public void aCardWithoutRoomForTheDownloadsIsRefused() throws Exception {
        ProgramHost host = Steps.myTab();
        String shared = SdCardManager.getSavedSdPath(host.current());
        // a card put in while the program runs, with 4 MiB free (moving needs 50 MiB beyond the downloads)
        File card = StorageSettingJobTest.card(1024);
        host.tap("setting");
        host.tap("storage_setting_layout");
        host.tap(host.current().getString(R.string.storage_name, 2) + " (" + card + ")");
        host.tap("item_notify_yes");
        assertTrue(host.texts().toString(), host.texts().contains(host.current().getString(R.string.storage_transfer_no_space)));
        assertEquals(shared, SdCardManager.getSavedSdPath(host.current()));
    }
}
