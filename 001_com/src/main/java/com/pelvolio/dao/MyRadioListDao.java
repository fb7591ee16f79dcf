/*
 * Builds request URLs for the personal radio screens by filling RequestApi format templates with
 * paging values, ids and filters. The screens cover playlists, updates, recommendations,
 * subscriptions, likes, smart radio, comment counts and guess-like reasons. Every method hands its
 * URL to the inherited addRequest together with a fastjson TypeReference that names the expected
 * CommonResponse payload. Callback methods pass the caller's JsonResultCallback straight through.
 * The Maybe-returning methods wrap the same request in a Maybe whose emitter receives the result
 * or an XThrowable carrying a string code. Several methods choose between a current-user template
 * and an other-user template depending on whether a uid is empty.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.CommentNum;
import com.pelvolio.dao.model.GuessLikeReasonListData;
import com.pelvolio.dao.model.MyRadioData;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.MySubscribeShowData;
import com.pelvolio.dao.model.RecommendRadioData;
import com.pelvolio.dao.model.SmartRadio;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UpdateData;
import com.pelvolio.home.myradio.XThrowable;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.StringUtils;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

/**
 * 口袋播单详细数据获取接口
 *
 * @see BaseDao
 */
public class MyRadioListDao extends BaseDao {

    /**
     * Context and tag are only forwarded to BaseDao, and the class declares no fields of its own.
     * Each method therefore builds its URL from its arguments and the RequestApi templates, plus
     * the current user for guess-like reasons.
     */
    public MyRadioListDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取口袋播单列表
     *
     * @param pageSize 每页请求的数期
     * @param pageNum  页码
     * @param callback 数据回调
     */
    public void getMyRadioData(int pageSize, int pageNum, JsonResultCallback callback) {
        // pageSize is the first format argument and pageNum the second, so pageSize 20 and pageNum
        // 1 are formatted as (20, 1). The anonymous TypeReference subclass keeps the full generic
        // type CommonResponse<MyRadioData> available at runtime, which a plain class literal
        // cannot express.
        String requestURL = String.format(RequestApi.REQUEST_MY_RADIO_DATA, pageSize, pageNum);
        addRequest(requestURL, new TypeReference<CommonResponse<MyRadioData>>() {
        }, callback);
    }

    /**
     * 获点播单内容更新
     *
     * @param pageSize 每页请求数
     * @param pageNum  页码
     * @param callback 数据回调
     */
    public void getMyRadioUpdateData(int pageSize, int pageNum, JsonResultCallback callback) {
        // It takes the same paging arguments as getMyRadioData, but the response is typed as
        // MyRadioLikeData, the payload type the like-list methods below also use.
        String requestURL = String.format(RequestApi.REQUEST_MY_RADIO_ONEKEYLISTEN, pageSize,
                pageNum);
        addRequest(requestURL, new TypeReference<CommonResponse<MyRadioLikeData>>() {
        }, callback);
    }

    /**
     * 获取推荐电台
     *
     * @param callback 数据回调
     */
    public void getRecommendRadio(JsonResultCallback callback) {
        // String.format still processes the template even without arguments, so any literal
        // percent sign in the template has to be written escaped.
        String requestURL = String.format(RequestApi.REQUEST_RECOMMEND_RADIO_DATA);
        addRequest(requestURL, new TypeReference<CommonResponse<RecommendRadioData>>() {
        }, callback);
    }

    /**
     * 获取推荐音频
     *
     * @param callback 数据回调
     */
    public void getRecommendAudio(JsonResultCallback callback) {
        // The result is typed as RecommendRadioData, the same payload as getRecommendRadio,
        // although a different template is used.
        String requestURL = String.format(RequestApi.REQUEST_RECOMMEND_AUDIO);
        addRequest(requestURL, new TypeReference<CommonResponse<RecommendRadioData>>() {
        }, callback);
    }

    /**
     * 上传当前用户音频消费情况
     *
     * @param callback 数据回调
     */
    public void updateStateReport(long id, int type, int come, JsonResultCallback callback) {
        // id, type and come fill the template in that order, and the response payload is expected
        // to be a plain String inside CommonResponse.
        String requestURL = String
                .format(RequestApi.REQUEST_UPLOAD_ALBUM_AUDIO_CONSUME, id, type, come);
        addRequest(requestURL, new TypeReference<CommonResponse<String>>() {
        }, callback);
    }

