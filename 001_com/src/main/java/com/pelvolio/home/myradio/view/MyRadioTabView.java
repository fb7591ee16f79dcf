/*
 * Screen callbacks for tab items. Data and error codes each have separate first-page and
 * further-page paths, and there are toast, empty, loading and network-error messages as well.
 */
package com.pelvolio.home.myradio.view;

import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.myradio.modle.MyRadioMultiItem;

import java.util.ArrayList;

public interface MyRadioTabView extends BaseView {
    void showTabs(ArrayList<MyRadioMultiItem> datas);
    void showErrorCode(int errorType, String errorMessage);
    void showMoreTabs(ArrayList<MyRadioMultiItem> datas);
    void showMoreErrorCode(int errorType, String errorMessage);
    void showToast(String message);
    void showEmpty(String tip);
    void showLoadingTip(String message);
    void showNetError(String message);

}
