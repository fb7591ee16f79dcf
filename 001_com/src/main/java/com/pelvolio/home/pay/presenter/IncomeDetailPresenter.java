/*
 * Pages through the income order list ten entries at a time. refreshOrders restarts at page one
 * and replaces the list, loadNextPage appends the following page, and hasNextPage reads the flag
 * from the latest response. These calls share pageNum and orderData.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.model.AllOrderData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.AllOrderView;

public class IncomeDetailPresenter extends BasePresenter<AllOrderView> {
    /**
     * 1-based number of the page last requested. loadNextPage raises it before its request and
     * lowers it again on failure.
     */
    private int pageNum = 1;
    private AllOrderData orderData;
    private UserPropertyAccountDao accountDao;

    public IncomeDetailPresenter() {
        accountDao = new UserPropertyAccountDao(KaolaApplication.appContext, "IncomeDetailPresenter");
    }

    /**
     * False until a first page has loaded; after that, true only when the latest response's
     * haveNext equals 1.
     */
    public boolean hasNextPage() {
        return (orderData != null) ? orderData.getHaveNext() == 1 : false;
    }

    public void refreshOrders() {
        pageNum = 1;
        accountDao.requestOrderList(pageNum, 10, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if ((obj != null) && (obj instanceof AllOrderData)) {
                    orderData = (AllOrderData) obj;
                    if (getView() != null) {
                        getView().showOrders(orderData.getDataList());
                    }
                } else {
                    if (getView() != null) {
                        getView().onNetError("");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onNetError(errorMsg);
                }
            }
        });
    }

    public void loadNextPage() {
        pageNum++;
        final int requestedPage = pageNum;
        accountDao.requestOrderList(pageNum, 10, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null && obj instanceof AllOrderData) {
                    orderData = (AllOrderData) obj;
                    if (getView() != null) {
                        getView().appendOrders(((AllOrderData) obj).getDataList());
                    }
                } else {
                    // Roll back only if no later call has changed pageNum in the meantime.
                    // Example: pageNum is 1, loadNextPage asks for page 2 and fails, so pageNum
                    // returns to 1. If refreshOrders had already reset it to 1, pageNum no longer
                    // equals 2 and is left alone.
                    if (pageNum == requestedPage) {
                        pageNum--;
                    }
                    if (getView() != null) {
                        getView().onOrderError("");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (pageNum == requestedPage) {
                    pageNum--;
                }
                if (getView() != null) {
                    getView().onOrderError(errorMsg);
                }
            }
        });

    }


}
