/*
 * Holds the shared live-streaming settings: the two server base URLs, a default pid, intent keys,
 * message codes and the local storage path. It also decides which buffer manager is used. Both
 * URLs can be replaced at run time, and every address is returned through DebugConfig.toServer.
 */
package com.pelvolio.live;

import android.content.Context;

import com.pelvolio.util.DebugConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KaolaLiveConstant {
    private static final Logger logger = LoggerFactory.getLogger(KaolaLiveConstant.class);

    private static String sServer = "http://203.0.113.10/data/";
    private static String sServer2 = "http://203.0.113.10/data/";
    public static String sPid = "0000000001";

    private static boolean mNeedBufferThread = true;

    public static final String KEY_LIVE_ID = "live_id";
    public static final String KEY_LIVE_SERVER_URL = "server_url";
    public static final String KEY_LIVE_DOWNLOAD_URL = "img_url";

    public static final int MSG_BTN_PAUSE = 924;
    public static final int MSG_BTN_PLAY = 925;
    public static final int MSG_BTN_MESSAGE = 926;
    public static final int MSG_STOPPED = 927;
    public static final int MSG_ERROR_HAPPENED = 928;

    public static String getRootPath(Context context) {
        // Downloaded files go in the "live" folder under the app's private files directory.
        return context.getFilesDir() + "/live/";
    }


    public static String getDownloadServerAddr() {
        StringBuffer sb = new StringBuffer(sServer);
        return DebugConfig.toServer(sb.toString());
    }

    /**
     * Appends the pid directly to the base, so a base ending in "/" and pid "42" give base + "42"
     * before DebugConfig.toServer.
     */
    public static String getGetServerAddr(String pid) {
        StringBuffer sb = new StringBuffer(sServer2);

        sb.append(pid);

        String url = sb.toString();

        return DebugConfig.toServer(url);
    }

    /**
     * Sets the base used by getGetServerAddr, while setDownloadURL sets the one used by
     * getDownloadServerAddr.
     */
    public static void setServerURL(String url) {
        sServer2 = url;
    }

    public static void setDownloadURL(String url) {
        sServer = url;
    }

    /**
     * With the flag true, this returns the threaded KaolaLiveBufferManager2 singleton. Otherwise
     * it returns the KaolaLiveBufferManager singleton, which decodes on the calling thread.
     */
    public static AbsBufferManager getBufferManager() {
        return mNeedBufferThread ? KaolaLiveBufferManager2.getInstance() : KaolaLiveBufferManager
                .getInstance();
    }
}
