/*
 * Requests playback info, including the play address, for one audio ID and parses it into
 * PlayUrlData for the caller's callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.PlayUrlData;

public class PlayRelatedDao extends BaseDao {
    public PlayRelatedDao(Context context, String tag) {
        super(context, tag);
    }


    /**
     * 根据音频id获取播放信息，包括播放地址
     *
     * @param playId             音频ID
     * @param jsonResultCallback http回调
     */
    public void requestPlayUrlById(String playId, JsonResultCallback jsonResultCallback) {
        String url = String.format(RequestApi.REQUEST_PLAY_URL_BY_PLAY_ID, playId);

        // Unlike the other requests in these files, this one passes an extra true argument to
        // addRequest.
        addRequest(
                url,
                new TypeReference<CommonResponse<PlayUrlData>>() {
                },
                jsonResultCallback, true);
    }
}
