/*
 * Builds, signs and queues Volley HTTP requests for the app's server API, and turns their JSON
 * replies into result objects for a JsonResultCallback. Each public addRequest variant first
 * checks connectivity. It then calls getChargedCommonParamsUrl, which appends device, user and
 * session parameters from getCommonParams and, for pay hosts, a signv2 value. The request goes to
 * a plain, HTTPS or default-SSL queue, tagged with this instance's tag. Replies are parsed with
 * fastjson, and verifyResponse sends login-related codes to manageLogin, other non-success codes
 * to onError, and success payloads to onResult. The static isTokenInvalid flag is shared by all
 * instances and reset whenever one is constructed.
 */
package com.pelvolio.dao;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.mediaplayer.MediaPlayerHelper;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AccountDialogManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.DiskStringCache;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;

import java.util.ArrayList;
import java.util.Map;
import java.util.TimeZone;

/**
 * Instances hold per-caller state: the cancel tag, the request priority, the last server time, the
 * last error message and the login-prompt switch. The numeric constants below are compared against
 * the code field of each parsed BaseResponse.
 */
public class BaseDao {
    /**
     * Shared by every instance. It is set on the first token-invalid reply so the logout work in
     * manageLogin runs once, and it is cleared again by the constructor.
     */
    public static boolean isTokenInvalid = false;
    private static final boolean DEBUG_MODE = false;
    /**
     * Only this code counts as success in verifyResponse. Any other server code goes to the
     * callback's onError, except the four login-related codes that verifyResponse hands to
     * manageLogin.
     */
    public static final int STATUS_CODE_SUCC = 10000;
    /**
     * The success code as text, "10000".
     */
    public static final String STATUS_CODE_SUCC_STRING = "" + STATUS_CODE_SUCC;
    public static final int ERROR_RPC_SERVER = 50506;
    public static final int ERROR_REQUEST_TIME_OUT = 50505;
    public static final int ERROR_WRONG_SIGN = 50504;
    public static final int ERROR_NO_RESOURCE = 50503;
    // 网络访问错误码(或者称为http错误码)
    public static final int JSON_REQUEST_HTTP_ERROR = -1;
    /**
     * Reported when a reply cannot be parsed, when verifyResponse gets a null response, or when a
     * success reply carries a null result or an empty list.
     */
    public static final int JSON_REQUEST_OTHER_ERROR = -2;
    /**
     * Mapped by dealWithUserCenterErrorCode to the toast_error_instance_type string.
     */
    public static final int JSON_REQUEST_CLASS_NOT_MATCH = -3;
    public static final int ERROR_VERIFY_ERROR = 50311;
    public static final int ERROR_VERIFY_EXPIRED = 50312;
    /**
     * One of the four codes routed to manageLogin. There it triggers onTokenInvalid and a one-time
     * logout guarded by isTokenInvalid.
     */
    public static final int ERROR_TOKEN_INVALID = 50313;
    public static final int ERROR_COMMENT_ECHO = 50440;
    public static final int ERROR_USER_REPORTED_COMMENT = 50441;
    public static final int ERROR_WITHDRAW_AMOUNT_REACH_MAX_LIMITATION = 50444;
    public static final int ERROR_WITHDRAW_APPLICATION_TIME_EXCEED_LIMITATION = 50443;
    public static final int ERROR_BALANCE_UNSUFFICIENT = 50445;
    public static final int ERROR_GIFT_NO_EXIT = 50446;
    public static final int ERROR_PASSWORD_ALREADY_USED = 50442;
    public static final int ERROR_PARAMETER_ERROR = 50501;
    public static final int ERROR_SERVER_ERROR = 50502;
    public static final int ERROR_LIVING_NO_EXIT = 50449;
    public static final int ERROR_PODCAST_NO_LIVING = 50450;
    public static final int ERROR_BESTOW_COUNT_ERROR = 50448;
    public static final int ERROR_BESTOW_ERROR = 50451;
    public static final int ERROR_NEW_PEOPLE_GIFT_USED = 50452;
    public static final int ERROR_WITHDRAW_MUST_INTEGER = 50453;
    public static final int ERROR_ORDER_NO_EXIT = 50454;
    public static final int ERROR_PODCAST_NO_SELF_BESTOW = 50455;
    public static final int ERROR_PODCAST_NO_V_NO__BESTOW = 50456;
    public static final int ERROR_PODCAST_ALREADY_FREEZE = 50457;
    public static final int ERROR_USER_ALREADY_FREEZE = 50458;
    public static final int ERROR_SET_MEAL_NO_EXIT = 50459;  //套餐不存在
    public static final int ERROR_EVENT_ANCHOR_NOT_VERIFIED_PAY_TOUR = 50460;
    public static final int ERROR_LIVE_ILLEGLE = 50331;
    public static final int ERROR_HAS_LIVE = 50330;
    public static final int ERROR_USER_FROZEN = 50329;
    public static final int ERROR_USER_SAVE = 50328;
    /**
     * Routed to manageLogin, which logs the user out and calls onUserUnLogin instead of onError.
     */
    public static final int ERROR_USER_OFFLINE = 50327;
    public static final int ERROR_USER_ALREADY_EXIST = 50326;
    public static final int ERROR_USER_NICK_NAME_ALREADY_EXIST = 50325;
    /**
     * Routed to manageLogin, which logs out, calls onError with the server message and toasts that
     * message.
     */
    public static final int ERROR_USER_CENTER_USER_FROZEN = 50324;
    public static final int ERROR_PASSORD_ERROR = 50323;
    public static final int TOO_MORE_TRY = 50332;
    public static final int ERROR_USER_NOT_EXISTS = 50322;
    public static final int ERROR_FOLLOED_BEFORE = 50321;
    public static final int ERROR_MSG_NEVER_BOUND = 50337;
    public static final int ERROR_MSG_CANT_UNBIND_UNLESS_BIND_OTHER = 50338;
    public static final int ERROR_MSG_ALREADY_BOUND_SUCH_TYPE_ACCOUNT = 50336;
    public static final int ERROR_MSG_ALREADY_BOUND = 50335;
    public static final int VCODE_TOOMANY_1 = 50341;
    public static final int VCODE_TOOMANY_2 = 50342;
    public static final int VCODE_TOOMANY_3 = 50343;
    public static final int VCODE_TOOMANY_4 = 50344;
    public static final int ERROR_NEED_PASSWORD = 50339;
    public static final int ERROR_EVENT_NO_EXIT = 50701;// 活动不存在
    public static final int ERROR_EVENT_NO_FINISH = 50702;// 活动未完成
    public static final int ERROR_EVENT_FINISH = 50703;// 活动已经完成
    public static final int ERROR_EVENT_NO_START = 50704;// 活动未开始
    public static final int ERROR_EVENT_OTHER_PAGE_LOOK = 50705;// 活动页面由others观看
    public static final int ERROR_PRI_CHAT_MSG_SHIELDED = 50706;// 会话消息被屏蔽
    /**
     * Shares 50706 with ERROR_PRI_CHAT_MSG_SHIELDED. A switch can hold only one case per value, so
     * both codes map to error_you_already_shielding in dealWithUserCenterErrorCode.
     */
    public static final int ERROR_YOU_ALREADY_SHIELDING = 50706;
    public static final int ERROR_EVENT_STOP_VOTE = 50707;// 活动停止投票
    public static final int ERROR_EVENT_ANCHOR_FORBID_COMMENT = 50709;// 活动主持人被禁言
    public static final int ERROR_EVENT_ALBUM_OFF_LINE = 50200;// 该专辑已下线
    public static final int ERROR_EVENT_COMMENT_CONTAIN_JB = 50604;// 评论输入内容涉及敏感字
    public static final int ERROR_EVENT_IS_NOT_PAY_ALBUM = 50811;
    /**
     * Routed to manageLogin, which shows a message dialog and does not log the user out.
     */
    public static final int ERROR_EVENT_NEED_BOUND_PHONE = 50400;// 需要绑定手机号
    public static final int ERROR_EVENT_WITHDRAW_OUT_BOUNDS = 50814;
    public static final int ERROR_CREAT_LIVE_PLAN_AT_WRONG_TIME = 50601;    // 创建预约在错误的时间段