    /**
     * 轮询是否有新内容更新
     *
     * @param callback 数据回调
     */
    public void checkUpdatePoint(JsonResultCallback callback) {
        // The template constant is used as the URL unchanged, with no formatting step.
        String requestURL = RequestApi.REQUEST_GET_USER_NEW_MSG;
        addRequest(requestURL, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }

    /**
     * 轮询是否有新内容更新
     */
    public Maybe<Object> checkUpdatePointNew() {
        // Maybe.create defers the work, so no request is sent until the Maybe is subscribed. Each
        // new subscription sends its own request.
        final String requestURL = RequestApi.REQUEST_GET_USER_NEW_MSG;
        return Maybe.create(new MaybeOnSubscribe<Object>() {

            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                // Every outcome reaches the emitter. A result is passed as it is, and each failure becomes
                // an XThrowable carrying a string code: unknown host gives "-2", invalid token
                // "992" and not logged in "993". Consumers can tell these cases apart only by that
                // string.
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        // Subscribers receive the result untyped as Object and must cast it
                        // themselves.
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(code);
                        } catch (Exception x) {
                            // ignore
                        }
                        e.onError(new XThrowable(errorStr));
                    }

                    @Override
                    public void unknownHostException() {
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                // The callback is created inside subscribe, so each request is bound to the
                // emitter of the subscription that started it.
                addRequest(requestURL, new TypeReference<CommonResponse<StatusResultData>>() {
                }, mJsonResultCallback);

            }
        });
    }

    /**
     * 获取收藏总数以及我的FM和订阅Tip的显示状态
     *
     * @param callback 回调
     */
    public void getMySubscribeStatus(JsonResultCallback callback) {
        String requestURL = RequestApi.REQUEST_CAN_SHOW_MY_FM;
        addRequest(requestURL, new TypeReference<CommonResponse<MySubscribeShowData>>() {
        }, callback);
    }

    /**
     * 获取收藏总数以及我的FM和订阅Tip的显示状态
     */
    public Maybe<Object> getMySubscribeStatusNew() {
        // This method hits the same endpoint with the same payload type as getMySubscribeStatus,
        // but the result is delivered through a Maybe instead of a caller-supplied callback.
        final String requestURL = RequestApi.REQUEST_CAN_SHOW_MY_FM;
        return Maybe.create(new MaybeOnSubscribe<Object>() {

            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                // The error translation matches checkUpdatePointNew, so one subscriber-side
                // handler keyed on XThrowable's string code serves all these Maybe methods.
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String errorStr = "-2";
                        try {
                            // The numeric code is converted to its decimal text, so code 401
                            // reaches the subscriber as XThrowable("401"), next to the fixed codes
                            // below.
                            errorStr = String.valueOf(code);
                        } catch (Exception x) {
                            // ignore
                        }
                        e.onError(new XThrowable(errorStr));
                    }

                    @Override
                    public void unknownHostException() {
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                addRequest(requestURL, new TypeReference<CommonResponse<MySubscribeShowData>>() {
                }, mJsonResultCallback);

            }
        });
    }

    /**
     * 获取收藏数量
     *
     * @param callback 数据回调
     */
    public void getLikeNum(JsonResultCallback callback) {
        String requestURL = RequestApi.REQUEST_GET_LIKE_NUM;
        addRequest(requestURL, new TypeReference<CommonResponse<UpdateData>>() {
        }, callback);
    }

    /**
     * 获取收藏数量
     */
    public Maybe<Object> getLikeNumNew() {
        // This method uses the same endpoint and UpdateData payload as getLikeNum, delivered
        // through a Maybe.
        final String requestURL = RequestApi.REQUEST_GET_LIKE_NUM;
        return Maybe.create(new MaybeOnSubscribe<Object>() {

            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                // Success goes to onSuccess unchanged. Every failure path ends in onError with an
                // XThrowable built the same way as in the other Maybe methods.
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(code);
                        } catch (Exception x) {
                            // ignore
                        }
                        e.onError(new XThrowable(errorStr));
                    }

                    @Override
                    public void unknownHostException() {
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                addRequest(requestURL, new TypeReference<CommonResponse<UpdateData>>() {
                }, mJsonResultCallback);

            }
        });
    }

    /**
     * A null or empty otherUid selects the current user's filtered template with (pageSize,
     * pageNum, filterType). Any other uid selects the other-user template with (pageSize, pageNum,
     * otherUid), and filterType is ignored. For example, (null, 10, 2, "all") requests the own
     * list, while ("123", 10, 2, "all") requests user 123's list.
     */
    public void getSubscribeList(String otherUid, int pageSize, int pageNum, String filterType,
                                 JsonResultCallback callback) {
        String requestURL;
        if (TextUtils.isEmpty(otherUid)) {
            requestURL = String
                    .format(RequestApi.REQUEST_MY_RADIO_SUBSCRIBE_LIST_BYFILTER, pageSize, pageNum,
                            filterType);
        } else {
            requestURL = String
                    .format(RequestApi.REQUEST_OTHER_RADIO_SUBSCRIBE_LIST, pageSize, pageNum, otherUid);
        }
        addRequest(requestURL, new TypeReference<CommonResponse<MyRadioSubscribeData>>() {
        }, callback);
    }

    /**
     * 获取订阅列表
     *
     * @param otherUid           用户id，为空时为当前账户信息
     * @param pageSize           每页请求的数期
     * @param pageNum            页码
     * @param filterType         筛选类型
     * @param jsonResultCallback 数据回调
     */
    public void getSubscribeListNew(String otherUid, int pageSize, int pageNum, String filterType,
                                    JsonResultCallback jsonResultCallback) {
        // The URL selection and payload type are the same as in getSubscribeList; this overload
        // takes the same arguments under a different name.
        String requestURL;
        if (TextUtils.isEmpty(otherUid)) {
            requestURL = String
                    .format(RequestApi.REQUEST_MY_RADIO_SUBSCRIBE_LIST_BYFILTER, pageSize, pageNum,
                            filterType);
        } else {
            requestURL = String
                    .format(RequestApi.REQUEST_OTHER_RADIO_SUBSCRIBE_LIST, pageSize, pageNum, otherUid);
        }
        addRequest(requestURL, new TypeReference<CommonResponse<MyRadioSubscribeData>>() {
        }, jsonResultCallback);
    }

    /**
     * 获取订阅列表
     *
     * @param otherUid   用户id，为空时为当前账户信息
     * @param pageSize   每页请求的数期
     * @param pageNum    页码
     * @param filterType 筛选类型
     */
    public Maybe<Object> getSubscribeListNew(String otherUid, int pageSize, int pageNum, String filterType) {
        // The URL is chosen when this method is called, not at subscription time. Every
        // subscription to the returned Maybe therefore reuses the same uid, page and filter.
        String requestURL;
        if (TextUtils.isEmpty(otherUid)) {
            requestURL = String
                    .format(RequestApi.REQUEST_MY_RADIO_SUBSCRIBE_LIST_BYFILTER, pageSize, pageNum,
                            filterType);
        } else {
            requestURL = String
                    .format(RequestApi.REQUEST_OTHER_RADIO_SUBSCRIBE_LIST, pageSize, pageNum, otherUid);
        }
        // A final copy is needed because the anonymous MaybeOnSubscribe can capture only
        // effectively final locals, and requestURL is assigned in two branches.
        final String finalUrl = requestURL;
        return Maybe.create(new MaybeOnSubscribe<Object>() {

            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                // The emitter mapping is the same as in the other Maybe methods, so results arrive
                // typed as Object and failures arrive as XThrowable string codes.
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(code);
                        } catch (Exception x) {
                            // ignore
                        }
                        e.onError(new XThrowable(errorStr));
                    }

                    @Override
                    public void unknownHostException() {
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                addRequest(finalUrl,
                        new TypeReference<CommonResponse<MyRadioSubscribeData>>() {
                        }, mJsonResultCallback);

            }
        });
    }

    /**
     * 获取订阅列表中的专辑列表
     *
     * @param otherUid 用户id
     * @param pageSize 每页请求的数期
     * @param pageNum  页码
     * @param callback 数据回调
     */
    public void getUserAblumList(String otherUid, int pageSize, int pageNum, JsonResultCallback callback) {
        String requestURL;
        // otherUid is always passed as the third format argument, with no empty-uid branch unlike
        // getSubscribeList. The response is typed as MyRadioSubscribeData.
        requestURL = String.format(RequestApi.REQUEST_OTHER_ABLUM_LIST, pageSize, pageNum, otherUid);
        addRequest(requestURL, new TypeReference<CommonResponse<MyRadioSubscribeData>>() {
        }, callback);
    }


    /**
     * 获取收藏列表
     *
     * @param otherUid 用户id，为空时为当前账户信息
     * @param pageSize 每页请求的数期
     * @param pageNum  页码
     * @param callback 数据回调
     */
    public void getLikeList(String otherUid, int pageSize, int pageNum, JsonResultCallback callback) {
        String requestURL;
        // A null or empty otherUid picks the current-user template with only (pageSize, pageNum).
        // Otherwise otherUid is the third argument. For example, ("", 20, 1) requests the own
        // likes, while ("42", 20, 1) requests user 42's likes.
        if (TextUtils.isEmpty(otherUid)) {
            requestURL = String.format(RequestApi.REQUEST_MY_RADIO_LIKE_LIST, pageSize, pageNum);
        } else {
            requestURL = String
                    .format(RequestApi.REQUEST_OTHER_RADIO_LIKE_LIST, pageSize, pageNum, otherUid);
        }
        addRequest(requestURL, new TypeReference<CommonResponse<MyRadioLikeData>>() {
        }, callback);
    }

    /**
     * This method applies the same template choice as getLikeList, but the URL is fixed when the
     * method is called and then reused by every subscription.
     */
    public Maybe<Object> getLikeListNew(String otherUid, int pageSize, int pageNum) {
        String requestURL;
        if (TextUtils.isEmpty(otherUid)) {
            requestURL = String.format(RequestApi.REQUEST_MY_RADIO_LIKE_LIST, pageSize, pageNum);
        } else {
            requestURL = String
                    .format(RequestApi.REQUEST_OTHER_RADIO_LIKE_LIST, pageSize, pageNum, otherUid);
        }
        final String finalUrl = requestURL;
        return Maybe.create(new MaybeOnSubscribe<Object>() {

            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(code);
                        } catch (Exception x) {
                            // ignore
                        }
                        e.onError(new XThrowable(errorStr));
                    }

                    @Override
                    public void unknownHostException() {
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                addRequest(finalUrl,
                        new TypeReference<CommonResponse<MyRadioLikeData>>() {
                        }, mJsonResultCallback);

            }
        });
    }

    /**
     * 获取智能电台数据
     *
     * @param callback 数据回调
     */
    public void getSmartRadio(JsonResultCallback callback) {
        // The template constant is passed directly as the URL, and the payload is typed as
        // SmartRadio.
        addRequest(RequestApi.REQUEST_SMART_RADIO,
                new TypeReference<CommonResponse<SmartRadio>>() {
                }, callback);
    }

    /**
     * 获取评论数
     *
     * @param arID     资源id
     * @param resType  资源类型
     * @param callback 数据回调
     */
    public void getCommentNum(long arID, int resType, JsonResultCallback callback) {
        // The local named addRequest holds the URL and is separate from the inherited addRequest
        // method called next. arID and resType fill the template via StringUtils.format.
        String addRequest = StringUtils
                .format(RequestApi.REQUEST_GET_COMMENT_NUM, arID, resType);
        addRequest(addRequest,
                new TypeReference<CommonResponse<CommentNum>>() {
                }, callback);
    }

    /**
     * 猜你喜欢原因接口
     *
     * @param callback 数据回调
     * @param audioId  音频id
     * @param albumId  专辑id
     */
    public void getGuessLikeReason(JsonResultCallback callback, String audioId, String albumId) {
        String addRequest;
        // The uid is read from UserManager each time the method is called, so the template choice
        // follows whichever user is current then. getUserInfo() must return non-null here.
        String uid = UserManager.getInstance().getUserInfo().getUid();
        // An empty uid for the current user selects the two-argument template. Otherwise the _2
        // template is used with the uid as its third argument.
        if (StringUtils.isEmpty(uid)) {
            addRequest = StringUtils.format(RequestApi.REQUEST_GUESS_LIKE_REASON_URL, audioId, albumId);
        } else {
            addRequest = StringUtils.format(RequestApi.REQUEST_GUESS_LIKE_REASON_2_URL, audioId,
                    albumId, uid);
        }
        addRequest(addRequest,
                new TypeReference<CommonResponse<GuessLikeReasonListData>>() {
                }, callback);
    }
}
