/*
 * Keeps one app-wide playback speed as an index into a fixed list of speed strings, saves it to
 * the "ratio" preferences file, and tells registered listeners about each change. load() must run
 * before addListener, removeListener or setRatioIndex, because it creates the listener list and
 * reads the stored index. When nothing is stored, the index is 2, the "1" entry. setRatioIndex
 * writes the new index first and then passes the matching string to every non-null listener.
 */
package com.pelvolio.util;

import android.content.Context;

import com.pelvolio.KaolaApplication;

import java.util.ArrayList;

/**
 * 
 * @description 音频播放的倍速管理类
 *
 */
public class PlaybackRatioManager {
	
	/**
	 * Stored and in-memory values are positions in this array, not the speeds themselves, so
	 * position 2 means "1". Reordering or inserting entries changes what every saved index means.
	 */
	public static final String[] RATIO_VALUES = new String[] { "0.5",  "0.75", "1", "1.25", "1.5", "1.75", "2" };
	
	private static PlaybackRatioManager instance = null;
	private int ratioIndex = 2;// default 1x
	private ArrayList<RatioValueChangeListener> listeners;

	private PlaybackRatioManager() {
		
	}

    /**
     * Creates the instance lazily and checks again inside the class lock, so two threads that both
     * pass the first null check do not each construct one.
     */
    public static PlaybackRatioManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackRatioManager.class) {
                if (instance == null) {
                    instance = new PlaybackRatioManager();
                }
            }
        }
        return instance;
    }

	/**
	 * Replaces the listener list on every call, so calling load again drops all listeners
	 * registered before it.
	 */
	public void load() {
		listeners = new ArrayList<PlaybackRatioManager.RatioValueChangeListener>();
		PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext, "ratio",
				Context.MODE_APPEND);
		ratioIndex = sharedpreferenceUtil.getInt("ratioKey", 2);
	}

	/**
	 * Expects an index from 0 to RATIO_VALUES.length - 1. The value is persisted before listeners
	 * are notified, so 4 stores 4 and then sends "1.5".
	 */
	public void setRatioIndex(int ratioIndex) {
		this.ratioIndex = ratioIndex;
		// store to the preferences
		PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(KaolaApplication.appContext, "ratio",
				Context.MODE_APPEND);
		sharedpreferenceUtil.putInt("ratioKey", this.ratioIndex);
		notifyListeners();
	}

	public int getRatioIndex() {
		return ratioIndex;
	}
	
	/**
	 * Builds a new list on each call, so callers can change it without touching RATIO_VALUES.
	 */
	public ArrayList<String> getRatioList() {
		ArrayList<String> ratioList = new ArrayList<String>();
		for (int i = 0; i < RATIO_VALUES.length; i++) {
			ratioList.add(RATIO_VALUES[i]);
		}
		return ratioList;
	}
	
	public String getCurrentRatio() {
		return RATIO_VALUES[ratioIndex];
	}
	
	/**
	 * Uses the same index 2 that load falls back to when nothing is stored.
	 */
	public String getDefaultRatio() {
		return RATIO_VALUES[2];
	}
	
	/**
	 * Add the ratio value changed listener
	 * @param listener
	 */
	public void addListener(RatioValueChangeListener listener) {
		// contains compares with equals, so a listener that is already registered is not added
		// again and gets one callback per change.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Remove the listener
	 * @param listener
	 */
	public void removeListener(RatioValueChangeListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	private void notifyListeners() {
		int count = listeners.size();
		// The string is looked up once and every listener gets the same value. For example, index
		// 3 sends "1.25" to each one.
		String ratioValue = RATIO_VALUES[ratioIndex];
		for (int i = 0; i < count; i++) {
			RatioValueChangeListener listener = listeners.get(i);
			if (listener != null) {
				listener.onRatioChanged(ratioValue);
			}
		}
	}
	
	public interface RatioValueChangeListener {
		public void onRatioChanged(String ratio);
	}
}
