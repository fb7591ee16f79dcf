/*
 * View callbacks for a prepaid screen: the account balance and tips, the pay-type list and combo
 * grid adapters, a no-network view with retry, and toast and success feedback.
 */
package com.pelvolio.home.prepaid;

import com.pelvolio.home.base.fragment.BaseView;

public interface PrepaidTypeView extends BaseView {
    void showEmptyView();

    void showTips(String money);

    void showNoNetView();

    void hideNoNetView();

    /**
     * The list adapter is used for payment types and the grid adapter for combos.
     */
    PrepaidTypeFragment.PrepaidTypeListAdapter getPayTypeAdapter();

    PrepaidTypeFragment.PrepaidTypeGridAdapter getComboAdapter();

    void showPropertyCount(String count);

    void showErrorView();

    void showContentView();

    void showPaySuccess();

    void showToast(String msg);
}
