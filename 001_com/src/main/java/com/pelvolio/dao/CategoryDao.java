/*
 * Requests the category data used by the category and broadcast screens. Each method takes a fixed
 * endpoint from RequestApi, or formats its arguments into one, and passes it to the inherited
 * addRequest with the CommonResponse type to parse into. The caller's callback is handed on
 * unchanged. The methods share no state beyond what the base constructor holds, so they can be
 * called in any order.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.BroadcastAreaBean;
import com.pelvolio.dao.bean.BroadcastAreaData;
import com.pelvolio.dao.bean.BroadcastTypeData;
import com.pelvolio.dao.model.CategoryAllBottomData;
import com.pelvolio.dao.model.CategoryAllData;
import com.pelvolio.dao.model.CategoryData;

public class CategoryDao extends BaseDao {
    public CategoryDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取分类列表
     */
    public void getCategoryList(String fid, JsonResultCallback callback) {
        // fid is the only value formatted into the REQUEST_CATEGORY_LIST template.
        String url = String.format(RequestApi.REQUEST_CATEGORY_LIST, fid);
        addRequest(url, new TypeReference<CommonResponse<CategoryData>>() {
        }, callback);
    }

    /**
     * 获取分类全部数据——底部
     */
    public void getCategoryAllBottomList(JsonResultCallback callback) {
        // The bottom section parses into CategoryAllBottomData, while the other, hot and
        // user-click lists share CategoryAllData.
        String url = RequestApi.REQUEST_CATEGORY_ALL_LIST_BOTTOM;
        addRequest(url, new TypeReference<CommonResponse<CategoryAllBottomData>>() {
        }, callback);
    }

    /**
     * 获取分类全部数据——其他
     */
    public void getCategoryAllOtherList(JsonResultCallback callback) {
        // The other, hot and user-click lists all parse into CategoryAllData, so a change to that
        // model affects all three requests.
        String url = RequestApi.REQUEST_CATEGORY_ALL_LIST_OTHER;
        addRequest(url, new TypeReference<CommonResponse<CategoryAllData>>() {
        }, callback);
    }

    /**
     * 获取分类全部数据——热门
     */
    public void getCategoryAllHotList(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_CATEGORY_ALL_LIST_HOT;
        addRequest(url, new TypeReference<CommonResponse<CategoryAllData>>() {
        }, callback);
    }

    /**
     * 获取全部——电台的电台列表。
     */
    public void getCategoryAllBroadCastList(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_CATEGORY_ALL_LIST_BROADCAST;
        // The broadcast list parses into its own CategoryBroadcastAllData type, not
        // CategoryAllData.
        addRequest(url, new TypeReference<CommonResponse<CategoryBroadcastAllData>>() {
        }, callback);
    }

    /**
     * 获取全部——用户点击最多列表
     */
    public void getCategoryAllUserClickList(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_CATEGORY_ALL_LIST_USER_CLICK;
        addRequest(url, new TypeReference<CommonResponse<CategoryAllData>>() {
        }, callback);
    }

    /**
     * 获取电台的分类列表信息
     */
    public void getBroadcastCategoryList(String support, String categoryDimention, JsonResultCallback callback) {
        // support and categoryDimention are formatted into the template in that order; swapping
        // the arguments swaps them in the URL.
        String baseUrl = String.format(RequestApi.REQUEST_CATEGORY_BROADCAST_LIST, support, categoryDimention);
        addRequest(baseUrl, new TypeReference<CommonResponse<BroadcastTypeData>>(){}, callback);
    }

    public void getBroadcastcategoryDetailList(int id, int type, JsonResultCallback callback) {
        String url = RequestApi.REQUEST_CATEGORY_ALL_LIST_BOTTOM;
        addRequest(url, new TypeReference<CommonResponse<CategoryAllBottomData>>() {
        }, callback);
    }

    /**
     * 获取地区分类列表
     */
    public void getBroadcastAreaList(JsonResultCallback callback) {
        // A fixed endpoint with no arguments; the reply parses into BroadcastAreaData.
        String url = RequestApi.REQUEST_AREA_LIST;
        addRequest(url, new TypeReference<CommonResponse<BroadcastAreaData>>() {
        }, callback);
    }

    public void getLocationCityByLonLat(JsonResultCallback callback) {
        // Requests the fixed REQUEST_LOCATION endpoint with no arguments added, and parses the
        // reply into a single BroadcastAreaBean rather than BroadcastAreaData.
        addRequest(RequestApi.REQUEST_LOCATION, new TypeReference<CommonResponse<BroadcastAreaBean>>(){}, callback);
    }
}
