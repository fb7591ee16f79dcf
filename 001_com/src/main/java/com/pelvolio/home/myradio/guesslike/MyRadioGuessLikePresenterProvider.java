/*
 * Hands out one MyRadioGuessLikePresenter per provider, created on the first createPresenter call
 * and returned again on every later call.
 */
package com.pelvolio.home.myradio.guesslike;

import com.pelvolio.littleframework.base.presenter.factory.PresenterFactory;
import com.pelvolio.littleframework.base.presenter.view.PresenterView;

public class MyRadioGuessLikePresenterProvider implements PresenterFactory {

    private MyRadioGuessLikePresenter presenter;

    @Override
    public PresenterView createPresenter() {
        if (presenter == null) {
            presenter = new MyRadioGuessLikePresenter();
        }
        return presenter;
    }
}
