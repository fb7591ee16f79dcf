/*
 * Downloads the host-name table. The URL is GENERAL_BASE_URI with "hosts.json" appended, and the
 * reply is parsed as a CommonResponse holding a map from string keys to string lists, then passed
 * to the callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

public class HostsDao extends BaseDao {

    /**
     * 构造方法
     * @param context
     * @param tag
     */
    public HostsDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取HostName
     * @param callback
     */
    public void getHostsData(JsonResultCallback callback){
        String host = RequestApi.GENERAL_BASE_URI + "hosts.json";
        addRequest(host, new TypeReference<CommonResponse<Map<String,
                List<String>>>>() {
                },
                callback);
    }

}
