/*
 * Screen callbacks for history-style items, a load result of success or error, and a refresh
 * request.
 */
package com.pelvolio.home.myradio.view;

import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.myradio.modle.HistoryShowItem;

import java.util.ArrayList;

public interface MyRadioListView extends BaseView {

    void showSubscriptions(ArrayList<HistoryShowItem> cardItems);
    void showLoadResult(boolean isSuccess, String errorMsg);
    void refreshData();
}
