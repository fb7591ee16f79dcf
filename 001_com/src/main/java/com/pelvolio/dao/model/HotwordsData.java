/*
 * Wraps a list of hot-word strings; it is null until setDataList runs, and getDatalist returns the
 * stored list itself.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

/**
 * 热词
 * 
 */
public class HotwordsData {
	private ArrayList<String> dataList;

	public ArrayList<String> getDatalist() {
		return dataList;
	}

	public void setDataList(ArrayList<String> dataList) {
		this.dataList = dataList;
	}

	@Override
	public String toString() {
		return "HotwordsData [dataList=" + dataList + "]";
	}
	
	
}
