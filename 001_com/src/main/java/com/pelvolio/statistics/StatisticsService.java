/*
 * A started, unbound service that uploads stored statistics events on a background thread whenever
 * it receives a start command. Two flags guarded by a static lock keep one upload pass running at
 * a time. Starts that arrive during a pass queue at most one more pass.
 */
package com.pelvolio.statistics;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.pelvolio.util.ListUtil;

import java.util.List;

public class StatisticsService extends Service {
    private boolean syncing = false;
    private boolean pending = false;
    private static Object LOCK = new byte[0];

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the platform passes when it restarts a sticky service, does not
        // trigger an upload.
        if (intent != null) {
            syncEvents();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void syncEvents() {
        synchronized (LOCK) {
            // Further starts during a pass only set pending, so any number of them collapse into
            // one follow-up pass.
            if (syncing) {
                pending = true;
            } else {
                pending = false;
                syncing = true;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        Context context = getApplicationContext();
                        StatisticsStore store = StatisticsStore.getInstance(context);
                        List<StatisticsEvent> events = store.queryEvents();
                        if (ListUtil.isEmpty(events)) {
                            syncing = false;
                            return;
                        } else {
                            // A single catch surrounds the whole loop. A Throwable from one event
                            // therefore stops the remaining events in that batch from being sent
                            // in this pass.
                            try {
                                int size = events.size();
                                for (int i = 0; i < size; i++) {
                                    StatisticsEvent event = events.get(i);
                                    sendEvent(context, event);
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            syncing = false;
                            // The follow-up pass queries the store again from scratch instead of
                            // sending a remembered list.
                            if (pending) {
                                syncEvents();
                            }
                        }
                    }
                });
                thread.start();
            }
        }
    }

    private void sendEvent(Context context, StatisticsEvent event) throws Throwable {
        if (event != null) {

            EventUploader task = new EventUploader(context, event);
            task.execute();

        }
    }

}
