/*
 * Eagerly created singleton reached through getInstance; attachFragment takes a fragment and has
 * an empty body.
 */
package com.beltevel.myradio.fragment;

import android.support.v4.app.Fragment;

public class FragmentRegistry {
	private static FragmentRegistry instance = new FragmentRegistry();
	public static FragmentRegistry getInstance() {
		return instance;
	}
	private FragmentRegistry() {}
	
	public void attachFragment(Fragment fragment) {
	}
}
