/*
 * Builds chat-room and broadcast request URLs by filling RequestApi format templates with a
 * broadcast id and, where needed, a user id. Each method then passes the URL to the inherited
 * addRequest, together with a fastjson TypeReference that names the expected response type and the
 * caller's callback. The methods return void, so any result reaches the caller only through the
 * JsonResultCallback. The class keeps no fields of its own.
 */
package com.pelvolio.dao.model;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.CommonResponse;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RequestApi;
import com.pelvolio.dao.bean.BroadcastChatBean;
import com.pelvolio.dao.bean.LiveOnlineBean;

/**
 * 类名：聊天室DAO
 */
public class ChatRoomDao extends BaseDao {

    /**
     * Keeps no state here; both arguments go unchanged to BaseDao.
     */
    public ChatRoomDao(Context context, String requestTag) {
        super(context, requestTag);
    }

    /**
     * 方法名：获取指定聊天室禁言用户列表
     *
     * @param broadcastId    电台id
     * @param jsonResultCallback 请求结果返回回调
     */
    public void getBlackList(String broadcastId, JsonResultCallback jsonResultCallback) {
        // String.format fills placeholders by position, so this template must need exactly one
        // argument. If it expects more, it throws MissingFormatArgumentException.
        String url = String.format(RequestApi.CHAT_ROOM_GET_BLACK_LIST, broadcastId);
        // The empty anonymous subclass keeps the full generic type CommonResponse<BlackListData>
        // at runtime. fastjson needs this to build the nested data object, because erasure would
        // otherwise leave only a raw CommonResponse.
        addRequest(url, new TypeReference<CommonResponse<BlackListData>>() {
        }, jsonResultCallback);
    }

    /**
     * 方法名：禁言指定用户
     *
     * @param broadcastId    电台id
     * @param userId         被禁言用户id
     * @param jsonResultCallback 请求结果返回回调
     */
    public void addUserToBlackList(String broadcastId, String userId, JsonResultCallback jsonResultCallback) {
        // Argument order matters because placeholders are positional: broadcastId fills the first
        // slot and userId the second. Swapping them would target the wrong room and user.
        String url = String.format(RequestApi.CHAT_ROOM_BAN_USER, broadcastId, userId);
        // The response payload is expected as a plain String, not a structured object.
        addRequest(url, new TypeReference<CommonResponse<String>>() {
        }, jsonResultCallback);
    }

    /**
     * 方法名：解禁指定用户
     *
     * @param broadcastId    电台id
     * @param userId         被解禁用户id
     * @param jsonResultCallback 请求结果返回回调
     */
    public void removeUserFromBlackList(String broadcastId, String userId, JsonResultCallback jsonResultCallback) {
        String url = String.format(RequestApi.CHAT_ROOM_UNBAN_USER, broadcastId, userId);
        addRequest(url, new TypeReference<CommonResponse<String>>() {
        }, jsonResultCallback);
    }

    /**
     * 方法名：判断当前用户是否在聊天室黑名单内
     *
     * @param broadcastId    电台id
     * @param userId         被判断用户id
     * @param jsonResultCallback 请求结果返回回调
     */
    public void isUserInBlackList(String broadcastId, String userId, JsonResultCallback jsonResultCallback) {
        // Uses the same broadcastId-then-userId order as the ban and unban calls.
        String url = String.format(RequestApi.CHAT_ROOM_IS_USER_IN_BLACK_LIST, broadcastId, userId);
        // The payload is parsed into StatusResultData; the caller reads the membership answer from
        // it.
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, jsonResultCallback);
    }

    /**
     * 方法名：获取聊天室在线用户信息
     *
     * @param broadcastId    电台id
     * @param userId         用户id
     * @param jsonResultCallback 请求结果返回回调
     */

    public void getOnLineUserInfo(String broadcastId, String userId,JsonResultCallback jsonResultCallback){
        // Also formatted as broadcastId then userId; the payload becomes a LiveOnlineBean.
        String url = String.format(RequestApi.CHAT_ROOM_GET_ONLINE_USER_INFO,broadcastId,userId);
        addRequest(url,new TypeReference<CommonResponse<LiveOnlineBean>>() {},jsonResultCallback);
    }

    /**
     * 方法名：获取直播电台详情
     *
     * @param broadcastId    电台id
     * @param jsonResultCallback 请求结果返回回调
     */

    public void getBroadcastDetail(String broadcastId, JsonResultCallback jsonResultCallback){
        // This template takes only the broadcast id; the payload becomes a BroadcastChatBean.
        String url = String.format(RequestApi.REQUEST_BROADCAST_DETAIL,broadcastId);
        addRequest(url, new TypeReference<CommonResponse<BroadcastChatBean>>() {
        }, jsonResultCallback);
    }

}
