/*
 * Requests the type-radio list by placing the id string as given into the ids query key; the reply
 * is parsed as RecommendData through the inherited addRequest.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;

/*
 *描述: 公共电台请求接口
 */
public class PublicRadioListDao extends BaseDao {
    public PublicRadioListDao(Context context, String tag) {
        super(context, tag);
    }
    public void getPublicRadioList(String id, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/typeradio/list?ids=%s", id);
        addRequest(url, new TypeReference<CommonResponse<RecommendData>>() {
        }, callback);
    }
}
