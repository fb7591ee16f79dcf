package com.beltevel.myradio.media;

import android.app.Activity;
import android.content.Intent;

import com.beltevel.myradio.start.ProgramHost;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The media tests' start: the program starts, leaves the first-run guide and agrees to the terms. */
final class MediaPhone {

    static ProgramHost home() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host;
    }

    /** Home, then the mini player's play button: the player plays. */
    static ProgramHost playing() throws Exception {
        ProgramHost host = home();
        host.tap("player_controller_audio_play_control");
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
        return host;
    }

    /** A broadcast as the system sends it, then the time the app takes to act on it. */
    static void send(ProgramHost host, Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        host.settle();
    }

    static boolean shows(Activity activity, String text) {
        return ProgramHost.texts(activity).contains(text);
    }
}
