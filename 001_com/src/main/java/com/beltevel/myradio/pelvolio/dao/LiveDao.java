/*
 * Builds request URLs for the live-programme endpoints and hands each one, with a fastjson
 * TypeReference and the caller's callback, to the inherited addRequest. Each method formats its
 * arguments straight into a fixed query string. The TypeReference names the CommonResponse payload
 * to parse: a programme list, a subscribe result, programme detail or a listener count. The class
 * declares no fields and passes its context and tag up to BaseDao.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.dao.model.LiveListData;
import com.beltevel.myradio.pelvolio.dao.model.LiveNum;
import com.beltevel.myradio.pelvolio.dao.model.LiveSubscribeData;

/*
 *描述: 直播页面dao
 */
public class LiveDao extends BaseDao {

    public LiveDao(Context context, String tag) {
        super(context, tag);
    }

    public void getLiveData(int pagenum, int pagesize, int type, JsonResultCallback callback) {
        // Example: getLiveData(1, 20, 0) requests list?pagenum=1&pagesize=20&type=0.
        String url = String.format("http://api.radioapp.example/api/v4/liveprogram/list?pagenum=%d&pagesize=%d&type=%d", pagenum, pagesize, type);
        // The empty braces create an anonymous subclass, so fastjson can read the full generic
        // type CommonResponse<LiveListData> at runtime instead of an erased raw type.
        addRequest(url, new TypeReference<CommonResponse<LiveListData>>() {
        }, callback);
    }


    /**
     * 直播--订阅接口
     *
     * @param programeid 直播节目id
     * @param callback
     */
    public void subscribeLiveProgram(String programeid, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/live/subscribe?programeid=%s", programeid);
        // Subscribe and unsubscribe differ only in the path segment and both parse into
        // LiveSubscribeData.
        addRequest(url, new TypeReference<CommonResponse<LiveSubscribeData>>() {
        }, callback);
    }

    public void unSubscribeLiveProgram(String programeid, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/live/unsubscribe?programeid=%s", programeid);
        addRequest(url, new TypeReference<CommonResponse<LiveSubscribeData>>() {
        }, callback);
    }

    public void getLiveDetail(long programId, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/liveprogramdetail/get?programid=%d", programId);
        addRequest(url, new TypeReference<CommonResponse<LiveData>>() {
        }, callback);
    }

    public void getLiveDetailInfo(long programId, JsonResultCallback callback) {
        // Builds the same URL and expects the same payload type as getLiveDetail, so both calls
        // send identical requests.
        String url = String.format("http://api.radioapp.example/api/v4/liveprogramdetail/get?programid=%d", programId);
        addRequest(url, new TypeReference<CommonResponse<LiveData>>() {
        }, callback);
    }

    /**
     * 发起直播请求(开始直播)
     *
     * @param programId
     * @param callback
     */
    public void getStartLiveRequest(long programId, JsonResultCallback callback) {
        // Start and stop both send the id under the prgramid query key and parse the reply into
        // LiveData.
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/begin?prgramid=%d", programId);
        addRequest(url, new TypeReference<CommonResponse<LiveData>>() {
        }, callback);
    }

    /**
     * 停止直播请求(结束直播)
     */
    public void getStopLiveRequest(long programId, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/finish?prgramid=%d", programId);
        addRequest(url, new TypeReference<CommonResponse<LiveData>>() {
        }, callback);
    }

    /**
     * 更新直播观看人数
     */
    public void getUpdateLiveNum(long liveId, JsonResultCallback callback) {
        // A %s with a long formats through Long.toString, so liveId 42 gives id=42, the same text
        // %d would produce.
        String url = String.format("http://api.radioapp.example/api/v4/live/listennum?id=%s", liveId);
        addRequest(url, new TypeReference<CommonResponse<LiveNum>>() {
        }, callback);
    }


}
