/*
 * Callbacks for search hot words, default words and suggestions; SearchPresenter calls each with
 * null when its request fails or returns another type.
 */
package com.pelvolio.h.presenter;

import com.pelvolio.dao.model.HotwordsData;
import com.pelvolio.dao.model.SearchDefaultWordsData;
import com.pelvolio.dao.model.SuggestionData;
import com.pelvolio.home.base.fragment.BaseView;

public interface SearchBoxView extends BaseView {
    void showHotwords(HotwordsData hotwordsData);

    void showDefaultWords(SearchDefaultWordsData searchDefaultWordsData);

    void showSuggestions(SuggestionData suggestionData);
}
