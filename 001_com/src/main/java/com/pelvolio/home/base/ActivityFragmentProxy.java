/*
 * Wraps a FragmentHolder and, once attach has run, the hosting activity as a NavigatorProvider;
 * getNavigator forwards to that host. So attach must come before getNavigator, and getActivityHost
 * returns null until then.
 */
package com.pelvolio.home.base;

import android.app.Activity;

/**
 * Fragment父Activity的代理
 *
 */
public class ActivityFragmentProxy implements FragmentHolder {

    private FragmentHolder fragment;
    private NavigatorProvider activityHost;

    public ActivityFragmentProxy(FragmentHolder fragment) {
        this.fragment = fragment;
    }

    public FragmentNavigator getNavigator() {
        return this.activityHost.getNavigator();
    }

    public NavigatorProvider getActivityHost() {
        return activityHost;
    }



    /**
     * Rejects any activity that does not implement NavigatorProvider by throwing
     * IllegalArgumentException, leaving any earlier host in place.
     */
    public void attach(Activity activity) {
        if (!(activity instanceof NavigatorProvider)) {
            throw new IllegalArgumentException("activity must implements IFragmentActivity!");
        }
        this.activityHost = (NavigatorProvider) activity;
    }

}
