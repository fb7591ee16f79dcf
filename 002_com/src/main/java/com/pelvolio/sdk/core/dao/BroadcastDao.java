/*
 * Builds the broadcast-radio request URLs (lists, details, current and scheduled programs,
 * categories, areas, dates) and sends them through BaseDao. Each method first stores on the
 * callback the TypeReference that BaseDao uses to parse the reply, then queues the URL with the
 * default cache strategy 2. All requests from this DAO run at IMMEDIATE priority.
 */
package com.pelvolio.sdk.core.dao;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.sdk.core.modle.AreaData;
import com.pelvolio.sdk.core.modle.BroadcastRadioCtgData;
import com.pelvolio.sdk.core.modle.BroadcastRadioDetailData;
import com.pelvolio.sdk.core.modle.BroadcastRadioDetailListData;
import com.pelvolio.sdk.core.modle.BroadcastRadioPlayItem;
import com.pelvolio.sdk.core.response.CommonListResponse;
import com.pelvolio.sdk.core.response.CommonResponse;
import com.pelvolio.sdk.core.util.StringUtil;
import com.pelvolio.sdk.vehicle.JsonResultCallback;

/**
 * 获取广播电台
 */
public class BroadcastDao extends BaseDao {

    public BroadcastDao(final String tag) {
        super(tag);
        // Set once here, so every request this DAO builds reports IMMEDIATE through BaseDao's
        // getPriority override.
        setPriority(Request.Priority.IMMEDIATE);
    }

    /**
     * 获取广播电台列表
     *
     * @param type        接口类型
     * @param classifyid  分类标识
     * @param pagenum     当前第几页
     * @param pagesize    每页请求的数据条数
     * @param area        地区参数
     * @param callback    回调
     */
    public void getBroadcastList(int type, String classifyid, int pagenum, int pagesize, int area,
                                 JsonResultCallback<CommonResponse<BroadcastRadioDetailListData>> callback) {
        // The five values are formatted into the query in this order; the common parameters are
        // appended after them by BaseDao.
        String url = StringUtil.format("http://open.pelvolio.com/v2/broadcast/list?type=%d&classifyid=%s&pagenum=%d&pagesize=%d&area=%d", type, classifyid, pagenum, pagesize, area);
        TypeReference<CommonResponse<BroadcastRadioDetailListData>> typeRef = new TypeReference<CommonResponse<BroadcastRadioDetailListData>>() {
        };
        // This must come before addRequest, because the reply is parsed with
        // callback.getTypeReference() and the callback is kept if the request is parked.
        callback.setTypeReference(typeRef);
        // Default strategy 2, so the callback gets NO_NET_WORK_ERROR at once when offline.
        addRequest(url, callback);
    }

    /**
     * 获取广播详情
     *
     * @param bid         广播节点标识
     * @param callback    回调
     */
    public void getBroadcastDetail(final long bid,
                                   JsonResultCallback<CommonResponse<BroadcastRadioDetailData>> callback) {
        // The long bid is formatted with %d; the reply is a single object, so an absent result is
        // delivered as null.
        String url = StringUtil.format("http://open.pelvolio.com/v2/broadcast/detail?bid=%d", bid);
        TypeReference<CommonResponse<BroadcastRadioDetailData>> typeRef = new TypeReference<CommonResponse<BroadcastRadioDetailData>>() {
        };
        callback.setTypeReference(typeRef);
        addRequest(url, callback);
    }

    /**
     * 获取广播当前播放的节目
     *
     * @param bid         广播全局唯一标识
     * @param callback    回调
     */
    public void getBroadcastCurrentProgram(final long bid,
                                           JsonResultCallback<CommonResponse<BroadcastRadioPlayItem>> callback) {
        // The reply is parsed as one BroadcastRadioPlayItem rather than a list.
        String url = StringUtil.format("http://open.pelvolio.com/v2/broadcast/currentprogram?bid=%d", bid);
        TypeReference<CommonResponse<BroadcastRadioPlayItem>> typeRef = new TypeReference<CommonResponse<BroadcastRadioPlayItem>>() {
        };
        callback.setTypeReference(typeRef);
        addRequest(url, callback);
    }

