/*
 * Covers live broadcast programmes: the programme list for a station and date, the list of dates,
 * the current programme, the current and next programme, and subscribing to or unsubscribing from
 * a station. Every method formats its arguments into a template and calls addRequest with the
 * payload type and the caller's callback. The two subscription calls share one shape. Both parse
 * their reply as CommonResponse<String>, so the payload is a plain string rather than a model.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.RadioProgrammeData;
import com.pelvolio.dao.model.RadioProgrammeDateList;
import com.pelvolio.dao.model.RadioProgrammeListData;

/**
 * 电台和节目相关接口
 */

public class RadioProgrammeDao extends BaseDao {
    public RadioProgrammeDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取直播节目列表
     *
     * @param broadcasId         电台ID
     * @param date               节目日期
     * @param jsonResultCallback http请求回调
     */
    public void getRadioProgramList(String broadcasId, String date, JsonResultCallback jsonResultCallback) {
        // broadcasId and then date fill the template in that order; date is text, so its format is
        // whatever the caller supplies.
        String url = String.format(RequestApi.REQUEST_RADIO_PROGRAMME_LIST, broadcasId, date);

        addRequest(
                url,
                new TypeReference<CommonResponse<RadioProgrammeListData>>() {
                },
                jsonResultCallback);
    }

    /**
     * 获取时间列表
     *
     * @param jsonResultCallback http请求回调
     */
    public void getRadioDate(JsonResultCallback jsonResultCallback) {
        // The template takes no arguments; String.format only collapses any %% escape.
        String url = String.format(RequestApi.REQUEST_RADIO_PROGRAMME_DATE);

        addRequest(
                url,
                new TypeReference<CommonResponse<RadioProgrammeDateList>>() {
                },
                jsonResultCallback);
    }

    /**
     * 获取当前正在播放的直播节目
     * @param broadcasId 电台ID
     * @param jsonResultCallback http请求回调
     *
     */
    public void getRadioProgram(String broadcasId, JsonResultCallback jsonResultCallback) {
        // Parsed as RadioProgrammeData, the same model that getRadioLiveProgram uses.
        String url = String.format(RequestApi.REQUEST_BROADCAST_RADIO_PROGRAM, broadcasId);

        addRequest(
                url,
                new TypeReference<CommonResponse<RadioProgrammeData>>() {
                },
                jsonResultCallback);
    }

    /**
     * 获取当前正在播放的直播正在播放的节目和获取下一个要播放的节目
     * @param broadcasId 电台ID
     * @param jsonResultCallback http请求回调
     *
     */
    public void getRadioLiveProgram(String broadcasId, JsonResultCallback jsonResultCallback) {
        // Differs from getRadioProgram only in its template, so RadioProgrammeData must hold
        // either reply.
        String url = String.format(RequestApi.REQUEST_BROADCAST_RADIO_LIVE_PROGRAM, broadcasId);

        addRequest(
                url,
                new TypeReference<CommonResponse<RadioProgrammeData>>() {
                },
                jsonResultCallback);
    }

    /**
     * 订阅电台
     *
     * @param albumId  电台ID
     * @param jsonResultCallback http请求回调
     */
    public void subscribeRadio(String albumId, JsonResultCallback jsonResultCallback) {
        // The ID is sent as a URL argument through the plain request path, not as a POST body like
        // the purchase calls.
        String url = String.format(RequestApi.REQUEST_BROADCAST_SUBSCRIBE_RADIO, albumId);

        addRequest(
                url,
                new TypeReference<CommonResponse<String>>() {
                },
                jsonResultCallback);
    }

    /**
     * 取消订阅电台
     *
     * @param albumId
     * @param jsonResultCallback http请求回调
     */
    public void cancelSubscribeRadio(String albumId, JsonResultCallback jsonResultCallback) {
        // Mirrors subscribeRadio with its own template and the same String payload type.
        String url = String.format(RequestApi.REQUEST_BROADCAST_CANCEL_SUBSCRIBE_RADIO, albumId);

        addRequest(
                url,
                new TypeReference<CommonResponse<String>>() {
                },
                jsonResultCallback);
    }
}
