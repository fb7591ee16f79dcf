/*
 * Shared poll loop for subclasses: start saves the context and calls schedulePoll, which drops a
 * queued message 1, records the id and calls the subclass's poll. Subclasses queue message 1 on
 * the main-looper handler to ask for another round. That round runs only while pollId is positive,
 * so stopPolling ends the loop by zeroing it.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BasePoller {
    /**
     * Static, so one value serves every subclass; setRetryDelay from one poller changes the delay
     * of all the others.
     */
    public static int errorCode = -1;
    public static int retryDelay = 3000;
    public StatusListener listener;
    public long pollId;
    private Context context;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 1:
                    // A zero id, as left by stopPolling, makes a late message do nothing.
                    if (pollId > 0) {
                        schedulePoll(pollId);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    public void setPollId(long id) {
        pollId = id;
    }

    public static void setRetryDelay(int updateTime){
        retryDelay = updateTime;
    }


    public void start(Context context, long programId) {
        if (context != null) {
            this.context = context;
            schedulePoll(programId);
        }
    }

    private void schedulePoll(long podcastId) {
        handler.removeMessages(1);
        pollId = podcastId;
        poll(context);
    }

    public abstract void poll(Context context);

    public void stopPolling() {
        listener = null;
        pollId = 0;
        handler.removeMessages(1);
    }

    public void cancelPending() {
        handler.removeMessages(1);
    }

    public interface StatusListener {
        void onStatusChanged(Object status);
    }
}
