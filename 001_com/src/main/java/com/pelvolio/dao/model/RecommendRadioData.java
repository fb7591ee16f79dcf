/*
 * Holds a list of CommonRadioAlbum entries with a plain getter and setter; the list starts null.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class RecommendRadioData {

	private ArrayList<CommonRadioAlbum> dataList;

	public ArrayList<CommonRadioAlbum> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<CommonRadioAlbum> dataList) {
		this.dataList = dataList;
	}
}
