/*
 * Fetches a paged reward list for a program and anchor through the inherited addRequest, parsed as
 * a CommonResponse of BestowItemBean, and can cancel every request queued under its tag.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.BestowItemBean;

public class BestowDao extends BaseDao {
    /**
     * Kept so cancelAllRequest cancels under the same tag that was given to the base constructor.
     */
    private String tag;

    public BestowDao(Context context, String tag) {
        super(context, tag);
        this.tag = tag;
    }

    /**
     * 取消所有请求。
     */
    public void cancelAllRequest() {
        VolleyManager.getInstance(KaolaApplication.appContext).cancelAllRequest(tag);
    }

    /**
     * 获取赏金列表数据
     */
    public void getBestow(String programid, String anchorid, int pagenNum, int pageSize, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_REWARD_LIST, programid, anchorid, pagenNum, pageSize);
        addRequest(url, new TypeReference<CommonResponse<BestowItemBean>>() {
        }, callback);
    }
}
