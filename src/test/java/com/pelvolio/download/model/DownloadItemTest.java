/*
 * Converts a PlayItemEntry from the download store into a PlayItem and checks which source the
 * player gets. A non-empty offline path makes the item local with that path. The stored position
 * of 95000 is reset to 0, and the string album id "2002" becomes the long 2002. An empty offline
 * path leaves the item not local.
 */
package com.pelvolio.download.model;

import com.pelvolio.mediaplayer.PlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A downloaded audio plays from its file: the player takes the local path instead of the URL.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadItemTest {

    /**
     * Every entry has both a network URL and a saved position, so each test shows which of the two
     * the conversion keeps.
     */
    private static PlayItemEntry entry(String offlinePlayUrl) {
        PlayItemEntry entry = new PlayItemEntry();
        entry.setAudioId("1001");
        entry.setAlbumId("2002");
        entry.setPlayUrl("http://cdn.example/a.m4a");
        entry.setOfflinePlayUrl(offlinePlayUrl);
        entry.setPosition(95000);
        return entry;
    }

    @Test
    public void aDownloadedItemPlaysItsLocalFileFromTheStart() {
        PlayItem item = DownloadItem.toPlayItem(entry("/sdcard/pelvolio/download/a.m4a"));

        assertTrue(item.isLocal());
        assertEquals("/sdcard/pelvolio/download/a.m4a", item.getLocalPath());
        assertEquals(0, item.getPosition());
        assertEquals(2002L, item.getAlbumId());
    }

    @Test
    public void withoutAFileTheItemIsNotLocal() {
        // An empty string as the offline path counts as no file, so the item is not local.
        assertFalse(DownloadItem.toPlayItem(entry("")).isLocal());
    }
}
