/*
 * Requests the online users of the program given to start and passes the list to the BasePoller
 * listener. Neither callback queues message 1, so each start yields one request and no further
 * rounds. A non-empty LiveOnlineListBean list goes to the listener; an empty or missing list,
 * another result type or an error reports BasePoller.errorCode.
 */
package com.pelvolio.home.polling;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.bean.LiveOnlineBean;
import com.pelvolio.dao.bean.LiveOnlineListBean;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.util.LogConfig;

import java.util.ArrayList;

public class OnlineCountPoller extends BasePoller {

    @Override
    public void poll(Context context) {
        LiveDao liveDao = new LiveDao(context, ChatActivityNIM.REQUEST_TAG);
        // The request is for the program id passed to start (kept as pollId).
        liveDao.getOpenfireOnlineData(pollId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof LiveOnlineListBean) {
                    LiveOnlineListBean liveOnlineListBean = (LiveOnlineListBean) obj;
                    // An empty list counts as a failure: a response with an empty data list
                    // reports errorCode rather than an empty list.
                    if (liveOnlineListBean.getDataList() != null && liveOnlineListBean.getDataList().size() > 0) {

                        ArrayList<LiveOnlineBean> onlineBeans = liveOnlineListBean.getDataList();
                        LogConfig.info(OnlineCountPoller.class, "获取当前在线人数和信息 {}", onlineBeans.size());

                        if (listener != null) {
                            listener.onStatusChanged(onlineBeans);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.onStatusChanged(errorCode);
                }
                LogConfig.info(FavorPoller.class, "获取当前在线人数和信息 失败 ");
            }

            @Override
            public void onError(int error, String errorMsg) {
                LogConfig.info(OnlineCountPoller.class, "获取当前在线人数和信息 失败，错误是 {}", error);

                // The error code itself is only logged; listeners get the same errorCode as for a
                // bad result.
                if (listener != null) {
                    listener.onStatusChanged(errorCode);
                }
            }
        });
    }


}
