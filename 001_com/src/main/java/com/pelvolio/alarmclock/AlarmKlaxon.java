/*
 * A foreground alarm service that keeps the device awake for as long as it exists and tracks the
 * alarm it was last started with. Each start command carries an alarm as a parcelable extra. When
 * a new alarm replaces a running one, the running one is announced as killed through a broadcast.
 * A handler can also end the service by broadcasting the same kill notice for the alarm in its
 * message.
 */
package com.pelvolio.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmKlaxon extends Service {
	
    private static final Logger LOG = LoggerFactory.getLogger(AlarmKlaxon.class);

    /**
     * Alarm from the most recent accepted start; null until the first valid start command arrives.
     */
    private Alarm currentAlarm;
    /**
     * Epoch millis that the kill broadcast measures elapsed ringing time from.
     */
    private long startTime;

    
    @Override
    public void onCreate() {
        // The wake lock is held for the whole service lifetime and released in onDestroy, so the
        // two calls must stay paired.
        AlarmWakeLock.acquire(this);
    }

    @Override
    public void onDestroy() {
        AlarmWakeLock.release();
        
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	 // No intent, tell the system not to restart us.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        final Alarm alarm = intent.getParcelableExtra(
                "intent.extra.alarm");
        if (alarm == null) {
            LOG.warn("AlarmKlaxon failed to parse the alarm from the intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        // A second start while one alarm is active reports the old one as killed before it is
        // replaced.
        if (currentAlarm != null) {
            broadcastAlarmKilled(currentAlarm);
        }

        onAlarmChanged(alarm);
        currentAlarm = alarm;
        // Sticky, so the system may restart the service after killing it; that restart arrives
        // with a null intent and is stopped above.
        return START_STICKY;
    }

    private void broadcastAlarmKilled(Alarm currentAlarm) {
    	final long elapsed = System.currentTimeMillis() - startTime;
    	// Elapsed millis become whole minutes, rounded: 90,000 ms is 1.5 minutes, which rounds to
    	// 2.
    	int timeout = (int)Math.round(elapsed / 1000.0 / 60.0);
    	// Broadcasts an intent to announce that the alarm has been killed.
    	final Intent intent = new Intent("alarm_killed");
    	intent.putExtra("intent.extra.alarm", currentAlarm);
    	intent.putExtra("alarm_killed_timeout", timeout);
    	sendBroadcast(intent);        
    }
    private void onAlarmChanged(Alarm alarm) {
    	
    }
    /** killer 回调处理 */
    private Handler killerHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            final int what = msg.what;

            switch (what) {
                // Message 1 carries the alarm in msg.obj, reports it as killed and stops the
                // service; message 2 is accepted but does nothing.
                case 1: {
                    LOG.debug("*********** Alarm killer triggered ***********");
                    broadcastAlarmKilled((Alarm)msg.obj);
                    stopSelf();
                    break;
                }
                case 2:
                    break;
            }
        }
    };
}
