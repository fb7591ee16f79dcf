/*
 * Builds search, suggestion, category and broadcast query URLs and queues each through
 * BaseDao.addRequest with a TypeReference naming the CommonResponse payload to parse. Simple
 * lookups format a RequestApi template. Broadcast and keyword searches instead build the query
 * string by hand in two private helpers, which add optional parameters only when they are
 * non-empty. User-typed words pass through Uri.encode before they enter a URL. The constructor tag
 * is kept so cancelAllRequest can pass the same tag to VolleyManager.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.GuessULikeData;
import com.pelvolio.dao.model.HotwordsData;
import com.pelvolio.dao.model.MyRadioData;
import com.pelvolio.dao.model.RecommendRadioData;
import com.pelvolio.dao.model.SearchData;
import com.pelvolio.dao.model.SearchDefaultWordsData;
import com.pelvolio.dao.model.SearchKeyWordsResultDataList;
import com.pelvolio.dao.model.SearchKeywordsResultData;
import com.pelvolio.dao.model.SuggestionData;

public class SearchDao extends BaseDao {

    /**
     * Copy of the constructor tag; it is read only by cancelAllRequest.
     */
    private String tag;

    public static final String ENCODING = "UTF-8";

    private static final String KEY_PAGESIZE = "pagesize";

    private static final String KEY_PAGENUM = "pagenum";

    private static final String KEY_SEARCH_WORDS = "words";

    private static final String KEY_SEARCH_TYPE = "rtype";

    private static final String KEY_SEARCH_FACET = "facet";

    private static final String KEY_CLASSIFYID = "classifyid";

    private static final String KEY_TYPE = "type";

    private static final String KEY_ID = "id";

    private static final String KEY_AREA = "area";

    private static final String KEY_LOCK = "lock";

    private static final String EQUAL_MARK = "=";

    private static final String AND_MARK = "&";

    private static final String QUESTION_MARK = "?";

    //不使用该参数
    public static final int PARAMETER_NOT_USE = -100;

    //电台
    public static final String RESOURCE_TYPE_RADIO = "10000,20000";

    //专辑
    public static final String RESOURCE_TYPE_ALBUM = "20000";

    //节目
    public static final String RESOURCE_TYPE_AUDIO = "30000";

    //PGC
    public static final String RESOURCE_TYPE_PGC = "10000";


    public SearchDao(Context context, String tag) {
        super(context, tag);
        this.tag = tag;

    }

    /**
     * Looks up VolleyManager with KaolaApplication.appContext rather than the constructor's
     * context, and cancels by the stored tag.
     */
    public void cancelAllRequest(){
        VolleyManager.getInstance(KaolaApplication.appContext).cancelAllRequest(tag);
    }

    /**
     * 分类搜索
     */
    public void getCategoryRadioList(String words, long classifyid, String rType, int pagesize, int pagenum, String versionCode,
            JsonResultCallback callbackListener) {


        // words is encoded before it goes into the URL, as in getSearchRadioList.
        words = Uri.encode(words);
        // Arguments fill the template in the order words, classifyid, rType, pagesize, pagenum,
        // versionCode; only words is encoded.
        String url = String.format(RequestApi.REQUEST_CATEGORY_RADIO_LIST, words, classifyid, rType, pagesize, pagenum, versionCode);

        addRequest(url, new TypeReference<CommonResponse<MyRadioData>>(){}, callbackListener);

    }

    /**
     * Same shape as getCategoryRadioList, but pgctagid fills the id slot and the request uses its
     * own template.
     */
    public void getCategoryAdRadioList(String words, long pgctagid, String rtype, int pagesize, int pagenum, String versioncode, JsonResultCallback callback) {

        words = Uri.encode(words);
        String url = String.format(RequestApi.REQUEST_CATEGORY_AD_RADIO_LIST, words, pgctagid, rtype, pagesize, pagenum, versioncode);

        addRequest(url, new TypeReference<CommonResponse<MyRadioData>>(){}, callback);
    }

    /**
     * 搜索
     */
    public void getSearchRadioList(String words, String rType, int pagesize, int pagenum,
            JsonResultCallback callbackListener) {


        words = Uri.encode(words);

        // Template order is encoded words, rType, pagesize, pagenum; rType is inserted as given.
        String url = String.format(RequestApi.REQUEST_SEARCH, words, rType, pagesize, pagenum);

        addRequest(url, new TypeReference<CommonResponse<SearchData>>(){}, callbackListener);
    }

    /**
     * 热词推荐
     */
    public void getHotwords(JsonResultCallback callbackListener) {

        String url = RequestApi.REQUEST_HOTWORDS;

        addRequest(url, new TypeReference<CommonResponse<HotwordsData>>(){}, callbackListener);

    }

    /**
     * 联想推荐
     */
    public void getSuggestion(String keyWords, int pageSize, JsonResultCallback callbackListener) {


        // Suggestion keywords are encoded as well, because partial input can hold spaces or
        // symbols that would break the URL.
        keyWords = Uri.encode(keyWords);

        String url = String.format(RequestApi.REQUEST_SUGGESTION, keyWords, pageSize);

        addRequest(url, new TypeReference<CommonResponse<SuggestionData>>(){}, callbackListener);

    }

    /**
     * 推荐电台
     */
    public void getRecommend( JsonResultCallback callbackListener) {

        String url = RequestApi.REQUEST_SEARCH_RECOMMEND;

        addRequest(url, new TypeReference<CommonResponse<RecommendRadioData>>(){}, callbackListener);

    }

    /**
     * 广播站搜索
     */

    public void getBroadcastRadio(String rType, String classifyid, String id, String area, int pageNum,
            int pageSize, JsonResultCallback callbackListener) {

        // Unlike the other searches, this URL comes from formValidParameter, so empty optional
        // filters are left out of the query entirely.
        String url = formValidParameter(RequestApi.REQUEST_BROADCAST_SEARCH, rType, classifyid, id, area, pageNum, pageSize);

        addRequest(url, new TypeReference<CommonResponse<MyRadioData>>(){}, callbackListener);

    }

    /**
     * Appends to baseUrl as given, so the base must already end where a parameter can start, such
     * as after a question mark. Order is type, id, classifyid, area, pagenum, pagesize; id,
     * classifyid and area are skipped when null or empty, and no value is encoded. Example: type
     * 1, empty id, classifyid 5, null area, page 2, size 20 gives base +
     * type=1&classifyid=5&pagenum=2&pagesize=20.
     */
    private String formValidParameter(String baseUrl, String type, String classifyId, String id, String area,
            int pageNum, int pageSize) {

        StringBuilder stringBuilder = new StringBuilder();

        // type is always written; when it is null, StringBuilder appends the text null.
        stringBuilder.append(baseUrl).append(KEY_TYPE).append(EQUAL_MARK).append(type);


        if (!TextUtils.isEmpty(id)) {
            stringBuilder.append(AND_MARK).append(KEY_ID).append(EQUAL_MARK).append(id);
        }

        if (!TextUtils.isEmpty(classifyId)) {
            stringBuilder.append(AND_MARK).append(KEY_CLASSIFYID).append(EQUAL_MARK).append(classifyId);
        }


        if (!TextUtils.isEmpty(area)) {
            stringBuilder.append(AND_MARK).append(KEY_AREA).append(EQUAL_MARK).append(area);
        }

        stringBuilder.append(AND_MARK).append(KEY_PAGENUM).append(EQUAL_MARK).append(pageNum);

        stringBuilder.append(AND_MARK).append(KEY_PAGESIZE).append(EQUAL_MARK).append(pageSize);

        return stringBuilder.toString();
    }

    /**
     * 全部搜索
     */

    public void getKeywordsSearchAllResult(String keyWords, JsonResultCallback callbackListener) {

        // Fixed arguments: no rType, facet 1, page 0, size 0, lock 1. This yields base +
        // words=<encoded>&facet=1&pagenum=0&pagesize=0&lock=1.
        String url = formKeywordsSearchValidParameter(RequestApi.REQUEST_KEYWORDS_SEARCH_ALL, keyWords, null, "1", 0,
                0, 1);

        addRequest(url, new TypeReference<CommonResponse<SearchKeywordsResultData>>(){}, callbackListener);

    }

    /**
     * 分类搜索
     */

    public void getKeywordsSearchTypeResult(String keyWords, String rType, int pageNum, int pageSize, JsonResultCallback callbackListener) {

        // A facet of 0 is still non-empty text, so it is written as facet=0 rather than dropped.
        String url = formKeywordsSearchValidParameter(RequestApi.REQUEST_KEYWORDS_SEARCH_TYPE, keyWords, rType, "0", pageNum,
                pageSize, 1);

        addRequest(url, new TypeReference<CommonResponse<SearchKeyWordsResultDataList>>(){}, callbackListener);


    }

    /**
     * Only keyWords is encoded here. rType and facet are appended as given and left out when null
     * or empty, while pagenum, pagesize and lock always follow in that order.
     */
    private String formKeywordsSearchValidParameter(String baseUrl, String keyWords, String rType, String facet,
            int pageNum, int pageSize, int lock) {

        StringBuilder stringBuilder = new StringBuilder();

        keyWords = Uri.encode(keyWords);
        stringBuilder.append(baseUrl).append(KEY_SEARCH_WORDS).append(EQUAL_MARK).append(keyWords);

        if (!TextUtils.isEmpty(rType)) {
            stringBuilder.append(AND_MARK).append(KEY_SEARCH_TYPE).append(EQUAL_MARK).append(rType);
        }


        if (!TextUtils.isEmpty(facet)) {
            stringBuilder.append(AND_MARK).append(KEY_SEARCH_FACET).append(EQUAL_MARK).append(facet);
        }


        stringBuilder.append(AND_MARK).append(KEY_PAGENUM).append(EQUAL_MARK).append(pageNum);
        stringBuilder.append(AND_MARK).append(KEY_PAGESIZE).append(EQUAL_MARK).append(pageSize);
        stringBuilder.append(AND_MARK).append(KEY_LOCK).append(EQUAL_MARK).append(lock);

        return stringBuilder.toString();
    }

    /**
     * 热词和默认词
     */

    public void getSearchDefaultWords(JsonResultCallback callbackListener) {

        // Parses the same SearchDefaultWordsData payload as getDefaultWord below, but requests a
        // different RequestApi URL.
        String url = RequestApi.REQUEST_SEARCH_DEFAULT_WORDS;

        addRequest(url, new TypeReference<CommonResponse<SearchDefaultWordsData>>(){}, callbackListener);

    }

    /**
     * 获取猜你喜欢的内容
     */
    public void getGuessULike(JsonResultCallback callbackListener) {

        String url = RequestApi.REQUEST_SEARCH_GUESSULIKE;

        addRequest(url, new TypeReference<CommonResponse<GuessULikeData>>(){}, callbackListener);

    }


    /**
     * 默认词
     */

    public void getDefaultWord(JsonResultCallback callbackListener){
        String url = RequestApi.SEARCH_DEFAULT_WORDS_URL;

        addRequest(url, new TypeReference<CommonResponse<SearchDefaultWordsData>>(){}, callbackListener);
    }
}
