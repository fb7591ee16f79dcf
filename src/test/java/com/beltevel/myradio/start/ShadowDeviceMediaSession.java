package com.beltevel.myradio.start;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part of media sessions under Robolectric: as a phone's media session service does, a
 * media key goes to the app's active session (the last one made active), through the session's own
 * callback.
 */
@Implements(MediaSession.class)
public class ShadowDeviceMediaSession extends ShadowMediaSession {

    private static final List<MediaSession> sessions = new ArrayList<>();

    @RealObject
    private MediaSession session;

    @Override
    @Implementation
    protected void __constructor__(Context context, String tag) {
        super.__constructor__(context, tag);
        sessions.add(session);
    }

    /** Hands a media button intent to the active session; false when no session is active. */
    static boolean dispatch(Intent mediaButton) {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (sessions.get(i).isActive()) {
                ReflectionHelpers.callInstanceMethod(sessions.get(i), "dispatchMediaButton",
                        ReflectionHelpers.ClassParameter.from(MediaSessionManager.RemoteUserInfo.class,
                                new MediaSessionManager.RemoteUserInfo("android", Process.myPid(), Process.myUid())),
                        ReflectionHelpers.ClassParameter.from(Intent.class, mediaButton));
                return true;
            }
        }
        return false;
    }

    @Resetter
    public static void reset() {
        sessions.clear();
        ShadowMediaSession.reset();
    }
}
