/*
 * Repeatedly asks the server for the anchor permission status and hands each result to one
 * listener as an int. start saves the context, sets polling and fetches at once. Every result or
 * error queues message 1 five seconds later, and the handler turns that message into the next
 * fetch. A token-invalid callback ends the loop by clearing the queued message and reporting
 * 50313, and stopPolling ends it by clearing the flag, the listener and queued messages. If
 * BaseDao.isTokenInvalid is already set, fetchPermission sends and queues nothing, so the loop
 * stops until start runs again.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.util.AppLogger;

public class AnchorPermissionPoller {
    private Context context;
    private PermissionListener listener;
    private boolean polling;

    /**
     * Built without a Looper, so it runs on the thread that creates the poller; only what == 1 is
     * acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 1:
                    refreshPermission();
                    break;

                default:
                    break;
            }
        }
    };

    public void setListener(PermissionListener statusListener) {
        listener = statusListener;
    }

    public void start(Context context) {
        if (context != null) {
            this.context = context;
            polling = true;
            refreshPermission();
        }
    }

    private void refreshPermission() {
        // Dropping a queued message first keeps a repeated start from leaving a second timer
        // behind.
        handler.removeMessages(1);
        fetchPermission(context);
    }

    private void fetchPermission(Context context) {
        if(!BaseDao.isTokenInvalid) {
            RecommendDao recommendDao = new RecommendDao(context, ChatActivityNIM.REQUEST_TAG);
            recommendDao.setShowLogin(false);
            recommendDao.getAnchorPermission(new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    Message msg = handler.obtainMessage(1);
                    // Queued before notifying, so a listener that calls stopPolling in its
                    // callback removes this message as well.
                    if (polling) handler.sendMessageDelayed(msg, 5000);

                    if (obj instanceof StatusResultData) {
                        StatusResultData statusBean = (StatusResultData) obj;
                        notifyState(statusBean.getStatus());
                    } else {
                        // Any result that is not StatusResultData is reported as -1, the same
                        // value the error path sends.
                        notifyState(-1);
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    AppLogger.error(AnchorPermissionPoller.class, "error: {}, 获取 AnchorPermission 失败", error);
                    Message msg = handler.obtainMessage(1);
                    if (polling) handler.sendMessageDelayed(msg, 5000);

                    notifyState(-1);
                }

                @Override
                public void onTokenInvalid() {
                    // No retry is queued on an invalid token, and the pending one is dropped, so
                    // polling ends here.
                    handler.removeMessages(1);
                    notifyState(50313);
                }
            });
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onPermissionState(state);
        }
    }

    public void stopPolling() {
        listener = null;
        polling = false;
        handler.removeMessages(1);
    }

    public interface PermissionListener {
        void onPermissionState(int status);
    }
}
