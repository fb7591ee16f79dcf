package com.pelvolio.home.base.mvp;

import android.os.Bundle;
import android.view.animation.Animation;

import com.pelvolio.home.base.KaolaBaseFragment;

/**
 * A page with a presenter: the presenter from getPresenter() is attached to the page while it
 * lives. Subclasses load their data in loadData() and hear their page animation start in
 * onCreateAnimation(boolean, Animation).
 */
public abstract class BaseFragment extends KaolaBaseFragment {

    protected BaseListPresenter presenter;

    protected abstract BaseListPresenter getPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    protected void onAnimationStartHook(boolean enter, Animation animation) {
        super.onAnimationStartHook(enter, animation);
        onCreateAnimation(enter, animation);
    }

    /** The page's enter (or exit) animation starts. */
    protected void onCreateAnimation(boolean enter, Animation animation) {
    }

    /** Loads what the page shows. */
    protected void loadData() {
    }

    public void showToast(String message) {
        showToastMessage(message);
    }
}
