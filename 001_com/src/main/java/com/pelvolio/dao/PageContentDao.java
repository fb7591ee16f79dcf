/*
 * Builds request URLs for home page content, category lists and "change a batch" lists, and hands
 * each one to the inherited addRequest. Each call also passes a fastjson TypeReference that names
 * the CommonResponse payload type to parse into. The three getPageData overloads share one
 * template filled with pageId and 1. They differ only in what they append: nothing, a
 * firstLoadFlag parameter, or an area parameter when a city is given. Results reach the caller
 * through the given JsonResultCallback, except in the four-argument getSwitchMoreDataNew, which
 * wraps the same request in an RxJava Observable.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.dao.model.PageContentDatas;
import com.pelvolio.dao.model.RecommendRadioData;
import com.pelvolio.home.myradio.XThrowable;
import com.pelvolio.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * @Description: 首页内容请求接口和解析
 */

public class PageContentDao extends BaseDao {

    /**
     * Passes the context and cache folder name straight to BaseDao; this class keeps no state of
     * its own.
     */
    public PageContentDao(Context mContext, String cacheFolderName) {
        super(mContext, cacheFolderName);
    }

    /**
     * 推荐页面数据请求
     *
     * @param pageId           参数
     * @param jsonCallBackList 数据回调
     */
    public void getPageData(int pageId, JsonResultCallback jsonCallBackList) {
        // The second template argument is fixed at 1 in every getPageData overload.
        String cmdPageString = StringUtils.format(RequestApi.REQUEST_PAGE_CONTENT, new Object[]{pageId, 1});
        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<PageContentDatas>>() {
                },
                jsonCallBackList
        );
    }


    /**
     * 添加了一个当推荐页失败时选择推荐页面
     *
     * @param firstLoadFlag     推荐页请求失败时，传-1还是0
     * @param jsonCallBackList
     */
    public void getPageData(int pageId, int firstLoadFlag, JsonResultCallback jsonCallBackList) {
        String cmdPageString = StringUtils.format(RequestApi.REQUEST_PAGE_CONTENT, new Object[]{pageId, 1});
        // Appended as a raw extra parameter after formatting, and the value is not checked, so -1,
        // 0 or any other int goes out as given; e.g. flag -1 adds &firstLoadFlag=-1.
        cmdPageString += "&firstLoadFlag=" + firstLoadFlag;

        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<PageContentDatas>>() {
                },
                jsonCallBackList
        );
    }

    /**
     * 为了适配不同城市的内容，增加个城市的参数
     *
     * @param pageId
     * @param city
     * @param jsonCallBackList
     */
    public void getPageData(int pageId, String city, JsonResultCallback jsonCallBackList) {
        String cmdPageString = StringUtils.format(RequestApi.REQUEST_PAGE_CONTENT, new Object[]{pageId, 1});
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the
        // request equals the one that the pageId-only overload sends.
        if (!TextUtils.isEmpty(city)) {
            cmdPageString = cmdPageString + "&area=" + city;
        }
        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<PageContentDatas>>() {
                },
                jsonCallBackList
        );
    }

    /**
     * 电台分类页面数据请求（老接口）
     *
     * @param pageId           参数
     * @param jsonCallBackList 数据回调
     */
    public void getCategoryAllData(int pageId, JsonResultCallback jsonCallBackList) {
        // Uses String.format rather than StringUtils.format; CategeryAllData is resolved from this
        // package because it is not imported.
        String cmdPageString = String.format(RequestApi.REQUEST_CATEGORYALL_CONTENT, pageId);
        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<CategeryAllData>>() {
                },
                jsonCallBackList
        );
    }

    /**
     * 电台分类详情（更多）请求(标签名称&&标签ID)
     *
     * @param labelId          标签ID
     * @param jsonCallBackList 获取数据回调
     */
    public void getCategoryDataByLabelId(int labelId, JsonResultCallback jsonCallBackList) {
        // labelId fills the template's placeholder and the reply is parsed as RecommendRadioData.
        String cmdPageString = String.format(RequestApi.REQUEST_CATEGORY_CONTENT_MORE, labelId);
        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<RecommendRadioData>>() {
                },
                jsonCallBackList
        );
    }

    /**
     * 请求换一批数据
     *
     * @param pageNum
     * @param pageSize
     * @param pageId
     * @param jsonResultCallback
     */
    public void getSwitchMoreData(int pageNum, int pageSize, int pageId, JsonResultCallback jsonResultCallback) {
        // The argument order pageNum, pageSize, pageId must match the placeholder order of
        // REQUEST_SWITCH_MORE.
        String cmdPageString = String.format(RequestApi.REQUEST_SWITCH_MORE, pageNum, pageSize, pageId);
        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<GuessAlbumListData>>() {
                },
                jsonResultCallback
        );
    }


    /**
     * 电台换一批接口
     *
     * @param pageNum            页码
     * @param pageSize           每页的大小
     * @param firstLoadFlag      是否增加推荐页(-1或0)
     * @param pageId             推荐页ID
     * @param jsonResultCallback 回调
     */
    public void getSwitchMoreDataNew(int pageNum, int pageSize, int firstLoadFlag, int pageId, JsonResultCallback jsonResultCallback) {
        String cmdPageString;
        // Picks the template by flag: -1 selects REQUEST_SWITCH_MORE with three arguments, the
        // same URL getSwitchMoreData builds; any other value, such as 0, selects
        // REQUEST_SWITCH_MORE_501, which also receives the flag as its third argument.
        if (firstLoadFlag == -1) {
            cmdPageString = String.format(RequestApi.REQUEST_SWITCH_MORE, pageNum, pageSize, pageId);
        } else {
            cmdPageString = String.format(RequestApi.REQUEST_SWITCH_MORE_501, pageNum, pageSize, firstLoadFlag, pageId);
        }
        addRequest(
                cmdPageString,
                new TypeReference<CommonResponse<GuessAlbumListData>>() {
                },
                jsonResultCallback
        );
    }


    /**
     * 电台换一批接口，以Observable形式返回结果，请求出错时发出XThrowable
     *
     * @param pageNum       页码
     * @param pageSize      每页的大小
     * @param firstLoadFlag 是否增加推荐页(-1或0)
     * @param pageId        推荐页ID
     * @return 请求结果的Observable
     */
    public Observable<Object> getSwitchMoreDataNew(int pageNum, int pageSize, int firstLoadFlag, int pageId) {
        String cmdPageString;
        // Same template choice as the callback overload above; keep the two in step when changing
        // either.
        if (firstLoadFlag == -1) {
            cmdPageString = String.format(RequestApi.REQUEST_SWITCH_MORE, pageNum, pageSize, pageId);
        } else {
            cmdPageString = String.format(RequestApi.REQUEST_SWITCH_MORE_501, pageNum, pageSize, firstLoadFlag, pageId);
        }


        // Copied into a final local so the anonymous subscriber below can capture it.
        final String url = cmdPageString;

        // addRequest runs inside subscribe, so no request is sent until something subscribes, and
        // each new subscriber triggers a request of its own.
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> e) throws Exception {
                // Every outcome arrives through onNext: a successful payload as itself, and each
                // failure as an XThrowable carrying a code string. Subscribers must test the
                // emitted type with instanceof rather than rely on onError, and no onComplete is
                // sent.
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        e.onNext(data);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        String errorCodeString = "-2";
                        try {
                            errorCodeString = String.valueOf(errorCode);
                        } catch (Exception e1) {

                        }

                        // The code is the decimal text of errorCode; e.g. 500 becomes "500".
                        XThrowable throwable = new XThrowable(errorCodeString);
                        e.onNext(throwable);
                    }

                    @Override
                    public void unknownHostException() {
                        // A host lookup failure uses the same "-2" string as the onError default,
                        // so subscribers cannot tell these apart by code.
                        XThrowable throwable = new XThrowable("-2");
                        e.onNext(throwable);
                    }

                    @Override
                    public void onTokenInvalid() {
                        // Token expiry and not being logged in each get their own fixed code
                        // string, so a subscriber can route them separately from server errors.
                        XThrowable throwable = new XThrowable("992");
                        e.onNext(throwable);
                    }

                    @Override
                    public void onUserUnLogin() {
                        XThrowable throwable = new XThrowable("993");
                        e.onNext(throwable);
                    }
                };

                addRequest(
                        url,
                        new TypeReference<CommonResponse<GuessAlbumListData>>() {
                        },
                        mJsonResultCallback
                );
            }
        });
    }

}
