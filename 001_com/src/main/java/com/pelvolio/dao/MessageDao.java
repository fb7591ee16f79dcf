/*
 * Wraps the message-center endpoints: unread counts, the private-letter conversation list,
 * per-conversation history, sending, consumption reports and deletion. Each one is built from a
 * RequestApi template and handed to addRequest with a TypeReference for its payload. Shield and
 * unshield calls are forwarded to a ShieldDao that the constructor creates with the same TAG.
 * cancelAllRequests cancels by that TAG through VolleyManager. Read calls use formatted URLs,
 * while reporting consumption and sending a letter pass a POST parameter map instead.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.MsgCenterChatListData;
import com.pelvolio.dao.bean.MsgCenterUnreadMsgBean;
import com.pelvolio.dao.bean.PrivateMsgBean;
import com.pelvolio.messagecenter.privatechat.PrivateChatStub;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息数据请求类
 *
 */
public class MessageDao extends BaseDao {
    /**
     * This fixed tag goes to BaseDao, to the owned ShieldDao and to cancelAllRequests, so all
     * three use one string.
     */
    private static final String TAG = "MessageDao";
    private static final String KEY_TOUID = "touid";

    /**
     * Created once per MessageDao and used only by the shield and unshield forwards.
     */
    private ShieldDao shieldDao;

    public MessageDao(Context context) {
        super(context, TAG);
        shieldDao = new ShieldDao(context, TAG);
    }

    /**
     * 取消所有消息有关的请求
     */
    public void cancelAllRequests() {
        // Uses the application context rather than the one given to the constructor; cancellation
        // is keyed by the tag string "MessageDao".
        VolleyManager.getInstance(KaolaApplication.appContext).cancelAllRequest(TAG);
    }

    /**
     * 获取未读评论和通知的数量
     *
     * @param callback callback
     */
    public void getUnreadCommentAndNotificationCount(JsonResultCallback callback) {
        // This template has no placeholders to fill, so the constant is used directly as the URL.
        addRequest(RequestApi.REQUEST_UNREAD_COMMENT_AND_NOTIFICATION, new
                TypeReference<CommonResponse<MsgCenterUnreadMsgBean>>() {
                }, callback);
    }

    /**
     * 私信聊天历史列表
     *
     * @param starttime
     * @param pageSize
     * @param callback
     */
    public void getHistoryUserChatListData(long starttime, final int pageSize,
                                           JsonResultCallback callback) {
        // starttime and pageSize fill the template in that order; the delta variant below sends
        // starttime alone.
        String url = String.format(RequestApi.REQUEST_LETTER_HISTORY, starttime, pageSize);
        addRequest(url, new TypeReference<CommonResponse<MsgCenterChatListData>>() {
        }, callback);
    }

    /**
     * 请求最新聊天历史列表信息
     *
     * @param starttime
     * @param callback
     */
    public void getDeltaHistoryUserChatListData(long starttime, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_LETTER_DELTA_HISTORY, starttime);
        addRequest(url, new TypeReference<CommonResponse<MsgCenterChatListData>>() {
        }, callback);
    }

    /**
     * 删除此uid聊天
     *
     * @param touid
     * @param callback
     */
    public void deleteUserInChatList(String touid, JsonResultCallback callback) {
        String url = String.format(RequestApi.DELETE_DIALOG_FROM_HISTORY_CHAT_LIST, touid);
        addRequest(url, new TypeReference<CommonResponse<String>>() {
        }, callback);
    }

    /**
     * 上报私信消费
     *
     * @param touid
     * @param callback
     */
    public void reportPrivateMsgConsume(String touid, JsonResultCallback callback) {
        // touid travels in the POST body under the key "touid" rather than in the URL.
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TOUID, touid);
        addRequest(Request.Method.POST, postParams, RequestApi.REPORT_LETTER_CONSUME, new
                TypeReference<CommonResponse<String>>() {
                }, callback);
    }

    /**
     * 历史交互消息列表页
     *
     * @param fromId    接收者ID
     * @param starttime 时间戳
     * @param pageSize  消息个数
     * @param callback
     */
    public void getHistoryPrivateMsgData(String fromId, String starttime, int pageSize,
                                         JsonResultCallback callback) {
        // starttime is passed as a String here, unlike the long used for the conversation list, so
        // it is inserted exactly as given.
        String url = String.format(RequestApi.REQUEST_LETTER_CHAT_HISTORY, fromId,
                starttime, pageSize);
        addRequest(url, new TypeReference<CommonResponse<PrivateMsgBean>>() {
        }, callback);
    }

    /**
     * insert shield user
     *
     * @param uid
     */
    public void shieldUserInChatList(String uid, JsonResultCallback callBack) {
        shieldDao.shieldUser(uid, callBack);
    }

    /**
     * 解除屏蔽user
     *
     * @param uid
     */
    public void unshieldUserInChatList(String uid, JsonResultCallback callBack) {
        shieldDao.unShieldUser(uid, callBack);
    }

    /**
     * 获取最新的交互消息
     *
     * @param fromId
     * @param starttime
     * @param callback
     */
    public void getNewPrivateMsgData(String fromId, String starttime, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_LETTER_CHAT_NEW, fromId,
                starttime);
        addRequest(url, new TypeReference<CommonResponse<PrivateMsgBean>>() {
        }, callback);
    }

    /**
     * 发送私信
     *
     * @param touid
     * @param content
     * @param callback
     */
    public void sendPrivateMsg(String touid, String content, JsonResultCallback callback) {
        String url = RequestApi.POST_SEND_LETTER;
        Map<String, String> postParams = new HashMap<>();
        postParams.put(KEY_TOUID, touid);
        postParams.put("content", content);
        // Both the recipient id and the message text go in the POST parameters, and the response
        // is parsed into a PrivateChatStub.
        addRequest(Request.Method.POST, postParams, url, new TypeReference<CommonResponse
                <PrivateChatStub>>() {
        }, callback);
    }

}
