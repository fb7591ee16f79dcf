/*
 * Builds request URLs for broadcast radio lists and hands each one to the inherited addRequest,
 * together with a CommonResponse of BroadcastRadioDetailListBean as the type to parse into. The
 * detail-list URL comes from formValidParameter, which appends query pairs that each start with an
 * ampersand, so the base URL must already carry a query. The display URL is just the ids string
 * formatted into its template.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.BroadcastRadioDetailListBean;

public class BroadcastRadioDao extends BaseDao{

    private static final String KEY_ID = "id";
	private static final String KEY_PAGESIZE = "pagesize";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CLASSIFYID = "classifyid";
    private static final String KEY_AREA = "area";
    private static final String KEY_PAGENUM = "pagenum";
    private static final String EQUAL_MARK = "=";
    private static final String AND_MARK = "&";
    private static final String QUESTION_MARK = "?";

    public BroadcastRadioDao(Context ctx, String TAG) {
        super(ctx, TAG);
    }

    /**
     * 获取更多列表的电台详细列表
     */
    public void getBroadcaseRadioDetailList(String id, String classificationId, String type, String area, String pagenum, String pagesize, JsonResultCallback callback) {
        // area is passed into the cityCode parameter and ends up under the area key; the other
        // values keep their own names.
        String url = formValidParameter(RequestApi.REQUEST_BROADCAST_RADIO_DETAIL_LIST, id, classificationId, type, area, pagenum, pagesize);
        addRequest(url, new TypeReference<CommonResponse<BroadcastRadioDetailListBean>>() {
        }, callback);
	}

    public void getBroadcastDisplay(String ids, JsonResultCallback callback){
        String url = String.format(RequestApi.REQUEST_BROADCAST_DISPLAY, ids);
        addRequest(url, new TypeReference<CommonResponse<BroadcastRadioDetailListBean>>(){}, callback);
    }

    /**
     * 添加请求参数,空的可选参数不添加
     */
    private String formValidParameter(String baseUrl, String id, String classifyid, String type, String cityCode, String pagenum, String pagesize){
        StringBuilder sb = new StringBuilder();
        // id and pagesize are always appended, even when null or empty, and a null value becomes
        // the text null; with base B, id 5 and pagesize 20 this gives B&id=5&pagesize=20.
        sb.append(baseUrl).append(AND_MARK).append(KEY_ID).append(EQUAL_MARK).append(id);
        sb.append(AND_MARK).append(KEY_PAGESIZE).append(EQUAL_MARK).append(pagesize);
        // The optional keys follow in a fixed order: type, classifyid, area, pagenum. Each one is
        // skipped when TextUtils.isEmpty is true, so type "" with pagenum "2" adds only
        // &pagenum=2. Values are appended as given, with no encoding.
        if(!TextUtils.isEmpty(type)) {
            sb.append(AND_MARK).append(KEY_TYPE).append(EQUAL_MARK).append(type);
        }

        if(!TextUtils.isEmpty(classifyid)) {
            sb.append(AND_MARK).append(KEY_CLASSIFYID).append(EQUAL_MARK).append(classifyid);
        }

        if(!TextUtils.isEmpty(cityCode)) {
            sb.append(AND_MARK).append(KEY_AREA).append(EQUAL_MARK).append(cityCode);
        }

        if(!TextUtils.isEmpty(pagenum)) {
            sb.append(AND_MARK).append(KEY_PAGENUM).append(EQUAL_MARK).append(pagenum);
        }

        return sb.toString();
    }
}
