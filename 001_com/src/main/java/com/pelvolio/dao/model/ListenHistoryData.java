/*
 * Holds the listen-history entries returned for a user.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.ListenHistoryBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 根据userId获取听过的资源列表接口返回对象
 * 
 */
public class ListenHistoryData  {

	/**
	 * Copy-on-write, so iterating sees a snapshot and never throws ConcurrentModificationException
	 * while others add entries; each write copies the array.
	 */
	private CopyOnWriteArrayList<ListenHistoryBean> dataList;

	public CopyOnWriteArrayList<ListenHistoryBean> getDataList() {
		return dataList;
	}

	public void setDataList(CopyOnWriteArrayList<ListenHistoryBean> dataList) {
		this.dataList = dataList;
	}
}
