/*
 * Keeps a process-wide list of live activities, in the order they were added, with the most
 * recently added one treated as the top. Callers register and unregister activities with
 * addActivity and removeActivity. The lookups scan from oldest to newest and return the first
 * match. finishAll finishes every registered activity and then empties the list.
 */
package com.pelvolio.home;

import android.app.Activity;

import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityStack {
    private final Logger log = LoggerFactory.getLogger(ActivityStack.class);
    private LinkedList<Activity> activities = new LinkedList<>();

    /**
     * Lazy singleton through the holder idiom: the JVM creates INSTANCE once, on the first call,
     * with no explicit locking.
     */
    public static ActivityStack getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static ActivityStack INSTANCE = new ActivityStack();
    }

    /**
     * The top is the last element added that has not been removed; an empty list gives null.
     */
    public Activity getTopActivity(){
        if(activities == null || activities.size() == 0){
            return null;
        }else{
            return activities.getLast();
        }
    }

    /**
     * Duplicates are not checked: an activity added twice appears twice, and a single
     * removeActivity drops only its first occurrence.
     */
    public void addActivity(Activity activity){
        if(activities != null) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity){
        if(activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * 获取HomeActivity引用
     */
    public HomeActivity getHomeActivity(){
        // Returns the oldest registered HomeActivity, or null if none is registered.
        for (Activity item : activities){
            if(item instanceof HomeActivity){
                return (HomeActivity) item;
            }
        }
        return null;
    }

    public void finishChatActivity() {
        ChatActivityNIM activity = getChatActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void finishTop() {
        Activity top = getTopActivity();
        if (top != null) {
            top.finish();
        }
    }

    public ChatActivityNIM getChatActivity() {
        for (Activity item : activities){
            if(item instanceof ChatActivityNIM){
                return (ChatActivityNIM) item;
            }
        }
        return null;
    }

    public void finishAll(){
        if(activities != null){
            // Iterating a clone keeps the loop from failing with ConcurrentModificationException
            // if the list changes while activities finish.
            LinkedList<Activity> list = (LinkedList<Activity>) activities.clone();
            for (Activity item : list){
                if(item != null){
                    // Each item has its own try, so one activity that throws is logged and the
                    // rest still get finished.
                    try {
                        if(item instanceof HomeActivity){
                            ((HomeActivity) item).releaseResources();
                        }
                        item.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        log.error("Close app error： {}", e);
                    }
                }
            }
            // The real list is cleared afterwards, so it ends up empty even if entries were never
            // removed during finishing.
            if (activities.size() > 0){
                activities.clear();
            }
        }
    }

}
