/*
 * Issues two GET searches by audio name key against the radio API: a fuzzy search across all
 * types, and a paged search limited to one type. Each sets the response TypeReference on the
 * caller's callback, then queues the URL at IMMEDIATE priority. The first uses the list form
 * CommonListResponse<VoiceSearchData>, and the second uses CommonResponse<VoiceSearchListData>.
 */
package com.pelvolio.sdk.core.dao;

import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.sdk.core.modle.VoiceSearchData;
import com.pelvolio.sdk.core.modle.VoiceSearchListData;
import com.pelvolio.sdk.core.response.CommonListResponse;
import com.pelvolio.sdk.core.response.CommonResponse;
import com.pelvolio.sdk.core.util.StringUtil;
import com.pelvolio.sdk.vehicle.JsonResultCallback;

public class VoiceSearchDao extends BaseDao {

    public VoiceSearchDao(String baseUrl) {
        super(baseUrl);
        setPriority(Request.Priority.IMMEDIATE);
    }

    /**
     * 根据音频名key模糊查询相关结果
     *
     * @param key                音频名key
     * @param jsonResultCallback 查询结果
     */
    public void getVoiceSearchResult(String key, JsonResultCallback<CommonListResponse<VoiceSearchData>> jsonResultCallback) {
        // Only the key is Uri-encoded before it fills the q placeholder.
        String url = StringUtil.format("http://open.radio-api.example/v2/resource/searchall?q=%s", Uri.encode(key));
        jsonResultCallback.setTypeReference(new TypeReference<CommonListResponse<VoiceSearchData>>() {});
        addRequest(url, jsonResultCallback);

    }

    /**
     * 根据音频名key按类型查询相关结果
     * @param key                音频名key
     * @param type 查询结果类型
     * @param rn 当前页码
     * @param pn 分页条数
     * @param jsonResultCallback 回调
     */
    public void getVoiceSearchResultByType(String key, String type, int rn, int pn, JsonResultCallback<CommonResponse<VoiceSearchListData>> jsonResultCallback) {
        // The placeholders are filled in order, so rn becomes pagenum and pn becomes pagesize,
        // while type is inserted unencoded. Example: key "news", type "30000", rn 1 and pn 20 give
        // q=news&rtype=30000&pagenum=1&pagesize=20.
        String url = StringUtil.format("http://open.radio-api.example/v2/resource/searchtype?q=%s&rtype=%s&pagenum=%d&pagesize=%d", Uri.encode(key), type, rn, pn);
        jsonResultCallback.setTypeReference(new TypeReference<CommonResponse<VoiceSearchListData>>(){});
        addRequest(url, jsonResultCallback);

    }


}
