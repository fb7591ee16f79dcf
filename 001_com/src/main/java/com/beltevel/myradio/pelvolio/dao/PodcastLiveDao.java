/*
 * Sends the heart (mood) request and the report request for a live programme through the inherited
 * addRequest. Both replies are parsed into StatusResultData. The report call URL-encodes its three
 * text fields before building the query string, while the heart call inserts the programme id as
 * given.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.StatusResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 *描述: 评论(心情、举报)
 */
public class PodcastLiveDao extends BaseDao {

    public PodcastLiveDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 心情接口
     *
     * @param programeId
     * @param callback
     */
    public void getHeart(String programeId, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/live/heart?programeid=%s", programeId);
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }

    /**
     * 举报接口
     *
     * @param programName
     * @param content
     * @param impeachId
     * @param type
     * @param callback
     */
    public void getImpeachSave(String programName, String content, String impeachId, int type, JsonResultCallback callback) {
        try {
            // URLEncoder makes the text query-safe: content "a b&c" becomes "a+b%26c", so an & in
            // user text cannot start a new parameter.
            programName = URLEncoder.encode(programName, "utf-8");
            content = URLEncoder.encode(content, "utf-8");
            impeachId = URLEncoder.encode(impeachId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If the exception is thrown, fields already reassigned stay encoded, the rest stay as
            // passed, and the request is still sent.
            e.printStackTrace();
        }
        String url = String.format("http://api.radioapp.example/api/v4/impeach/save?programname=%s&content=%s&id=%s&type=%d", programName, content, impeachId, type);
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }
}
