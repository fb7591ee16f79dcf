/*
 * Reads the list of push-notification switches and sets one switch. The read is a plain request on
 * a fixed URL. The write posts type and status as form fields through the POST overload of
 * addRequest. Both replies go to the caller's callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.PushSwitchListBean;
import com.pelvolio.dao.model.StatusResultData;

import java.util.HashMap;

/**
 *推送开关Dao
 */

public class PushSwitchDao extends BaseDao {
    public PushSwitchDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取推送开关列表
     * @param jsonCallBackObject
     */
    public void getSwitchDataList(JsonResultCallback jsonCallBackObject) {
        addRequest(
                RequestApi.REQUEST_GET_SWITCHS,
                new TypeReference<CommonResponse<PushSwitchListBean>>() {
                },
                jsonCallBackObject);
    }

    /**
     * 设置推送开关
     * @param type
     * @param status
     * @param jsonCallBackObject
     */
    public void setSwitchStatus(int type, int status, JsonResultCallback jsonCallBackObject) {

        // Capacity 2 matches the two fields put in below, which are sent as decimal text; e.g.
        // status 0 becomes "0".
        HashMap<String, String> postParams = new HashMap<>(2);
        postParams.put("type", String.valueOf(type));
        postParams.put("status", String.valueOf(status));
        // 1: POST请求
        addRequest(1, postParams, RequestApi.REQUEST_SET_SWITCHS,
                new TypeReference<CommonResponse<StatusResultData>>() {
                }, jsonCallBackObject);
    }
}