    /**
     * 获取广播节目列表
     *
     * @param bid         广播全局唯一标识
     * @param date        日期
     * @param callback    回调
     */
    public void getBroadcastProgramList(final long bid,
                                        String date,
                                        JsonResultCallback<CommonListResponse<BroadcastRadioPlayItem>> callback) {
        // The date string goes into the query as passed; the list reply reaches onResult as null
        // when it is empty.
        String url = StringUtil.format("http://open.pelvolio.com/v2/broadcast/programlist?bid=%d&date=%s", bid, date);
        TypeReference<CommonListResponse<BroadcastRadioPlayItem>> typeRef = new TypeReference<CommonListResponse<BroadcastRadioPlayItem>>() {
        };
        callback.setTypeReference(typeRef);
        addRequest(url, callback);
    }

    /**
     * 获取广播节目详情
     *
     * @param programId   节目标识
     * @param callback    回调
     */
    public void getBroadcastProgramDetail(final String programId,
                                   JsonResultCallback<CommonResponse<BroadcastRadioPlayItem>> callback) {
        // The program id is a string and is formatted with %s into a program endpoint, not a
        // broadcast one.
        String url = StringUtil.format("http://open.pelvolio.com/v2/program/detail?programid=%s", programId);
        TypeReference<CommonResponse<BroadcastRadioPlayItem>> typeRef = new TypeReference<CommonResponse<BroadcastRadioPlayItem>>() {
        };
        callback.setTypeReference(typeRef);
        addRequest(url, callback);
    }

    /**
     * 获取广播分类
     *
     * @param callback    回调
     */
    public void getBroadcastCtg(JsonResultCallback<CommonListResponse<BroadcastRadioCtgData>> callback) {
        // The format string has no placeholders, so this is the category URL without a type
        // filter.
        String url = StringUtil.format("http://open.pelvolio.com/v2/category/broadcast");
        TypeReference<CommonListResponse<BroadcastRadioCtgData>> typeRef = new TypeReference<CommonListResponse<BroadcastRadioCtgData>>() {
        };
        callback.setTypeReference(typeRef);
        addRequest(url, callback);
    }

    /**
     * 获取广播分类
     *
     * @param type        分类类型
     * @param callback    回调
     */
    public void getBroadcastCtg(int type, JsonResultCallback<CommonListResponse<BroadcastRadioCtgData>> callback) {
        // Same endpoint and reply type as the no-argument form, but with a type query parameter.
        String url = StringUtil.format("http://open.pelvolio.com/v2/category/broadcast?type=%d", type);
        TypeReference<CommonListResponse<BroadcastRadioCtgData>> typeRef = new TypeReference<CommonListResponse<BroadcastRadioCtgData>>() {
        };
        callback.setTypeReference(typeRef);
        addRequest(url, callback);
    }

    /**
     * 获取广播地区列表
     *
     * @param callback    回调
     */
    public void getBroadcastArea(JsonResultCallback<CommonListResponse<AreaData>> callback) {
        TypeReference<CommonListResponse<AreaData>> typeRef = new TypeReference<CommonListResponse<AreaData>>() {
        };
        callback.setTypeReference(typeRef);
        // Fixed URL with no query of its own; BaseDao appends the common parameters after a new
        // "?".
        addRequest("http://open.pelvolio.com/v2/broadcast/arealist", callback);
    }

    /**
     * 获取位置的地区信息
     *
     * @param lat         纬度
     * @param lon         经度
     * @param callback    回调
     */
    public void getBroadcastArea(String lat, String lon, JsonResultCallback<CommonResponse<AreaData>> callback) {
        // Latitude and longitude are passed as strings and placed into the query unchanged; the
        // reply is a single AreaData.
        String url = StringUtil.format("http://open.pelvolio.com/v2/broadcast/getarea?lat=%s&lon=%s", lat, lon);
        TypeReference<CommonResponse<AreaData>> typeRef = new TypeReference<CommonResponse<AreaData>>() {
        };
        callback.setTypeReference(typeRef);
        addRequest(url, callback);
    }

    /**
     * 获取广播日期信息
     *
     * @param callback    回调
     */
    public void getBroadcastDate(JsonResultCallback<CommonListResponse<AreaData>> callback) {
        TypeReference<CommonListResponse<AreaData>> typeRef = new TypeReference<CommonListResponse<AreaData>>() {
        };
        callback.setTypeReference(typeRef);
        // The reply is parsed as a list of AreaData; an empty list reaches onResult as null.
        addRequest("http://open.pelvolio.com/v2/broadcast/date", callback);
    }

}
