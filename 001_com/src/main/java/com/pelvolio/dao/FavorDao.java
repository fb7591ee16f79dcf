/*
 * Sends likes and reads like totals for a program. The broadcastMode flag chooses between the
 * regular and the broadcast endpoints, and the built URL is passed to the inherited addRequest.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.FavorCount;
import com.pelvolio.dao.model.StatusResultData;

public class FavorDao extends BaseDao {
    public FavorDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 根据节目的ID进行点赞
     */
    public void getFavor(String programid, boolean broadcastMode, int hearCount, JsonResultCallback callback) {
        // When broadcastMode is false this uses REQUEST_FAVOR, and when true
        // REQUEST_BROADCAST_RADIO_FAVOR. Both get programid then hearCount, and the reply parses
        // as StatusResultData.
        String url = !broadcastMode ? String.format(RequestApi.REQUEST_FAVOR, programid, hearCount) :
                String.format(RequestApi.REQUEST_BROADCAST_RADIO_FAVOR, programid, hearCount);
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }

    /**
     * 获取所有点赞
     */
    public void getAllFavor(long programid, boolean broadcastMode, JsonResultCallback callback) {
        // The same flag choice as getFavor, with only programid formatted in; the total parses
        // into FavorCount.
        String url = !broadcastMode ? String.format(RequestApi.REQUEST_ALL_FAVOR, programid) :
                String.format(RequestApi.REQUEST_BROADCAST_ALL_FAVOR, programid);
        addRequest(url, new TypeReference<CommonResponse<FavorCount>>() {
        }, callback);
    }

}
