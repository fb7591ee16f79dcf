/*
 * Builds and sends the app's network calls through one shared instance of a base request manager.
 * Each typed fetch method formats a RequestApi template with its arguments. It then passes the
 * address, a fastjson TypeReference naming the CommonResponse payload type, and the caller's
 * JsonResultCallback to an inherited addRequest overload, and returns the StringRequest it gets
 * back. The three statistics upload methods instead build a JsonStringRequest themselves with raw
 * Volley listeners, return nothing, and stop early when their maps are null or empty.
 */
package com.pelvolio.net;

import com.pelvolio.dao.JsonStringRequest;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.net.core.BaseRequestManager;
import com.pelvolio.net.core.CommonResponse;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.ActivityInfo;
import com.pelvolio.net.model.AlbumDetail;
import com.pelvolio.net.model.AlbumListData;
import com.pelvolio.net.model.CategoryData;
import com.pelvolio.net.model.CommonData;
import com.pelvolio.net.model.FlashScreenData;
import com.pelvolio.net.model.InitData;
import com.pelvolio.net.model.InterruptPlaylistData;
import com.pelvolio.net.model.ListenReport;
import com.pelvolio.net.model.LiveListData;
import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.net.model.ProgramPlaylistData;
import com.pelvolio.net.model.RadioDetail;
import com.pelvolio.net.model.RadioMoreData;
import com.pelvolio.net.model.RaidoCategoryTopData;
import com.pelvolio.net.model.SecondStartData;
import com.pelvolio.net.model.UserPlaylistData;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import static com.pelvolio.net.RequestApi.*;

/**
 * 所有接口请求管理类
 */
public class RequestManager extends BaseRequestManager {
    /**
     * Used as the log tag when the behaviour upload address is logged.
     */
    public static final String TAG = RequestManager.class.getSimpleName();

    /**
     * Created lazily by getInstance; because it is static it lives as long as the class stays
     * loaded, along with whatever context it was built from.
     */
    private static RequestManager mInstance;

    /**
     * Public, so callers can still build extra managers that bypass the shared instance.
     */
    public RequestManager(Context context) {
        super(context);
    }

