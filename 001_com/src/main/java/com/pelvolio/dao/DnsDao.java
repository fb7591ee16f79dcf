/*
 * Formats requestType into the REQUEST_HTTP_DNS template using the project's StringUtils.format
 * rather than String.format, then queues the request through the inherited addRequest to be parsed
 * as a CommonResponse of DnsDataList.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.DnsDataList;
import com.pelvolio.util.StringUtils;

/**
 * 解析域名最优IP
 */
public class DnsDao extends BaseDao {
    public DnsDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 自定义DNS请求
     */
    public void getHostBestIp(int requestType, JsonResultCallback jsonResultCallback) {
        String url = StringUtils.format(RequestApi.REQUEST_HTTP_DNS, requestType);
        addRequest(url, new TypeReference<CommonResponse<DnsDataList>>() {}, jsonResultCallback);
    }
}
