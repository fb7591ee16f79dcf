/*
 * Uploads stored statistics events on a background thread each time the service is started with a
 * non-null intent. uploadEvents uses the shared static lock and the uploading flag so that only
 * one upload thread runs at a time. A start that arrives during an upload sets pendingRetry, and
 * the running thread calls uploadEvents again when it finishes. The worker reads all events from
 * EventStore and passes each one to sendEvent, which wraps it in an EventUploadTask.
 */
package com.beltevel.myradio.pelvolio.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beltevel.myradio.KaolaApplication;
import com.beltevel.myradio.pelvolio.util.CollectionUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsService extends Service {
    private static final Logger logger = LoggerFactory.getLogger(StatisticsService.class);
    /**
     * Static lock, so every instance and caller that synchronizes on it shares one monitor for the
     * upload check.
     */
    public static Object uploadLock = new byte[0];

    /**
     * True from just before the worker starts until its send loop ends; it is read under
     * uploadLock to refuse a second concurrent upload.
     */
    private boolean uploading = false;
    /**
     * Set when a start is refused because an upload is running; the running worker checks it on
     * completion and begins another pass for events stored meanwhile.
     */
    private boolean pendingRetry = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a start request that carries an intent triggers an upload.
        if(intent != null) {
            uploadEvents();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void uploadEvents() {
        synchronized(uploadLock) {
            logger.info("--- upload start mIsRunning = " + uploading);
            if(uploading){
                logger.error("send thread has not finished, break!");
                // Start no second thread; remember the request so the running worker repeats the
                // upload once it is done.
                pendingRetry = true;
                return;
            } else {
                pendingRetry = false;
            }

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    uploading = true;
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    List<StatisticsEvent> events = EventStore.getInstance(getApplicationContext()).getEvents();
                    logger.info("--- upload start events = " + events);

                    // With an empty store the worker clears the flag and returns before it checks
                    // pendingRetry.
                    if(CollectionUtil.isEmpty(events)) {
                        logger.error("--- has no event to send!");
                        uploading = false;
                        return;
                    } else {
                        logger.info("--- upload start");
                    }

                    try {
                        for (StatisticsEvent event:events) {
                            long time = System.currentTimeMillis();
                            logger.info("time-------------->start " + time);
                            sendEvent(event);
                            logger.info("time-------------->end " + (System.currentTimeMillis() - time));
                        }
                    }catch (Throwable e1) {
                        e1.printStackTrace();
                    }finally {
                        uploading = false;
                    }
                    logger.info("--- upload completed");
                    if(pendingRetry) {
                        logger.error("--- has unsended event, try to report!");
                        // Re-enters under uploadLock from the worker; uploading is now false, so a
                        // fresh thread is started.
                        uploadEvents();
                    }
                }
            });

            // Set while still holding the lock, so a start arriving before the new thread runs is
            // already refused.
            uploading = true;
            thread.start();
        }
    }

    private void sendEvent(StatisticsEvent event) throws Throwable {
        if (null != event) {
            // Null events are skipped; each event gets its own task built with the application
            // context.
            EventUploadTask task = new EventUploadTask(KaolaApplication.appContext, event);
            task.execute();
        }
    }
}
