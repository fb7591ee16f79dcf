package com.beltevel.myradio.media;

import android.app.Activity;

import com.beltevel.myradio.start.ProgramHost;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The media tests' start: the program starts, leaves the first-run guide and agrees to the terms. */
final class MediaPhone {

    static ProgramHost home() throws Exception {
        // the server's tone lasts a second; here each audio lasts a minute, so the settling after a
        // tap doesn't reach its end and move on by itself
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host;
    }

    static boolean shows(Activity activity, String text) {
        return ProgramHost.texts(activity).contains(text);
    }
}
