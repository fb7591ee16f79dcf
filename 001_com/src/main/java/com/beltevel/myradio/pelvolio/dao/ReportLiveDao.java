/*
 * Submits a report about an album, audio, live programme or PGC radio by putting the fields in a
 * parameter map and calling the map-taking addRequest overload, with the reply parsed into the
 * nested ReportResultData.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

/*
 *描述: 举报
 */
public class ReportLiveDao extends BaseDao {
    /**
     * Report type codes 1 to 4; postReport sends its type argument as the type value.
     */
    public static final int REPORT_TYPE_ALBUM = 1;
    public static final int REPORT_TYPE_AUDIO = 2;
    public static final int REPORT_TYPE_LIVE = 3;
    public static final int REPORT_TYPE_PGC = 4;

    public ReportLiveDao(Context context, String tag) {
        super(context, tag);
    }

    public void postReport(String programname, String content, long id, int type, JsonResultCallback callback) {
        Map<String,String> params=new HashMap<>();
        params.put("programname",programname);
        params.put("content",content);
        // The map holds only strings, so the numeric id and type are converted with
        // String.valueOf; id 42 becomes "42".
        params.put("id",String.valueOf(id));
        params.put("type",String.valueOf(type));
        String url = "http://api.radioapp.example/api/v4/impeach/save";
        // 1: POST
        addRequest(1, params, url, new TypeReference<CommonResponse<ReportResultData>>() {
        }, callback);
    }

    /**
     * Declared static so fastjson can create it without an enclosing ReportLiveDao instance.
     */
    public static class ReportResultData {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
