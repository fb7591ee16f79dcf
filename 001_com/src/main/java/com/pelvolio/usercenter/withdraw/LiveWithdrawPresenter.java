/*
 * Runs the live-tip earnings withdrawal screen: it loads withdrawal limits and balance through
 * UserPropertyAccountDao, checks amounts typed by the user against them, and posts withdrawal
 * applications. attachView must run first, because it creates the DAO and subscribes to
 * UserManager action results. The subscription is dropped while the fragment is hidden and when
 * the view is detached. Every DAO callback ends in handleError or notifySubmitResult. Both hide
 * the fragment loading indicator and reach the view only if it is still attached.
 */
package com.pelvolio.usercenter.withdraw;

import com.beltevel.myradio.R;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.LiveWithdrawInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;

import java.text.DecimalFormat;

import org.simple.eventbus.EventBus;

/**
 * 直播打赏收益提取
 */
public class LiveWithdrawPresenter extends BasePresenter<WithdrawView> {

    /**
     * Last info loaded by loadInfo; stays null until the first successful load, and checkAmount
     * does nothing until then.
     */
    private LiveWithdrawInfo withdrawInfo;
    private UserPropertyAccountDao accountDao;
    private int initialGoldLeaf;
    private DecimalFormat amountFormat = new DecimalFormat("0.00");


    @Override
    public void attachView(WithdrawView mvpView) {
        super.attachView(mvpView);
        // The DAO is tagged with this class's simple name and created per attach, so loadInfo and
        // submitWithdraw need attachView to have run.
        accountDao = new UserPropertyAccountDao(getContext(), getClass().getSimpleName());
        registerOperationListener(true);
    }

    /**
     * Set only after a successful load; the operationListener reads it so that a successful action
     * of type 20 triggers at most one automatic refresh.
     */
    private boolean infoLoaded = false;

    @Override
    public void onHiddenChanged(boolean hiden) {
        super.onHiddenChanged(hiden);
        // Listens only while visible, so results arriving while the fragment is hidden do not
        // refresh or touch the view.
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
     * Rules are tested in order and the first match decides the code sent to the view. Example:
     * with min 100, max 1000 and balance 500, an amount of 50 gives 2, 800 gives 1 (over balance)
     * and 300 gives 0. With a balance of 80, the result is always 4.
     */
    public void checkAmount(int checkAmount) {
        WithdrawView withdrawInterface = getView();
        if (withdrawInfo != null) {
            if (withdrawInfo.getGoldLeafCount() < withdrawInfo.getMinGoldLeaf()) {
                withdrawInterface.showCheckResult(4, checkAmount, getContext().getString(R.string.balance_too_little_to_exchange));
            } else if (checkAmount < withdrawInfo.getMinGoldLeaf()) {
                withdrawInterface.showCheckResult(2, checkAmount, getContext().getString(R.string.exchange_little_than_min));
            } else if (checkAmount > withdrawInfo.getMaxGoldLeaf()) {
                withdrawInterface.showCheckResult(1, checkAmount, getContext().getString(R.string.exchange_greater_than_max));
            } else if (checkAmount > withdrawInfo.getGoldLeafCount()) {
                // Going over the current balance reports the same code 1 and text as going over
                // the maximum.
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
     * On a non-null result with the view attached, it broadcasts "withdrawSuccess" on EventBus,
     * uses up one allowed attempt in withdrawInfo, toasts and reports success. A null result, an
     * error or an invalid token all report failure.
     */
    public void submitWithdraw(final int goldLeafCount, String payeeAccNumber, String payeeName) {
        accountDao.postLiveWithdrawApplication(goldLeafCount, payeeAccNumber, payeeName, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null) {
                    if (getView() != null) {
                        EventBus.getDefault().post(true, "withdrawSuccess");
                        withdrawInfo.setTimes(withdrawInfo.getTimes() - 1);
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
                // handleError already hides the loading indicator, but the view still needs the
                // failed result so it can restore its submit state.
                notifySubmitResult(false);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                notifySubmitResult(false);
            }
        });
    }

    /**
     * Shows the loading indicator before the async load; both result paths of loadInfo hide it
     * again.
     */
    public void refresh() {
        showFragmentLoading();
        loadInfo();
    }

    private void loadInfo() {
        accountDao.getLiveWithdrawInfor(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideFragmentLoading();
                // A result of any other type is treated as error -3, which falls to handleError's
                // default branch and toasts the text BaseDao maps for that code.
                if (obj instanceof LiveWithdrawInfo) {
                    withdrawInfo = (LiveWithdrawInfo) obj;
                    infoLoaded = true;
                    initialGoldLeaf = withdrawInfo.getGoldLeafCount();
                    if (getView() != null) {
                        getView().showWithdrawInfo(withdrawInfo);
                    }
                } else {
                    handleError(-3, null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                handleError(errorCode, message);
            }
        });
    }

    /**
     * Code -1 shows the view's network error, while 22 and 23 only hide the loading indicator. Any
     * other code toasts the server message, or BaseDao's text for the code when the message is
     * empty.
     */
    private void handleError(int errorCode, String message) {
        hideFragmentLoading();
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
                    if (StringUtils.isNotEmpty(message)) {
                        ToastUtil.showShortToast(getContext(), message);
                    } else {
                        ToastUtil.showShortToast(getContext(), BaseDao.dealWithUserCenterErrorCode(errorCode));
                    }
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
     * Reacts to UserManager action results while registered: a successful type 20 loads info if it
     * has not loaded yet, and type 23 silently clears the loading indicator through handleError.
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
