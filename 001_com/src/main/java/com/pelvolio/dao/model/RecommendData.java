/*
 * Holds a list of RecommendItem entries. toString prints the list through its own toString, giving
 * "RecommendData [dataList=null]" when the list is unset.
 */
package com.pelvolio.dao.model;

import java.util.List;

public class RecommendData {

	private List<RecommendItem> dataList;

	public List<RecommendItem> getDataList() {
		return dataList;
	}

	public void setDataList(List<RecommendItem> dataList) {
		this.dataList = dataList;
	}

	@Override
	public String toString() {
		return "RecommendData [dataList=" + dataList + "]";
	}

	
}