    /**
     * Server time from the last CommonResponse with a non-null result, or from any successful
     * CommonListResponse. Read through getServerTime, it stays null until such a reply arrives.
     */
    private String mServerTime;

    /**
     * 获取用户中心相关错误码对应的文字
     */

    public static String dealWithUserCenterErrorCode(int code) {
        // Resources come from the application context, so this static lookup needs no instance.
        // Success returns an empty string, and any code not listed, including plain HTTP status
        // codes such as 404, falls to error_default. The local negative codes are included, so any
        // code an addRequest passes to onError can be fed here directly. Example: -1 gives
        // no_net_error_str, the same text the request paths already send with that code.
        Context applicationContext = KaolaApplication.appContext;
        switch (code) {
            case JSON_REQUEST_CLASS_NOT_MATCH:
                return applicationContext.getResources().getString(R.string.toast_error_instance_type);
            case JSON_REQUEST_OTHER_ERROR:
                return applicationContext.getResources().getString(R.string.json_request_other_error);
            case JSON_REQUEST_HTTP_ERROR:
                return applicationContext.getResources().getString(R.string.no_net_error_str);
            case ERROR_FOLLOED_BEFORE:
                return applicationContext.getResources().getString(R.string.toast_follow_user_repeatly);
            case ERROR_USER_NOT_EXISTS:
                return applicationContext.getResources().getString(R.string.error_user_not_exists);
            case ERROR_PASSORD_ERROR:
                return applicationContext.getResources().getString(R.string.error_password_error);
            case ERROR_VERIFY_ERROR:
                return applicationContext.getResources().getString(R.string.error_verify_error);
            case ERROR_VERIFY_EXPIRED:
                return applicationContext.getResources().getString(R.string.error_verify_expired);
            case ERROR_USER_CENTER_USER_FROZEN:
                return applicationContext.getResources().getString(R.string.error_user_center_user_frozen);
            case ERROR_USER_NICK_NAME_ALREADY_EXIST:
                return applicationContext.getResources().getString(R.string.error_user_nick_name_already_exist);
            case ERROR_USER_ALREADY_EXIST:
                return applicationContext.getResources().getString(R.string.error_user_already_exist);
            case ERROR_USER_OFFLINE:
                return applicationContext.getResources().getString(R.string.error_user_offline);
            case ERROR_USER_SAVE:
                return applicationContext.getResources().getString(R.string.error_user_save);
            case ERROR_USER_FROZEN:
                return applicationContext.getResources().getString(R.string.error_user_frozen);
            case ERROR_HAS_LIVE:
                return applicationContext.getResources().getString(R.string.error_has_live);
            case ERROR_LIVE_ILLEGLE:
                return applicationContext.getResources().getString(R.string.error_live_illegle);
            case TOO_MORE_TRY:
                return applicationContext.getResources().getString(R.string.too_more_try);
            case ERROR_MSG_ALREADY_BOUND:
                return applicationContext.getResources().getString(R.string.error_msg_already_bound);
            case ERROR_MSG_ALREADY_BOUND_SUCH_TYPE_ACCOUNT:
                return applicationContext.getResources().getString(R.string.error_msg_already_bound_such_type_account);
            case ERROR_MSG_CANT_UNBIND_UNLESS_BIND_OTHER:
                return applicationContext.getResources().getString(R.string.error_msg_cant_unbind_unless_bind_other);
            case ERROR_MSG_NEVER_BOUND:
                return applicationContext.getResources().getString(R.string.error_msg_never_bound);
            case VCODE_TOOMANY_1:
                return applicationContext.getResources().getString(R.string.error_vcode_toomany_1);
            case VCODE_TOOMANY_2:
                return applicationContext.getResources().getString(R.string.error_vcode_toomany_2);
            case VCODE_TOOMANY_3:
                return applicationContext.getResources().getString(R.string.error_vcode_toomany_3);
            case VCODE_TOOMANY_4:
                return applicationContext.getResources().getString(R.string.error_vcode_toomany_4);
            case ERROR_NEED_PASSWORD:
                return applicationContext.getResources().getString(R.string.error_need_password);
            case ERROR_PARAMETER_ERROR:
                return applicationContext.getResources().getString(R.string.error_server_error);
            case ERROR_SERVER_ERROR:
                return applicationContext.getResources().getString(R.string.error_default);
            case ERROR_NO_RESOURCE:
                return applicationContext.getResources().getString(R.string.error_no_resoure);
            case ERROR_WRONG_SIGN:
                return applicationContext.getResources().getString(R.string.error_wrong_sign);
            case ERROR_USER_REPORTED_COMMENT:
                return applicationContext.getResources().getString(R.string.error_user_repopted_comment);
            case ERROR_PODCAST_NO_LIVING:
                return applicationContext.getResources().getString(R.string.error_podcast_no_living);
            case ERROR_BESTOW_ERROR:
                return applicationContext.getResources().getString(R.string.error_bestow_error);
            case ERROR_EVENT_STOP_VOTE:
                return applicationContext.getResources().getString(R.string.error_event_stop_vote);
            case ERROR_EVENT_OTHER_PAGE_LOOK:
                return applicationContext.getResources().getString(R.string.error_event_other_page_look);
            case ERROR_EVENT_NO_EXIT:
                return applicationContext.getResources().getString(R.string.error_event_no_exit);
            case ERROR_EVENT_NO_FINISH:
                return applicationContext.getResources().getString(R.string.error_event_no_finish);
            case ERROR_EVENT_FINISH:
                return applicationContext.getResources().getString(R.string.error_event_finish);
            case ERROR_EVENT_ALBUM_OFF_LINE:
                return applicationContext.getResources().getString(R.string.error_50200);
            case ERROR_EVENT_NO_START:
                return applicationContext.getResources().getString(R.string.error_event_no_start);
            case ERROR_EVENT_ANCHOR_NOT_VERIFIED_PAY_TOUR:
                return applicationContext.getResources().getString(R.string.error_50640);
            case STATUS_CODE_SUCC:
                return "";
            case ERROR_EVENT_WITHDRAW_OUT_BOUNDS:
                return applicationContext.getResources().getString(R.string.error_50814);
            case ERROR_WITHDRAW_APPLICATION_TIME_EXCEED_LIMITATION:
                return applicationContext.getResources().getString(R.string.toast_withdraw_application_time_exceed_limitation);
            case ERROR_WITHDRAW_AMOUNT_REACH_MAX_LIMITATION:
                return applicationContext.getResources().getString(R.string.toast_withdraw_amount_reach_max_limitation);
            case ERROR_BALANCE_UNSUFFICIENT:
                return applicationContext.getResources().getString(R.string.toast_balance_unsufficient);
            case ERROR_GIFT_NO_EXIT:
                return applicationContext.getResources().getString(R.string.gift_no_exit);
            case ERROR_ORDER_NO_EXIT:
                return applicationContext.getResources().getString(R.string.order_no_exit);
            case ERROR_BESTOW_COUNT_ERROR:
                return applicationContext.getResources().getString(R.string.error_bestow_count_error);
            case ERROR_LIVING_NO_EXIT:
                return applicationContext.getResources().getString(R.string.error_living_no_exit);
            case ERROR_NEW_PEOPLE_GIFT_USED:
                return applicationContext.getResources().getString(R.string.new_people_gift_used);
            case ERROR_WITHDRAW_MUST_INTEGER:
                return applicationContext.getResources().getString(R.string.withdraw_must_integer);
            case ERROR_PODCAST_NO_SELF_BESTOW:
                return applicationContext.getResources().getString(R.string.error_podcast_no_self_bestow);
            case ERROR_PODCAST_NO_V_NO__BESTOW:
                return applicationContext.getResources().getString(R.string.error_podcast_no_v_no__bestow);
            case ERROR_PODCAST_ALREADY_FREEZE:
                return applicationContext.getResources().getString(R.string.error_podcast_already_freeze);
            case ERROR_USER_ALREADY_FREEZE:
                return applicationContext.getResources().getString(R.string.error_user_already_freeze);
            case ERROR_SET_MEAL_NO_EXIT:
                return applicationContext.getResources().getString(R.string.error_set_meal_no_exit);
            case ERROR_YOU_ALREADY_SHIELDING:
                return applicationContext.getResources().getString(R.string.error_you_already_shielding);
            case ERROR_CREAT_LIVE_PLAN_AT_WRONG_TIME:
                return applicationContext.getResources().getString(R.string.toast_creat_predition_at_wrong_time);
            default:
                return applicationContext.getResources().getString(R.string.error_default);
        }
    }

