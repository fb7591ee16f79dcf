/*
 * Keeps an in-memory list of activities that register and unregister themselves. closeApp finishes
 * every non-null activity still listed, logging any that throws and moving on to the next. The
 * single shared instance is created by the nested holder class when getInstance is first called.
 */
package com.pelvolio.home;

import android.app.Activity;

import com.pelvolio.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class KaolaActivityManager {
	
	private static final String TAG = KaolaActivityManager.class.getSimpleName();

	private List<Activity> mActivityList = new LinkedList<Activity>();
	
	public static KaolaActivityManager getInstance() {
        return KaolaActivityManagerFactory.instance;
    }

    private static class KaolaActivityManagerFactory {
        private static KaolaActivityManager instance = new KaolaActivityManager();
    }
	
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}
	
	public void removeActivity(Activity activity) {
		mActivityList.remove(activity);
	}
	
	public void closeApp() {
		for (Activity activity: mActivityList) {
			if (activity != null) {
				try {
					activity.finish();
				} catch (Exception e) {
					LogUtil.LogE(TAG, "Close app error.", e);
				}
			}
		}
	}

}
