/*
 * Declares callbacks for orders: showOrders for a fresh list, appendOrders to add more, and
 * network or order errors as messages.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.bean.AllOrderBean;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface AllOrderView extends BaseView {
    void showOrders(ArrayList<AllOrderBean> orders);

    void appendOrders(ArrayList<AllOrderBean> orders);

    void onNetError(String errorMsg);

    void onOrderError(String errorMsg);
}
