package com.pelvolio.home.base.fragment;

import android.os.Bundle;

import com.pelvolio.home.base.KaolaBaseFragment;

public abstract class PresenterFragment<V extends BaseView,T extends BasePresenter<V>> extends KaolaBaseFragment {

    protected T presenter;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // createPresenter may return null; every hook then skips the presenter. The cast is
        // unchecked, so the subclass must itself implement V.
        presenter = createPresenter();
        if(presenter!=null){
            presenter.attachView((V)this);
        }
    }

    @Override
    public void c(boolean hidden) {
        super.c(hidden);
        if(presenter!=null){
            presenter.onHiddenChanged(hidden);
        }
    }

    @Override
    public void E() {
        // Detaches before super, so the presenter drops the view first.
        if(presenter!=null){
            presenter.detachView();
        }
        super.E();
    }

    protected abstract T createPresenter();

}
