/*
 * Creates a presenter in onCreate through createPresenter, attaches this fragment to it as the
 * view, forwards hidden-state changes, and detaches it in onDestroy before the base cleanup. A
 * null presenter is allowed and skipped at every step.
 */
package com.pelvolio.home.base.fragment;

import android.os.Bundle;

import com.pelvolio.home.base.KaolaBaseFragment;

public abstract class PresenterFragment<V extends BaseView,T extends BasePresenter<V>> extends KaolaBaseFragment {

    protected T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if(presenter!=null){
            // Unchecked cast: the concrete subclass must implement V.
            presenter.attachView((V)this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(presenter!=null){
            presenter.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroy() {
        if(presenter!=null){
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract T createPresenter();

}
