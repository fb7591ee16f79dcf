/*
 * A process-wide tracker of app sessions. It keeps a session id built from the device id and the
 * session's start time, plus the resume and pause times that decide when a return to the app
 * starts a new session. Starting a session resets the start time, regenerates the id and logs a
 * CommonEvent with event code 100010 whose type is the session kind.
 */
package com.pelvolio.statistics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.StringUtils;

public class SessionTracker {
    private static SessionTracker instance;
    private Context context;
    private boolean started = false;
    private long sessionStartTime = System.currentTimeMillis();
    private long resumeTime = System.currentTimeMillis();
    private long pauseTime = System.currentTimeMillis();
    private String sessionId = "";
    String firstLaunch = null;

    public static SessionTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    // An activity context is replaced by the application context before the
                    // singleton keeps it; any other context is kept as passed.
                    if (context instanceof Activity) {
                        context = context.getApplicationContext();
                    }
                    instance = new SessionTracker(context);
                }
            }
        }
        return instance;
    }

    private SessionTracker(Context context) {
        this.context = context;
    }

    /**
     * The gap is 3 × 60 × 60 × 1000 = 10,800,000 ms. pauseTime starts at construction, so a first
     * resume more than three hours after the tracker was created also starts a session.
     */
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        // 距离上次退出时间3小时以上，则认为是一次新的启动
        if (resumeTime - pauseTime > 3 * 60 * 60 * 1000) {
            sendSessionEvent(3);
        }
    }

    public void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    /**
     * If no session has started yet, the id is built lazily from the construction-time start. For
     * example, device id "abc" and start 1000 give "abc1000".
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            generateSessionId();
        }
        return sessionId;
    }

    private void generateSessionId() {
        DeviceActivator activator = DeviceActivator.getInstance(context);
        sessionId = activator.getDeviceId(context) + sessionStartTime;
    }

    public void sendLaunchEvent(int sessionType, String firstLaunch) {
        this.firstLaunch = firstLaunch;
        sendSessionEvent(sessionType);
    }

    public void sendSessionEvent(int sessionType) {
        sessionStartTime = System.currentTimeMillis();
        started = true;
        generateSessionId();
        CommonEvent event = new CommonEvent(this.context);
        event.setEventCode("100010");
        event.setEventType(String.valueOf(sessionType));

        // firstLaunch is used by one event only. "1" sets refer to "1" and any other non-empty
        // value sets "0". It is then cleared, so later sessions report "0".
        if (!StringUtils.isEmpty(firstLaunch)) {
            if (StringUtils.isEqual(firstLaunch, "1")) {
                event.setRefer("1");
            } else {
                event.setRefer("0");
            }
            firstLaunch = null;
        } else {
            event.setRefer("0");
        }
        StatisticsManager2.getInstance(this.context).logCommonEvent(event);
    }

    public boolean isStarted() {
        return started;
    }

}
