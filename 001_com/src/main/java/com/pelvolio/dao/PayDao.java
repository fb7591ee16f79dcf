/*
 * Wraps the payment endpoints: balance, purchase info, buying a whole album or single audios,
 * share eligibility and the bought list. Query methods format their arguments into a URL template
 * and send a plain request. The two buy methods instead put their arguments into a form map and
 * call the addRequest overload whose leading 1 marks a POST. Each reply is parsed into the
 * CommonResponse payload type named by its TypeReference and delivered to the given callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.bean.PayInfoBean;
import com.pelvolio.dao.model.AlreadyPaymentData;
import com.pelvolio.dao.model.BuyAudioListResultData;
import com.pelvolio.dao.model.PayBalanceData;

import java.util.HashMap;
import java.util.Map;

public class PayDao extends BaseDao {

    public PayDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 请求用户余额
     *
     * @param jsonResultCallback
     */
    public void getUserBalance(JsonResultCallback jsonResultCallback) {
        // String.format with no arguments returns the template unchanged, except that any %%
        // collapses to %.
        String url = String.format(RequestApi.REQUEST_USER_BALANCE);

        addRequest(url, new TypeReference<CommonResponse<PayBalanceData>>() {
        }, jsonResultCallback);
    }

    /**
     * 获取专辑付费信息
     *
     * @param albumId            专辑ID
     * @param type               购买类型；0.单集；1.专辑
     * @param audioIds           购买的音频ID列表,用逗号直接
     * @param jsonResultCallback
     */
    public void getPayInfo(String albumId, String type, String audioIds, JsonResultCallback jsonResultCallback) {
        // Arguments fill the template in the order albumId, type, audioIds; audioIds is one
        // comma-joined string, so several IDs travel in a single parameter.
        String url = String.format(RequestApi.REQUEST_USER_BUY_INFO, albumId, type, audioIds);

        addRequest(url, new TypeReference<CommonResponse<PayInfoBean>>() {
        }, jsonResultCallback);
    }

    /**
     * 购买整专接口
     *
     * @param albumId
     * @param jsonResultCallback
     */
    public void buyAlbum(String albumId, JsonResultCallback jsonResultCallback) {
        String url = RequestApi.REQUEST_USER_BUY_ALBUM;

        Map<String, String> postParams = new HashMap<>();
        // Map keys are the exact form field names sent in the POST body; renaming one changes the
        // request.
        postParams.put("albumId", albumId);

        // 1: POST请求
        addRequest(1, postParams, url, new TypeReference<CommonResponse<BuyAudioListResultData>>() {
        }, jsonResultCallback);
    }

    /**
     * 购买单集接口
     *
     * @param albumId
     * @param audioIds
     * @param jsonResultCallback
     */
    public void buyAudio(String albumId, String audioIds, JsonResultCallback jsonResultCallback) {
        String url = RequestApi.REQUEST_USER_BUY_AUDIO;

        Map<String, String> postParams = new HashMap<>();
        postParams.put("albumId", albumId);
        // Both fields go in the POST body, and audioIds keeps whatever comma-separated form the
        // caller built.
        postParams.put("audioIds", audioIds);

        addRequest(1, postParams, url, new TypeReference<CommonResponse<BuyAudioListResultData>>() {
        }, jsonResultCallback);
    }

    /**
     * 付费分享接口
     *
     * @param album_id
     * @param jsonResultCallback
     */
    public void buyCanAlbumShare(String album_id, JsonResultCallback jsonResultCallback) {
        // Parsed as BuyAlbumShareBean, the same payload type requestBuyInfo uses.
        String url = String.format(RequestApi.REQUEST_USER_BUY_ALBUM_SHARE, album_id);

        addRequest(url, new TypeReference<CommonResponse<BuyAlbumShareBean>>() {
        }, jsonResultCallback);
    }

    /**
     *  请求已购
     *
     * @param pageNum
     * @param audioCount
     * @param jsonResultCallback
     */
    public void requestAlreadyBought(int pageNum, int audioCount, JsonResultCallback jsonResultCallback) {
        // pageNum and audioCount fill the template in that order.
        String url = String.format(RequestApi.REQUEST_ALREADY_BOUGHT, pageNum, audioCount);

        addRequest(url, new TypeReference<CommonResponse<AlreadyPaymentData>>() {
        }, jsonResultCallback);
    }

    /**
     * 请求购买信息
     *
     * @param albumId
     * @param audioId
     * @param jsonResultCallback
     */
    public void requestBuyInfo(String albumId, String audioId, String type, JsonResultCallback jsonResultCallback) {
        // The javadoc omits type; it is the third template argument, after albumId and audioId.
        String url = String.format(RequestApi.REQUEST_USER_ALBUM_BUY_INFO, albumId, audioId, type);

        addRequest(url, new TypeReference<CommonResponse<BuyAlbumShareBean>>() {
        }, jsonResultCallback);
    }
}
