/*
 * Builds live-streaming request URLs by filling RequestApi templates with String.format, then
 * hands each URL to the inherited addRequest. Each call also passes a fastjson TypeReference that
 * names the CommonResponse payload to parse. Each public method covers one endpoint: listings,
 * subscribe and unsubscribe, detail, start and stop, live counts, anchor lists, another user's
 * programs and likes, online room members, and the payment-password check and unlock. The class
 * keeps no state of its own between calls, so the methods can be called in any order. Results come
 * back only through the supplied JsonResultCallback.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.anchors.NewAnchorListFragment;
import com.pelvolio.dao.bean.LiveOnlineBean;
import com.pelvolio.dao.bean.LiveOnlineListBean;
import com.pelvolio.dao.model.AnchorBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LiveListData;
import com.pelvolio.dao.model.LiveNum;
import com.pelvolio.dao.model.LiveSubscribeData;
import com.pelvolio.dao.model.PersonalLikedNumBean;
import com.pelvolio.dao.model.StatusResultData;

/**
 * 直播数据请求类
 *
 */
public class LiveDao extends BaseDao {

    public LiveDao(Context context, String TAG) {
        super(context, TAG);
    }

    /**
     * 获取直播列表数据，已开始直播数据和预约直播数据
     *
     * @param pagenum
     * @param pagesize
     * @param type
     * @param callback
     */
    public void getLiveData(final int pagenum, final int pagesize, final int type, JsonResultCallback
            callback) {
        // pagenum, pagesize and type are formatted in that order, so REQUEST_LIVE_LIST must list
        // its placeholders in the same order, or the values land in the wrong query fields.
        String url = String.format(RequestApi.REQUEST_LIVE_LIST, pagenum, pagesize, type);
        // The empty anonymous subclass keeps the full generic type CommonResponse<LiveListData> at
        // runtime, which a plain class literal would lose to erasure; fastjson reads it to build
        // the typed payload.
        addRequest(url, new TypeReference<CommonResponse<LiveListData>>() {
        }, callback);
    }

    /**
     * 添加预约
     *
     * @param programeid 直播节目id
     * @param page       从什么用户界面进去数据统计
     * @param callback
     */
    public void subscribeLiveProgram(String programeid, String page, JsonResultCallback callback) {
        // Subscribe and unsubscribe send the same two arguments and both parse into
        // LiveSubscribeData, so callers can share one result handler; only the URL template
        // differs.
        String url = String.format(RequestApi.REQUEST_LIVE_SUBSCRIBE, programeid, page);
        addRequest(url, new TypeReference<CommonResponse<LiveSubscribeData>>() {
        }, callback);
    }

