/*
 * Loads the paged gift list and sends a gift reward to an anchor. The list uses a formatted URL
 * parsed into PropListBean. The reward posts four form fields and, unlike the other requests in
 * these files, parses its reply as a bare BaseResponse rather than a CommonResponse wrapper.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.PropListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼物数据
 */

public class PropDao extends BaseDao {
    public PropDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取礼品列表
     *
     * @param size
     * @param page
     * @param jsonResultCallback http回调
     */
    public void getGiftList(int size, int page, JsonResultCallback jsonResultCallback) {
        // size comes before page here, so the template's placeholders must follow that order.
        String url = String.format(RequestApi.REQUEST_GIFT_LIST,size,page);

        addRequest(
                url,
                new TypeReference<CommonResponse<PropListBean>>() {
                },
                jsonResultCallback);
    }

    /**
     * 打赏
     *
     * @param anchorId  播主ID
     * @param giftId    礼物ID
     * @param num       礼物数量
     * @param programId 节目ID
     * @param jsonResultCallback  http回调
     */
    public void getRewardAnchor(long anchorId, long giftId, int num, long programId, JsonResultCallback jsonResultCallback) {
        String url = RequestApi.REQUEST_REWARD_ANCHOR;

        Map<String, String> postParams = new HashMap<>();
        // The form map holds only strings, so each long or int is turned into its decimal text;
        // e.g. num 3 becomes "3". The keys are lowercase field names.
        postParams.put("anchorid", String.valueOf(anchorId));
        postParams.put("giftid", String.valueOf(giftId));
        postParams.put("num", String.valueOf(num));
        postParams.put("programid", String.valueOf(programId));

        // 1: POST请求
        addRequest(1, postParams, url, new TypeReference<BaseResponse>() {
        }, jsonResultCallback);
    }

}
