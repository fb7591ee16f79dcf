/*
 * Pairs an int interruption flag with a list of AudioInfo items; the list starts null and is
 * filled only through setDataList.
 */
package com.pelvolio.dao.model;

import java.util.List;

public class InterruptedData {
	private int hasInterrupted;
	private List<AudioInfo> dataList;

	public void setHasInterrupted(int hasInterrupted) {
		this.hasInterrupted = hasInterrupted;
	}
	public int getHasInterrupted() {
		return hasInterrupted;
	}
	
	public void setDataList(List<AudioInfo> dataList) {
		this.dataList = dataList;
	}
	
	public List<AudioInfo> getDataList() {
		return dataList;
	}
}
