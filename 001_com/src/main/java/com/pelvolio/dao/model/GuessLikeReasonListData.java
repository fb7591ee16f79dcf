/*
 * Wraps a list of GuessLikeReasonData items; it stays null until setDataList runs, and the getter
 * returns the stored list itself.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

/**
 * 用户猜你喜欢原因列表接口中Data数据项
 * 
 */
public class GuessLikeReasonListData  {
	private ArrayList<GuessLikeReasonData> dataList;

	public ArrayList<GuessLikeReasonData> getDataList() {
		return dataList;
	}

	public void setDataList(ArrayList<GuessLikeReasonData> dataList) {
		this.dataList = dataList;
	}
}
