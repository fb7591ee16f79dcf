/*
 * Fetches the pinned programme list of one hand-picked column. The column id is formatted into
 * REQUEST_GET_CATEGORY, and the reply is parsed as CommonResponse<CategoryHandPickItem> and handed
 * to the caller's callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.CategoryHandPickItem;

/**
 * 手工精选
 */
public class HandPickDao extends BaseDao {

    /**
     * 构造方法
     * 
     * @param context
     * @param tag
     */
    public HandPickDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 手工精选栏目：展示置顶节目列表
     * 
     * @param columnid 栏目ID
     * @param callback
     */
    public void getHandPickData(int columnid, JsonResultCallback callback) {
        String host = String.format(RequestApi.REQUEST_GET_CATEGORY, columnid);
        addRequest(host, new TypeReference<CommonResponse<CategoryHandPickItem>>() {
                },
                callback);
    }
}