    /**
     * 通过单例模式获取RequestManager实例(双重检查),通过此实例完成一切接口请求
     *
     * @param context
     * @return
     */
    public static RequestManager getInstance(Context context) {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops two threads that both saw null from each creating one. Only the
        // context of the first successful call reaches the constructor, and later contexts are
        // ignored.
        if (mInstance == null) {
            synchronized (RequestManager.class) {
                if (mInstance == null) {
                    mInstance = new RequestManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 构造通用url类型获取数据信息的类
     *
     * @param callback 回调
     * @param id       唯一标识符号
     * @return 网络请求任务
     */
    public StringRequest getCommonData(String id, JsonResultCallback callback, int cacheType) {
        // The id is inserted as is; a null id becomes the text "null" in the query, because that
        // is how String.format renders a null %s argument.
        String url = String.format(REQUEST_COMMON_DATA_URL, id);
        // The anonymous TypeReference subclass keeps the full generic type
        // CommonResponse<CommonData> at runtime, so fastjson can parse the nested payload; a plain
        // class literal would lose the type argument to erasure.
        return addRequest(url, new TypeReference<CommonResponse<CommonData>>() {
        }, callback, cacheType);
    }

    /**
     * 构造通用url类型获取数据信息的类,采用默认协议
     *
     * @param callback 回调
     * @param id       唯一标识符号
     * @return 网络请求任务
     */
    public StringRequest getCommonData(String id, JsonResultCallback callback) {
        // Same request as the overload above, but without a cacheType, so the base class's default
        // overload decides caching.
        String url = String.format(REQUEST_COMMON_DATA_URL, id);
        return addRequest(url, new TypeReference<CommonResponse<CommonData>>() {
        }, callback);
    }

    /**
     * 获取启动画面之前的广告页信息,辅以启动广告页需要的图片
     *
     * @param callback 回调
     * @return 网络请求任务
     */
    public StringRequest getFlashScreenData(JsonResultCallback callback) {
        // No placeholders, so the constant is used directly without formatting.
        String url = REQUEST_WELCOME_PICTURE;
        return addRequest(url, new TypeReference<CommonResponse<FlashScreenData>>() {
        }, callback);
    }

    /**
     * 获取启动画面之后的首页数据,辅以首页信息
     *
     * @param callback 回调
     * @return 网络请求任务
     */
    public StringRequest getSecondStartData(JsonResultCallback callback) {
        String url = REQUEST_SECOND_START;
        return addRequest(url, new TypeReference<CommonResponse<SecondStartData>>() {
        }, callback);
    }

    /**
     * 通过请求获取的个性化电台信息
     *
     * @param callback 回调
     * @return 网络请求任务
     */
    public StringRequest getInitData(JsonResultCallback callback) {
        String url = REQUEST_INIT_DATA;
        // The response is parsed as InitData; changing the payload type here changes what the
        // callback receives.
        return addRequest(url, new TypeReference<CommonResponse<InitData>>() {
        }, callback);
    }

    /**
     * 获取分类信息
     *
     * @param cid      父类的分类id
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getCategoryData(String cid, JsonResultCallback callback) {
        String url = String.format(REQUEST_CATEGORY, cid);
        return addRequest(url, new TypeReference<CommonResponse<CategoryData>>() {
        }, callback);
    }

    /**
     * 获取节目分类信息
     *
     * @param cid      父类的分类id
     * @param pageSize 页面大小
     * @param pageNum  页面码
     * @param sort     排序
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getAlbumListData(String cid, int pageSize, int pageNum, int sort,
                                          JsonResultCallback callback) {
        // Arguments follow the template order cid, pageSize, pageNum, sort; for example cid "5",
        // size 20, page 1, sort 0 gives subList?cid=5&pageSize=20&pageNum=1&sort=0.
        String url = String.format(REQUEST_ALBUM_LIST, cid, pageSize, pageNum, sort);
        return addRequest(url, new TypeReference<CommonResponse<AlbumListData>>() {
        }, callback);
    }

    /**
     * 获取直播列表
     *
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getLiveList(JsonResultCallback callback) {
        String url = REQUEST_LIVE_LIST;
        return addRequest(url, new TypeReference<CommonResponse<LiveListData>>() {
        }, callback);
    }

    /**
     * 获取用户的播放列表
     *
     * @param radioId   电台id
     * @param timestamp 表示截止到什么时间点的audioClock
     * @param opt       1表示验证时间戳，2表示拉取最新的数据
     * @param callback  回调
     * @return 网络请求
     */
    public StringRequest getUserPlaylist(String radioId, String timestamp, String opt,
                                         JsonResultCallback callback) {
        // opt is meant to be RequestApi.OPT_VALIDATE or OPT_LOAD_MORE.
        String url = String.format(REQUEST_USER_PLAYLIST, radioId, timestamp, opt);
        return addRequest(url, new TypeReference<CommonResponse<UserPlaylistData>>() {
        }, callback);
    }

    /**
     * 获取电台详情
     *
     * @param radioId  电台id
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getRadioDetail(String radioId, JsonResultCallback callback) {
        String url = String.format(REQUEST_RADIO_DETAIL, radioId);
        return addRequest(url, new TypeReference<CommonResponse<RadioDetail>>() {
        }, callback);
    }

    /**
     * 获取电台播放条目
     *
     * @param radioId  电台Id
     * @param type     直播、点播标识
     * @param clockId  播放某个条目时必要的参数
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getRadioPlaylist(String radioId, String clockId, String type,
                                          JsonResultCallback callback) {
        // The signature takes clockId before type, matching the template's clockId-then-type order
        // even though the parameter docs list type first.
        String url = String.format(REQUEST_RADIO_PLAYLIST, radioId, clockId, type);
        // Parsed into the same UserPlaylistData type as getUserPlaylist, so both callbacks handle
        // one model.
        return addRequest(url, new TypeReference<CommonResponse<UserPlaylistData>>() {
        }, callback);
    }

    /**
     * 获取点播节目列表
     *
     * @param albumId  专辑id
     * @param pageSize 页面大小
     * @param pageNum  页码
     * @param audioId  节目id
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getProgramPlaylist(String albumId, String pageSize, String pageNum,
                                            String audioId, JsonResultCallback callback) {
        // All four values are Strings because this template uses %s; a caller holding
        // DEFAULT_PAGE_SIZE must convert it, e.g. String.valueOf(20).
        String url = String.format(REQUEST_PROGRAM_PLAYLIST, albumId, pageSize, pageNum, audioId);
        return addRequest(url, new TypeReference<CommonResponse<ProgramPlaylistData>>() {
        }, callback);
    }

    /**
     * 根据id获取电台顶部分类协议数据
     *
     * @param featureId 在nb中的主电台推荐的各模块id
     * @param callback  回调
     * @return 网络请求
     */
    public StringRequest getRadioCategoryTopList(String featureId, JsonResultCallback callback) {
        String url = String.format(REQUEST_RADIO_CATEGORY_TOP_DATA, featureId);
        return addRequest(url, new TypeReference<CommonResponse<RaidoCategoryTopData>>() {
        }, callback);
    }

    /**
     * 获取断点播放列表
     *
     * @param radioId  电台id
     * @param header   请求体json数据
     * @param callback 回调
     * @return 网络请求任务
     */
    public StringRequest getInterruptedPlaylist(String radioId, String header,
                                                JsonResultCallback callback) {
        String url = String.format(REQUEST_INTERRUPTE_PLAYLIST, radioId);
        // Uses the POST overload and passes the header string with the method, unlike the
        // GET-style fetches above.
        return addRequest(Request.Method.POST, header, url,
                new TypeReference<CommonResponse<InterruptPlaylistData>>() {
                }, callback);
    }

    /**
     * 快听统计上传相关接口 --- 具体的行为日志
     */
    public void executeCommonEventUploadRequest(String url_param, HashMap<String, String> bodyParam,
                                                Response.Listener<String> listener,
                                                Response.ErrorListener errListener) {
        // An empty or null body returns at once: no request is queued and neither listener is
        // called.
        if (bodyParam == null || bodyParam.isEmpty()) return;

        // A null url_param becomes an empty string, so the address ends in a bare "?" instead of
        // "?null".
        String url = String.format(REQUEST_STATISTICS_COMMON, url_param == null ? "" : url_param);
        LogUtil.Log(TAG, "common event url: " + url);

        // The address goes through DebugConfig.toServer before the request is built, and the
        // response arrives as a raw String on the given Volley listeners, not through a
        // JsonResultCallback.
        JsonStringRequest stringRequest = new JsonStringRequest(DebugConfig.toServer(url), listener, errListener);

        // The body map goes to the base-class overload together with the request.
        addRequest(stringRequest, bodyParam);
    }


    /**
     * 快听统计上传相关接口 --- 错误日志
     */
    public void executeErrorEventUploadRequest(final Map<String, String> errParam, HashMap<String, String> bodyParam,
                                               Response.Listener<String> listener,
                                               Response.ErrorListener errListener) {
        // Both maps must be non-empty; if either is missing, nothing is sent.
        if (errParam == null || errParam.isEmpty() || bodyParam == null || bodyParam.isEmpty())
            return;

        JsonStringRequest stringRequest = new JsonStringRequest(Request.Method.POST,
                DebugConfig.toServer(REQUEST_STATISTICS_ERROR),
                listener, errListener) {
            // Volley calls getParams to get form parameters, so errParam supplies the error fields
            // while bodyParam goes to addRequest.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return errParam;
            }
        };

        addRequest(stringRequest, bodyParam);
    }

    /**
     * 快听统计上传相关接口 --- 回收通道
     */
    public void executeRecycleEventUploadRequest(final Map<String, String> recycleParam,
                                                 Response.Listener<String> listener,
                                                 Response.ErrorListener errorListener) {

        // Only one map is needed here; null or empty returns without sending.
        if (recycleParam == null || recycleParam.isEmpty()) return;

        JsonStringRequest recycleUploadRequest = new JsonStringRequest(Request.Method.POST,
                DebugConfig.toServer(REQUEST_RECYCLE_REPORT),
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return recycleParam;
            }
        };

        // The single-argument overload queues the request with no body map, so recycleParam
        // reaches the server only through getParams.
        addRequest(recycleUploadRequest);
    }

    /**
     * 活动信息接口
     */
    public StringRequest getActivityInfo(JsonResultCallback callback) {
        // Passes a fixed cache type of 2 instead of taking one from the caller.
        return addRequest(REQUEST_ACTIVITY_INFO,
                new TypeReference<CommonResponse<ActivityInfo>>() {
                }, callback, 2);
    }

    /**
     * 根据id获取专辑详情
     *
     * @param albumId  专辑id
     * @param pageNum  页码
     * @param pageSize 页数大小
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getAlbumDetail(String albumId, int pageNum, int pageSize,
                                        JsonResultCallback callback) {
        // Page number comes before page size here, the reverse of getAlbumListData; swapping them
        // requests the wrong page, e.g. (id, 20, 1) asks for page 20 of size 1.
        String url = String.format(REQUEST_ALBUM_DETAIL, albumId, pageNum, pageSize);
        return addRequest(url, new TypeReference<CommonResponse<AlbumDetail>>() {
        }, callback);
    }

    /**
     * 统计工具接口请求 -- 上报用户数据
     *
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getListenReport(JsonResultCallback callback) {
        // A full address written inline instead of a RequestApi constant, so changing BASE_URI
        // does not move this request.
        String url = "http://user.pelvolio.com/v3/usercenter/report/listenin.json";
        return addRequest(url, new TypeReference<CommonResponse<ListenReport>>() {
        }, callback);
    }

    /**
     * 根据节目的id获取节目的详细信息
     *
     * @param audioId  节目id
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getProgramDetail(String audioId, JsonResultCallback callback) {
        String url = String.format(REQUEST_PROGRAM_DETAIL, audioId);
        // Uses the audio template but parses the same PlaylistItem type as getPlayItem.
        return addRequest(url, new TypeReference<CommonResponse<PlaylistItem>>() {
        }, callback);
    }

    /**
     * 根据节目的id获取节目的详细信息
     *
     * @param audioId  节目id
     * @param callback 回调
     * @return 网络请求
     */
    public StringRequest getPlayItem(String audioId, JsonResultCallback callback) {
        // Differs from getProgramDetail only in using the play template.
        String url = String.format(REQUEST_PLAY, audioId);
        return addRequest(url, new TypeReference<CommonResponse<PlaylistItem>>() {
        }, callback);
    }

    /**
     * 获取电台更多数据
     */
    public StringRequest getRadioMore(int typeId,int pageNum,int pageSize,JsonResultCallback callback,int cacheType){
        // The template uses %d for all three slots, so the int parameters are required.
        String url = String.format(REQUEST_RADIO_MORE,typeId,pageNum,pageSize);
        return addRequest(url, new TypeReference<CommonResponse<RadioMoreData>>() {
        }, callback,cacheType);
    }
}
