/*
 * Serves a fixed list of fragments to a view pager with a parallel list of tab titles; both lists
 * are read at the same position.
 */
package com.pelvolio.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class TitlePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	public TitlePagerAdapter(FragmentManager fm, Context context,
			List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	private List<String> titles;
	private List<Fragment> fragments;

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from the fragment list, so titles needs at least as many entries or
		// getPageTitle fails on a missing index.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
