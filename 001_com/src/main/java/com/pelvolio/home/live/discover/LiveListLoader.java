/*
 * Requests the live-play list page by page through the inherited getLivePlayList. A negative type
 * is turned into TYPE_LIVING, and 0 is passed as the fourth argument.
 */
package com.pelvolio.home.live.discover;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LivePlayListDao;

/**
 * 分页加载直播列表（liveplay/list），结果为 LivePlayList。类型小于 0 时按正在直播加载。
 */
public class LiveListLoader extends LivePlayListDao {

    public LiveListLoader(Context context, String tag) {
        super(context, tag);
    }

    /**
     * @param status 要包含的直播状态，如 "1,2"
     */
    public void requestLiveList(int type, String status, int pageSize, int pageNum, JsonResultCallback callback) {
        // The DAO takes the page number before the page size, which is the reverse of this
        // method's parameter order.
        getLivePlayList(type < 0 ? TYPE_LIVING : type, pageNum, pageSize, 0, callback);
    }

    /**
     * @param pageNo 当前页（仅作记录）；请求 nextPage 页
     */
    public void loadLiveList(int type, String pageNo, int pageSize, int nextPage, JsonResultCallback callback) {
        getLivePlayList(type < 0 ? TYPE_LIVING : type, nextPage, pageSize, 0, callback);
    }
}
