/*
 * Fragment base that obtains its presenter through a LoaderManager loader and ties the presenter's
 * view binding to the fragment lifecycle. onCreateView starts the loader once, onCreateLoader
 * builds a PresenterLoader from the factory, and onLoadFinished attaches this fragment and stores
 * the presenter. After that, onStart and onStop call attachView and detachView, and onLoaderReset
 * detaches and destroys the presenter. Page data loading is deferred to onContextReady, which runs
 * after the first enter animation and again on retry.
 */
package com.pelvolio.littleframework.base.gkview.base;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.pelvolio.littleframework.base.gkview.presenter.PresenterHolder;
import com.pelvolio.littleframework.base.presenter.PresenterLoader;
import com.pelvolio.littleframework.base.presenter.factory.PresenterFactory;
import com.pelvolio.littleframework.base.presenter.view.PresenterView;

/**
 * BasePresenterFragment实现了LoaderCallbacks接口，通过LoaderManager管理Presenter的创建
 */
public abstract class BasePresenterFragment <T extends PresenterView, M extends PresenterFactory>
        extends BaseStateFragment implements LoaderManager.LoaderCallbacks<T>, PresenterHolder<M> {


    protected T presenter;
    protected M factory;
    protected int loaderState = 0;
    private boolean initialLoad = true;
    /**
     * Id passed to initLoader; setLoaderId must run before the first onCreateView to take effect.
     */
    public int loaderId = 1001;

    public void setLoaderId(int LOADER_ID) {
        this.loaderId = LOADER_ID;
    }

    public BasePresenterFragment() {
        super();
    }


    @Override public Loader<T>
    onCreateLoader(int id, Bundle bundle) {

        // The factory is fetched from getPresenter() at most once and then kept; a null result
        // ends in the exception below instead of a loader.
        if (factory == null) {
            factory = getPresenter();
        }
        if (factory == null) {
            throw new IllegalArgumentException("mGkPresenterFactory == null");
        }
        // 创建自定义的Presenter装载器
        return new PresenterLoader<>(getActivity().getApplicationContext(), factory);
    }

    /**
     * 装载完成之后执行此方法
     * 这里是获取将要添加的presenter
     */
    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        // 装载完成的时候，此时View被Attach了
        data.attachView(this);
        presenter = data;
    }

    /**
     * 这里是View的创建的生命周期的方法
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        // loaderState moves from 0 to 1 here and nothing shown resets it, so initLoader runs at
        // most once per fragment instance, and only if an activity is present at that moment.
        if (loaderState == 0 && getActivity() != null) {
            loaderState = 1;
            getLoaderManager().initLoader(loaderId, null, this);
            if (presenter != null) {
                presenter.attachView(this);
            }
        }
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    /**
     * 装载器重置的时候调用
     */
    @Override
    public void onLoaderReset(Loader<T> loader) {
        if (presenter != null) {
            // 重置的时候，View被Detach，并销毁presenter
            presenter.detachView();
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * 设置Lazyload的策略：第一次回调时才调用onContextReady
     */
    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation nextAnim) {
        // initialLoad makes onContextReady fire only on the first enter animation end; later
        // animations go straight to the superclass.
        if (initialLoad) {
            initialLoad = false;
            onContextReady(getActivity());
        }
        super.onEnterAnimationEnd(enter, nextAnim);
    }


    //把 View 身上的 Attach 和 Detach  和fragment的生命周期相结合起来。
    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 重试时重新调用onContextReady
     **/
    @Override
    public void onRetry() {
        // Retry repeats the same hook used for the first load, passing the current activity.
        this.onContextReady(getActivity());
    }
}
