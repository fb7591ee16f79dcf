/*
 * Keeps in-memory yes/no answers for three kinds of user state, keyed by id: liked audio, followed
 * radio and subscribed live program. It also keeps a list of follow-change listeners, and one
 * shared instance, created on first use, holds all of it. Each state has three methods: isXCached
 * says whether an answer is stored, isX reads it and setX stores it. All three ignore empty ids.
 * notifyRadioFollowChanged only calls listeners and leaves the follow map alone, so callers that
 * want both call setRadioFollowed separately.
 */
package com.beltevel.myradio.pelvolio.home;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDataCacheManager {

	private static UserDataCacheManager sUserDataCacheManager;
	private Logger logger = LoggerFactory.getLogger(UserDataCacheManager.class);
	private Map<String, Boolean> mAudioLikeCache = new HashMap<String, Boolean>();
	private Map<String, Boolean> mRadioFollowCache = new HashMap<String, Boolean>();
	private Map<String, Boolean> mLiveRadioSubscribeCache = new HashMap<String, Boolean>();
	private List<OnRadioFollowChangedListener> mOnRadioFollowChangedListeners = new ArrayList<OnRadioFollowChangedListener>();

	/**
	 * 构造函数
	 */
	private UserDataCacheManager() {

	}

	/**
	 * Creates the instance on the first call. The second null check inside the lock stops two
	 * threads that both passed the first check from each building an instance.
	 */
	public static UserDataCacheManager getInstance() {

		if (sUserDataCacheManager == null) {
			synchronized (UserDataCacheManager.class) {
				if (sUserDataCacheManager == null) {
					sUserDataCacheManager = new UserDataCacheManager();
				}
			}
		}

		return sUserDataCacheManager;
	}

	public boolean isAudioLikeCached(String audioId) {
		return TextUtils.isEmpty(audioId) ? false : mAudioLikeCache.containsKey(audioId);
	}

	/**
	 * Call isAudioLikeCached first. For an id that was never stored, the map returns null, and
	 * unboxing that null to boolean throws NullPointerException. The same holds for
	 * isRadioFollowed and isLiveRadioSubscribed.
	 */
	public boolean isAudioLiked(String audioId) {
		return TextUtils.isEmpty(audioId) ? false : mAudioLikeCache.get(audioId);
	}

	public void setAudioLiked(String audioId, boolean islike) {
		if (!TextUtils.isEmpty(audioId)) {
			mAudioLikeCache.put(audioId, islike);
		}
	}

	public boolean isRadioFollowCached(String radioId) {
		return TextUtils.isEmpty(radioId) ? false : mRadioFollowCache.containsKey(radioId);
	}

	public boolean isRadioFollowed(String radioId) {
		return TextUtils.isEmpty(radioId) ? false : mRadioFollowCache.get(radioId);
	}

	public void setRadioFollowed(String radioId, boolean isFollowed) {
		if (!TextUtils.isEmpty(radioId)) {
			mRadioFollowCache.put(radioId, isFollowed);
		}
	}

	public boolean isLiveRadioSubscribeCached(String programId) {
		return TextUtils.isEmpty(programId) ? false : mLiveRadioSubscribeCache.containsKey(programId);
	}

	public boolean isLiveRadioSubscribed(String programId) {
		return TextUtils.isEmpty(programId) ? false : mLiveRadioSubscribeCache.get(programId);
	}

	public void setLiveRadioSubscribed(String programId, boolean isSubscribed) {
		if (!TextUtils.isEmpty(programId)) {
			mLiveRadioSubscribeCache.put(programId, isSubscribed);
		}
	}

	public void addOnRadioFollowChangedListener(OnRadioFollowChangedListener onRadioFollowChangedListener) {
		if(onRadioFollowChangedListener != null) {
			mOnRadioFollowChangedListeners.add(onRadioFollowChangedListener);
		}
	}

	public void removeOnRadioFollowChangedListener(OnRadioFollowChangedListener onRadioFollowChangedListener) {
		if(onRadioFollowChangedListener != null) {
			mOnRadioFollowChangedListeners.remove(onRadioFollowChangedListener);
		}
	}
	
	/**
	 * Removes every listener whose getTag equals tag. Matches are gathered first and removed after
	 * the loop, because removing from the list while iterating over it would throw
	 * ConcurrentModificationException. If the scan meets a null listener or one with an empty tag,
	 * the method returns at once and removes nothing in that call.
	 */
	public void removeOnRadioFollowChangedListener(String tag) {
		if(!TextUtils.isEmpty(tag)) {
			List<OnRadioFollowChangedListener> removeListener = new ArrayList<OnRadioFollowChangedListener>();
			for(OnRadioFollowChangedListener onRadioFollowChangedListener : mOnRadioFollowChangedListeners) {
				if(onRadioFollowChangedListener == null || TextUtils.isEmpty(onRadioFollowChangedListener.getTag())) {
					return;
				}
				if(onRadioFollowChangedListener.getTag().equals(tag)) {
					removeListener.add(onRadioFollowChangedListener);
				}
			}
			mOnRadioFollowChangedListeners.removeAll(removeListener);
		}
	}

	/**
	 * Walks the live list, so a listener that adds or removes listeners from inside
	 * onRadioFollowChanged breaks the iteration.
	 */
	public void notifyRadioFollowChanged(String radioId, boolean doFollowed) {
		logger.info("listener size " + mOnRadioFollowChangedListeners.size());
		for (OnRadioFollowChangedListener onRadioFollowChangedListener : mOnRadioFollowChangedListeners) {
			onRadioFollowChangedListener.onRadioFollowChanged(radioId, doFollowed);
		}
	}

}
