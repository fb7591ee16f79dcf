package com.beltevel.myradio.media;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.beltevel.myradio.start.ProgramHost;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The media tests' phone: on Wi-Fi, external storage mounted, and a media player that knows each
 * source's length (the server's tone). Then the program starts and leaves the first-run guide.
 */
final class MediaPhone {

    static ProgramHost home() throws Exception {
        // the player of an earlier test in this JVM goes, as it does when its process ends
        ReflectionHelpers.setStaticField(PlaybackManager.class, "sInstance", null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        return host;
    }

    static boolean shows(Activity activity, String text) {
        return ProgramHost.texts(activity).contains(text);
    }
}
