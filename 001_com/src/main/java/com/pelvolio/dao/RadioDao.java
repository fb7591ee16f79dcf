/*
 * Requests radio and album details: radio info by type, related albums, PGC channel info, album
 * info, reward eligibility and related guess-you-like albums. Each method formats its ID into a
 * RequestApi template and passes it to addRequest with the payload type and the callback. Two
 * templates are shared between methods. REQUEST_RADIO_INFO serves getRadioInfo for type "0" and
 * getAlbumInfo, and REQUEST_SMART_RADIO_DETAIL_INFO serves getRadioInfo for type "3" and
 * getPgcInfo. Each of these is parsed into a different model.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.AlbumIsRewardBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.AlbumRelatedData;
import com.pelvolio.dao.model.AlbumRelatedDataV4;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.SmartRadio;

/**
 * @Description: 电台相关请求接口和解析
 */

public class RadioDao extends BaseDao {

    public RadioDao(Context mContext, String cacheFolderName) {
        super(mContext, cacheFolderName);
    }


    /**
     * 获取专辑电台详情数据(包含Pgc|Ugc)
     *
     * @param rtype        类型，"0"请求专辑电台详情，"3"请求智能电台详情
     * @param radioId      电台ID
     * @param iJsonResutCb 数据回调
     */
    public void getRadioInfo(String rtype, String radioId, JsonResultCallback iJsonResutCb) {
        String cmdString = null;
        // equals is called on the literal, so a null rtype matches neither branch and throws
        // nothing here.
        if ("0".equals(rtype)) {
            cmdString = String.format(RequestApi.REQUEST_RADIO_INFO, radioId);
        } else if ("3".equals(rtype)) {
            cmdString = String.format(RequestApi.REQUEST_SMART_RADIO_DETAIL_INFO, radioId);
        }
        // Whichever template was chosen, the reply is parsed as DetailData.
        addRequest(
                cmdString,
                new TypeReference<CommonResponse<DetailData>>() {
                },
                iJsonResutCb
        );
    }

    /**
     * 获取电台相关专辑数据
     *
     * @param radioId     专辑或电台Id
     * @param jsonResutCb 数据回调
     */
    public void getRelatedAlbum(String radioId, JsonResultCallback jsonResutCb) {
        String cmd = String.format(RequestApi.REQUEST_RELATED_ALBUM, radioId);
        addRequest(
                cmd,
                new TypeReference<CommonResponse<AlbumRelatedData>>() {
                },
                jsonResutCb
        );
    }

    /**
     * 获取PGC频道详情
     *
     * @param channelId
     * @param jsonCallback
     */
    public void getPgcInfo(String channelId, JsonResultCallback jsonCallback) {
        // Same URL as getRadioInfo with type "3", but parsed as SmartRadio instead of DetailData.
        String cmd = String.format(RequestApi.REQUEST_SMART_RADIO_DETAIL_INFO, channelId);
        addRequest(cmd,
                new TypeReference<CommonResponse<SmartRadio>>() {
                },
                jsonCallback
        );
    }

    /**
     * 获取专辑详情
     *
     * @param albumId      专辑ID
     * @param jsonCallback 数据回调
     */
    public void getAlbumInfo(String albumId, JsonResultCallback jsonCallback) {
        // Same URL as getRadioInfo with type "0", but parsed as AlbumDetailData.
        final String cmd = String.format(RequestApi.REQUEST_RADIO_INFO, albumId);
        addRequest(cmd,
                new TypeReference<CommonResponse<AlbumDetailData>>() {
                },
                jsonCallback
        );
    }

    /**
     * 判断用户是否能为该专辑打赏
     *
     * @param albumId
     * @param jsonCallback
     */
    public void getAlbumIsReward(String albumId, JsonResultCallback jsonCallback) {
        String url = String.format(RequestApi.REWARD_ALBUM_IS_REWARD_URL, albumId);

        addRequest(url, new TypeReference<CommonResponse<AlbumIsRewardBean>>() {
        }, jsonCallback);
    }

    /**
     * 获取相关猜你喜欢专辑
     *
     * @param albumId
     * @param jsonCallback
     */
    public void getAlbumRelated(String albumId, JsonResultCallback jsonCallback) {
        // Parsed with AlbumRelatedDataV4, while getRelatedAlbum uses AlbumRelatedData with its own
        // template.
        String url = String.format(RequestApi.ALBUM_RELAATED_URL, albumId);

        addRequest(url, new TypeReference<CommonResponse<AlbumRelatedDataV4>>() {
        }, jsonCallback);
    }
}
