package com.pelvolio.home.base.mvp;

import com.pelvolio.home.base.fragment.BasePresenter;

/**
 * Presenter of a page built on {@link BaseFragment}; the page attaches itself as the view.
 */
public class BaseListPresenter<V> extends BasePresenter<V> {
}
