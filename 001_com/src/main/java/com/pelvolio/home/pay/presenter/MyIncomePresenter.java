/*
 * Requests the user's income summary once per loadMyIncome call and passes it to the attached
 * IncomeView.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.model.MyIncomeData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.IncomeView;

public class MyIncomePresenter extends BasePresenter<IncomeView> {
    private UserPropertyAccountDao accountDao;

    public MyIncomePresenter() {
        accountDao = new UserPropertyAccountDao(KaolaApplication.appContext, "ApplySettlementPresenter");
    }

    /**
     * Only a MyIncomeData result is shown. Any other result goes to onIncomeError with an empty
     * message, and request errors pass the server message to the same callback.
     */
    public void loadMyIncome() {
        accountDao.requestMyIncome(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if ((obj != null) && (obj instanceof MyIncomeData)) {
                    if (getView() != null) {
                        getView().showIncome((MyIncomeData) obj);
                    }
                } else {
                    if (getView() != null) {
                        getView().onIncomeError("");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onIncomeError(errorMsg);
                }
            }
        });

    }
}
