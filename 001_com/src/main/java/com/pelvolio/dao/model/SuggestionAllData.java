/*
 * Wraps a list of search results; toString prints the list through ArrayList.toString, or the word
 * null when no list was set.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.SearchResultBean;

import java.util.ArrayList;

public class SuggestionAllData{

    private ArrayList<SearchResultBean> dataList;

    public ArrayList<SearchResultBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<SearchResultBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "SuggestionData [dataList=" + dataList + "]";
    }

}
