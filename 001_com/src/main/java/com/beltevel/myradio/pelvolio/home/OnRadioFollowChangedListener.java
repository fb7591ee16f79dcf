/*
 * Base listener carrying a string tag, with an empty follow-change hook for subclasses.
 */
package com.beltevel.myradio.pelvolio.home;

public class OnRadioFollowChangedListener {
	private String mTag = "";
	
	public void setTag(String tag) {
		mTag = tag;
	}
	
	public String getTag() {
		return mTag;
	}
	
	protected void onRadioFollowChanged(String radioId, boolean isFollow) {
		
	}
}
