/*
 * Single shared poller of a program's live detail, fanned out to any number of listeners. start
 * keeps an application context and begins pollLive, which drops a queued message, records
 * programId and requests the detail. A success resets errorCount and schedules the next fetch five
 * seconds later only if a listener received the data. An error is passed to listeners and retried
 * while at most two errors in a row have occurred. With no listeners left the loop stops, and
 * removeListener cancels requests under this class's tag.
 */
package com.pelvolio.home.polling;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.util.LogConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveStatusManager {
    private Context context;
    private long programId = 0;
    /**
     * Counts consecutive errors; only a successful response sets it back to 0, start does not.
     */
    private int errorCount = 0;
    private List<LiveStatusListener> listeners = new ArrayList<>();
    private static final String REQUEST_TAG = LiveStatusManager.class.getName();

    private static LiveStatusManager instance;

    private LiveStatusManager() {

    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static LiveStatusManager getInstance() {
        if (instance == null) {
            synchronized (LiveStatusManager.class) {
                if (instance == null) {
                    instance = new LiveStatusManager();
                }
            }
        }
        return instance;
    }

    public void start(Context context, long programId) {
        if (context != null) {
            // An Activity is swapped for its application context, so the long-lived singleton does
            // not hold on to the screen.
            if (context instanceof Activity) {
                this.context = context.getApplicationContext();

            } else {
                this.context = context;
            }
            pollLive(programId);
        }
    }

    private void pollLive(long programId) {
        handler.removeMessages(1);
        this.programId = programId;
        fetchLiveDetail(context);
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 1:
                    // Any non-zero id keeps the cycle going; 0 is only the initial value here.
                    if (programId != 0) {
                        pollLive(programId);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void fetchLiveDetail(Context context) {
        LiveDao liveDao = new LiveDao(context, REQUEST_TAG);
        liveDao.getLiveDetail(programId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                errorCount = 0;
                LiveData liveData = (LiveData) obj;
                // If nobody is listening, no next fetch is queued and polling waits for another
                // start.
                if (notifyLiveData(liveData)) {
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg, 5000);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogConfig.debug(LiveStatusManager.class,"getLivaData------------->" + "error = {}", error);
                errorCount++;
                // Example: errors one and two are reported and retried after 5 s; the third raises
                // errorCount to 3 and stops polling. Because start does not reset the count, a
                // later start that also fails stops after that single error.
                if (errorCount <= 2 && notifyError(error)) {//控制错误次数2次
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(msg, 5000);
                }
            }
        });
    }

    public void addListener(LiveStatusListener liveStatusListener) {
        // Null and already-added listeners are ignored, so each listener is notified once per
        // result.
        if (liveStatusListener != null && !listeners.contains(liveStatusListener)) {
            listeners.add(liveStatusListener);
        }
    }

    public void removeListener(LiveStatusListener liveStatusListener) {
        listeners.remove(liveStatusListener);
        // Once no listener remains, cancels only this manager's own live detail requests.
        if (listeners.isEmpty()) {
            VolleyManager.getInstance(context).cancelAllRequest(REQUEST_TAG);
        }
    }

    private boolean notifyLiveData(LiveData liveData) {
        boolean sent = false;
        if (listeners.size() > 0) {
            // A copy: a room that sees its live end removes itself inside the callback.
            for (LiveStatusListener liveStatusListener : new ArrayList<>(listeners)) {
                liveStatusListener.onLiveData(liveData);
            }
            sent = true;
        }
        return sent;
    }

    private boolean notifyError(int code) {
        boolean sent = false;
        if (listeners.size() > 0) {
            for (LiveStatusListener liveStatusListener : new ArrayList<>(listeners)) {
                liveStatusListener.onLiveError(code);
            }
            sent = true;
        }
        return sent;
    }

    public interface LiveStatusListener {
        void onLiveError(int code);

        void onLiveData(LiveData liveData);
    }
}
