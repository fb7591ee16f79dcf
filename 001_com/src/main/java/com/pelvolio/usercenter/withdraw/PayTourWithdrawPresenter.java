/*
 * Runs the earnings withdrawal screen for this product's earnings, in the same way as the live-tip
 * presenter. attachView creates the DAO and subscribes to UserManager results, loadInfo stores the
 * info and a balance snapshot, checkAmount checks amounts against them, and submitWithdraw posts
 * applications. It differs in check order and result codes, in how it refreshes the view after a
 * successful submit, and in how it handles errors: it logs each one and toasts the raw message.
 */
package com.pelvolio.usercenter.withdraw;

import com.beltevel.myradio.R;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.PayTourWithdrawInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil;

import org.simple.eventbus.EventBus;

/**
 * 趴游收益提取
 */
public class PayTourWithdrawPresenter extends BasePresenter<WithdrawView> {

    private PayTourWithdrawInfo withdrawInfo;
    private UserPropertyAccountDao accountDao;
    /**
     * Balance captured when info loads; checkAmount compares against this snapshot rather than the
     * live balance in withdrawInfo.
     */
    private int initialBalance;//加载信息后保存的可用余额

    @Override
    public void attachView(WithdrawView mvpView) {
        super.attachView(mvpView);
        accountDao = new UserPropertyAccountDao(getContext(), getClass().getSimpleName());
        registerOperationListener(true);
    }

    /**
     * Becomes true after the first successful load and stays true, so later successful type 20
     * actions do not reload.
     */
    private boolean infoLoaded = false;

    @Override
    public void onHiddenChanged(boolean hiden) {
        super.onHiddenChanged(hiden);
        registerOperationListener(!hiden);
    }

    @Override
    public void detachView() {
        super.detachView();
        registerOperationListener(false);

    }

    private void registerOperationListener(boolean add) {
        if (add) {
            UserManager.getInstance().addListener(operationListener);
        } else {
            UserManager.getInstance().removeListener(operationListener);
        }
    }

    /**
     * The balance checks come before the limit checks here, and going over the balance gets its
     * own code 3. Example: with min 10, max 500 and balance 200, an amount of 300 gives 3, 5 gives
     * 2 and 100 gives 0. With a balance of 800, an amount of 600 gives 1.
     */
    public void checkAmount(int checkAmount) {
        WithdrawView withdrawInterface = getView();
        if (withdrawInfo != null) {
            if (initialBalance < withdrawInfo.minWithdraw) {
                withdrawInterface.showCheckResult(4, checkAmount, getContext().getString(R.string.balance_too_little_to_exchange));
            } else if (checkAmount > initialBalance) {
                withdrawInterface.showCheckResult(3, checkAmount, getContext().getString(R.string.exchange_greater_than_max));
            } else if (checkAmount < withdrawInfo.minWithdraw) {
                withdrawInterface.showCheckResult(2, checkAmount, getContext().getString(R.string.exchange_little_than_min));
            } else if (checkAmount > withdrawInfo.maxWithdraw) {
                withdrawInterface.showCheckResult(1, checkAmount, getContext().getString(R.string.exchange_greater_than_max));
            } else {
                withdrawInterface.showCheckResult(0, checkAmount, null);
            }
        }
    }

    protected boolean isLoaded() {
        return infoLoaded;
    }

    /**
     * On success it uses up one attempt and re-sends the whole info to the view so the attempt
     * count shown stays current, then toasts and reports success. A null result, an error or an
     * invalid token reports failure.
     */
    protected void submitWithdraw(int amount, String payeeAccNumber, String payeeName) {
        accountDao.postPayTourWithdrawApplication(amount, payeeAccNumber, payeeName, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null) {
                    if (getView() != null) {
                        EventBus.getDefault().post(true, "withdrawSuccess");
                        withdrawInfo.times--;
                        getView().showWithdrawInfo(withdrawInfo);
                        ToastUtil.showShortToast(getContext(), getContext().getResources().getString(R.string.withdraw_application_post_success));
                        notifySubmitResult(true);
                    }
                } else {
                    notifySubmitResult(false);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                handleError(errorCode, message);
                notifySubmitResult(false);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                notifySubmitResult(false);
            }
        });
    }

    public void refresh() {
        showFragmentLoading();
        loadInfo();
    }

    /**
     * Returns the smaller of balance and the single-withdrawal maximum as text, e.g. balance 800
     * and max 500 give "500". It reads withdrawInfo directly, so it can only be called after a
     * successful load.
     */
    public String getMaxCanWithdrawMoney() {
        String money;
        if (withdrawInfo.balance > withdrawInfo.maxWithdraw) {
            money = String.valueOf(withdrawInfo.maxWithdraw);
        } else {
            money = String.valueOf(withdrawInfo.balance);
        }
        return money;
    }

    private void loadInfo() {
        accountDao.getPayTourWithdrawInfor(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideFragmentLoading();
                if (obj instanceof PayTourWithdrawInfo) {
                    withdrawInfo = (PayTourWithdrawInfo) obj;
                    infoLoaded = true;
                    initialBalance = withdrawInfo.balance;
                    if (getView() != null) {
                        getView().showWithdrawInfo(withdrawInfo);
                    }
                } else {
                    // Unlike the live-tip presenter, the message text for code -3 is worked out
                    // here, because this handleError toasts the message as given.
                    handleError(-3, BaseDao.dealWithUserCenterErrorCode(-3));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                handleError(errorCode, message);
            }
        });
    }


    /**
     * Logs every error's message first. After that, -1 shows the network error, 22 and 23 stay
     * silent, and any other code toasts the message unchanged.
     */
    private void handleError(int errorCode, String message) {
        hideFragmentLoading();
        LogConfig.warn(LiveWithdrawPresenter.class, message);
        WithdrawView withdrawInterface = getView();
        if (withdrawInterface != null) {
            switch (errorCode) {
                case -1:
                    withdrawInterface.showNetworkError();
                    break;
                case 22:
                case 23:
                    break;
                default:
                    ToastUtil.showShortToast(getContext(),message);
                    break;
            }
        }
    }

    private void notifySubmitResult(boolean isSuccess) {
        hideFragmentLoading();
        WithdrawView withdrawInterface = getView();
        if (withdrawInterface != null) {
            withdrawInterface.showSubmitResult(isSuccess);
        }
    }

    /**
     * While registered, a successful type 20 action triggers the first load, and type 23 only
     * hides the loading indicator.
     */
    UserManager.OnUserInfoChangedListener operationListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged() {

        }

        @Override
        public void onActionResult(int type, String userType, boolean success, String extraMsg) {
            switch (type) {
                case 20:
                    if (success && !isLoaded()) {
                        refresh();
                    }
                    break;
                case 23:
                    handleError(23, null);
                    break;
            }
        }
    };
}
