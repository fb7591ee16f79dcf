/*
 * Adds an int count to whatever StatusResultData carries; the count is 0 until setCountNum runs.
 */
package com.pelvolio.dao.model;

/**
 * 关注数量
 * 
 */
public class FavorCount extends StatusResultData {

	private int countNum;

	public int getCountNum() {
		return countNum;
	}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}

}
