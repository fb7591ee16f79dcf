/*
 * Callbacks a host activity provides to show, hide and query the player page; HistoryFragment
 * casts its activity to this type.
 */
package com.beltevel.myradio.pelvolio.home;

public interface IPlayerFragmentControll {
	
	/**
	 * 显示PlayFragment
	 */
	public void showPlayerFragment();
	
	/**
	 * 隐藏PlayFragment
	 */
	public void hidePlayerFragment();
	
	/**
	 * 判断 PlayerFragment 是否显示
	 */
	public boolean isPlayerFragmentShown();
	
	/**
	 * 隐藏PlayFragment
	 */
	public void hidePlayerFragmentFromPlay();
}
