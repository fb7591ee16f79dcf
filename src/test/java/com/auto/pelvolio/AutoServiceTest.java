package com.auto.pelvolio;

import android.app.Application;
import android.database.Cursor;

import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The plug-in's PlayerFacade commands reach AutoService and drive the host's player. */
@RunWith(ServerRunner.class)
public class AutoServiceTest {

    private PlaybackManager player;

    private boolean current(long audioId) {
        return player.getCurrentItem() != null && player.getCurrentItem().getAudioId() == audioId;
    }

    @Test
    public void pluginCommandsReachTheHostPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarLink link = new CarLink();
        PlayerFacade facade = PlayerFacade.getInstance(app);
        player = PlaybackManager.getInstance(app);

        facade.playAlbum("1001");
        assertTrue(link.until(() -> current(100101), 15000));
        facade.next();
        assertTrue(link.until(() -> current(100102), 10000));
        facade.previous();
        assertTrue(link.until(() -> current(100101), 10000));
        facade.playPgc("1002");
        assertTrue(link.until(() -> current(100201), 15000));

        // what was listened to comes back to the plug-ins as history rows
        Cursor history = facade.getHistoryList();
        assertTrue(history.moveToFirst());
        assertEquals("City Weekly 1", history.getString(history.getColumnIndex("audioTitle")));
    }
}
