/*
 * Serves the anchor's own center. The current living list and the full booking list share the
 * MyLiveBookingDatas payload, and the paged past-program library comes back as LivePlayList.
 * Saving and deleting anchor data are both answered with AnchorStausResultData. Each call builds
 * its URL from a RequestApi constant and hands it to addRequest with a TypeReference.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.AnchorStausResultData;
import com.pelvolio.dao.model.LivePlayList;

/**
 * 主播个人中心URL
 *
 */
public class MyLiveDao extends BaseDao {

    public MyLiveDao(Context context, String TAG) {
        super(context, TAG);
    }

    /**
     * 获取我的直播列表
     * 正在直播显示logo
     * 没有预约直播时。预约直播不显示
     *
     * @param callback
     */
    public void getMyLivingData(JsonResultCallback callback) {
        // No parameters are formatted in; the constant is the full URL.
        String url = RequestApi.REQUEST_LIVE_MY_LIVING;
        addRequest(url, new TypeReference<CommonResponse<MyLiveBookingDatas>>() {
        }, callback);
    }

    /**
     * 我的直播全部预约列表
     *
     * @param callback
     */
    public void getMyLiveBookData(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_LIVE_MY_BOOKING_LIST;
        addRequest(url, new TypeReference<CommonResponse<MyLiveBookingDatas>>() {
        }, callback);
    }

    /**
     * 我的直播节目库列表
     *
     * @param pageNum
     * @param pageSize
     * @param callback
     */
    public void getMyLivePastData(final int pageNum, final int pageSize, JsonResultCallback
            callback) {
        // pageNum comes before pageSize, matching the order the template expects.
        String url = String.format(RequestApi.REQUEST_LIVE_MY_PAST_LIST, pageNum, pageSize);
        addRequest(url, new TypeReference<CommonResponse<LivePlayList>>() {
        }, callback);
    }

    /**
     * 保存当前主播的有关数据: 背景和标题等
     *
     * @param title
     * @param photoUrl
     * @param callback
     */
    public void getSaveAnchor(String title, String photoUrl, JsonResultCallback callback) {
        // The title is percent-encoded before formatting so spaces or & in it cannot break the
        // query; photoUrl is inserted as passed.
        title = Uri.encode(title);
        String url = String.format(RequestApi.REQUEST_SAVE_ANCHOR_TITLE_ONLY, title, photoUrl);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>() {
        }, callback);
    }

    /**
     * 删除历史直播
     *
     * @param liveId 直播id
     * @param callback
     */
    public void getDeleteAnchor(long liveId, JsonResultCallback callback) {
        // The long liveId fills the single slot of the delete template.
        String url = String.format(RequestApi.REQUEST_DELETE_ANCHOR, liveId);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>() {
        }, callback);
    }

}
