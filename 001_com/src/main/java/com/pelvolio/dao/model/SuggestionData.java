/*
 * Holds one list of search results with plain accessors; the list stays null until setDataList is
 * called, and toString embeds it.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.SearchResultBean;

import java.util.ArrayList;

public class SuggestionData{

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
