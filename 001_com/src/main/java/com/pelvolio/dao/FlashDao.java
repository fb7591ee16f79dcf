/*
 * Fetches splash-screen data from the fixed REQUEST_WELCOME_PICTURE endpoint, with no parameters,
 * and passes the callback to the inherited addRequest to receive a CommonResponse of
 * FlashScreenData.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.FlashScreenData;

public class FlashDao extends BaseDao {
    public FlashDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取闪屏信息
     */
    public void getFlashScreenData(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_WELCOME_PICTURE;
        addRequest(url, new TypeReference<CommonResponse<FlashScreenData>>() {
        }, callback);
    }

}
