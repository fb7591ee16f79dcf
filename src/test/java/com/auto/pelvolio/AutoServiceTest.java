package com.auto.pelvolio;

import android.app.Application;

import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The plug-in's PlayerFacade commands reach AutoService and drive the host's player. */
@RunWith(ServerRunner.class)
public class AutoServiceTest {

    @Test
    public void pluginCommandsReachTheHostPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarLink link = new CarLink();
        PlayerFacade facade = PlayerFacade.getInstance(app);
        PlaybackManager player = PlaybackManager.getInstance(app);

        facade.playAlbum("1001");
        link.deliver(3000);
        assertEquals(100101, player.getCurrentItem().getAudioId());
        facade.next();
        link.deliver(1500);
        assertEquals(100102, player.getCurrentItem().getAudioId());
        facade.previous();
        link.deliver(1500);
        assertEquals(100101, player.getCurrentItem().getAudioId());
        facade.playPgc("1002");
        link.deliver(3000);
        assertEquals(1002, player.getCurrentItem().getAlbumId());
    }
}
