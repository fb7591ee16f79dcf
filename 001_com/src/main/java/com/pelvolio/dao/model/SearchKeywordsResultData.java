/*
 * Public-field holder for keyword search results and their facet data, with string constants that
 * mark whether facet data is present.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class SearchKeywordsResultData {

	/**
	 * 具体的data
	 */
	public ArrayList<SearchKeyWordsResultDataList>dataList;
	/**
	 * 切面数据
	 */
	public ArrayList<FacetData>facet;

	/**
	 * 有切面数据
	 */
	public static final String FACET_YES = "1";
	/**
	 * 无切面数据
	 */
	public static final String FACET_NO = "0";
}
