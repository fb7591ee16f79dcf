/*
 * Sends two live-show actions, a like for an album and a user report, and parses both replies into
 * StatusResultData. Each one formats a URL from its arguments and passes it, with the callback, to
 * addRequest.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.StatusResultData;

public class PodcastLiveDao extends BaseDao {


    public PodcastLiveDao(Context context, String name) {
        super(context, name);
    }


    /**
     * 点赞
     */
    public void getHeart(String albumId, JsonResultCallback jsonCallBackObject) {
        // albumId is inserted into the URL as given, with no encoding step.
        String url = String.format(RequestApi.REQUEST_LIVE_HEART, albumId);

        addRequest(url,
                new TypeReference<CommonResponse<StatusResultData>>() {
                },
                jsonCallBackObject);
    }


    /**
     * 用户举报
     */
    public void getImpeachSave(String albumName, String reason, String userID, int audioOrAlbum, JsonResultCallback jsonResultCallback) {
        // The four values fill the template in this order. The name and reason strings are
        // URL-encoded before insertion.
        String url = String.format(RequestApi.REQUEST_LIVE_IMPEACH_SAVE, Uri.encode(albumName), Uri.encode(reason), userID, audioOrAlbum);
        // The reply is parsed as StatusResultData, the same type getHeart uses.
        addRequest(url,
                new TypeReference<CommonResponse<StatusResultData>>() {
                },
                jsonResultCallback);
    }
}