    /**
     * Set on every request queued through this instance, so cancelAllRequest can cancel them by
     * this value.
     */
    private String mTag;
    /**
     * Message from the last non-success server reply. It is stored just before onError is called
     * and is read through getmErrorMessage.
     */
    private String mErrorMessage;
    /**
     * Checked only at the end of manageLogin, which is reached for the first token-invalid reply
     * and for user-offline replies. False suppresses the toast and account warning dialog but not
     * the logout.
     */
    private boolean bShowLogin = true;  //判断是否展示登陆提示,默认展示
    /**
     * Read by each request's getPriority override at the moment Volley asks for it, not copied
     * when the request is built.
     */
    private Request.Priority mPriority = Request.Priority.NORMAL;

    //设置优先级
    public void setPriority(Request.Priority priority) {
        this.mPriority = priority;
    }

    /**
     * The context argument is not stored, and all resources come from KaolaApplication.appContext.
     * Constructing any instance clears the shared token-invalid flag, so the next token-invalid
     * reply runs the full logout in manageLogin again.
     */
    public BaseDao(Context context, String tag) {
        this.mTag = tag;
        isTokenInvalid = false;
        isUnLogin = false;
    }

    /**
     * Uses cache type 2, which neither reads nor writes the disk cache. https URLs go to the HTTPS
     * queue.
     */
    public void addRequest(String url, TypeReference<? extends BaseResponse> mtype,
            JsonResultCallback callback) {
        addRequest(url, mtype, callback, 2, false);
    }

    /**
     * Same as above with cache type 2, but lets the caller send https URLs to the default-SSL
     * queue instead.
     */
    public void addRequest(String url, TypeReference<? extends BaseResponse> mType,
            JsonResultCallback callback,
            boolean isHttpsUseDefaultSSL) {
        addRequest(url, mType, callback, 2, isHttpsUseDefaultSSL);
    }

