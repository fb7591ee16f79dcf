/*
 * Presenter for PayBaseView that adds nothing to BasePresenter's behaviour.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.PayBaseView;

public class PayViewPresenter extends BasePresenter<PayBaseView> {
}
