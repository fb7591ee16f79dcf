/*
 * Callbacks a presenter uses to hand a page of already-paid items, or a load error, to its screen.
 */
package com.pelvolio.home.myradio.view;

import com.pelvolio.dao.bean.AlreadyPaymentBean;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface AlreadyPaymentView extends BaseView {

    void showPayments(boolean isLoadMore, ArrayList<AlreadyPaymentBean> alreadyPaymentBeanArrayList);
    void showLoadError(int code, String msg);

}
