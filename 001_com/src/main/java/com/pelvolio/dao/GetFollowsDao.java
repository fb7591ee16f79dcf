/*
 * Sends user-centre and message requests: follow and fan lists, follow and unfollow, fan and
 * follow counts, the new-fan and new-message checks, the hide-red request and the shop link. Each
 * method builds its URL from a RequestApi constant, formatting in ids and paging values where the
 * endpoint needs them, and picks the parsed response type with a TypeReference. The Maybe forms
 * map each JsonResultCallback hook to one terminal signal. onResult becomes onSuccess, and onError
 * and the three failure hooks become onError with an XThrowable carrying a string error code.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.FansNum;
import com.pelvolio.dao.model.FansRedShowData;
import com.pelvolio.dao.model.FollowStatusResultData;
import com.pelvolio.dao.model.FollowsData;
import com.pelvolio.dao.model.ShopData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.myradio.XThrowable;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

/**
 * Follow and fan requests. Each plain method passes the caller's callback straight to addRequest.
 * Each ...New method instead returns a Maybe whose subscribe sends the same request.
 */
public class GetFollowsDao extends BaseDao {

    //关注
    public static final int FOLLOWED = 1;

    //粉丝
    public static final int FANS = 2;

    /**
     * 构造方法
     * @param context
     * @param tag
     */
    public GetFollowsDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取关注列表或粉丝列表
     * @param uid 用户ID
     * @param othersuid 他人ID
     * @param type 内容类型1:关注列表2:粉丝列表
     * @param size 每页展示数量
     * @param page 页码
     * @param callback
     */
    public void getFollowList(String uid, String othersuid, int type, int size,
                              int page, JsonResultCallback callback) {
        // Arguments fill the template in the order uid, othersuid, type, size, page. type takes
        // FOLLOWED (1) for the follow list or FANS (2) for the fan list, so a call with FANS, 20
        // and 1 formats 2, 20 and 1 into the URL after the two ids.
        String followsUrl = String.format(RequestApi.USER_CENTER_GET_FOLLOW_FANS, uid, othersuid,
                type, size, page);
        addRequest(followsUrl, new TypeReference<CommonResponse<FollowsData>>() {
                },
                callback);
    }

    /**
     *  关注用户
     * @param myUid 自己的ID
     * @param desUid 关注用户的ID
     * @param callback
     */
    public void follow(String myUid, String desUid, JsonResultCallback callback) {
        // myUid is formatted before desUid. The reply is parsed as FollowStatusResultData, unlike
        // cancelFollow, which uses StatusResultData.
        String followsUrl = String.format(RequestApi.USER_CENTER_FOLLOW, myUid, desUid);
        addRequest(followsUrl, new TypeReference<CommonResponse<
                        FollowStatusResultData>>() {
                },
                callback);
    }

    /**
     *  取消关注
     * @param myUid 自己的ID
     * @param desUid 要取消关注用户的ID
     * @param callback
     */
    public void cancelFollow(String myUid, String desUid, JsonResultCallback callback) {
        // Same URL template and argument order as follow; only the endpoint constant and the
        // parsed type StatusResultData differ.
        String followsUrl = String.format(RequestApi.USER_CENTER_CANCEL_FOLLOW, myUid, desUid);
        addRequest(followsUrl, new TypeReference<CommonResponse<StatusResultData>>() {
                },
                callback);
    }

    /**
     * 取消关注
     *
     * @param myUid
     * @param desUid
     * @param callback
     */
    public void cancelFollowNew(String myUid, String desUid, JsonResultCallback callback) {
        // Same URL and arguments as cancelFollow. The only difference is that the reply is parsed
        // as FollowStatusResultData, and the result still goes through the callback, not a Maybe.
        String followsUrl = String.format(RequestApi.USER_CENTER_CANCEL_FOLLOW, myUid, desUid);
        addRequest(followsUrl, new TypeReference<CommonResponse<
                        FollowStatusResultData>>() {
                },
                callback);
    }

    /**
     * 判断是否有新粉丝
     * @param callback
     */
    public void hasNewFans(JsonResultCallback callback) {
        // Fixed URL with no parameters; the reply is parsed as FansRedShowData.
        String url = RequestApi.REQUEST_FANS_RED_SHOW;
        addRequest(url, new TypeReference<CommonResponse<
                        FansRedShowData>>() {
                },
                callback);
    }

