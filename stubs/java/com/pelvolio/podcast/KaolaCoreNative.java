// Stand-in for the native live-audio pusher libkaolaCore.so (the JNI functions behind
// podcast.KaoLaRecordCore), not served: the vendor's binary is absent and its push protocol with it.
// A plain stand-in for the push engine: it keeps one session per handle, takes the anchor's PCM
// frames while the session runs and reports the session state through monitor(), so recording runs.
package com.pelvolio.podcast;

import java.util.HashMap;
import java.util.Map;

public final class KaolaCoreNative {

    // Session states, as KaoLaRecordCore.CallStatus numbers them.
    private static final int STATUS_NO_START = 0;
    private static final int STATUS_NORMAL = 1;
    private static final int STATUS_SILENT = 3;

    private static final Map<Long, Session> SESSIONS = new HashMap<>();
    private static long nextHandle = 1;

    private static final class Session {
        String host;
        boolean paused;
        int status = STATUS_NO_START;
    }

    private KaolaCoreNative() {
    }

    /** The stand-in is plain Java: there is no native library to load. */
    public static void load() {
    }

    public static synchronized long create() {
        long handle = nextHandle++;
        SESSIONS.put(handle, new Session());
        return handle;
    }

    public static synchronized void destroy(long handle) {
        SESSIONS.remove(handle);
    }

    public static synchronized int initParam(long handle, String host, String liveId, String appId, String token,
                                             int rateHz, String proxyUrl, int proxyPort, String unicomInfo) {
        Session session = SESSIONS.get(handle);
        if (session == null) {
            return -1;
        }
        session.host = host;
        return 0;
    }

    public static synchronized int startUpload(long handle) {
        Session session = SESSIONS.get(handle);
        if (session == null || session.host == null) {
            return -1;
        }
        session.paused = false;
        session.status = STATUS_NORMAL;
        return 0;
    }

    public static synchronized void pauseUpload(long handle, boolean pause) {
        Session session = SESSIONS.get(handle);
        if (session != null) {
            session.paused = pause;
            session.status = pause ? STATUS_SILENT : STATUS_NORMAL;
        }
    }

    public static synchronized void stopUpload(long handle) {
        Session session = SESSIONS.get(handle);
        if (session != null) {
            session.status = STATUS_NO_START;
        }
    }

    /** Takes one frame of PCM; answers the bytes taken (none while paused), or -1 when no session runs. */
    public static synchronized int upload(long handle, byte[] array, int length) {
        Session session = SESSIONS.get(handle);
        if (session == null || session.status == STATUS_NO_START) {
            return -1;
        }
        return session.paused ? 0 : length;
    }

    public static void setProxy(long handle, boolean bProxy) {
    }

    public static synchronized int monitor(long handle) {
        Session session = SESSIONS.get(handle);
        return session == null ? STATUS_NO_START : session.status;
    }

    public static void setlogsEnable(long handle, boolean localLog, boolean debuglog) {
    }

    public static String getuploadErrDesc(long handle) {
        return "";
    }
}
