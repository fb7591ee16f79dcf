/*
 * Reports a finished task to the server as a POST whose form fields come from a HashMap. The reply
 * is parsed as CommonResponse<StatusResultData> and goes to the callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.dao.model.StatusResultData;

import java.util.HashMap;

public class IntegralReportDao extends BaseDao {

    /**
     * 构造方法
     *
     * @param context
     * @param tag
     */
    public IntegralReportDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 在完成任务后上报后台
     *
     * @param taskcode
     * @param mediaId
     * @param isLiveType
     * @param cb
     */
    public void reportTask(String taskcode, String mediaId,
                           boolean isLiveType,
                           JsonResultCallback cb) {
        HashMap<String, String> datas = new HashMap<>();
        datas.put("taskcode", taskcode);
        datas.put("mediaid", mediaId);
        // The type field is sent only for live media. reportTask("t1", "42", true, cb) posts
        // taskcode=t1, mediaid=42 and type=1, while false leaves out type entirely.
        if (isLiveType){
            datas.put("type", "1");
        }
        addRequest(Request.Method.POST, datas,
                RequestApi.REQUEST_INTEGRAL_URL, new TypeReference<CommonResponse<
                        StatusResultData>>() {
                },
                cb);
    }
}
