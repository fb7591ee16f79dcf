/*
 * Exposes a single shared SDK object that checks credentials and connectivity, calls ApiClient,
 * and turns its JSON result objects into Radio, Audio, Category and AlbumSubpage beans delivered
 * through IResultCallback. A caller first runs one of the init overloads to store the Context, app
 * id and secret key. It then calls getToken, which activates the device and, only when the
 * activation code is "1", requests an openid that is kept as shared instance state. Each method
 * that requests content checks appid, secretKey and openid through checkInit, then network
 * availability, before sending its request. Numeric fields that fail to parse are mostly replaced
 * by defaults instead of failing the call. The contentType overloads of getAudioList and
 * getRadioDetails route to album or radio variants.
 */
package com.pelvolio.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolio.sdk.bean.AlbumSubpage;
import com.pelvolio.sdk.bean.Audio;
import com.pelvolio.sdk.bean.Category;
import com.pelvolio.sdk.bean.Radio;
import com.pelvolio.sdk.json.ActivateResultJson;
import com.pelvolio.sdk.json.AlbumDetailJson;
import com.pelvolio.sdk.json.AlbumPlayListJson;
import com.pelvolio.sdk.json.AudioDetailJson;
import com.pelvolio.sdk.json.CategoryResultJson;
import com.pelvolio.sdk.json.InitModelJson;
import com.pelvolio.sdk.json.RadioDetailJson;
import com.pelvolio.sdk.json.RadioPlayListJson;
import com.pelvolio.sdk.json.ResultListJson;
import com.pelvolio.sdk.json.SearchResultJson;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.DeviceUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 考拉FM SDK
 *
 */

public class KaoLa {
    /** 应用id 的key */
    private static final String MATA_DATA_APP_ID = "kaola_app_id";

    /**
     * Created lazily by getInstance; all SDK state below lives on this one object, so every caller
     * shares the same credentials, context and openid.
     */
    private static KaoLa mInstance;

    /**
     * Application id set by either init overload. checkInit reports APP_ID_IS_NULL while it is
     * empty, and it is sent with every request, activation included.
     */
    private String appid;

    /**
     * Secret key from init. checkInit checks it second, and it is passed to every ApiClient call
     * alongside appid.
     */
    private String secretKey;

    /**
     * Context from init. It is used for the device id, network checks and every ApiClient call, so
     * init must run before getToken or any content method.
     */
    private Context context;

    /**
     * Optional listener consulted by getProxyStatusAvailable; it stays null until
     * setIProxyStatusListener is called.
     */
    private IProxyStatusListener iProxyStatusListener;

    /**
     * Package-visible identifier written by token() or setToken. isTokenAvailable reports whether
     * it is non-empty, and checkInit requires it last. Neither init overload resets it, so a value
     * from an earlier session survives re-initialisation.
     */
    String openid;

    /**
     * Private so that instances come only from getInstance.
     */
    private KaoLa() {
    }

    /**
     * First step of getToken. It sends appid, secretKey and the device id to ApiClient.activate,
     * then either continues to token() or reports the activation code as the result. Request
     * failures pass straight through to callback.onFailure with the code ApiClient gave.
     */
    private void active(final IResultCallback<String> callback) {
        // Taken from the same source that token() uses, so the activation request and the init
        // request carry the same device id.
        String device = DeviceUtils.getDeviceId2(context);
        ApiClient.activate(context, new IResultCallback<ActivateResultJson>() {
            @Override
            public void onFailure(int i) {
                if (callback != null) {
                    callback.onFailure(i);
                }
            }

            @Override
            public void onSuccess(ActivateResultJson openIdResultJson) {
                // Defaults used when the response or its result is missing: the caller then
                // receives "0" through onSuccess rather than a failure code.
                String activationCode = "0";
                boolean isActivated = false;

                if (openIdResultJson != null && openIdResultJson.getResult() != null) {
                    activationCode = openIdResultJson.getResult().getActivationCode();
                    // 0 未激活；1 激活；2 过期
                    isActivated = activationCode.equals("1");
                }
                // Only code "1" goes on to fetch the openid, and token() then reports success with
                // a null value. For "0" or "2" the code itself is handed to onSuccess. A getToken
                // caller therefore tells outcomes apart by the string: null means the openid was
                // stored, while "0" or "2" means none was obtained and content calls will keep
                // failing with TOKEN_IS_NULL.
                if (isActivated) {
                    token(callback);
                } else {
                    callback.onSuccess(activationCode);
                }
            }
        }, appid, secretKey, device);
    }

    /**
     * Returns false when no listener is registered; otherwise it returns whatever the listener
     * answers at the moment of the call, since nothing is cached.
     */
    public boolean getProxyStatusAvailable() {
        boolean isProxy = false;
        if (iProxyStatusListener != null) {
            isProxy = iProxyStatusListener.isProxyStatusAvailable();
        }
        return isProxy;
    }

    /**
     * Gate run at the start of each content request. The checks are ordered, so only the first
     * missing value is reported: with appid set but secretKey and openid empty, the callback gets
     * SECRET_KEY_IS_NULL only. A null callback is tolerated here; the method then just returns
     * false and the request is dropped without any report.
     */
    private boolean checkInit(IResultCallback callback) {
        boolean isInit = false;
        if (TextUtils.isEmpty(appid)) {
            if (callback != null) {
                callback.onFailure(ErrorCode.APP_ID_IS_NULL);
            }
        } else if (TextUtils.isEmpty(secretKey)) {
            if (callback != null) {
                callback.onFailure(ErrorCode.SECRET_KEY_IS_NULL);
            }
        } else if (TextUtils.isEmpty(openid)) {
            if (callback != null) {
                callback.onFailure(ErrorCode.TOKEN_IS_NULL);
            }
        } else {
            // Reached only when appid, secretKey and openid are all non-empty.
            isInit = true;
        }
        return isInit;
    }

