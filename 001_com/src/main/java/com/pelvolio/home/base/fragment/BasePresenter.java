/*
 * Holds a weak reference to a view that may be an Activity or a support Fragment, and derives the
 * activity, fragment and context from whichever it is. attachView replaces the reference and
 * detachView clears it. getView, getActivity, getFragment and getContext return null once the view
 * is detached or collected, while getContextSafe falls back to the application context.
 * showFragmentLoading and hideFragmentLoading reach the base fragment's loading overlay only when
 * the view is a KaolaBaseFragment, and do nothing otherwise.
 */
package com.pelvolio.home.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelvolio.KaolaApplication;
import com.pelvolio.home.base.KaolaBaseFragment;

import java.lang.ref.WeakReference;

public class BasePresenter <T>{

    /**
     * Weak, so a presenter that outlives its view does not keep that view from being
     * garbage-collected.
     */
    protected WeakReference<T> viewRef;

    public BasePresenter(){
        super();
    }

    /**
     * A second call replaces the earlier view without clearing the old reference.
     */
    public void attachView(T view){
        viewRef = new WeakReference<T>(view);
    }

    public void detachView(){
        if(viewRef!=null){
            viewRef.clear();
            viewRef=null;
        }
    }

    /**
     * Empty hook; PresenterFragment forwards every hide and show change here.
     */
    public void onHiddenChanged(boolean hiden) {
    }

    public boolean isViewAttached(){
        return viewRef!=null&&viewRef.get()!=null;
    }

    //获取视图
    protected T getView(){
        // Null once detached or after the referent has been collected.
        return isViewAttached()?viewRef.get():null;
    }

    /**
     * A fragment view resolves through getActivity(), which may itself be null.
     */
    protected Activity getActivity(){
        if(isViewAttached()){
            Object view = viewRef.get();
            if(view instanceof Activity){
                return (Activity)view;
            }else if(view instanceof Fragment){
                return ((Fragment) view).getActivity();
            }
        }
        return null;
    }

    /**
     * Null when the view is an Activity, or when it is detached.
     */
    protected Fragment getFragment(){
        if(isViewAttached()){
            Object view = viewRef.get();
            if(view instanceof Fragment){
                return ((Fragment) view);
            }
        }
        return null;
    }

    /**
     * A fragment view yields its activity, which is null while the fragment is detached. A Context
     * view is returned as is, and any other view type gives null.
     */
    protected Context getContext() {
        if (isViewAttached()) {
            Object view = viewRef.get();
            if (view instanceof Fragment) {
                return ((Fragment) view).getActivity();
            } else if (view instanceof Context) {
                return (Context) view;
            }
        }
        return null;
    }

    public void showFragmentLoading(){
        Fragment fragment = getFragment();
        if(fragment instanceof KaolaBaseFragment){
            ((KaolaBaseFragment) fragment).showLoading();
        }
    }

    public void hideFragmentLoading(){
        Fragment fragment = getFragment();
        if(fragment instanceof KaolaBaseFragment){
            ((KaolaBaseFragment) fragment).hideLoading();
        }
    }

    /**
     * In some circumstances, presenters don't have a context to bind
     * It's acceptable to return the application's context.
     */
    protected Context getContextSafe() {
        // Same as getContext, but with no view it returns the application context. A fragment view
        // still returns getActivity() as is, with no fallback.
        if (isViewAttached()) {
            Object view = viewRef.get();
            if (view instanceof Fragment) {
                return ((Fragment) view).getActivity();
            } else if (view instanceof Context) {
                return (Context) view;
            }
        }
        return KaolaApplication.appContext;
    }

}
