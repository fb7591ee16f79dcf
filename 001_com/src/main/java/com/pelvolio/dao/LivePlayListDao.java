/*
 * Requests one page of live programs of a chosen kind (living, replay or advance) and parses the
 * page into LivePlayList. The LivePlayListType annotation limits which kind values callers may
 * pass.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.support.annotation.IntDef;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.LivePlayList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 不同模式直播数据的获取接口
 */

public class LivePlayListDao extends BaseDao {

    public static final int TYPE_LIVING = 1;
    public static final int TYPE_LIVE_REPLAY = 2;
    public static final int TYPE_LIVE_ADVANCE = 3;

    public LivePlayListDao(Context context, String TAG) {
        super(context, TAG);
    }

    public void getLivePlayList(@LivePlayListType int type, final int pagenum, final int pagesize, int
            lock, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_LIVE_PLAY_LIST, type, pagenum, pagesize,
                lock);
        addRequest(url, new TypeReference<CommonResponse<LivePlayList>>() {
        }, callback);
    }

    /**
     * SOURCE retention means lint checks callers only at build time; at runtime any int still
     * reaches the URL template.
     */
    @IntDef({TYPE_LIVING, TYPE_LIVE_REPLAY, TYPE_LIVE_ADVANCE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LivePlayListType {
    }
}
