/*
 * Requests the list of radios for an area code and lets the owner cancel pending requests. The
 * constructor keeps the file name passed to BaseDao as tag. cancelAllRequest passes that same tag
 * to VolleyManager's cancelAllRequest.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.RecommendData;

/**
 * @Description: 地区选择接口和解析
 */

public class PublicRadioListDao extends BaseDao {

    /**
     * Holds the same string that is given to the BaseDao constructor, and serves as the
     * cancellation key.
     */
    private String tag;

    public PublicRadioListDao(Context mContext, String fileName) {
        super(mContext, fileName);
        tag = fileName;
    }

    public void cancelAllRequest() {
        // Gets the manager with the application context rather than the context passed to the
        // constructor.
        VolleyManager.getInstance(KaolaApplication.appContext).cancelAllRequest(tag);
    }

    /**
     * 地区数据请求
     *
     * @param code               地区编号
     * @param jsonCallBackObject 数据回调
     */
    public void getPublicRadioList(String code, JsonResultCallback jsonCallBackObject) {
        String cmdPageString = String.format(RequestApi.REQUEST_PUBLIC_RADIO_LIST, code);
        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<RecommendData>>() {
                },
                jsonCallBackObject
        );
    }

}
