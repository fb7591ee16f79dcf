/*
 * Callbacks that PayTourPresenter uses to show a user's profile, refresh the combo grid and report
 * a successful payment.
 */
package com.pelvolio.home.prepaid;

import com.pelvolio.home.base.fragment.BaseView;

public interface PayTourView extends BaseView {

    PayTourFragment.PrepaidTypeGridAdapter getGridAdapter();

    void showUserInfo(String img, boolean isV, String name, int gender, String keyWords);

    void notifyDataChanged();

    void showPaySuccess();
}