    /**
     * GET entry point that the two overloads above delegate to. Values of cacheType above 2 write
     * each network reply to disk under the full request URL, and only 4 reads the cache first; 2
     * or below neither reads nor writes. Example: type 3 writes and delivers the network reply but
     * never reads the cache, while type 8 behaves the same.
     */
    public void addRequest(String url, TypeReference<? extends BaseResponse> mType,
            JsonResultCallback callback,
            int cacheType, boolean isHttpsUseDefaultSSL) {
        // Without a connection, the callback gets -1 synchronously and nothing is queued.
        if (!NetworkUtils.isNetworkAvailable(KaolaApplication.appContext)) {
            callback.onError(JSON_REQUEST_HTTP_ERROR, KaolaApplication.appContext.getResources()
                    .getString(R.string.no_net_error_str));
            return;
        }
        // The cache read, the cache write and the network request all use this same URL with the
        // common parameters appended.
        String requestUrl = getChargedCommonParamsUrl(url, null);
        LogConfig.debug("requestUrl:{}", url);
        int cacheRequest = cacheType;
        // Cache type 4 answers from disk first. A cached body is parsed and delivered at once, and
        // the network request still runs but only refreshes the cache. On a cache miss the type
        // becomes 8, so the network reply is both written and delivered. A cached body that fails
        // to parse is printed and the type also becomes 8, so the network reply is delivered.
        if (cacheType == 4) {
            String cacheContent = DiskStringCache.getInstance(KaolaApplication.appContext)
                    .readCache(requestUrl);
            if (cacheContent != null) {
                try {
                    Object result = parseObject(cacheContent, mType);
                    // If the cached body parses but verifyResponse rejects it, the callback has
                    // already had onError or a login outcome. The type then stays 4, so the later
                    // network reply only refreshes the cache.
                    result = verifyResponse(requestUrl, (BaseResponse) result, callback);
                    if (result != null) {
                        callback.onResult(result);
                    }
                } catch (Throwable throwable2) {
                    throwable2.printStackTrace();
                    cacheRequest = 8;
                }
            } else {
                cacheRequest = 8;
            }
        }

        // Copied into a final local so the anonymous listener can read the cache type decided
        // above.
        final int mcache = cacheRequest;
        JsonStringRequest myReq = new JsonStringRequest(requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogConfig.debug("response------------->{}", response);
                        try {
                            //请求成功，写到磁盘中作为缓存
                            if (mcache > 2) {
                                DiskStringCache.getInstance(KaolaApplication.appContext)
                                        .writeCache(requestUrl, response);
                            }
                            // Skipped for type 4 because the reply was already delivered from
                            // cache. A null from verifyResponse means the callback has already
                            // been told the outcome, so onResult is not called.
                            if (mcache != 4) {
                                Object result = parseObject(response, mType);
                                result = verifyResponse(requestUrl, (BaseResponse) result, callback);
                                if (result != null) {
                                    callback.onResult(result);
                                }
                            }
                        } catch (Throwable throwable2) {
                            // Any throw from parsing, from the BaseResponse cast, from
                            // verification or from the callback itself ends here and is reported
                            // as -2.
                            LogConfig.debug("onResponse url:{} response:{}", url, response);
                            throwable2.printStackTrace();
                            callback.onError(JSON_REQUEST_OTHER_ERROR, KaolaApplication.appContext
                                    .getResources()
                                    .getString(R.string.json_request_other_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogConfig.error("onErrorResponse------------>{}", error.toString());
                // A server HTTP error passes its status code, for example 500, as the error code.
                // A failure with no response, such as a timeout or lost connection, passes -1. The
                // text is no_net_error_str in both cases.
                if (error.networkResponse != null) {
                    callback.onError(error.networkResponse.statusCode, KaolaApplication.appContext
                            .getResources().getString(R.string.no_net_error_str));
                } else {
                    callback.onError(JSON_REQUEST_HTTP_ERROR, KaolaApplication.appContext
                            .getResources().getString(R.string.no_net_error_str));
                }
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    LogConfig.error("onErrorResponse: code:{} data:{}", Integer.valueOf(error
                            .networkResponse.statusCode), new String(error.networkResponse.data));
                }
                // A timeout also shows a toast, after onError has already been called.
                if (error instanceof TimeoutError) {
                    ToastUtil2
                            .showToastRes(KaolaApplication.appContext, R.string.no_net_error_str,
                                    Toast.LENGTH_SHORT);
                }
            }
        }) {

            @Override
            public Priority getPriority() {
                return mPriority;
            }
        };

        // Only this GET variant installs the unknown-host listener, which forwards to
        // callback.unknownHostException.
        myReq.setUnknownHostException(new JsonStringRequest.UnknownHostListener() {
            @Override
            public void unkownHost() {
                LogConfig.error("unknownHostException");
                callback.unknownHostException();
            }
        });

        Uri uri = Uri.parse(requestUrl);
        boolean useHttps = hasHttps(uri);
        // The default-SSL queue is used only when the caller asks for it and the scheme is https.
        // Otherwise https URLs go to the queue built from R.raw.kl_magic and all others to the
        // plain queue.
        if (useHttps && isHttpsUseDefaultSSL) {
            LogConfig.debug("https request use default ssl");
            addHttpsUseDefaultSSLRequest(myReq, mDefaultRetryPolicy);
        } else {
            addRequest(myReq, mDefaultRetryPolicy, useHttps);
        }
    }

    /**
     * Form variant. The map is sent as the form body through getParams, and on pay hosts its
     * non-empty values also enter the signv2 computation.
     */
    public void addRequest(int requestMethod, Map<String, String> param, String url,
            TypeReference<? extends BaseResponse> mType,
            JsonResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(KaolaApplication.appContext)) {
            callback.onError(JSON_REQUEST_HTTP_ERROR, KaolaApplication.appContext.getResources()
                    .getString(R.string.no_net_error_str));
            return;
        }

        // For method 1 with an empty map, the placeholder pair temp=temp is put into the caller's
        // map, which changes that map in place. The form body is then never empty, and on pay
        // hosts the pair is signed too.
        if (param.size() == 0 && requestMethod == 1) {
            param.put("temp", "temp");
        }
        // The map is passed here so that, for pay URLs, the form values are signed together with
        // the query parameters.
        final String requestUrl = getChargedCommonParamsUrl(url, param);
        LogConfig.debug("request url ={} ", url);

