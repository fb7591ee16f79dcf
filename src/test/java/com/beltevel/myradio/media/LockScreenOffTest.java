package com.beltevel.myradio.media;

import android.content.Intent;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With "Player on the lock screen" turned off in settings, the screen turns off during play without the lock screen. */
@RunWith(ServerRunner.class)
public class LockScreenOffTest {

    @Test
    public void withTheSettingOffTheLockScreenStaysShut() throws Exception {
        ProgramHost host = Steps.playing();
        host.tap("radio_index_my_radio");
        host.tap("setting");
        // turning the lock screen player off asks first
        host.tap("lock_screen_check_box");
        host.tap(host.current().getString(R.string.confirm));
        host.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("HomeActivity", host.current().getClass().getSimpleName());
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
    }
}
