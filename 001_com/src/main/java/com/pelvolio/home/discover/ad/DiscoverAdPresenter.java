/*
 * Callback interface, extending BaseView, through which discover-page ad code hands results to a
 * screen: an error with code and message, an ad together with the request that produced it, list
 * data with a refresh flag, and a refresh of one row by position.
 */
package com.pelvolio.home.discover.ad;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.discover.DiscoverListViewItem;

import java.util.ArrayList;

public interface DiscoverAdPresenter extends BaseView {
    void showError(int errorCode, String errorMsg);

    void showAd(AdRequest request, AdResponse adResponse);

    void showDiscoverList(boolean isRefresh, ArrayList<DiscoverListViewItem> dataList);

    void refreshItem(int position);
}
