/*
 * Holds one row of the flattened all-results list built by SearchAllResultFragment.buildItems.
 * Rows with view type 1 are section headers that carry a title, a title type and the more-click
 * listener. Other view types carry the section's result list for the matching layout.
 */
package com.pelvolio.search;

import com.pelvolio.dao.bean.SearchResultBean;

import java.util.ArrayList;

public class SearchListItem {

    private int viewType;
    private String title;
    private int titleType;
    private String keyWord;
    /**
     * Kept by reference; the fragment passes its group's list without copying it.
     */
    private ArrayList<SearchResultBean> results;

    /**
     * Public flag that starts false.
     */
    public boolean selected = false;

    private SearchAllResultFragment.OnMoreClickListener moreClickListener;

    public SearchAllResultFragment.OnMoreClickListener getMoreClickListener() {
        return moreClickListener;
    }

    public void setMoreClickListener(
            SearchAllResultFragment.OnMoreClickListener onMoreBtnClickListener) {
        this.moreClickListener = onMoreBtnClickListener;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public ArrayList<SearchResultBean> getResults() {
        return results;
    }

    public void setResults(ArrayList<SearchResultBean> results) {
        this.results = results;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
