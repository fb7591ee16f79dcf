/*
 * Builds search and category-browse requests. Each method fills a RequestApi template,
 * URL-encoding free-text words first, and queues the URL through the inherited addRequest. It
 * passes a fastjson TypeReference naming the CommonResponse payload type the callback should
 * receive. The empty anonymous subclass on each TypeReference is what keeps that generic type
 * available at runtime.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.HotwordsData;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendRadioData;
import com.beltevel.myradio.pelvolio.dao.model.SearchData;
import com.beltevel.myradio.pelvolio.dao.model.SuggestionData;

import java.net.URLEncoder;

public class SearchDao extends BaseDao {

    /**
     * Resource-type codes for the rtype parameter; the radio value is the PGC and album codes
     * joined by a comma.
     */
    public static final String RESOURCE_TYPE_RADIO = "10000,20000";
    public static final String RESOURCE_TYPE_PGC = "10000";
    public static final String RESOURCE_TYPE_ALBUM = "20000";
    public static final String RESOURCE_TYPE_AUDIO = "30000";

    public SearchDao(Context context, String tag) {
        super(context, tag);
    }

    public void getCategoryRadioList(String words, long cid, String sortType, int pageSize,
                                     int pageNum, String rType, JsonResultCallback callback) {
        // Encoding turns spaces into plus signs and escapes characters such as & and =, so "a b"
        // becomes a+b. Any failure is only printed, including a NullPointerException for null
        // words, and the unencoded value is formatted instead, so null is sent as the text null.
        // The other two search methods handle words the same way.
        try {
            words = URLEncoder.encode(words, "UTF-8");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        String url = String.format(RequestApi.REQUEST_CATEGORY_RADIO_LIST, words, cid, sortType, pageSize, pageNum, rType);
        addRequest(url, new TypeReference<CommonResponse<MyRadioData>>() {
        }, callback);
    }

    public void getSearchRadioList(String words, String rType, int pageSize, int pageNum, JsonResultCallback callback) {
        try {
            words = URLEncoder.encode(words, "UTF-8");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        String url = String.format(RequestApi.REQUEST_SEARCH, words, rType, pageSize, pageNum);
        addRequest(url, new TypeReference<CommonResponse<SearchData>>() {
        }, callback);
    }

    public void getHotwords(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_HOTWORDS;
        addRequest(url, new TypeReference<CommonResponse<HotwordsData>>() {
        }, callback);
    }

    public void getSuggestion(String words, JsonResultCallback callback) {
        try {
            words = URLEncoder.encode(words, "UTF-8");
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        // The suggestion limit is fixed at 20 results.
        String url = String.format(RequestApi.REQUEST_SUGGESTION, words, 20);
        addRequest(url, new TypeReference<CommonResponse<SuggestionData>>() {
        }, callback);
    }

    public void getRecommend(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_SEARCH_RECOMMEND;
        addRequest(url, new TypeReference<CommonResponse<RecommendRadioData>>() {
        }, callback);
    }
}
