/*
 * Wraps an int display state; isShown treats only the value 1 as shown, so 0 or any other number
 * reads as hidden.
 */
package com.pelvolio.dao.model;

public class FansRedShowData {
	
	private int isShowRed;//int  状态值(1=显示  0=不显示)

	public int getIsShowRed() {
		return isShowRed;
	}

	public void setIsShowRed(int isShowRed) {
		this.isShowRed = isShowRed;
	}
	public boolean isShown() {
		return isShowRed == 1;
	}

}
