/*
 * Requests the push-notification list one page at a time and reports a single notification by id.
 * Each request is passed with its expected CommonResponse payload type to the inherited
 * addRequest.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.NotificationData;
import com.pelvolio.dao.model.StatusResultData;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来获取消息列表的Dao类
 */
public class NotificationDao extends BaseDao {

    public NotificationDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取推送消息列表
     *
     * @param pageNum  页码
     * @param pageSize 每页请求数
     * @param callback 数据回调
     */
    public void getNotification(int pageNum, int pageSize, JsonResultCallback callback) {
        // Unlike the other paged DAOs, pageNum is the first format argument and pageSize the
        // second. For example, page 3 with 20 per page is formatted as (3, 20).
        String requestURL = String.format(RequestApi.REQUEST_NOTIFICATION, pageNum, pageSize);
        addRequest(requestURL, new TypeReference<CommonResponse<NotificationData>>() {
        }, callback);
    }


    /**
     * 进行消息上报
     *
     * @param reportId 消息id
     * @param callback 数据回调
     */
    public void reportNotification(long reportId, JsonResultCallback callback) {
        String reportURL = RequestApi.REPORT_NOTIFICATION;
        Map<String, String> postParams = new HashMap<>();
        // The id travels in the parameter map as decimal text under "reportid", not in the URL.
        // The map goes to the addRequest overload that also takes an int.
        postParams.put("reportid", String.valueOf(reportId));

        addRequest(1, postParams, reportURL, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);

    }

}
