package com.auto.pelvolio;

import android.app.Application;

import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The plug-in's PlayerFacade commands reach AutoService and play through the host's engine. */
@RunWith(ServerRunner.class)
public class AutoServiceTest {

    @Test
    public void pluginCommandsPlayThroughTheEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CarLink link = new CarLink();
        PlayerFacade facade = PlayerFacade.getInstance(app);
        PlaybackManager player = PlaybackManager.getInstance(app);

        facade.playAlbum("1001");
        link.deliver(4000);
        System.out.println("ITEM " + player.getCurrentItem() + " playing " + player.isPlaying());
        assertTrue(player.isPlaying());
        facade.pause();
        link.deliver(1000);
        System.out.println("paused playing " + player.isPlaying());
        facade.play();
        link.deliver(1000);
        System.out.println("play playing " + player.isPlaying());
        facade.next();
        link.deliver(2000);
        System.out.println("next ITEM " + player.getCurrentItem().getAudioId() + " playing " + player.isPlaying());
        facade.previous();
        link.deliver(2000);
        System.out.println("prev ITEM " + player.getCurrentItem().getAudioId() + " playing " + player.isPlaying());
        facade.playPgc("3001");
        link.deliver(3000);
        System.out.println("pgc ITEM " + player.getCurrentItem() + " playing " + player.isPlaying());
    }
}
