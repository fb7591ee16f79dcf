/*
 * Pairs an int interruption flag with a list of PlaylistItem entries.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Play list data
 * 
 */
public class InterruptPlaylistData {

	private int hasInterrupted;
	/**
	 * Starts as an empty list, so getPlayList is non-null until a setter stores null; the getter
	 * exposes this list for direct edits.
	 */
	private List<PlaylistItem> playList = new ArrayList<PlaylistItem>();

	public int getHasInterrupted() {
		return hasInterrupted;
	}

	public void setHasInterrupted(int hasInterrupted) {
		this.hasInterrupted = hasInterrupted;
	}

	public List<PlaylistItem> getPlayList() {
		return playList;
	}

	public void setPlayList(List<PlaylistItem> playList) {
		this.playList = playList;
	}
}
