/*
 * Base presenter holding a reference to its fragment. attachView stores it, detachView clears it
 * only when viewState is not 1, and getView fails fast when nothing is attached.
 */
package com.pelvolio.littleframework.base.presenter;

import com.pelvolio.littleframework.base.gkview.base.BasePresenterFragment;
import com.pelvolio.littleframework.base.presenter.view.PresenterView;

/**
 * @param <T> 绑定到 presenter 的视图类型
 **/
public abstract class BasePresenter<T extends BasePresenterFragment> implements PresenterView<T> {

    /** 视图绑定方式：为 0 时不绑定视图，为 1 时视图绑定后不再解除 **/
    private int viewState = 1;

    /**
     * Since viewState stays 1 in the shown code, detachView keeps this set, so getView still
     * returns the fragment after onStop.
     */
    protected T view = null;

    public BasePresenter() {
        super();
    }


    /**
     * 钩子方法，默认空实现.
     */
    public void onStart() {
    }

    /**
     * 将视图绑定到 presenter
     *
     * @param v view的实例
     */
    @Override
    public void attachView(T v) {
        if (viewState != 0) {
            view = v;
        }
    }

    /**
     * 将视图从 presenter 解除绑定.
     */
    @Override
    public void detachView() {
        if (viewState != 1) {
            view = null;
        }
    }

    /**
     * 销毁 presenter，默认空实现
     */
    @Override
    public void destroy() {
    }

    public BasePresenterFragment getView() {
        if (view == null) {
            throw new IllegalStateException("v can not be null");
        }
        return view;
    }
}
