/*
 * Loads the user's finance info for display and submits edits to it through a
 * UserPropertyAccountDao, reporting each outcome to the attached FinanceInfoView.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.model.FinanceInfoData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.FinanceInfoView;

public class FinanceInfoPresenter extends BasePresenter<FinanceInfoView> {

    private UserPropertyAccountDao accountDao;

    public FinanceInfoPresenter() {
        accountDao = new UserPropertyAccountDao(KaolaApplication.appContext, "FinanceInfoPresenter");
    }

    /**
     * A result that is not FinanceInfoData is reported through onNetError with an empty message,
     * the same callback used for request errors.
     */
    public void loadFinanceInfo() {
        accountDao.requestFinancialInfo(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if ((obj != null) && (obj instanceof FinanceInfoData)) {
                    if (getView() != null) {
                        getView().showFinanceInfo((FinanceInfoData) obj);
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

    /**
     * Any onResult, even a null one, counts as a successful update and triggers showNoFinanceInfo.
     * Failures go to onFinanceError with the server's message, not to onNetError as they do when
     * loading.
     */
    public void updateFinanceInfo(FinanceInfoData data) {
        accountDao.updateFinancialInfo(data, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (getView() != null) {
                    getView().showNoFinanceInfo();
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onFinanceError(errorMsg);
                }
            }
        });
    }
}
