/*
 * Holds a single int count, 0 until setCountNum is called.
 */
package com.beltevel.myradio.pelvolio.dao.model;

public class LiveNum {
	private int countNum;

	public int getCountNum() {
		return countNum;
	}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}

}
