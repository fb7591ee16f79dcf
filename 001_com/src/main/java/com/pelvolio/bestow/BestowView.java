/*
 * Contract the presenter uses to reach the bestow screen: its pull-up list, the adapter it appends
 * rows to, and the property header.
 */
package com.pelvolio.bestow;

import com.pelvolio.adapter.BestowAdapter;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.widget.PullUpListView;

public interface BestowView extends BaseView {
    PullUpListView getListView();
    BestowAdapter getAdapter();
    void showUserProperty(UserPropertyInfo userPropertyInfo);
}
