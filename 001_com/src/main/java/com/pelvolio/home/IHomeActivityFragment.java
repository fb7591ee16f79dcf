/*
 * Lets a fragment ask its host to switch pages, given an id and arguments.
 */
package com.pelvolio.home;

import android.os.Bundle;

public interface IHomeActivityFragment {

	/**
	 * 切换Fragment页面
	 */
	public void switchFragment(int id, Bundle bundle);
	
}
