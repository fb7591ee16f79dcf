/*
 * Each method sets on the callback a type reference for its response, a CommonListResponse of the
 * item class, and then hands the address and the callback to BaseDao's addRequest. Because of
 * this, the callback object itself is changed by every call.
 */
package com.pelvolio.sdk.core.dao;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.sdk.core.modle.CommonRadioPGC;
import com.pelvolio.sdk.core.modle.CtgData;
import com.pelvolio.sdk.core.modle.SelectionAlbumData;
import com.pelvolio.sdk.core.response.CommonListResponse;
import com.pelvolio.sdk.core.util.StringUtil;
import com.pelvolio.sdk.vehicle.JsonResultCallback;

/**
 * PGC radio and selection lists for the car.
 */
public class AlbumDao extends BaseDao {

    public AlbumDao(final String tag) {
        super(tag);
    }

    /**
     * 获取PGC电台分类
     */
    public void getPgcCtgList(final JsonResultCallback<CommonListResponse<CtgData>> cb) {
        // The anonymous subclass keeps the full generic type, which fastjson needs to build list
        // items as CtgData rather than plain maps.
        cb.setTypeReference(new TypeReference<CommonListResponse<CtgData>>() {
        });
        addRequest("http://open.pelvolio.com/v2/pgc/category", cb);
    }

    /**
     * 获取分类下的PGC电台
     *
     * @param cid 分类ID
     */
    public void getCtgPGCList(int cid, final JsonResultCallback<CommonListResponse<CommonRadioPGC>> cb) {
        cb.setTypeReference(new TypeReference<CommonListResponse<CommonRadioPGC>>() {
        });
        // The category id goes into the query string through %d, so cid 5 ends the query with
        // cid=5.
        addRequest(StringUtil.format("http://open.pelvolio.com/v2/pgc/list?cid=%d", cid), cb);
    }

    /**
     * 获取精选专辑
     */
    public void getSelectionList(final JsonResultCallback<CommonListResponse<SelectionAlbumData>> cb) {
        cb.setTypeReference(new TypeReference<CommonListResponse<SelectionAlbumData>>() {
        });
        addRequest("http://open.pelvolio.com/v2/album/selection", cb);
    }
}
