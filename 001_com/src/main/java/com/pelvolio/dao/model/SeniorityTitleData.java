/*
 * Holds a list of SeniorityTitleBean entries behind a plain getter and setter; the list starts
 * null.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.SeniorityTitleBean;

import java.util.List;

public class SeniorityTitleData {

	private List<SeniorityTitleBean> dataList;

	public List<SeniorityTitleBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<SeniorityTitleBean> dataList) {
		this.dataList = dataList;
	}
}
