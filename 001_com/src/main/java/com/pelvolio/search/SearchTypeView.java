/*
 * Callbacks that a category search presenter drives, plus category ids that SearchAllPresenter
 * pairs by index with the tab name resource.
 */
package com.pelvolio.search;

import android.os.Bundle;

import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface SearchTypeView extends BaseView {

    /**
     * 搜索列表TAB的分类ID
     */
    String[] tabTypes = {
            "0", "20000", "30000",
            "40000", "60000", "50000"
    };

    void showSearchLoading();

    /**
     * Delivers recommendations after a keyword search finds nothing; hasResult false means none
     * arrived either.
     */
    void showSearchResult(String searchType, boolean hasResult, ArrayList<SearchResultBean> results);

    void showTypeList(String searchType, boolean hasResult, ArrayList<SearchResultBean> results);

    void showError(int errorId);

    void showLoadFailed();

    void showLoadMoreFailed();

    /**
     * Open the player.
     */
    void openPlayer(Bundle bundle);
}
