/*
 * Builds the general request URLs (categories, subscriptions, recommendations, update and
 * search-switch checks) and sends them through BaseDao. Each method stores on the callback the
 * reply's TypeReference, then queues the URL. Only getCategory passes a cache strategy; the others
 * use the default 2, which fails at once when offline. All requests from this DAO run at IMMEDIATE
 * priority.
 */
package com.pelvolio.sdk.core.dao;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.sdk.core.modle.CategoryData;
import com.pelvolio.sdk.core.modle.CommonResultData;
import com.pelvolio.sdk.core.modle.GuessULikeData;
import com.pelvolio.sdk.core.modle.SubscribeListData;
import com.pelvolio.sdk.core.modle.UpdateData;
import com.pelvolio.sdk.core.response.CommonListResponse;
import com.pelvolio.sdk.core.response.CommonResponse;
import com.pelvolio.sdk.core.util.StringUtil;
import com.pelvolio.sdk.vehicle.JsonResultCallback;

/**
 * 相关接口
 */
public class CommonDao extends BaseDao {

    public CommonDao(final String tag) {
        super(tag);
        // Every request built by this DAO reports IMMEDIATE through BaseDao's getPriority
        // override.
        setPriority(Request.Priority.IMMEDIATE);
    }

    /**
     * 获取分类目录
     *
     * @param cb     回调
     * @param cached 缓存策略
     */
    public void getCategory(final JsonResultCallback<CommonListResponse<CategoryData>> cb, int cached) {
        // Stored before the request is queued, since BaseDao parses the reply, and any cached
        // text, with the callback's TypeReference.
        TypeReference<CommonListResponse<CategoryData>> typeRef = new TypeReference<CommonListResponse<CategoryData>>() {};
        cb.setTypeReference(typeRef);
        // The caller's strategy is passed through; for example 4 answers from cache when possible
        // and only refreshes the cache from the network.
        addRequest("http://open.pelvolio.com/v2/category", cb, cached);
    }

    /**
     * 获取分类下的二级分类目录
     *
     * @param cid 分类ID
     * @param cb  回调
     */
    public void getSubCategory(int cid, final JsonResultCallback<CommonListResponse<CategoryData>> cb) {
        // The category id is formatted with %d; an empty sub-category list reaches onResult as
        // null.
        String url = StringUtil.format("http://open.pelvolio.com/v2/category/sublist?cid=%d", cid);
        TypeReference<CommonListResponse<CategoryData>> typeRef = new TypeReference<CommonListResponse<CategoryData>>() {
        };
        cb.setTypeReference(typeRef);
        addRequest(url, cb);
    }

    /**
     * 订阅接口
     *
     * @param id 分类或节目ID
     * @param uid 用户标识
     * @param cb  回调
     */
    public void subscribe (final long id, String uid, final JsonResultCallback<CommonResponse<CommonResultData>> cb) {
        // Subscribing uses a plain URL-only request with id and uid in the query, not the POST
        // form path.
        String url = StringUtil.format("http://open.pelvolio.com/v2/subscribe?id=%d&uid=%s", id, uid);
        TypeReference<CommonResponse<CommonResultData>> typeRef = new TypeReference<CommonResponse<CommonResultData>>() {
        };
        cb.setTypeReference(typeRef);
        addRequest(url, cb);
    }

    /**
     * 取消订阅接口
     *
     * @param id 分类或节目ID
     * @param uid 用户标识
     * @param cb  回调
     */
    public void unSubscribe (final long id, String uid, final JsonResultCallback<CommonResponse<CommonResultData>> cb) {
        // Mirrors subscribe with the unsubscribe endpoint and the same reply type.
        String url = StringUtil.format("http://open.pelvolio.com/v2/unsubscribe?id=%d&uid=%s", id, uid);
        TypeReference<CommonResponse<CommonResultData>> typeRef = new TypeReference<CommonResponse<CommonResultData>>() {
        };
        cb.setTypeReference(typeRef);
        addRequest(url, cb);
    }

    /**
     * 判断是否已订阅接口
     *
     * @param id 分类或节目ID
     * @param uid 用户标识
     * @param cb  回调
     */
    public void isSubscribe (final long id, String uid, final JsonResultCallback<CommonResponse<CommonResultData>> cb) {
        // The answer comes back as a CommonResultData; a reply with no result is delivered as
        // null.
        String url = StringUtil.format("http://open.pelvolio.com/v2/issubscribe?id=%d&uid=%s", id, uid);
        TypeReference<CommonResponse<CommonResultData>> typeRef = new TypeReference<CommonResponse<CommonResultData>>() {
        };
        cb.setTypeReference(typeRef);
        addRequest(url, cb);
    }

    /**
     * 获取订阅列表接口
     *
     * @param type 类型
     * @param uid 用户标识
     * @param pageNum 当前第几页
     * @param pageSize 每页请求的数据条数
     * @param cb  回调
     */
    public void getSubscribeList (final int type, final int pageNum, final int pageSize, String uid,
                               final JsonResultCallback<CommonResponse<SubscribeListData>> cb) {
        // The query order is type, pagenum, pagesize, uid, which differs from the method's
        // parameter order; the uid goes in as passed.
        String url = StringUtil.format("http://open.pelvolio.com/v2/subscribe/list?type=%d&pagenum=%d&pagesize=%d&uid=%s", type, pageNum, pageSize, uid);
        TypeReference<CommonResponse<SubscribeListData>> typeRef = new TypeReference<CommonResponse<SubscribeListData>>() {
        };
        cb.setTypeReference(typeRef);
        addRequest(url, cb);
    }

    /**
     * 猜你喜欢
     *
     * @param cb 回调
     */
    public void getGuessULike(final JsonResultCallback<CommonResponse<GuessULikeData>> cb) {
        // Fixed URL; BaseDao adds "?" and the common parameters.
        TypeReference<CommonResponse<GuessULikeData>> typeRef = new TypeReference<CommonResponse<GuessULikeData>>() {};
        cb.setTypeReference(typeRef);
        addRequest("http://open.pelvolio.com/v2/guess", cb);
    }

    /**
     * 应用更新
     *
     * @param version 当前版本
     * @param callback 回调
     */
    public void checkAppUpdate(String version, final JsonResultCallback<CommonResponse<UpdateData>> callback){
        // The caller's version string is placed into the query as given; the reply is a single
        // UpdateData.
        String url = StringUtil.format("http://open.pelvolio.com/v2/app/version?version=%s", version);
        TypeReference<CommonResponse<UpdateData>> typeRef = new TypeReference<CommonResponse<UpdateData>>() {};
        callback.setTypeReference(typeRef);
        addRequest(url,callback);
    }

    /**
     * 判断搜索是否关闭接口
     *
     * @param callback 回调
     */
    public void checkSearchCanUse(final JsonResultCallback<CommonResponse<CommonResultData>> callback){
        TypeReference<CommonResponse<CommonResultData>> typeRef = new TypeReference<CommonResponse<CommonResultData>>() {};
        callback.setTypeReference(typeRef);
        // With the default strategy 2, an offline device gets NO_NET_WORK_ERROR rather than a
        // cached answer.
        addRequest("http://open.pelvolio.com/v2/isshow",callback);
    }
}
