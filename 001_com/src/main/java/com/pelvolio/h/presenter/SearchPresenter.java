/*
 * Loads three kinds of search data through SearchDao: default words, hot words and suggestions for
 * typed keywords. Each load method takes the SearchBoxView to update on that call instead of a
 * stored one, and each callback path ends in one matching delivery. A response of the expected
 * model type is passed through; any other type, or an error, becomes null, so the view must accept
 * null. The delivery helpers skip the call when the view argument is null.
 */
package com.pelvolio.h.presenter;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.SearchDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.HotwordsData;
import com.pelvolio.dao.model.SearchDefaultWordsData;
import com.pelvolio.dao.model.SuggestionData;
import com.pelvolio.home.base.fragment.BasePresenter;

public class SearchPresenter extends BasePresenter<SearchBoxView> {

    /**
     * Built once in the constructor with the given context and tag, and used by every load method.
     */
    private SearchDao searchDao;

    public SearchPresenter(Context context, String tag) {
        super();
        searchDao = new SearchDao(context, tag);
    }

    /**
     * Goes through the VolleyManager instance for the context rather than through searchDao, so
     * the caller must pass the tag; the constructor's tag is not kept.
     */
    public void cancelRequests(Context context, String tag) {
        VolleyManager.getInstance(context).cancelAllRequest(tag);
    }

    public void loadDefaultWords(final SearchBoxView iSearchBox) {
        searchDao.getDefaultWord(new JsonResultCallback() {
            @Override
            public void onResult(Object responseObj) {
                if (responseObj instanceof SearchDefaultWordsData) {
                    deliverDefaultWords((SearchDefaultWordsData) responseObj, iSearchBox);
                } else {
                    deliverDefaultWords((SearchDefaultWordsData) null, iSearchBox);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                deliverDefaultWords((SearchDefaultWordsData) null, iSearchBox);
            }
        });
    }

    public void loadHotwords(final SearchBoxView iSearchBox) {
        // 热词
        searchDao.getHotwords(new JsonResultCallback() {
            @Override
            public void onResult(Object responseObj) {
                if (responseObj instanceof HotwordsData) {
                    deliverHotwords((HotwordsData) responseObj, iSearchBox);
                } else { // 数据报错
                    deliverHotwords((HotwordsData) null, iSearchBox);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                deliverHotwords((HotwordsData) null, iSearchBox);
            }
        });
    }

    /**
     * keywords is passed to getSuggestion unchanged along with the constant 1, and results arrive
     * through showSuggestions.
     */
    public void loadSuggestions(final SearchBoxView iSearchBox, String keywords) {
        searchDao.getSuggestion(keywords, 1, new JsonResultCallback() {
            @Override
            public void onResult(Object responseObj) {
                if (responseObj instanceof SuggestionData) {
                    deliverSuggestions((SuggestionData) responseObj, iSearchBox);
                } else { // 数据报错
                    deliverSuggestions((SuggestionData) null, iSearchBox);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                deliverSuggestions((SuggestionData) null, iSearchBox);
            }
        });
    }

    /**
     * Shared by all three callback paths, so success, a wrong type and an error all reach the same
     * null check.
     */
    private void deliverSuggestions(SuggestionData suggestionData, SearchBoxView iSearchBox) {
        if (iSearchBox != null) {
            iSearchBox.showSuggestions(suggestionData);
        }
    }

    private void deliverHotwords(HotwordsData hotwordsData, SearchBoxView iSearchBox) {
        if (iSearchBox != null) {
            iSearchBox.showHotwords(hotwordsData);
        }
    }

    private void deliverDefaultWords(SearchDefaultWordsData searchDefaultWordsData, SearchBoxView iSearchBox) {
        if (iSearchBox != null) {
            iSearchBox.showDefaultWords(searchDefaultWordsData);
        }
    }
}
