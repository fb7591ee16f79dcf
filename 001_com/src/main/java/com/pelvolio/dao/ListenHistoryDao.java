/*
 * Syncs listening history with the server. requestUploadHistory posts one record as form fields,
 * while the download and clear calls send fixed RequestApi URLs with no parameters. Upload and
 * clear parse the reply only as BaseResponse, and download parses
 * CommonResponse<ListenHistoryData>; each result goes to the caller's callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.dao.model.ListenHistoryData;
import com.pelvolio.dao.model.UploadListenHistoryData;

import java.util.HashMap;
import java.util.Map;

public class ListenHistoryDao extends BaseDao {

        /**
         * 上传历史记录key
         */
    private final String KEY_TYPE = "type";
    /**
     * 上传历史记录key
     */
    private final String KEY_RADIOID = "radioId";
    /**
     * 上传历史记录key
     */
    private final String KEY_AUDIOID = "audioId";
    /**
     * 上传历史记录key
     */
    private final String KEY_PLAYEDTIME = "playedTime";
    /**
     * 上传历史记录key
     */
    private final String KEY_DURATION = "duration";
    /**
     * 上传历史记录key
     */
    private final String KEY_TIMESTAMP = "timeStamp";

    public ListenHistoryDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 上传历史
     * @param uploadListenHistoryData 上传数据
     * @param callback
     */
    public void requestUploadHistory(UploadListenHistoryData uploadListenHistoryData,
                                     JsonResultCallback callback) {
        // The keys are the KEY_ constants, so the server receives type, radioId, audioId,
        // playedTime, duration and timeStamp. A null uploadListenHistoryData throws at the first
        // getter.
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TYPE, uploadListenHistoryData.getmType());
        postParams.put(KEY_RADIOID, uploadListenHistoryData.getmRadioId());
        postParams.put(KEY_AUDIOID, uploadListenHistoryData.getmAudioId());
        // Prefixing "" turns each getter's value into its string form, so a played time of 125 is
        // posted as "125".
        postParams.put(KEY_PLAYEDTIME, "" + uploadListenHistoryData.getmPlayedTime());
        postParams.put(KEY_DURATION, "" + uploadListenHistoryData.getmDuration());
        postParams.put(KEY_TIMESTAMP, "" + uploadListenHistoryData.getmTimeStamp());
        addRequest(Request.Method.POST, postParams, RequestApi.REQUEST_UPLOAD_LISTEN_HISTORY, new TypeReference<BaseResponse>() {
        }, callback);
    }

    /**
     * 下载历史
     * @param callback
     */
    public void requestDownloadHistory(JsonResultCallback callback){
        // The download needs no parameters; the reply's list model is ListenHistoryData.
        addRequest(RequestApi.REQUEST_DOWNLOAD_HISTORY_LIST,new TypeReference<CommonResponse<ListenHistoryData>>(){},callback);
    }

    /**
     * 清除历史
     * @param callback
     */
    public void requestClearHistory(JsonResultCallback callback){
        addRequest(RequestApi.REQUEST_CLEAR_HISTORY_LIST,new TypeReference<BaseResponse>(){},callback);
    }


}