    /**
     * Double-checked creation. The outer test skips the lock once the instance exists. The inner
     * test stops a thread that waited on the lock from building a second instance after another
     * thread has already built one.
     */
    public static KaoLa getInstance() {
        if (mInstance == null) {
            synchronized (KaoLa.class) {
                if (mInstance == null) {
                    mInstance = new KaoLa();
                }
            }
        }
        return mInstance;
    }

    /**
     * True once token() or setToken has stored an openid. It does not look at appid or secretKey,
     * so checkInit can still fail while this returns true.
     */
    public boolean isTokenAvailable() {
        return !TextUtils.isEmpty(openid);
    }

    /**
     * 按类型搜索电台
     *
     * @param callback
     *            监听网络请求回调 不能为空
     * @param key
     *            关键字 不能为空
     * @param type
     *            搜索的内容类型
     * @param pageSize
     *            每页请求的数目
     * @param currentPage
     *            当前页索引
     */
    private void search(final IResultCallback<List<Radio>> callback, String key, String type,
                        int pageSize, int currentPage) {
        // Content methods run checks in this order: credentials first, then connectivity. An
        // uninitialised SDK therefore reports its credential error even when the device is
        // offline.
        if (checkInit(callback)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                // NO_NET is reported directly from this call without contacting ApiClient.
                callback.onFailure(ErrorCode.NO_NET);
            } else {
                // Generic search whose content type string is forwarded unchanged. searchRadio
                // sends the same request with "0,3" and searchAudio with "1".
                ApiClient.searchContent(context, new IResultCallback<SearchResultJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (callback != null) {
                            callback.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(SearchResultJson searchResultJson) {
                        if (callback != null) {
                            // A response without a result becomes RESULT_IS_NULL_ERROR. A result
                            // whose list is null becomes an empty success list.
                            if (searchResultJson != null && searchResultJson.getResult() != null) {
                                List<Radio> searchList = new ArrayList<Radio>();
                                List<SearchResultJson.ResultEntity.ListEntity> list = searchResultJson
                                        .getResult().getList();
                                if (list != null) {
                                    int count = list.size();
                                    for (int i = 0; i < count; i++) {
                                        SearchResultJson.ResultEntity.ListEntity r = list.get(i);
                                        // Null entries are skipped, so the returned list can be
                                        // shorter than the page received.
                                        if (r != null) {
                                            Radio m = new Radio();
                                            try{
                                                // An id that does not parse as a long becomes 0, so
                                                // several unrelated items can end up sharing id 0.
                                                m.id = Long.valueOf(r.getCid());
                                            }catch (NumberFormatException e){
                                                m.id = 0L;
                                            }
                                            m.name = r.getName();
                                            m.coverUrl = r.getImg();
                                            m.description = r.getDescription();
                                            try{
                                                // An unparseable type falls back to 3, the value
                                                // that getRadioDetails(callback, id, contentType)
                                                // routes to the radio detail request.
                                                m.type = Integer.valueOf(r.getType());
                                            }catch (NumberFormatException e){
                                                // 类型无法解析时默认为3
                                                m.type = 3;
                                            }
                                            searchList.add(m);
                                        }
                                    }
                                }
                                callback.onSuccess(searchList);
                            } else {
                                callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            }
                        }
                    }
                }, appid, secretKey, openid, key, type, pageSize, currentPage);
            }
        }
    }

    /**
     * 搜索专辑
     *
     * @param callback
     *            监听网络请求回调 不能为空
     * @param key
     *            关键字 不能为空
     * @param pageSize
     *            每页请求的数目
     * @param currentPage
     *            当前页索引
     */
    public void searchAudio(final IResultCallback<AlbumSubpage> callback, String key, int pageSize,
                            int currentPage) {
        // Album search. The request uses content type "1", and the result carries paging numbers
        // alongside the found audios.
        if (checkInit(callback)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callback.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.searchContent(context, new IResultCallback<SearchResultJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (callback != null) {
                            callback.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(SearchResultJson searchResultJson) {
                        if (callback != null) {
                            if (searchResultJson != null && searchResultJson.getResult() != null) {
                                AlbumSubpage albumSubpage = new AlbumSubpage();
                                // Unlike getAlbumSubpage, one bad paging value here fails the
                                // whole call. If next came back as "abc", the callback gets
                                // FORMAT_ERROR and none of the found items are delivered.
                                try{
                                    // totalPage is copied without parsing, so it can never raise
                                    // FORMAT_ERROR.
                                    albumSubpage.totalPage = searchResultJson.getResult().getTotalPage();
                                    albumSubpage.total = Integer.valueOf(searchResultJson.getResult().getTotal());
                                    albumSubpage.prev = Integer.valueOf(searchResultJson.getResult().getPrev());
                                    albumSubpage.next = Integer.valueOf(searchResultJson.getResult().getNext());
                                }catch (NumberFormatException e){
                                    callback.onFailure(ErrorCode.FORMAT_ERROR);
                                    // Returning stops the items from being built; without it the
                                    // callback would receive onSuccess after already getting
                                    // onFailure.
                                    return;
                                }
                                // Created before the loop so the subpage always carries a non-null
                                // list, which stays empty when the result list is null.
                                albumSubpage.audios = new ArrayList<>();
                                List<SearchResultJson.ResultEntity.ListEntity> lists = searchResultJson.getResult()
                                        .getList();
                                if (lists != null) {
                                    int size = lists.size();
                                    int count = size;
                                    for (int i = 0; i < count; i++) {
                                        SearchResultJson.ResultEntity.ListEntity listEntity = lists
                                                .get(i);
                                        if (listEntity != null) {
                                            Audio audio = new Audio();
                                            try {
                                                // An unparseable cid becomes 0. Name, image,
                                                // description and play URL are copied as given,
                                                // nulls included.
                                                audio.id = Long.valueOf(listEntity.getCid());
                                            } catch (NumberFormatException e) {
                                                /**id 为空或格式错误时设为0*/
                                                audio.id = 0L;
                                            }
                                            audio.title = listEntity.getName();
                                            audio.coverUrl = listEntity.getImg();
                                            audio.description = listEntity.getDescription();
                                            audio.playUrl = listEntity.getPlayUrl();
                                            albumSubpage.audios.add(audio);
                                        }
                                    }
                                }
                                callback.onSuccess(albumSubpage);
                            } else {
                                callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            }
                        }
                    }
                }, appid, secretKey, openid, key, "1", pageSize, currentPage);
            }
        }
    }

    /**
     * 搜索电台
     *
     * @param callback
     *            监听网络请求回调 不能为空
     * @param key
     *            关键字 不能为空
     * @param pageSize
     *            每页请求的数目
     * @param currentPage
     *            当前页索引
     */
    public void  searchRadio(final IResultCallback<List<Radio>> callback, String key,
                            int pageSize, int currentPage) {
        // Radio search. "0,3" is passed where search takes the content type. Each returned Radio
        // keeps its own parsed type, or 3 if that fails, and can be handed to
        // getRadioDetails(callback, id, contentType) to fetch its details.
        if (checkInit(callback)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callback.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.searchContent(context, new IResultCallback<SearchResultJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (callback != null) {
                            callback.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(SearchResultJson searchResultJson) {
                        if (callback != null) {
                            if (searchResultJson != null && searchResultJson.getResult() != null) {
                                List<Radio> searchList = new ArrayList<Radio>();
                                List<SearchResultJson.ResultEntity.ListEntity> list = searchResultJson
                                        .getResult().getList();
                                if (list != null) {
                                    int count = list.size();
                                    for (int i = 0; i < count; i++) {
                                        SearchResultJson.ResultEntity.ListEntity r = list.get(i);
                                        if (r != null) {
                                            Radio m = new Radio();
                                            try{
                                                m.id = Long.valueOf(r.getCid());
                                            }catch (NumberFormatException e){
                                                m.id = 0L;
                                            }
                                            m.name = r.getName();
                                            m.coverUrl = r.getImg();
                                            m.description = r.getDescription();
                                            try{
                                                m.type = Integer.valueOf(r.getType());
                                            }catch (NumberFormatException e){
                                                // 类型无法解析时默认为3
                                                m.type = 3;
                                            }
                                            searchList.add(m);
                                        }
                                    }
                                }
                                // The list may be empty: a missing list or a page of only null
                                // entries still ends in onSuccess, never in a failure.
                                callback.onSuccess(searchList);
                            } else {
                                callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            }
                        }
                    }
                }, appid, secretKey, openid, key, "0,3", pageSize, currentPage);
            }
        }
    }

    /**
     * 获取分类内容列表
     *
     * @param callBack
     *            监听网络返回 不能为空
     * @param categoryId
     *            分类ID
     * @param pageSize
     *            每页请求的数目
     * @param currentPageIndex
     *            当前页索引
     */
    public void getCategoryContentList(final IResultCallback<List<Radio>> callBack, long categoryId,
                                       int pageSize, int currentPageIndex) {
        // Lists the content of one category. categoryId goes out as its decimal string, so 12 is
        // sent as "12".
        if (checkInit(callBack)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callBack.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getCategoryContentList(context, new IResultCallback<ResultListJson>() {

                    @Override
                    public void onFailure(int i) {
                        if (callBack != null) {
                            callBack.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(ResultListJson searchResultJson) {
                        if (callBack != null) {
                            // Here the result is the list itself. An empty array gives an empty
                            // success list, and only a missing result gives RESULT_IS_NULL_ERROR.
                            if (searchResultJson != null && searchResultJson.getResult() != null) {
                                List<Radio> searchList = new ArrayList<Radio>();
                                int count = searchResultJson.getResult().size();
                                for (int i = 0; i < count; i++) {
                                    ResultListJson.ResultEntity r = searchResultJson
                                            .getResult().get(i);
                                    if (r != null) {
                                        Radio m = new Radio();
                                        try{
                                            m.id = Long.valueOf(r.getId());
                                        }catch (NumberFormatException e){
                                            m.id = 0L;
                                        }
                                        m.name = r.getName();
                                        m.coverUrl = r.getCover();
                                        m.description = r.getDescription();
                                        try{
                                            // Unlike the search methods, an unparseable type here
                                            // falls back to 0, which the contentType overloads
                                            // treat as an album.
                                            m.type = Integer.valueOf(r.getType());
                                        }catch (NumberFormatException e){
                                            m.type = 0;
                                        }
                                        searchList.add(m);
                                    }
                                }
                                callBack.onSuccess(searchList);
                            } else {
                                callBack.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            }
                        }
                    }
                }, appid, secretKey, openid, String.valueOf(categoryId), pageSize, currentPageIndex);
            }
        }
    }

    /**
     * 获得所有分类id
     *
     * @param callBack
     *            监听网络回调
     */
    public void getCategoryList(final IResultCallback<List<Category>> callBack) {
        // Fetches the category tree and maps exactly two levels: top categories and their direct
        // children. Children of children are not read.
        if (checkInit(callBack)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callBack.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getCategoryList(context, new IResultCallback<CategoryResultJson>() {

                    @Override
                    public void onFailure(int i) {
                        if (callBack != null) {
                            callBack.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(CategoryResultJson categoryResultJson) {
                        if (callBack != null) {
                            // The missing-result check runs first, so the later list test only
                            // separates an empty array, which still succeeds with an empty list.
                            if (categoryResultJson == null || categoryResultJson.getResult() == null) {
                                callBack.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            } else {
                                List<Category> categoryList = new ArrayList<Category>();
                                List<CategoryResultJson.ResultEntity> categoryEntityList = categoryResultJson.getResult();
                                if (categoryEntityList != null && !categoryEntityList.isEmpty()) {
                                    int size = categoryEntityList.size();
                                    int i;
                                    for (i = 0; i < size; i++) {
                                        CategoryResultJson.ResultEntity resultEntity = categoryEntityList.get(i);
                                        if (resultEntity != null) {

                                            Category category = new Category();
                                            try {
                                                // A non-numeric id becomes 0, so one bad entry does
                                                // not drop the whole category.
                                                category.id = Long.valueOf(resultEntity.getId());
                                            } catch (NumberFormatException e) {
                                                //不是long类型，设置为0，
                                                category.id = 0L;
                                            }
                                            category.name = resultEntity.getName();
                                            category.description = resultEntity.getDescription();

                                            List<CategoryResultJson.ResultEntity> subclass = resultEntity.getChildren();
                                            // Always assigned, even when there are no children, so
                                            // callers never see a null subcategories field.
                                            List<Category> subCategories = new ArrayList<Category>();
                                            if (subclass != null && !subclass.isEmpty()) {
                                                int subsize = subclass.size();
                                                int j;
                                                for (j = 0; j < subsize; j++) {
                                                    // Allocated before the null check. A null child is
                                                    // skipped and this object discarded, so
                                                    // subCategories can be shorter than the children
                                                    // array.
                                                    Category sub = new Category();
                                                    CategoryResultJson.ResultEntity subresultEntity = subclass.get(j);
                                                    if (subresultEntity != null) {
                                                        try {
                                                            sub.id = Long.valueOf(subresultEntity.getId());
                                                        } catch (NumberFormatException e) {
                                                            //不是long类型，设置为0，
                                                            sub.id = 0L;
                                                        }
                                                        sub.name = subresultEntity.getName();
                                                        sub.description = subresultEntity.getDescription();
                                                        subCategories.add(sub);
                                                    }

                                                }
                                            }
                                            category.subcategories = subCategories;
                                            categoryList.add(category);
                                        }
                                    }
                                }
                                callBack.onSuccess(categoryList);
                            }
                        }
                    }
                }, appid, secretKey, openid, null, null);
            }
        }
    }

    /**
     * 根据节目id获取分集数据
     *
     * @param albumId
     *            节目id
     * @param pageSize
     *            每页请求的条数
     * @param currentPageIndex
     *            当前页索引
     * @param order
     *            排序
     * @param resultCallBack
     *            监听网络回调
     */
    public void getAlbumAudioList(final IResultCallback<List<Audio>> resultCallBack, long albumId,
                                  int pageSize, int currentPageIndex, String order) {
        // Fetches one page of an album's audios. A missing response, result or list, and an empty
        // list, are all reported as DATA_GOT_ERROR, whose value is 0. An album page with no items
        // therefore arrives as a failure rather than an empty list.
        if (checkInit(resultCallBack)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                resultCallBack.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getAlbumPlayList(context, new IResultCallback<AlbumPlayListJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (resultCallBack != null) {
                            resultCallBack.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(AlbumPlayListJson reqAlbumListModel) {
                        if (resultCallBack != null) {
                            // Created up front but delivered only when the page had at least one
                            // entry.
                            List<Audio> realAudios = new ArrayList<Audio>();
                            if (reqAlbumListModel != null && reqAlbumListModel.getResult() != null) {
                                List<AlbumPlayListJson.ResultEntity.ListEntity> entityList = reqAlbumListModel
                                        .getResult().getList();
                                if (entityList != null) {
                                    int entityListSize = entityList.size();
                                    if (entityListSize > 0) {
                                        // Null entries are skipped yet still count toward the size
                                        // test, so a page of only null entries succeeds with an
                                        // empty list.
                                        for (int i = 0; i < entityListSize; i++) {
                                            AlbumPlayListJson.ResultEntity.ListEntity entity = entityList
                                                    .get(i);
                                            if (entity != null) {
                                                Audio audio = new Audio();
                                                // Each numeric field is parsed in its own try block,
                                                // so one bad field is zeroed alone and a warning is
                                                // logged. For example, duration "abc" gives duration
                                                // 0 while id, albumId and clockId keep their parsed
                                                // values.
                                                try {
                                                    audio.id = Long.valueOf(entity.getAid());
                                                } catch (NumberFormatException e) {
                                                    /**id 为空或格式错误时设为0*/
                                                    audio.id = 0L;
                                                    LogConfig.logWarning("r.aid is null or empty");
                                                }

                                                try {
                                                    audio.albumId = Long.valueOf(entity.getAlbumId());
                                                } catch (NumberFormatException e) {
                                                    /**id 为空或格式错误，设置专辑id为0*/
                                                    audio.albumId = 0L;
                                                    LogConfig.logWarning("r.aid is null or empty");
                                                }

                                                try {
                                                    audio.duration = Long.valueOf(entity.getDuration());
                                                } catch (NumberFormatException e) {
                                                    /**null，设置音频长度为0*/
                                                    audio.duration = 0L;
                                                    LogConfig.logWarning("r.duration is null");
                                                }

                                                try {
                                                    audio.clockId = Long.valueOf(entity.getClockId());
                                                } catch (NumberFormatException e) {
                                                    /**null，设置时钟id为0*/
                                                    audio.clockId = 0L;
                                                    LogConfig.logWarning("r.clockId is null");
                                                }

                                                // Text fields are copied as returned, nulls
                                                // included.
                                                audio.title = entity.getTitle();
                                                audio.playUrl = entity.getPlayurl();
                                                audio.coverUrl = entity.getCover();
                                                audio.description = entity.getDescription();
                                                audio.albumTitle = entity.getAlbumName();
                                                realAudios.add(audio);
                                            }
                                        }
                                        resultCallBack.onSuccess(realAudios);
                                    }else {
                                        resultCallBack.onFailure(ErrorCode.DATA_GOT_ERROR);
                                    }
                                }else {
                                    resultCallBack.onFailure(ErrorCode.DATA_GOT_ERROR);
                                }
                            }else {
                                resultCallBack.onFailure(ErrorCode.DATA_GOT_ERROR);
                            }
                        }
                    }
                }, appid, secretKey, openid, albumId, pageSize, currentPageIndex, order);
            }
        }
    }

    /**
     * Same request as getAlbumAudioList, but the page is packaged as an AlbumSubpage with total,
     * next and prev. It is more lenient: a missing or empty list still succeeds with no audios,
     * and only a missing response or result gives DATA_GOT_ERROR.
     */
    public void getAlbumSubpage(final IResultCallback<AlbumSubpage> resultCallBack, long albumId,
                                int pageSize, int currentPageIndex, String order) {
        if (checkInit(resultCallBack)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                resultCallBack.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getAlbumPlayList(context, new IResultCallback<AlbumPlayListJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (resultCallBack != null) {
                            resultCallBack.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(AlbumPlayListJson reqAlbumListModel) {
                        if (resultCallBack != null) {
                            AlbumSubpage realAlbumSubPage = new AlbumSubpage();
                            List<Audio> realAudio = new ArrayList<Audio>();
                            // The list is attached before it is filled, so items added below
                            // appear in realAlbumSubPage.audios through the shared reference.
                            realAlbumSubPage.audios = realAudio;
                            if (reqAlbumListModel != null && reqAlbumListModel.getResult() != null) {
                                // Each paging number falls back to 0 independently, so a bad total
                                // does not affect next or prev. totalPage is never set on this
                                // path.
                                try{
                                    realAlbumSubPage.total = Integer.valueOf(reqAlbumListModel.getResult().getTotal());
                                }catch (NumberFormatException e){
                                    realAlbumSubPage.total = 0;
                                }
                                try{
                                    realAlbumSubPage.next = Integer.valueOf(reqAlbumListModel.getResult().getNext());
                                }catch (NumberFormatException e){
                                    realAlbumSubPage.next = 0;
                                }
                                try{
                                    realAlbumSubPage.prev = Integer.valueOf(reqAlbumListModel.getResult().getPrev());
                                }catch (NumberFormatException e){
                                    realAlbumSubPage.prev = 0;
                                }
                                List<AlbumPlayListJson.ResultEntity.ListEntity> list = reqAlbumListModel
                                        .getResult().getList();
                                if (list != null) {
                                    int listSize = list.size();
                                    if (listSize > 0) {
                                        for (int i = 0; i < listSize; i++) {
                                            AlbumPlayListJson.ResultEntity.ListEntity r = list.get(i);
                                            if (r != null) {
                                                Audio m = new Audio();
                                                try {
                                                    // Same per-field fallback as getAlbumAudioList: a
                                                    // bad id, albumId, duration or clockId becomes 0 and
                                                    // a warning is logged.
                                                    m.id = Long.valueOf(r.getAid());
                                                } catch (NumberFormatException e) {
                                                    /**id 为空或格式错误时设为0*/
                                                    m.id = 0L;
                                                    LogConfig.logWarning("r.aid is null or empty");
                                                }

                                                try {
                                                    m.albumId = Long.valueOf(r.getAlbumId());
                                                } catch (NumberFormatException e) {
                                                    /**id 为空或格式错误，设置专辑id为0*/
                                                    m.albumId = 0L;
                                                    LogConfig.logWarning("r.aid is null or empty");
                                                }

                                                try {
                                                    m.duration = Long.valueOf(r.getDuration());
                                                } catch (NumberFormatException e) {
                                                    /**null，设置音频长度为0*/
                                                    m.duration = 0L;
                                                    LogConfig.logWarning("r.duration is null");
                                                }

                                                try {
                                                    m.clockId = Long.valueOf(r.getClockId());
                                                } catch (NumberFormatException e) {
                                                    /**null，设置时钟id为0*/
                                                    m.clockId = 0L;
                                                    LogConfig.logWarning("r.clockId is null");
                                                }

                                                m.title = r.getTitle();
                                                m.playUrl = r.getPlayurl();
                                                m.coverUrl = r.getCover();
                                                m.description = r.getDescription();
                                                m.albumTitle = r.getAlbumName();
                                                realAudio.add(m);
                                            }
                                        }
                                    }
                                }
                                // Reached even when no entries were added, giving a subpage whose
                                // audios list is empty.
                                resultCallBack.onSuccess(realAlbumSubPage);
                            } else {
                                resultCallBack.onFailure(ErrorCode.DATA_GOT_ERROR);
                            }

                        }
                    }
                }, appid, secretKey, openid, albumId, pageSize, currentPageIndex, order);
            }
        }
    }

    /**
     * 音频详情接口
     *
     * @param callback 监听网络回调
     * @param id 音频id
     */
    public void getAudioDetails(final IResultCallback<Audio> callback, long id) {
        // Fetches one audio; the id goes out as its decimal string.
        if (checkInit(callback)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callback.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getAudioDetails(context, new IResultCallback<AudioDetailJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (callback != null) {
                            callback.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(AudioDetailJson audioDetailJson) {
                        if (callback != null) {
                            if (audioDetailJson != null
                                    && audioDetailJson.getResult() != null) {
                                // Only id, duration, playUrl and description are filled; title,
                                // cover and album fields keep their defaults. Duration and play
                                // URL come from the audition fields of the result.
                                Audio audio = new Audio();
                                // 时长无法解析时设为0
                                try{
                                    audio.duration = Long.valueOf(audioDetailJson.getResult()
                                            .getAuditionDuration());
                                }catch (NumberFormatException e){
                                    audio.duration = 0L;
                                }
                                try{
                                    audio.id = Long.valueOf(audioDetailJson.getResult().getId());
                                }catch (NumberFormatException e){
                                    audio.id= 0L;
                                }
                                audio.playUrl = audioDetailJson.getResult()
                                        .getAuditionPlayUrl();
                                audio.description = audioDetailJson.getResult()
                                        .getDescription();
                                callback.onSuccess(audio);
                            } else {
                                callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            }
                        }
                    }
                }, appid, secretKey, openid, String.valueOf(id));
            }
        }
    }

    /**
     * 根据媒体台id查询资源详情
     *
     * @param callback 监听网络回调
     * @param id 媒体台id
     */
    public void getRadioDetails(final IResultCallback<Radio> callback, long id) {
        // Detail request for content type 3. It is also reached through the three-argument
        // getRadioDetails.
        if (checkInit(callback)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callback.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getRadioDetails(context, new IResultCallback<RadioDetailJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (callback != null) {
                            callback.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(RadioDetailJson radioDetailJson) {
                        if (callback != null) {
                            if (radioDetailJson != null && radioDetailJson.getResult() != null) {
                                RadioDetailJson.ResultEntity result = radioDetailJson
                                        .getResult();
                                if (result != null) {
                                    Radio radio = new Radio();

                                    try{
                                        radio.id = Long.valueOf(radioDetailJson.getResult().getId());
                                    }catch (NumberFormatException e){
                                        radio.id = 0L;
                                    }
                                    try{
                                        // An unparseable type falls back to 3, the radio type this
                                        // request is used for.
                                        radio.type = Integer.valueOf(radioDetailJson.getResult().getType());
                                    }catch (NumberFormatException e){
                                        radio.type = 3;
                                    }
                                    radio.coverUrl = radioDetailJson.getResult().getCover();
                                    radio.description = radioDetailJson.getResult().getDescription();
                                    radio.audioCount = radioDetailJson.getResult().getAudioCount();
                                    radio.name = radioDetailJson.getResult().getTitle();
                                    radio.playUrl = radioDetailJson.getResult().getPlayUrl();
                                    // isLive is true only for the value 1; any other value, such
                                    // as 0 or 2, means not live.
                                    radio.isLive = (radioDetailJson.getResult().getIsLive() == 1);
                                    radio.time = radioDetailJson.getResult().getTime();
                                    callback.onSuccess(radio);
                                } else {
                                    callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                                }
                            } else {
                                callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            }
                        }
                    }
                }, appid, secretKey, openid, String.valueOf(id));
            }
        }
    }

    /**
     * 激活并获取Token
     *
     * @param resultCallBack 监听网络请求回调 不能为空
     */
    public void getToken(final IResultCallback<String> resultCallBack) {
        // Unlike the content methods, this does not run checkInit. With an empty appid or
        // secretKey, the activation request is still sent carrying those values.
        boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
        if (!isNetWork) {
            resultCallBack.onFailure(ErrorCode.NO_NET);
        } else {
            // Wraps the caller's callback so a null resultCallBack is tolerated once activation
            // has started. The value passed on is either the activation code or null when token()
            // stored an openid.
            active(new IResultCallback<String>() {
                @Override
                public void onFailure(int i) {
                    if (resultCallBack != null) {
                        resultCallBack.onFailure(i);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    if (resultCallBack != null) {
                        resultCallBack.onSuccess(s);
                    }
                }
            });
        }
    }

    // 获得token
    final void token(final IResultCallback<String> callback) {
        // Builds the device description sent to ApiClient.init: the device id, OS version, network
        // type as a string, and subscriber id.
        String device = DeviceUtils.getDeviceId2(context);
        String mVersionCode = DeviceInfo.getOsVersion();
        String network = String.valueOf(NetworkUtils.getNetworkType(context));
        String simState = DeviceUtils.getSubscriberId(context);
        ApiClient.init(context, new IResultCallback<InitModelJson>() {
            @Override
            public void onFailure(int i) {
                if (callback != null) {
                    callback.onFailure(i);
                }
            }

            @Override
            public void onSuccess(InitModelJson initModel) {
                // Both openid and token must be non-empty for success, yet only the openid is
                // stored; the token value is not kept on this object.
                if (initModel.getResult() != null
                        && !TextUtils.isEmpty(initModel.getResult().getOpenid())
                        && !TextUtils.isEmpty(initModel.getResult().getToken())) {
                    // This write is what makes isTokenAvailable true and lets checkInit pass for
                    // later content requests.
                    KaoLa.this.openid = initModel.getResult().getOpenid();
                    if (callback != null) {
                        // Success carries no value, so the getToken caller receives null.
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        // An incomplete init result is reported as DATA_GOT_ERROR, value 0.
                        callback.onFailure(ErrorCode.DATA_GOT_ERROR);
                    }
                }
            }
        }, appid, secretKey, device, "0", mVersionCode, network, simState,
                null, null, null, null);
    }

    /**
     * 初始化，app id 从AndroidManifest的meta-data中读取
     *
     * @param context 上下文
     * @param secretKey 密钥
     */
    public void init(Context context, String secretKey) {
        // All three fields are stored before validation, so after an exception the object holds
        // the rejected values. openid is left untouched.
        this.context = context;
        // The app id is read from the application's meta-data under the key kaola_app_id.
        appid = DeviceUtil.getMetaData(context,
                MATA_DATA_APP_ID);
        this.secretKey = secretKey;
        // appid is checked before secretKey, so when both are empty only the manifest message is
        // thrown.
        if (TextUtils.isEmpty(appid)) {
            throw new RuntimeException(
                    "请在AndroidManifest中配置<meta-data name=\"kaola_app_id\"/>节点");
        } else if (TextUtils.isEmpty(secretKey)) {
            throw new RuntimeException("secret key can not be empty!");
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appid 应用id
     * @param secretKey 密钥
     */
    public void init(Context context, String appid, String secretKey) {
        // Same as the other overload but with an explicit app id. The empty-appid message still
        // refers to the manifest entry.
        this.context = context;
        this.appid = appid;
        this.secretKey = secretKey;
        if (TextUtils.isEmpty(this.appid)) {
            throw new RuntimeException(
                    "请在AndroidManifest中配置<meta-data name=\"kaola_app_id\"/>节点");
        } else if (TextUtils.isEmpty(secretKey)) {
            throw new RuntimeException("secret key can not be empty!");
        }
    }

    /**
     * 根据节目id获取节目数据
     *
     * @param albumid
     *            节目id
     * @param callback
     *            监听网络信息
     */
    private void getAlbumDetails(final IResultCallback<Radio> callback, long albumid) {
        // Detail request for content type 0, mapped into a Radio so both detail kinds share one
        // result type. It is reached through getRadioDetails(callback, id, 0).
        if (checkInit(callback)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callback.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getAlbumDetails(context, new IResultCallback<AlbumDetailJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (callback != null) {
                            callback.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(AlbumDetailJson albumDetailJson) {
                        if (callback != null) {
                            if (albumDetailJson == null || albumDetailJson.getResult() == null) {
                                callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                            } else {
                                AlbumDetailJson.ResultEntity enity = albumDetailJson
                                        .getResult();
                                if (enity != null) {
                                    Radio radio = new Radio();
                                    try{
                                        radio.id = Long.valueOf(albumDetailJson.getResult()
                                                .getId());
                                    }catch (NumberFormatException e){
                                        radio.id = 0L;
                                    }
                                    try{
                                        // An unparseable type falls back to 3, even though this
                                        // path is reached for content type 0.
                                        radio.type = Integer.valueOf(albumDetailJson.getResult().getType());
                                    }catch (NumberFormatException e){
                                        radio.type = 3;
                                    }
                                    // playUrl comes from the audition URL, and audioId is copied
                                    // from the result; isLive and time stay unset.
                                    radio.playUrl = enity.getAuditionPlayUrl();
                                    radio.name = enity.getTitle();
                                    radio.coverUrl = enity.getCover();
                                    radio.description = enity.getDescription();
                                    radio.audioCount = enity.getAudioCount();
                                    radio.audioId = enity.getAudioId();
                                    callback.onSuccess(radio);
                                } else {
                                    callback.onFailure(ErrorCode.RESULT_IS_NULL_ERROR);
                                }
                            }
                        }
                    }
                }, appid, secretKey, openid, String.valueOf(albumid));
            }
        }
    }

    /**
     * 获取电台音频列表
     *
     * @param callBack
     *            网络请求监听
     * @param id
     *            电台id
     * @param category
     *            分类
     * @param order
     *            排序
     */
    private void getAudioList(final IResultCallback<List<Audio>> callBack, long id, String category,
                              String order) {
        // Radio playlist fetch. No page size or index is sent, only the id as a string plus
        // category and order, and the whole list returned is mapped.
        if (checkInit(callBack)) {
            boolean isNetWork = NetworkUtils.isNetworkAvailable(context);
            if (!isNetWork) {
                callBack.onFailure(ErrorCode.NO_NET);
            } else {
                ApiClient.getRadioPlayList(context, new IResultCallback<RadioPlayListJson>() {
                    @Override
                    public void onFailure(int i) {
                        if (callBack != null) {
                            callBack.onFailure(i);
                        }
                    }

                    @Override
                    public void onSuccess(RadioPlayListJson botaRadioPlayListModel) {
                        if (callBack != null) {
                            // A missing response or result gives DATA_GOT_ERROR; an empty or null
                            // list succeeds with no audios.
                            if (botaRadioPlayListModel == null || botaRadioPlayListModel.getResult() == null) {
                                callBack.onFailure(ErrorCode.DATA_GOT_ERROR);
                            } else {
                                List<Audio> realAudios = new ArrayList<Audio>();
                                List<RadioPlayListJson.ResultEntity> r = botaRadioPlayListModel
                                        .getResult();
                                if (r != null) {
                                    int size = r.size();
                                    for (int i = 0; i < size; i++) {
                                        RadioPlayListJson.ResultEntity resultEntity = r
                                                .get(i);
                                        if (resultEntity != null) {
                                            Audio audio = new Audio();
                                            try {
                                                audio.id = Long.valueOf(resultEntity.getAid());
                                            } catch (NumberFormatException e) {
                                                /**id 为空或格式错误时设为0*/
                                                audio.id = 0L;
                                                LogConfig.logWarning("r.aid is null or empty");
                                            }

                                            try {
                                                // A bad album id becomes 0 and logs a warning, like
                                                // the other numeric fields of each entry.
                                                audio.albumId = Long.valueOf(resultEntity.getAlbumId());
                                            } catch (NumberFormatException e) {
                                                audio.albumId = 0L;
                                                LogConfig.logWarning("r.aid is null or empty");
                                            }

                                            try {
                                                audio.duration = Long.valueOf(resultEntity.getDuration());
                                            } catch (NumberFormatException e) {
                                                /**null，设置音频长度为0*/
                                                audio.duration = 0L;
                                                LogConfig.logWarning("r.duration is null");
                                            }

                                            try {
                                                audio.clockId = Long.valueOf(resultEntity.getClockId());
                                            } catch (NumberFormatException e) {
                                                /**null，设置时钟id为0*/
                                                audio.clockId = 0L;
                                                LogConfig.logWarning("r.clockId is null");
                                            }

                                            audio.title = resultEntity.getTitle();
                                            audio.playUrl = resultEntity.getPlayurl();
                                            audio.coverUrl = resultEntity.getCover();
                                            audio.description = resultEntity.getDescription();
                                            audio.albumTitle = resultEntity.getAlbumName();
                                            realAudios.add(audio);
                                        }
                                    }
                                }

                                callBack.onSuccess(realAudios);
                            }

                        }
                    }
                }, appid, secretKey, openid, String.valueOf(id), category, order);
            }
        }
    }

    /**
     * 获取音频列表
     *
     * @param resultCallBack
     *            监听网络请求回调
     * @param id
     *            专辑或电台id
     * @param pageSize
     *            每页请求的数目
     * @param currentPageIndex
     *            当前页索引
     * @param order
     *            排序
     * @param contentType
     *            为0时按专辑获取，否则按电台获取
     * @param category
     *            分类
     */
    public void getAudioList(final IResultCallback<List<Audio>> resultCallBack, long id,
                             int pageSize, int currentPageIndex, String order, int contentType, String category) {
        // Routes on contentType. 0 goes to the paged album list. Any other value goes to the radio
        // playlist, where pageSize and currentPageIndex are ignored and category is used. category
        // is ignored in the album branch.
        if (contentType == 0) {
            // 专辑
            getAlbumAudioList(resultCallBack, id, pageSize, currentPageIndex, order);
        } else {
            // 媒体台（电台）
            getAudioList(resultCallBack, id, category, order);
        }
    }

    /**
     * 按内容类型获取资源详情
     *
     * @param callback 监听网络回调
     * @param id 资源id
     * @param contentType 内容类型
     */
    public void getRadioDetails(IResultCallback<Radio> callback, long id, int contentType) {
        // contentType 0 fetches album details and 3 fetches radio details. For 1 or any other
        // value only a log line is written and the callback is never invoked, so a caller waiting
        // on it gets no answer.
        if (contentType == 0) {
            // 专辑
            getAlbumDetails(callback, id);
        } else if (contentType == 3) {
            // 电台
            getRadioDetails(callback, id);
        } else if (contentType == 1) {
            // 期类型
            Log.i("kaola", "暂不支持[期类型]");
        } else {
            Log.i("kaola", "错误类型");
        }
    }

    /**
     * Bypasses activation by writing the given string straight into openid, which makes checkInit
     * pass without getToken.
     */
    @Deprecated
    public void setToken(String token) {
        // An empty value throws instead of clearing the current openid, so this cannot be used to
        // log out.
        if (TextUtils.isEmpty(token)) {
            throw new RuntimeException("openid is empty!");
        } else {
            this.openid = token;
        }
    }

    /**
     * 设置代理
     * @param listener 代理接口
     */
    public void setIProxyStatusListener(IProxyStatusListener listener) {
        // Replaces any previous listener; passing null makes getProxyStatusAvailable return false
        // again.
        this.iProxyStatusListener = listener;
    }

}
