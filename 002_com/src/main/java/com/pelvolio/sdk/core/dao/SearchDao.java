/*
 * Builds GET URLs for keyword suggestions and full keyword search against the radio API, and
 * queues them with IMMEDIATE priority. Each method sets a TypeReference on the caller's callback
 * before addRequest, so the reply is parsed into the matching CommonResponse type.
 * formKeywordsSearchValidParameter assembles the search query string from the key constants,
 * leaving out type and facet when they are empty.
 */
package com.pelvolio.sdk.core.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.pelvolio.sdk.core.modle.SearchKeywordsResultData;
import com.pelvolio.sdk.core.modle.SuggestionData;
import com.pelvolio.sdk.core.response.CommonResponse;
import com.pelvolio.sdk.vehicle.JsonResultCallback;

public class SearchDao extends BaseDao {

    public static final int PARAMETER_NOT_USE = -100;
    
    /**
     * The radio type is the PGC and album codes joined by a comma, so it covers both.
     */
    public static final String RESOURCE_TYPE_RADIO = "10000,20000";
    public static final String RESOURCE_TYPE_PGC = "10000";
    public static final String RESOURCE_TYPE_ALBUM = "20000";
    public static final String RESOURCE_TYPE_AUDIO = "30000";
    
    public static final String ENCODING = "UTF-8";

    private static final String KEY_SEARCH_WORDS = "words";
    private static final String KEY_SEARCH_FACET = "facet";
    private static final String KEY_PAGENUM = "pagenum";
    private static final String KEY_PAGESIZE = "pagesize";
    private static final String KEY_LOCK = "lock";
    private static final String KEY_SEARCH_TYPE = "rtype";
    private static final String KEY_CLASSIFYID = "classifyid";
    private static final String KEY_AREA = "area";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";

    private static final String QUESTION_MARK = "?";
    private static final String EQUAL_MARK = "=";
    private static final String AND_MARK = "&";

    public SearchDao(String baseUrl) {
        super(baseUrl);
        setPriority(Request.Priority.IMMEDIATE);
    }

    /**
     * The word is percent-encoded with Uri.encode, and limit is formatted with %s, which gives its
     * decimal text. Example: word "a b" with limit 5 gives word=a%20b&limit=5.
     */
    public void getSuggestion(String word, int limit, JsonResultCallback<CommonResponse<SuggestionData>> jsonResultCallback) {
        String url = String.format("http://open.radio-api.example/v2/resource/suggestionword?word=%s&limit=%s", Uri.encode(word), limit);
        jsonResultCallback.setTypeReference(new TypeReference<CommonResponse<SuggestionData>>() {});
        addRequest(url, jsonResultCallback);
    }

    public void getKeywordsSearchAllResult(String keyword, JsonResultCallback<CommonResponse<SearchKeywordsResultData>> jsonResultCallback) {
        // Uses fixed arguments: no type, facet "1", page number 0, page size 0 and lock 1.
        // Example: keyword "rock" yields the base URL followed by
        // words=rock&facet=1&pagenum=0&pagesize=0&lock=1.
        String url = formKeywordsSearchValidParameter("http://open.radio-api.example/v2/resource/searchall?", keyword, null, "1", 0, 0, 1);
        jsonResultCallback.setTypeReference(new TypeReference<CommonResponse<SearchKeywordsResultData>>() {});
        addRequest(url, jsonResultCallback);
    }

    /**
     * The url must already end with "?" because the words parameter is appended directly after it.
     * Only the keywords are encoded; type and facet are appended as given.
     */
    private String formKeywordsSearchValidParameter(String url, String keywords, String type, String facet, int pageNumber, int pageSize, int lock) {

        StringBuilder stringBuilder = new StringBuilder();
        String encodeKeywords = Uri.encode(keywords);
        stringBuilder.append(url)
                .append(KEY_SEARCH_WORDS).append(EQUAL_MARK).append(encodeKeywords);
        // A null or empty type leaves rtype out entirely; facet below follows the same rule.
        if (!TextUtils.isEmpty(type)) {
            stringBuilder.append(AND_MARK)
                    .append(KEY_SEARCH_TYPE).append(EQUAL_MARK).append(type);
        }
        if (!TextUtils.isEmpty(facet)) {
            stringBuilder.append(AND_MARK)
                    .append(KEY_SEARCH_FACET).append(EQUAL_MARK).append(facet);
        }
        // Page number, page size and lock are always written, even when zero.
        stringBuilder.append(AND_MARK)
                .append(KEY_PAGENUM).append(EQUAL_MARK).append(pageNumber);
        stringBuilder.append(AND_MARK)
                .append(KEY_PAGESIZE).append(EQUAL_MARK).append(pageSize);
        stringBuilder.append(AND_MARK)
                .append(KEY_LOCK).append(EQUAL_MARK).append(lock);
        return stringBuilder.toString();
    }
}
