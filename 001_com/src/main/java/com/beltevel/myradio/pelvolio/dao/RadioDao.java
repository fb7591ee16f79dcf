/*
 * Fetches detail records for albums and radios from two detail endpoints. Each method chooses its
 * own payload type: the generic DetailData, SmartRadio for streaming radios, or AlbumDetailData.
 * Each call hands the URL, a fastjson TypeReference and the callback to the inherited addRequest.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.AlbumDetailData;
import com.beltevel.myradio.pelvolio.dao.model.DetailData;
import com.beltevel.myradio.pelvolio.dao.model.SmartRadio;

public class RadioDao extends BaseDao {
    public RadioDao(Context context, String tag) {
        super(context, tag);
    }

    public void getRadioInfo(String rtype, String rid, JsonResultCallback cb) {
        String url = null;
        // rtype "0" selects the album detail endpoint and "3" the radio detail endpoint; equals is
        // called on the literal, so a null rtype does not throw at this check.
        if ("0".equals(rtype))//专辑详情
        {
            url = String.format("http://api.radioapp.example/api/v4/albumdetail/get?albumid=%s", rid);
        } else if ("3".equals(rtype)) {
            url = String.format("http://api.radioapp.example/api/v4/radiodetail/get?radioid=%s", rid);
        }

        addRequest(url, new TypeReference<CommonResponse<DetailData>>() {
        }, cb);
    }

    /**
     * 流媒体电台详情页
     * @param rid   电台ID
     * @param cb
     */
    public void getPgcInfo(String rid, JsonResultCallback cb) {
        String url = String.format("http://api.radioapp.example/api/v4/radiodetail/get?radioid=%s", rid);
        addRequest(url, new TypeReference<CommonResponse<SmartRadio>>() {
        }, cb);
    }

    public void getAlbumInfo(String rid, JsonResultCallback cb) {
        String url = String.format("http://api.radioapp.example/api/v4/albumdetail/get?albumid=%s", rid);
        addRequest(url, new TypeReference<CommonResponse<AlbumDetailData>>() {
        }, cb);
    }
}
