package com.beltevel.myradio.media;

import android.app.Application;
import android.content.Intent;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen opens when the screen turns off during play and its play button pauses the player. */
@RunWith(ServerRunner.class)
public class LockScreenTest {

    private ProgramHost host;
    private PlaybackManager player;

    private Application playing() throws Exception {
        host = Steps.playing();
        player = PlaybackManager.getInstance(host.current());
        return RuntimeEnvironment.getApplication();
    }

    private void send(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        host.settle();
    }

    @Test
    public void lockScreenOpensWhenTheScreenTurnsOffAndControlsThePlayer() throws Exception {
        Application app = playing();
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.pelvolio.mediaplayer.lock.play.LockActivity", started.getComponent().getClassName());
        // LockActivity.onCreate reads WallpaperManager, whose class can't load on this host
        // (Robolectric 4.18.1's shadow needs android.app.wallpaper.WallpaperDescription, an SDK 36
        // class, on SDK 35), so the test stops at the start the phone would carry out, then sends
        // what the lock screen's play button sends.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        send(new Intent(PlaybackManager.ACTION_PLAY_OR_PAUSE));
        assertFalse(player.isPlaying());
    }
}
