/*
 * Sends a heartbeat for one live id every 30 seconds and reports each returned status to a
 * listener. start saves the context and calls pollHeartbeat, which drops any queued message,
 * records liveId and sends the request. Both the result and error callbacks queue message 1 for 30
 * s later, and the handler repeats the cycle while liveId is non-empty. stopPolling nulls liveId
 * and the listener and removes the queued message, ending the loop.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PodcastLiveDao;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.util.AppLogger;

public class HeartbeatPoller {
    private String liveId;
    private Context context;
    private HeartbeatListener listener;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 1:
                    // A null or empty liveId, as set by stopPolling, stops the cycle here.
                    if (!TextUtils.isEmpty(liveId)) {
                        pollHeartbeat(liveId);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void setListener(HeartbeatListener statusListener) {
        listener = statusListener;
    }

    public void start(Context context, String liveId) {
        if (context != null) {
            this.context = context;
            pollHeartbeat(liveId);
        }
    }

    private void pollHeartbeat(String podcastId) {
        // Drops a queued heartbeat so a repeated start does not run two timers.
        handler.removeMessages(1);
        liveId = podcastId;
        fetchHeartbeat(context);
    }

    private void fetchHeartbeat(Context context) {
        PodcastLiveDao podcastLiveDao = new PodcastLiveDao(context, ChatActivityNIM.REQUEST_TAG);
        podcastLiveDao.getHeart(liveId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Queued before the result is read, so a listener calling stopPolling from its
                // callback also removes it.
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, 30000);

                if (obj instanceof StatusResultData) {
                    StatusResultData statusBean = (StatusResultData) obj;
                    if (statusBean != null) {
                        if (listener != null) {
                            listener.onHeartbeatStatus(statusBean.getStatus());
                        }
                        return;
                    }
                }
                // Results that are not StatusResultData report -1, the same value the error path
                // uses.
                if (listener != null) {
                    listener.onHeartbeatStatus(-1);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                AppLogger.error(HeartbeatPoller.class, "error: {}, 获取心跳失败", error);

                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, 30000);

                if (listener != null) {
                    listener.onHeartbeatStatus(-1);
                }
            }
        });
    }

    public void stopPolling() {
        listener = null;
        liveId = null;
        handler.removeMessages(1);
    }

    public interface HeartbeatListener {
        void onHeartbeatStatus(int status);
    }
}
