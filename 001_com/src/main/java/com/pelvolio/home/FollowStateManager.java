/*
 * Keeps per-id boolean flags in memory, for liked, followed and listen, plus a list of TextHolder
 * listeners, all on the one shared instance that getInstance returns. Setters ignore null or empty
 * ids, and the follow getters answer false for them. Listeners are dropped in bulk by matching
 * their text against a tag.
 */
package com.pelvolio.home;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FollowStateManager {

    private Logger logger = LoggerFactory.getLogger(FollowStateManager.class);

    private Map<String, Boolean> likedStates = new HashMap<>();
    private Map<String, Boolean> followedStates = new HashMap<>();
    private Map<String, Boolean> listenStates = new HashMap<>();
    private List<TextHolder> followListeners = new ArrayList<>();
    private static FollowStateManager instance;

    private FollowStateManager(){
    }

    public static FollowStateManager getInstance(){
        if(instance == null){
            // The null check is repeated inside the lock so that two threads which both saw null
            // still create only one instance.
            synchronized (FollowStateManager.class){
                if(instance == null){
                    instance = new FollowStateManager();
                }
            }
        }
        return instance;
    }


    public void setLiked(String audioId,boolean isLike){
        if(!TextUtils.isEmpty(audioId)){
            likedStates.put(audioId,isLike);
        }
    }


    public boolean hasFollowState(String audioId){
        if(!TextUtils.isEmpty(audioId)){
            return followedStates.containsKey(audioId);
        }else {
            return false;
        }
    }

    /**
     * For a non-empty id that was never set, get returns null and unboxing it to boolean throws
     * NullPointerException, so check hasFollowState first.
     */
    public boolean isFollowed(String audioId){
        if(!TextUtils.isEmpty(audioId)){
            return followedStates.get(audioId);
        }else {
            return false;
        }
    }

    public void setFollowed(String radioId,boolean isFollowState){
        if(!TextUtils.isEmpty(radioId)){
            followedStates.put(radioId, isFollowState);
        }
    }

    public void removeListenersByTag(String tag) {
        if(!TextUtils.isEmpty(tag)){
            List<TextHolder> removeList = new ArrayList<>();
            for (TextHolder listener: followListeners) {
                // A null listener, or one with empty text, ends the method at once, so matches
                // gathered before it are not removed.
                if(listener == null || TextUtils.isEmpty(listener.getText())){
                    return;
                }
                if(listener.getText().equals(tag)){
                    removeList.add(listener);
                }
            }
            // Matches are collected first and removed after the loop, because removing from
            // followListeners while iterating it would throw ConcurrentModificationException.
            followListeners.removeAll(removeList);
        }
    }
}