        JsonStringRequest myReq = new JsonStringRequest(requestMethod, requestUrl, "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogConfig.debug("response------------->{}", response);

                        try {
                            Object result = parseObject(response, mType);
                            result = verifyResponse(requestUrl, (BaseResponse) result, callback);
                            if (result != null) {
                                callback.onResult(result);
                            }
                        } catch (Throwable throwable2) {
                            throwable2.printStackTrace();
                            callback.onError(JSON_REQUEST_OTHER_ERROR, KaolaApplication.appContext
                                    .getResources()
                                    .getString(R.string.json_request_other_error));
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    LogConfig.error("onErrorResponse: code:{} data:{}", Integer.valueOf(error
                            .networkResponse.statusCode), new String(error.networkResponse.data));
                }
                if (error.networkResponse != null) {
                    callback.onError(error.networkResponse.statusCode, KaolaApplication.appContext
                            .getResources().getString(R.string.no_net_error_str));
                } else {
                    callback.onError(JSON_REQUEST_HTTP_ERROR, KaolaApplication.appContext
                            .getResources().getString(R.string.no_net_error_str));
                }
                if (error instanceof TimeoutError) {
                    ToastUtil2
                            .showToastRes(KaolaApplication.appContext, R.string.no_net_error_str,
                                    Toast.LENGTH_SHORT);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return mPriority;
            }

            // Returns the same map that was signed, including any placeholder added above.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return param;
            }
        };
        // This variant has no default-SSL option: https URLs always use the queue built from
        // R.raw.kl_magic.
        Uri uri = Uri.parse(requestUrl);
        boolean useHttps = hasHttps(uri);
        addRequest(myReq, mDefaultRetryPolicy, useHttps);
    }

    /**
     * Compares the scheme without regard to case. A URL with no scheme, such as the empty string
     * returned for an empty input URL, counts as not https.
     */
    private boolean hasHttps(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        String lowerScheme = uri.getScheme().toLowerCase();
        return "https".equals(lowerScheme);
    }

    /**
     * Raw-body variant. No map is passed to getChargedCommonParamsUrl, so on pay hosts only the
     * URL's query parameters are signed and the body string is not.
     */
    public void addRequest(int requestMethod, String requestBody, String url,
            TypeReference<? extends BaseResponse> mType,
            JsonResultCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(KaolaApplication.appContext)) {
            callback.onError(JSON_REQUEST_HTTP_ERROR, KaolaApplication.appContext.getResources()
                    .getString(R.string.no_net_error_str));
            return;
        }

        final String requestUrl = getChargedCommonParamsUrl(url, null);
        LogConfig.debug("request url ={} ", url);

        JsonStringRequest myReq = new JsonStringRequest(requestMethod, requestUrl, requestBody,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogConfig.debug("response------------->{}", response);

                        try {
                            Object result = parseObject(response, mType);

                            result = verifyResponse(requestUrl, (BaseResponse) result, callback);
                            if (result != null) {
                                callback.onResult(result);
                            }

                        } catch (Throwable throwable2) {
                            throwable2.printStackTrace();
                            callback.onError(JSON_REQUEST_OTHER_ERROR, KaolaApplication.appContext
                                    .getResources()
                                    .getString(R.string.json_request_other_error));
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogConfig.error("onErrorResponse------------>{}", error.toString());
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    LogConfig.error("onErrorResponse: code:{} data:{}", Integer.valueOf(error
                            .networkResponse.statusCode), new String(error.networkResponse.data));
                }
                if (error.networkResponse != null) {
                    callback.onError(error.networkResponse.statusCode, KaolaApplication.appContext
                            .getResources().getString(R.string.no_net_error_str));
                } else {
                    callback.onError(JSON_REQUEST_HTTP_ERROR, KaolaApplication.appContext
                            .getResources().getString(R.string.no_net_error_str));
                }
                if (error instanceof TimeoutError) {
                    ToastUtil2
                            .showToastRes(KaolaApplication.appContext, R.string.no_net_error_str,
                                    Toast.LENGTH_SHORT);
                }
            }
        }) {
            @Override
            public Priority getPriority() {
                return mPriority;
            }

        };
        Uri uri = Uri.parse(requestUrl);
        boolean useHttps = hasHttps(uri);
        addRequest(myReq, mDefaultRetryPolicy, useHttps);
    }

    /**
     * Queues a GET with no network check, no common parameters, no retry policy from this class
     * and no error listener, and ignores the reply. It always uses the plain queue, even for https
     * URLs, and applies only the tag.
     */
    public void addRequest(String url) {
        JsonStringRequest jsonStringRequest = new JsonStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // do nothing
            }
        }, null);
        LogConfig.debug("requestUrl:{}", jsonStringRequest.getUrl());
        jsonStringRequest.setTag(mTag);
        VolleyManager.getInstance(KaolaApplication.appContext).getRequestQueue()
                .add(jsonStringRequest);
    }

    /**
     * Cancels by each tag in turn. A null array passes a null tag through to VolleyManager
     * instead.
     */
    public static void cancelAllRequest(String[] tag) {
        if (tag != null) {
            for (int i = 0; i < tag.length; i++) {
                VolleyManager
                        .getInstance(KaolaApplication.appContext)
                        .cancelAllRequest(tag[i]);
            }

        } else {
            VolleyManager
                    .getInstance(KaolaApplication.appContext)
                    .cancelAllRequest(null);
        }
    }

    public static final int DEFAULT_MAX_RETRIES = 3;
    /**
     * 500000 ms, that is 500 seconds, for the first attempt.
     */
    public static final int DEFAULT_TIMEOUT_MS = 500000;

    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**
     * One retry with backoff multiplier 1. Volley's DefaultRetryPolicy adds the current timeout
     * times the multiplier after a failure, so the retry gets 500000 + 500000 × 1 = 1000000 ms.
     * Every request path in this class passes this shared instance.
     */
    private static DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(
            DEFAULT_TIMEOUT_MS,
            1, DEFAULT_BACKOFF_MULT);
    private static boolean isUnLogin;

    /**
     * A null request is ignored, and a null policy falls back to the shared default. The request
     * is tagged and added to VolleyManager's default-SSL queue.
     */
    public void addHttpsUseDefaultSSLRequest(Request request, DefaultRetryPolicy policy) {
        if (request != null) {
            if (policy != null) {
                request.setRetryPolicy(policy);
            } else {
                request.setRetryPolicy(mDefaultRetryPolicy);
            }
            request.setTag(mTag);
            VolleyManager.getInstance(KaolaApplication.appContext)
                    .getHttpsUseDefaultSSLRequestQueue(KaolaApplication.appContext).add(request);
        }

    }

    /**
     * A null request is ignored, and a null policy falls back to the shared default. useHttps
     * chooses between the HTTPS queue, built with the app context and raw resource R.raw.kl_magic,
     * and the plain queue.
     */
    public void addRequest(Request request, DefaultRetryPolicy policy, boolean useHttps) {

        if (request != null) {
            if (policy != null) {
                request.setRetryPolicy(policy);
            } else {
                request.setRetryPolicy(mDefaultRetryPolicy);
            }
            request.setTag(mTag);
            if (useHttps) {
                VolleyManager.getInstance(KaolaApplication.appContext)
                        .getHttpsRequestQueue(KaolaApplication.appContext, R.raw.kl_magic).add(request);
            } else {
                VolleyManager.getInstance(KaolaApplication.appContext)
                        .getRequestQueue().add(request);
            }
        }
    }

    /**
     * @param result json字符串
     * @return 一个对应mType类型的对象格式
     */
    private final <T> T parseObject(String result, TypeReference<T> mType) {
        // fastjson builds the generic type described by mType. Malformed JSON throws, and each
        // caller catches that and reports -2.
        T headResponse = JSON.parseObject(result, mType);
        return headResponse;
    }

    private final <T> Object verifyResponseUnsafely(String url,
            BaseResponse<T> headResponse,
            JsonResultCallback callback) {
        if (headResponse != null) {
            int code = headResponse.getCode();
            if (code == ERROR_TOKEN_INVALID || code == ERROR_USER_OFFLINE ||
                    code == ERROR_USER_CENTER_USER_FROZEN || code == ERROR_EVENT_NEED_BOUND_PHONE) {
                String message = headResponse.getMessage();
                manageLogin(code, message, callback);
                return null;
            } else if (code != BaseDao.STATUS_CODE_SUCC) {
                mErrorMessage = headResponse.getMessage();
                callback.onError(code, mErrorMessage);
                return null;
            } else {
                if (headResponse instanceof CommonResponse) {
                    CommonResponse<T> res = (CommonResponse<T>) headResponse;
                    T bean = res.getResult();
                    if (bean != null) {
                        mServerTime = res.getServerTime();
                        return bean;
                    } else {
                        callback.onError(JSON_REQUEST_OTHER_ERROR,
                                KaolaApplication.appContext.getResources()
                                        .getString(R.string.json_request_other_error));
                        return null;
                    }
                } else if (headResponse instanceof CommonListResponse) {
                    CommonListResponse<T> response = (CommonListResponse) headResponse;
                    mServerTime = response.getServerTime();
                    ArrayList<T> beans = response.getResult();
                    if (!ListUtil.isEmpty(beans)) {
                        return beans;
                    } else {
                        callback.onError(JSON_REQUEST_OTHER_ERROR,
                                KaolaApplication.appContext.getResources()
                                        .getString(R.string.json_request_other_error));
                        return null;
                    }
                }
                return headResponse.getMessage();
            }
        }
        callback.onError(JSON_REQUEST_OTHER_ERROR, KaolaApplication.appContext.getResources()
                .getString(R.string.json_request_other_error));
        return null;
    }

    /**
     * Returns the payload to deliver, or null once the callback has already been told the outcome.
     * The order is: null response gives -2; the four login codes go to manageLogin; any other
     * non-success code goes to onError with the server message; success unwraps the result. Every
     * caller calls onResult only for a non-null return.
     */
    private final <T> Object verifyResponse(String url, BaseResponse<T> headResponse,
            JsonResultCallback callback)
            throws Throwable {
        if (headResponse != null) {
            int code = headResponse.getCode();
            // These four codes skip onError here. manageLogin decides what the callback receives:
            // onTokenInvalid, onUserUnLogin or onError.
            if (code == ERROR_TOKEN_INVALID || code == ERROR_USER_OFFLINE ||
                    code == ERROR_USER_CENTER_USER_FROZEN || code == ERROR_EVENT_NEED_BOUND_PHONE) {
                String message = headResponse.getMessage();
                manageLogin(code, message, callback);
                return null;
            } else if (code != BaseDao.STATUS_CODE_SUCC) {
                mErrorMessage = headResponse.getMessage();
                callback.onError(code, mErrorMessage);
                return null;
            } else {
                if (headResponse instanceof CommonResponse) {
                    CommonResponse<T> res = (CommonResponse<T>) headResponse;
                    T bean = res.getResult();
                    // A success with a null result is treated as a failure and reported as -2, and
                    // the server time is then left unchanged.
                    if (bean != null) {
                        mServerTime = res.getServerTime();
                        return bean;
                    } else {
                        callback.onError(JSON_REQUEST_OTHER_ERROR,
                                KaolaApplication.appContext.getResources()
                                        .getString(R.string.json_request_other_error));
                        return null;
                    }
                } else if (headResponse instanceof CommonListResponse) {
                    // Unlike the single-object branch, the server time is stored before the empty
                    // check, so an empty list still updates it while reporting -2.
                    CommonListResponse<T> response = (CommonListResponse) headResponse;
                    mServerTime = response.getServerTime();
                    ArrayList<T> beans = response.getResult();
                    if (!ListUtil.isEmpty(beans)) {
                        return beans;
                    } else {
                        callback.onError(JSON_REQUEST_OTHER_ERROR,
                                KaolaApplication.appContext.getResources()
                                        .getString(R.string.json_request_other_error));
                        return null;
                    }
                }
                // A successful reply of any other BaseResponse subtype yields its message string,
                // so onResult then receives a String.
                return headResponse.getMessage();
            }
        }
        // Reached only when parsing produced null, for example from an empty body.
        callback.onError(JSON_REQUEST_OTHER_ERROR, KaolaApplication.appContext.getResources()
                .getString(R.string.json_request_other_error));
        return null;
    }

    /**
     * Side effects per code: token invalid logs out once and exits the chat room; user offline
     * logs out; frozen logs out and toasts; bound-phone only shows a dialog. Only the first two
     * reach the login prompt at the end.
     */
    private void manageLogin(int code, String message, JsonResultCallback callback) {
        if (code == BaseDao.ERROR_TOKEN_INVALID) {
            if (callback != null) {
                // onTokenInvalid reaches the callback on every token-invalid reply, even when the
                // shared flag has already been set.
                callback.onTokenInvalid();
            }
            // While the flag stays set, later token-invalid replies skip the notification cancel,
            // logout, chat room exit and the login prompt below. The flag is cleared only when a
            // BaseDao is constructed.
            if (BaseDao.isTokenInvalid) {
                return;
            }
            MediaPlayerHelper.getInstance(KaolaApplication.appContext).cancelNotificationRequest();
            BaseDao.isTokenInvalid = true;
            UserManager.getInstance().logout(true);
            com.pelvolio.nim.module.NimChatRoomManager.getInstance()
                    .exitChatRoomAndLogout(KaolaApplication.appContext);
        } else if (code == BaseDao.ERROR_USER_OFFLINE) {
            // The user is logged out before onUserUnLogin is called, and execution then falls
            // through to the login prompt.
            UserManager.getInstance().logout(true);
            if (callback != null) {
                callback.onUserUnLogin();
            }
        } else if (code == BaseDao.ERROR_USER_CENTER_USER_FROZEN) {  //账号被冻结
            if (callback != null) {
                callback.onError(ERROR_USER_CENTER_USER_FROZEN, message);
            }
            // The frozen branch returns before the login prompt, so the user sees only the
            // server's message toast and no account dialog.
            MediaPlayerHelper.getInstance(KaolaApplication.appContext).cancelNotificationRequest();
            //清除UserManager中的用户信息,推出登录，即是登出
            UserManager.getInstance().logout(true);
            ToastUtil2.showToast(KaolaApplication.appContext, message, Toast.LENGTH_SHORT);
            return;
        } else if (code == BaseDao.ERROR_EVENT_NEED_BOUND_PHONE) {
            if (callback != null) {
                callback.onError(ERROR_EVENT_NEED_BOUND_PHONE, message);
            }
            // The bound-phone branch keeps the session. The dialog appears only when the top
            // activity is a KaolaBaseFragmentActivity.
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (topActivity instanceof KaolaBaseFragmentActivity) {
                AccountDialogManager.getInstance().showMessageDialog((KaolaBaseFragmentActivity) topActivity, message);
            }
            return;
        }

        if (bShowLogin) {
            // An empty or null server message falls back to login_failure_str.
            if (TextUtils.isEmpty(message)) {
                ToastUtil2.showToastRes(com.pelvolio.KaolaApplication.appContext, R.string.login_failure_str, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToast(com.pelvolio.KaolaApplication.appContext, message, Toast.LENGTH_SHORT);
            }

            // The account warning dialog uses type 1 and appears only over a
            // KaolaBaseFragmentActivity; other activities get just the toast.
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (topActivity instanceof KaolaBaseFragmentActivity) {
                AccountDialogManager.getInstance().showAccountWarningDialog((KaolaBaseFragmentActivity) topActivity, 1);
            }
        }
    }

    /**
     * Holds the values that getCommonParams collects before appending them. Instances live only
     * inside that method.
     */
    private static class ParamsData {
        private String uId;
        private String udid;
        private String sessionId;

        private String imsi;
        private String operator;
        private String lon;
        private String lat;
        private String netWork;

        private String timestamp;
        private String playId;
        private String resolution;

        private String deviceType;
        private String channel;
        private String version;
        private String appId;
        private String token;
        private String installId;
    }

    /**
     * @param url         获取url
     * @param postParam 获取url添加post部分的参数
     * @return 返回参数混和后的url
     */
    public String getChargedCommonParamsUrl(String url, Map<String, String> postParam) {
        String requestUrl = null;
        url = DebugConfig.convertUrl(url);
        // An empty URL after conversion returns an empty string, with no common parameters and no
        // signature.
        if (TextUtils.isEmpty(url)) {
            requestUrl = "";
        } else {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
            } else {
                url += "?";
            }
            requestUrl = StringUtils.concat(url, getCommonParams(url));
            // Only URLs on the pay base URI or the listed pay host get a signv2 parameter. All
            // other URLs are returned with just the common parameters.
            if (requestUrl.startsWith(RequestApi.PAY_BASE_URI)
                    || requestUrl.startsWith("http://pay.pelvolio.com/")) {
                //=================== SIGNV2 ====================
                try {
                    // Everything after the first "?", that is, the caller's own query plus all
                    // common parameters.
                    String signString = requestUrl.substring(requestUrl.indexOf("?") + 1);
                    if (!TextUtils.isEmpty(signString)) {
                        String[] paramList = signString.split("&");
                        int curSize = postParam != null ? postParam.size() : 0;
                        int paramListLen = paramList != null ? paramList.length : 0;
                        // The array is sized for every query part plus every map entry. Map
                        // entries with null or empty values are skipped, so their slots stay null
                        // at the end of the array that is passed on.
                        String[] allParamsList = new String[paramListLen + curSize];
                        int paramListsize = allParamsList.length;

                        int index = 0;
                        if (paramListsize > 0) {
                            if (postParam != null && curSize != 0) {
                                // Map values are decoded with Uri.decode before signing, and they
                                // fill the array ahead of the query parts.
                                for (Map.Entry<String, String> params : postParam.entrySet()) {
                                    String val = params.getValue();

                                    if (val != null && val.length() != 0) {

                                        allParamsList[index++] = StringUtils
                                                .concat(params.getKey(), "=", Uri.decode(val));
                                    }
                                }
                            }
                            if (paramList != null && paramList.length > 0) {
                                for (String param : paramList) {
                                    // Query parts are signed in the order they appear in the URL,
                                    // still in their URL-encoded form.
                                    allParamsList[index++] = param;
                                }

                                // The sign from UrlUtil2.generateSign is passed through
                                // AccountUtils.encrypt, and the result is appended directly after
                                // the common parameters.
                                requestUrl = StringUtils.concat(requestUrl, "signv2", "=",
                                        AccountUtils.encrypt(
                                                UrlUtil2.generateSign(allParamsList)));
                            }
                        }

                    }
                } catch (Exception e) {
                    // A failure while signing is printed, and the URL is returned with its common
                    // parameters but without signv2.
                    e.printStackTrace();
                }
            }

        }
        return requestUrl;
    }

    /**
     * Returns the message of the last non-success server reply handled by this instance, or null
     * if none has arrived.
     */
    public String getmErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Collects device, user, session and app values and appends them as query pairs. The timezone,
     * installid, udid, sign, resolution, devicetype, channel, version and appid pairs are appended
     * every time. The remaining pairs are appended only when non-empty or when their condition
     * holds.
     */
    private StringBuilder getCommonParams(String url) {
        // Used only for the base-URI check that decides whether an action pair is added.
        String requestApi = DebugConfig.convertUrl(url);
        StringBuilder param = new StringBuilder();
        ParamsData paramsData = new ParamsData();
        com.pelvolio.user.DeviceActivator deviceActivator = com.pelvolio.user.DeviceActivator
                .getInstance(KaolaApplication.appContext);
        paramsData.installId = deviceActivator.getInstallId(KaolaApplication.appContext);
        paramsData.uId = UserManager.getInstance().getUserInfo().getUid();
        paramsData.udid = deviceActivator.getDeviceId(KaolaApplication.appContext);
        paramsData.sessionId = com.pelvolio.statistics.SessionTracker
                .getInstance(KaolaApplication.appContext).getSessionId();
        paramsData.imsi = DeviceInfo.getImsi(KaolaApplication.appContext);
        paramsData.operator = String.valueOf(DeviceInfo.getCarrierType(KaolaApplication.appContext));
        paramsData.lon = DeviceInfo.getLongitude();
        paramsData.lat = DeviceInfo.getLatitude();
        paramsData.netWork = Integer.toString(
                NetworkUtils.getNetworkType(KaolaApplication.appContext));
        // Seconds since the epoch, so 1700000000123 ms becomes "1700000000".
        paramsData.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        paramsData.playId = StatisticsManager2.getInstance(
                KaolaApplication.appContext).getSessionId();
        paramsData.resolution = DeviceInfo.getScreenResolution(KaolaApplication.appContext);
        paramsData.deviceType = com.pelvolio.util.DeviceUtil.getDeviceType();
        paramsData.channel = DeviceInfo.getChannel(KaolaApplication.appContext);
        paramsData.version = DeviceInfo.getVersionName(KaolaApplication.appContext);
        paramsData.appId = "0";
        paramsData.token = UserManager.getInstance().getUserInfo().getToken();
        // Raw offset in seconds, ignoring daylight saving. Example: UTC+8 gives 28800000 / 1000 =
        // 28800.
        UrlUtil2.appendParam(param, "timezone",
                String.valueOf(TimeZone.getDefault().getRawOffset() / 1000));
        UrlUtil2.appendParam(param, "installid", paramsData.installId);
        // uid, sessionid, imsi, operator, lon, lat, network, timestamp, playid and token are left
        // out when empty, such as uid and token for a user who is not logged in.
        if (!TextUtils.isEmpty(paramsData.uId)) {
            UrlUtil2.appendParam(param, "uid", paramsData.uId);
        }
        UrlUtil2.appendParam(param, "udid", paramsData.udid);
        if (!TextUtils.isEmpty(paramsData.sessionId)) {
            UrlUtil2.appendParam(param, "sessionid", paramsData.sessionId);
        }
        if (!TextUtils.isEmpty(paramsData.imsi)) {
            UrlUtil2.appendParam(param, "imsi", paramsData.imsi);
        }
        if (!TextUtils.isEmpty(paramsData.operator)) {
            UrlUtil2.appendParam(param, "operator", paramsData.operator);
        }
        if (!TextUtils.isEmpty(paramsData.lon)) {
            UrlUtil2.appendParam(param, "lon", paramsData.lon);
        }
        if (!TextUtils.isEmpty(paramsData.lat)) {
            UrlUtil2.appendParam(param, "lat", paramsData.lat);
        }
        if (!TextUtils.isEmpty(paramsData.netWork)) {
            UrlUtil2.appendParam(param, "network", paramsData.netWork);
        }
        if (!TextUtils.isEmpty(paramsData.timestamp)) {
            UrlUtil2.appendParam(param, "timestamp", paramsData.timestamp);
        }
        if (!TextUtils.isEmpty(paramsData.playId)) {
            UrlUtil2.appendParam(param, "playid", paramsData.playId);
        }
        UrlUtil2.appendParam(param, "sign", deviceActivator.getSign(KaolaApplication.appContext));
        UrlUtil2.appendParam(param, "resolution", paramsData.resolution);
        UrlUtil2.appendParam(param, "devicetype", paramsData.deviceType);
        UrlUtil2.appendParam(param, "channel", paramsData.channel);
        UrlUtil2.appendParam(param, "version", paramsData.version);
        UrlUtil2.appendParam(param, "appid", paramsData.appId);
        if (!TextUtils.isEmpty(paramsData.token)) {
            UrlUtil2.appendParam(param, "token", paramsData.token);
        }

        // The suppermode=1 pair is added only while the application's initState is 1.
        if (KaolaApplication.initState == 1) {
            UrlUtil2.appendParam(param, "suppermode", "1");
        }
        // Only password and user-center URLs get an action pair. Its value is the next sequence
        // number from StatisticsManager2, so each such request consumes a new number.
        if (!TextUtils.isEmpty(requestApi) && (requestApi.startsWith(RequestApi.PASSWORD_BASE_URI)
                || requestApi.startsWith(RequestApi.USER_CENTER_BASE_URI))) {
            String action = String.valueOf(
                    StatisticsManager2.getInstance(KaolaApplication.appContext)
                            .nextSequence());
            UrlUtil2.appendParam(param, "action", action);
        }
        return param;
    }

    /**
     * Returns the server time from the last reply that set it in verifyResponse, or null if none
     * has.
     */
    public String getServerTime() {
        return mServerTime;
    }

    /**
     * Controls only the toast and account dialog at the end of manageLogin. Logout and callback
     * calls happen either way.
     */
    public void setShowLogin(boolean show) {
        bShowLogin = show;
    }
}
