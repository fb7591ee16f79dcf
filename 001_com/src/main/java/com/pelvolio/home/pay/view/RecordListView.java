/*
 * Declares two callbacks: OrderDetailItem records to show, or an error message.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.pay.modle.OrderDetailItem;

import java.util.ArrayList;

public interface RecordListView extends BaseView {

    void showRecords(ArrayList<OrderDetailItem> orders);

    void onRecordError(String errorMsg);
}
