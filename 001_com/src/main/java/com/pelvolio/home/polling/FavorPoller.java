/*
 * Fetches the favor count of one program and passes it to a listener. start saves the context and
 * calls pollProgram, which records programId and sends the request together with broadcastMode. A
 * successful response queues nothing, so only an error leads to a retry five seconds later,
 * through message 1. stopPolling drops the queued message, the listener and the program id, after
 * which the handler ignores any message.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvolio.dao.FavorDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.FavorCount;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.util.LogConfig;

public class FavorPoller {
    private Context context;
    private FavorListener listener;
    private long programId;
    boolean broadcastMode;
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
                case 1:
                    // A zero programId, as left by stopPolling, makes the message do nothing.
                    if (programId > 0) {
                        pollProgram(programId);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void setListener(FavorListener statusListener) {
        listener = statusListener;
    }

    public void start(Context context, long programId) {
        if (context != null) {
            this.context = context;
            pollProgram(programId);
        }
    }

    private void pollProgram(long podcastId) {
        // Clears a queued retry so an explicit start does not also fire a pending one.
        handler.removeMessages(1);
        programId = podcastId;
        fetchFavorCount(context);
    }

    public boolean isBroadcastMode() {
        return broadcastMode;
    }

    public void setBroadcastMode(boolean broadcastMode) {
        this.broadcastMode = broadcastMode;
    }

    private void fetchFavorCount(Context context) {
        FavorDao favorDao = new FavorDao(context, ChatActivityNIM.REQUEST_TAG);
        // Reads the programId field just set by pollProgram, not an argument.
        favorDao.getAllFavor(programId, isBroadcastMode(), new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof FavorCount) {
                    FavorCount favorCount = (FavorCount) obj;
                    // Only a positive count is passed on; a count of 0 is reported as -1, just
                    // like an unexpected result type.
                    if (favorCount != null && favorCount.getCountNum() > 0) {

                        int countNum = favorCount.getCountNum();
                        notifyListener(countNum);
                        return;
                    }
                }
                notifyListener(-1);
                LogConfig.info(FavorPoller.class, "获取服务器 点赞数失败 ");
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogConfig.info(FavorPoller.class, "获取服务器 点赞 失败，错误是 %d", error);
                // The only place a retry is queued; the listener still gets -1 for this round.
                Message msg = handler.obtainMessage(1);
                handler.sendMessageDelayed(msg, 5000);

                notifyListener(-1);
            }
        });
    }

    private void notifyListener(int code) {
        if (listener != null) {
            listener.onFavorCount(code);
        }
    }

    public void stopPolling() {
        handler.removeMessages(1);
        listener = null;
        programId = 0;
    }

    public interface FavorListener {
        void onFavorCount(int count);
    }
}
