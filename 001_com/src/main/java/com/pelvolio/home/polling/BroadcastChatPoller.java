/*
 * Polls the detail of one broadcast, by broadcastId, through BasePoller's loop. Each response or
 * error queues message 1 after retryDelay, so requests continue until stopPolling zeroes pollId. A
 * BroadcastChatBean goes to the listener; any other result, or an error, reports
 * BasePoller.errorCode.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Message;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.bean.BroadcastChatBean;
import com.pelvolio.dao.model.ChatRoomDao;
import com.pelvolio.util.LogConfig;

public class BroadcastChatPoller extends BasePoller {
    private String tag = BroadcastChatPoller.class.getSimpleName();
    private String broadcastId;
    private Context context2;

    public BroadcastChatPoller(String broadcastId,Context context) {
        this.broadcastId = broadcastId;
        this.context2 = context;
    }

    public void setStatusListener(StatusListener statusListener) {
        listener = statusListener;
        // retryDelay is static in BasePoller, so this 5000 ms also applies to every other
        // BasePoller subclass, such as PlayUploadManager.
        setRetryDelay(5000);
    }

    @Override
    public void poll(Context context) {

        ChatRoomDao chatRoomDao = new ChatRoomDao(context, tag);
        chatRoomDao.getBroadcastDetail(broadcastId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // The next round is queued before the result is checked, so even an unusable
                // result keeps polling.
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, retryDelay);

                if (obj instanceof BroadcastChatBean) {
                    BroadcastChatBean broadcastChatBean = (BroadcastChatBean) obj;
                    if (broadcastChatBean != null) {
                        if (listener != null) {
                            listener.onStatusChanged(broadcastChatBean);
                        }
                        return;
                    }
                }
                // Reached for any result that is not a BroadcastChatBean; the failure is logged
                // after notifying.
                if (listener != null) {
                    listener.onStatusChanged(errorCode);
                }
                LogConfig.info(BroadcastChatPoller.class, "获取 {} 信息 失败 ", tag);
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogConfig.info(BroadcastChatPoller.class, "获取 {} 失败，错误是 {}", tag, error);
                // Errors use the same delay as results, so the loop goes on through failures.
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, retryDelay);

                if (listener != null) {
                    listener.onStatusChanged(errorCode);
                }
            }
        });
    }
}