    /**
     * 取消预约
     *
     * @param programeid 直播节目id
     * @param page       从什么用户界面进去数据统计
     * @param callback
     */
    public void unSubscribeLiveProgram(String programeid, String page, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_LIVE_UNSUBSCRIBE, programeid, page);
        addRequest(url, new TypeReference<CommonResponse<LiveSubscribeData>>() {
        }, callback);
    }

    /**
     * 直播详情
     *
     * @param programId 直播id
     * @param callback  回调监听
     */
    public void getLiveDetail(long programId, JsonResultCallback callback) {
        // programId is a long, so the template slot needs an integer-compatible conversion such as
        // %d or %s; a mismatched one such as %f throws IllegalFormatConversionException before any
        // request is queued.
        String url = String.format(RequestApi.REQUEST_LIVE_DETAIL, programId);
        addRequest(url, new TypeReference<CommonResponse<LiveData>>() {
        }, callback);
    }

    /**
     * 主播给设备打开直播
     *
     * @param programId
     * @param callback
     */
    public void getStartLiveRequest(long programId, JsonResultCallback callback) {
        // Start, stop and detail all parse into LiveData, so one LiveData handler can serve all
        // three requests.
        String url = String.format(RequestApi.REQUEST_LIVE_BEGIN, programId);
        addRequest(url, new TypeReference<CommonResponse<LiveData>>() {
        }, callback);
    }

    /**
     * 主播给设备关闭直播
     *
     * @param programId
     * @param callback
     */
    public void getStopLiveRequest(long programId, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_LIVE_FINISH, programId);
        addRequest(url, new TypeReference<CommonResponse<LiveData>>() {
        }, callback);
    }

    /**
     * @param liveId
     * @param callback
     */
    public void getUpdateLiveNum(long liveId, JsonResultCallback callback) {
        // Fetches the LiveNum counters for the given liveId.
        String url = String.format(RequestApi.REQUEST_LIVE_NUM, liveId);
        addRequest(url, new TypeReference<CommonResponse<LiveNum>>() {
        }, callback);
    }

    /**
     * 获取主播首页列表
     *
     * @param pagenum
     * @param pagesize
     * @param callback
     */
    public void getAnchorListData(final int pagenum, final int pagesize, JsonResultCallback
            callback) {
        String url = String.format(RequestApi.REQUEST_ANCHOR_LIST, pagenum, pagesize);
        addRequest(url, new TypeReference<CommonResponse<AnchorBean>>() {
        }, callback);
    }

    /**
     * 获取主播中心页中的主播列表
     *
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void getNewAnchorListData(NewAnchorListFragment.NewAnchorListData
                                             newAnchorListData, final int pageNum, final int pageSize, JsonResultCallback
                                             callback) {
        // The first three template values come from the fragment's NewAnchorListData (id, type,
        // sort type), followed by the paging values; a null newAnchorListData throws
        // NullPointerException here, before any request is made.
        String url = String.format(RequestApi.REQUEST_NEWANCHOR_LIST, newAnchorListData.getId(),
                newAnchorListData.getType(), newAnchorListData.getSortType(), pageNum, pageSize);
        addRequest(url, new TypeReference<CommonResponse<AnchorBean>>() {
        }, callback);
    }

    /**
     * 获取他人中心单曲点播列表
     *
     * @param othersUid 他人的用户ID
     * @param lock
     * @param callback
     */
    public void getOtherSingleLiveData(String othersUid, int lock, JsonResultCallback
            callback) {
        // Unlike getOtherLiveData, this template takes no paging values, only the user id and the
        // lock flag, yet it parses into the same LiveListData.
        String url = String.format(RequestApi.REQUEST_OTHER_SINGLE_LIVE, othersUid, lock);
        addRequest(url, new TypeReference<CommonResponse<LiveListData>>() {
        }, callback);
    }

    /**
     * 获取他人中心页面列表点赞数
     *
     * @param othersUid
     * @param callback
     */
    public void getOtherLikedNum(String othersUid, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_OTHER_LIKED_NUM, othersUid);
        addRequest(url, new TypeReference<CommonResponse<PersonalLikedNumBean>>() {
        }, callback);
    }

    /**
     * 获取 他人个人中心直播节目列表
     *
     * @param othersUid 他人的用户ID
     * @param pagenum
     * @param pagesize
     * @param lock
     * @param callback
     */
    public void getOtherLiveData(String othersUid, final int pagenum, final int pagesize, int
            lock, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_OTHER_LIVE_DATA, othersUid, pagenum,
                pagesize, lock);
        addRequest(url, new TypeReference<CommonResponse<LiveListData>>() {
        }, callback);
    }

    /**
     * 获取OpenFire在线用户列表,默认pageSize为100
     *
     * @param roomId   房间id
     * @param callback
     */
    public void getOpenfireOnlineData(long roomId, JsonResultCallback callback) {
        // Converts the numeric room id to text and requests the largest page the overload allows,
        // 100.
        getOpenfireOnlineData(100, String.valueOf(roomId), callback);
    }

    /**
     * 获取OpenFire在线用户列表
     *
     * @param pageSize 一页多大的联系人
     * @param roomId   房间id
     * @param callback 回调监听
     */
    public void getOpenfireOnlineData(int pageSize, String roomId, JsonResultCallback callback) {
        // Out-of-range sizes fall back to the maximum rather than failing: 0 or -5 becomes 100,
        // 150 becomes 100, and 40 is sent unchanged.
        if (pageSize <= 0 || pageSize > 100) {
            pageSize = 100;
        }
        String url = String.format(RequestApi.REQUEST_OPENFIRE_ONLINE_LIST, pageSize, roomId);
        addRequest(url, new TypeReference<CommonResponse<LiveOnlineListBean>>() {
        }, callback);
    }

    /**
     * 根据uid获取在线用户的信息
     *
     * @param userId
     * @param callback
     */
    public void getOnlineUserInfor(String userId, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_ONLINE_USER_INFOR, userId);
        addRequest(url, new TypeReference<CommonResponse<LiveOnlineBean>>() {
        }, callback);
    }

    /**
     * 检查是否需要支付密码
     *
     * @param programid
     * @param callback
     */
    public void getCheckUserAuth(String programid, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_CHECK_USER_AUTH, programid);
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }

    /**
     * 获取开启选中直播节目的支付密码权限
     *
     * @param programid
     * @param password
     * @param callback
     */
    public void getUserAuth(String programid, String password,JsonResultCallback callback) {
        // The password is percent-encoded with Uri.encode so characters such as &, = or spaces
        // cannot split or alter the query string; programid is inserted as given.
        String url = String.format(RequestApi.REQUEST_USER_AUTH, programid, Uri.encode(password));
        // Only a BaseResponse is expected here, so no typed data payload is parsed for this call.
        addRequest(url, new TypeReference<BaseResponse>() {
        }, callback);
    }
}
