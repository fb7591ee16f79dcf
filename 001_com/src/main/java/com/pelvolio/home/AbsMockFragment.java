/*
 * Gives a class that is not a fragment, built around an Activity, a fragment-like surface
 * (arguments, lifecycle hooks, a root view) plus shared timing for loading indicators on a
 * pull-to-refresh list and on a LoadingView. The pull-down listener, the top-loading helpers and
 * the loading-view helpers all share the single mIsLoading flag. Each sets the flag when loading
 * starts and arms a delayed check on mHandler; if the flag is still set when the check runs, the
 * check hides the indicator and calls handleLoadFailed. Subclasses supply data through getData and
 * must clear the flag once data arrives, via hideTopLoading, hideLoadingView or directly, or the
 * timeout reports a failure.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltevel.myradio.R;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.widget.LoadingView;

public abstract class AbsMockFragment<T extends View> {

    private static final String TAG = "AbsMockFragment";

    /**
     * Delays and limits in milliseconds for the Handler posts below: hiding the top loading waits
     * 2 s and showing it waits 1 s, a top or view loading fails after 60 s, and a pull-down
     * refresh fails after 5 s.
     */
    private static final int LOADING_HIDE_DELAY_MS = 2000;

    private static final int LOADING_DISPLAY_DELAY_MS = 1000;

    private static final int LOADING_TIME_LIMIT = 60 * 1000;

    private static final int PULL_TO_REFRESH_TIME_LIMIT = 5 * 1000;

    private Activity mActivity;

    private Bundle mArguments;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; every timeout runs there and touches views, so create the object on the main
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Kept so hideLoadingView can cancel the pending loading-view timeout; the other timeouts are
     * not kept and cannot be cancelled.
     */
    private Runnable mLoadingViewTimeout;

    protected boolean mIsLoading = false;

    public AbsMockFragment(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity cannot be null");
        }
        this.mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public abstract void onDestroy();

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void getData() {

    }

    private PullToRefreshBase.OnRefreshListener2<T> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<T>() {

        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<T> refreshView) {
            LogUtil.Log(TAG, "onPullDownToRefresh");

            // With no network the refresh ends at once with a toast and getData is not called, so
            // no timeout is armed.
            if (mActivity != null && !NetworkUtils.isNetworkAvailable(mActivity)) {
                Resources r = getActivity().getResources();
                Toast.makeText(getActivity(), r.getString(R.string.no_network), Toast.LENGTH_SHORT)
                        .show();
                refreshView.onRefreshComplete();
            } else {
                // Stop the refresh if loading takes too long
                getData();
                mIsLoading = true;
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Acts only if nothing cleared mIsLoading within the 5 s limit; then the
                        // refresh spinner stops and the failure hook runs.
                        if (mIsLoading) {
                            refreshView.onRefreshComplete();
                            mIsLoading = false;
                            handleLoadFailed();
                        }
                    }
                }, PULL_TO_REFRESH_TIME_LIMIT);
            }
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<T> refreshView) {

        }
    };

    protected PullToRefreshBase.OnRefreshListener2<T> getOnRefreshListener() {
        return mOnRefreshListener;
    }

    protected void displayTopLoading(final PullToRefreshBase<T> listView) {
        // The top loading appears only after 1 s, and the 60 s failure limit counts from that
        // moment, not from this call.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listView != null) {
                    listView.displayTopLoading();
                    mIsLoading = true;

                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mIsLoading) {
                                hideTopLoading(listView);
                                handleLoadFailed();
                            }
                        }
                    }, LOADING_TIME_LIMIT);
                }
            }
        }, LOADING_DISPLAY_DELAY_MS);
    }

    protected void hideTopLoading(final PullToRefreshBase<T> listView) {
        LogUtil.Log(TAG, "hideTopLoading");
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listView != null) {
                    listView.hideTopLoading();
                    // Clearing the flag here, 2 s after the call, is what makes a pending
                    // top-loading timeout skip its failure handling.
                    mIsLoading = false;
                }
            }
        }, LOADING_HIDE_DELAY_MS);
    }

    protected void displayLoadingView(final LoadingView loadingView) {
        if (loadingView != null) {
            loadingView.show();
            mIsLoading = true;
            mLoadingViewTimeout = new Runnable() {

                @Override
                public void run() {
                    if (mIsLoading) {
                        hideLoadingView(loadingView);
                        handleLoadFailed();
                    }
                }
            };
            mHandler.postDelayed(mLoadingViewTimeout, LOADING_TIME_LIMIT);
        }
    }

    protected void hideLoadingView(LoadingView loadingView) {
        if (loadingView != null) {
            loadingView.hide();
            mIsLoading = false;
            if (mLoadingViewTimeout != null) {
                mHandler.removeCallbacks(mLoadingViewTimeout);
                mLoadingViewTimeout = null;
            }
        }
    }

    protected void handleLoadFailed() {

    }

    private PullToRefreshBase.OnRefreshResetListener mOnRefreshResetListener = new PullToRefreshBase.OnRefreshResetListener() {

        @Override
        public void onRefreshReset() {
            handleRefreshEnded();
        }
    };

    protected PullToRefreshBase.OnRefreshResetListener getOnRefreshResetListener() {
        return mOnRefreshResetListener;
    }

    protected void handleRefreshEnded() {

    }

    /**
     * Returns the root view for the fragment.
     * 
     * @return The fragment's root view.
     */
    abstract View getView();
}
