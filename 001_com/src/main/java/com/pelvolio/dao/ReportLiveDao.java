/*
 * Sends report submissions as form POSTs and expects a StatusResultData reply through the
 * callback. postReport reports an item by title, content, id and type, and postCommentReport
 * reports a comment by its id and type.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.StatusResultData;

import java.util.HashMap;
import java.util.Map;

public class ReportLiveDao extends BaseDao {

    /**
     * Report category codes. postReport converts its int type to decimal text, so any of these
     * codes is sent as 1 to 4 in the type field.
     */
    public static final int REPORT_TYPE_ALBUM = 1;

    public static final int REPORT_TYPE_AUDIO = 2;

    public static final int REPORT_TYPE_LIVE = 3;

    public static final int REPORT_TYPE_PGC = 4;

    public ReportLiveDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * All four values go into the form map as strings; id and type are turned into decimal text
     * with String.valueOf.
     */
    public void postReport(String title, String content, long id, int type, JsonResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("programname", title);
        params.put("content", content);
        params.put("id", String.valueOf(id));
        params.put("type", String.valueOf(type));

        // 1 = POST
        addRequest(1, params, RequestApi.POST_REPORT_LIVE, new TypeReference<CommonResponse<StatusResultData>>(){}, callback);
    }

    public void postCommentReport(long ccommentid, int type, JsonResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("commentid", String.valueOf(ccommentid));
        params.put("type", String.valueOf(type));
        addRequest(1, params, RequestApi.POST_COMMENT_REPORT_LIVE, new TypeReference<CommonResponse<StatusResultData>>(){}, callback);
    }
}