    /**
     * 判断是否有新粉丝
     *
     * @return
     */
    public Maybe<Object> hasNewFansNew() {
        // The URL is read once and captured by the subscribe callback; it must be final for the
        // anonymous class to use it.
        final String url = RequestApi.REQUEST_FANS_RED_SHOW;
        // Maybe.create is lazy: nothing is sent until subscription. Each subscription builds its
        // own callback and sends its own request, so subscribing twice asks the server twice.
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                // Every hook that JsonResultCallback leaves as a no-op is overridden here. A hook
                // left empty would leave the subscriber with no terminal signal for that outcome.
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // obj is whatever BaseDao hands to onResult, typed only as Object, so
                        // subscribers must cast it. RxJava 2 turns a null value here into a
                        // NullPointerException error instead of a success.
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // errorStr ends up as the decimal form of error, so a server error 500
                        // reaches the subscriber as XThrowable("500"). errorMsg is not passed on.
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(error);
                        } catch (Exception ex) {
                        }
                        e.onError(new XThrowable(errorStr));
                    }

                    @Override
                    public void unknownHostException() {
                        // An unresolvable host is reported with the code "-2".
                        e.onError(new XThrowable("-2"));
                    }

                    @Override
                    public void onTokenInvalid() {
                        // Token and login failures map to the fixed strings "992" and "993", not
                        // to a server error number.
                        e.onError(new XThrowable("992"));
                    }

                    @Override
                    public void onUserUnLogin() {
                        e.onError(new XThrowable("993"));
                    }
                };
                // This TypeReference matches the one in hasNewFans, so both forms parse the reply
                // as FansRedShowData.
                addRequest(url, new TypeReference<CommonResponse<FansRedShowData>>() {
                },
                        mJsonResultCallback);
            }
        });
    }

    /**
     * 判断是否有新消息
     * @param callback
     */
    public void hasNewMsg(JsonResultCallback callback) {
        // Fixed URL; the reply is parsed as StatusResultData.
        String url = RequestApi.REQUEST_GET_MSG_CENTER_RED_POINT;
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
                },
                callback);
    }

    /**
     * 判断是否有新消息
     *
     * @return
     */
    public Maybe<Object> hasNewMsgNew() {
        final String url = RequestApi.REQUEST_GET_MSG_CENTER_RED_POINT;
        // Same lazy, one-request-per-subscription pattern as hasNewFansNew, with the identical
        // error-code mapping; only the URL and the parsed type differ.
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(error);
                        } catch (Exception ex) {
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
                // Parsed as StatusResultData, matching hasNewMsg, so both forms yield the same
                // model.
                addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
                },
                        mJsonResultCallback);
            }
        });
    }

    public void hideRed(JsonResultCallback callback) {
        // hideRed has no Maybe form. Its reply is parsed as StatusResultData.
        String url = RequestApi.USER_CENTER_HIDE_RED;
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
                },
                callback);
    }

    public void getFansNumber(JsonResultCallback callback) {
        // The fan count is parsed as FansNum, the same model getFollowersNumber uses for the
        // follow count.
        String url = RequestApi.USER_CENTER_FANS_NUMBER;
        addRequest(url, new TypeReference<CommonResponse<FansNum>>() {
                },
                callback);
    }

    /**
     * 获取粉丝数
     * @return
     */
    public Maybe<Object> getFansNumberNew() {
        final String url = RequestApi.USER_CENTER_FANS_NUMBER;
        // This is the Maybe form of getFansNumber, with the same error-code mapping.
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(error);
                        } catch (Exception ex) {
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
                // Parsed as FansNum, matching getFansNumber.
                addRequest(url, new TypeReference<CommonResponse<FansNum>>() {
                },
                        mJsonResultCallback);
            }
        });
    }

    public void getFollowersNumber(JsonResultCallback callback) {
        // Uses USER_CENTER_FOLLOWERS_NUMBER, but the reply is parsed with the same FansNum model
        // as the fan count.
        String url = RequestApi.USER_CENTER_FOLLOWERS_NUMBER;
        addRequest(url, new TypeReference<CommonResponse<FansNum>>() {
                },
                callback);
    }

    /**
     * 获取关注数
     * @return
     */
    public Maybe<Object> getFollowersNumberNew() {
        final String url = RequestApi.USER_CENTER_FOLLOWERS_NUMBER;
        // This is the Maybe form of getFollowersNumber. Results and errors go to onSuccess and onError as in the other
        // ...New methods.
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(error);
                        } catch (Exception ex) {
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
                // Parsed as FansNum, matching getFollowersNumber, so callers read both counts from
                // the same type.
                addRequest(url, new TypeReference<CommonResponse<FansNum>>() {
                },
                        mJsonResultCallback);
            }
        });
    }

    public void getShopUrl(JsonResultCallback callback) {
        // Fixed URL with no parameters; the reply is parsed as ShopData.
        String url = RequestApi.REQUEST_GET_SHOP_URL;
        addRequest(url, new TypeReference<CommonResponse<ShopData>>() {
                },
                callback);
    }

    /**
     * 获取shopurl
     *
     * @return
     */
    public Maybe<Object> getShopUrlNew() {
        final String url = RequestApi.REQUEST_GET_SHOP_URL;
        // This is the Maybe form of getShopUrl, with the same string error codes.
        return Maybe.create(new MaybeOnSubscribe<Object>() {
            @Override
            public void subscribe(MaybeEmitter<Object> e) throws Exception {
                JsonResultCallback mJsonResultCallback = new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        e.onSuccess(obj);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        String errorStr = "-2";
                        try {
                            errorStr = String.valueOf(error);
                        } catch (Exception ex) {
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
                // Parsed as ShopData, matching getShopUrl.
                addRequest(url, new TypeReference<CommonResponse<ShopData>>() {
                },
                        mJsonResultCallback);
            }
        });
    }

}
