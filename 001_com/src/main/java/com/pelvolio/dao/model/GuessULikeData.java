/*
 * Wraps the SearchResultBean list of a guess-you-like response; the list is null until setDataList
 * runs, and callers get the stored list, not a copy.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.SearchResultBean;

import java.util.ArrayList;

/**
 * 用户猜你喜欢列表接口中Data数据项
 * 
 */
public class GuessULikeData  {
	private ArrayList<SearchResultBean> dataList;

	public ArrayList<SearchResultBean> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<SearchResultBean> dataList) {
		this.dataList = dataList;
	}
}
