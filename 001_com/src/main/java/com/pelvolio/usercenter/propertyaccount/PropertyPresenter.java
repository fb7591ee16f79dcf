/*
 * Loads the user's asset counts and monthly income for a PropertyView, and checks whether a
 * recharge order was paid. attachView must run first, because it builds the UserPropertyAccountDao
 * that loadPropertyCount and checkPayResult use. That DAO is tagged with the hosting fragment's
 * unique tag. Each of those two requests shows the fragment loading state, and each callback they
 * override hides it again, either directly or through handleError, onRechargeSuccess or
 * onRechargeFailed. loadMyIncome works on its own DAO built from the application context and
 * reports only through the view.
 */
package com.pelvolio.usercenter.propertyaccount;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.MyIncomeData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ToastUtil;

public class PropertyPresenter extends BasePresenter<PropertyView> {
    /**
     * TYPE_FIRST to TYPE_THIRD are the strings "0", "1" and "2". The TYPE_ALL to TYPE_EIGHTH group
     * starts again at "0", so under equals() TYPE_ALL matches TYPE_FIRST and TYPE_FOURTH matches
     * TYPE_SECOND.
     */
    public static final String TYPE_FIRST = String.valueOf(0);
    public static final String TYPE_SECOND = String.valueOf(1);
    public static final String TYPE_THIRD = String.valueOf(2);

    /**
     * 所有的数量
     */
    public static final String TYPE_ALL = String.valueOf(0);
    /**
     * 绿叶数量
     */
    public static final String TYPE_FOURTH = String.valueOf(1);
    /**
     * 听必数量
     */
    public static final String TYPE_FIFTH = String.valueOf(2);
    /**
     * 金叶数量
     */
    public static final String TYPE_SIXTH = String.valueOf(3);
    /**
     * 打赏收入
     */
    public static final String TYPE_SEVENTH = String.valueOf(4);
    /**
     * 付费收入
     */
    public static final String TYPE_EIGHTH = String.valueOf(5);
    private String currentType = TYPE_FIRST;

    @Override
    public void attachView(PropertyView view) {
        super.attachView(view);
        // getFragment() is cast to KaolaBaseFragment, so the host must be one, and its unique tag
        // goes to the DAO. A new DAO and a new UserCenterPresenter2 are made on every attach.
        accountDao = new UserPropertyAccountDao(getContext(), ((KaolaBaseFragment) getFragment()).getUniqueTag());
        dataLoader = new UserCenterPresenter2(getContext());
    }

    @Override
    public void detachView() {
        super.detachView();
    }


    /**
     * Assigned only in attachView, yet loadPropertyCount and checkPayResult call methods on it, so
     * both need attachView to have run.
     */
    private UserPropertyAccountDao accountDao;
    private UserCenterPresenter2 dataLoader;

    private boolean loading = false;

    /**
     * Type string sent with the count request. It stays null until setPropertyType is called; the
     * fragment sets TYPE_ALL before each refresh.
     */
    private String propertyType;

    public void setPropertyType(String type) {
        propertyType = type;
    }

    public void refresh() {
        loadPropertyCount();
    }

    /**
     * Requests the counts for propertyType and hands a UserPropertyInfo to the view. Any other
     * result type goes to handleError as code -3 with a null message, which reaches the default
     * branch, so the toast text comes from BaseDao.dealWithUserCenterErrorCode(-3).
     */
    public void loadPropertyCount() {
        showFragmentLoading();
        accountDao.getPropertyCountByType(propertyType, 0l, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                hideFragmentLoading();
                PropertyView view = getView();
                if (result instanceof UserPropertyInfo) {
                    UserPropertyInfo countInfo = (UserPropertyInfo) result;
                    //保存用户类型
                    UserManager.getInstance().getUserInfo().setIsVanchor(countInfo.isUserVAnchor() ? 1 : 0);
                    // The V-anchor flag is written to the shared user info as 1 or 0 before the
                    // view renders the counts.
                    view.showUserProperty(countInfo);
                } else {
                    handleError(-3, null);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                handleError(code, errorMsg);
            }

            @Override
            public void onTokenInvalid() {
                // The base callback runs first. Token and login failures then map to codes 23 and
                // 22, which handleError treats as silent: it only hides the loading state.
                super.onTokenInvalid();
                handleError(23, null);
            }

            @Override
            public void onUserUnLogin() {
                super.onUserUnLogin();
                handleError(22, null);
            }
        });
    }

    /**
     * Checks order outTradeNo and toasts success or failure. With no network it returns before
     * showing loading, so there is nothing to hide. A result that is not StatusResultData counts
     * as failure, and so does any onError.
     */
    public void checkPayResult(final String outTradeNo) {
        if (!NetworkUtils.checkNetwork(getContext(), true)) { //无网络
            return;
        }

        showFragmentLoading();
        accountDao.getPayResult(outTradeNo, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof StatusResultData) {
                    StatusResultData resultData = (StatusResultData) result;
                    boolean isSuccess = resultData.isSuccess();
                    if (isSuccess) {
                        onRechargeSuccess();
                    } else {
                        onRechargeFailed();
                    }
                } else {
                    onRechargeFailed();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                onRechargeFailed();
            }
        });
    }

    /**
     * Hides loading, then picks a toast by code: -1 shows the no-network text, and 23 and 22 show
     * nothing. Any other code shows errorMsg when it is not empty, otherwise the text BaseDao
     * derives from the code.
     */
    private void handleError(int code, String errorMsg) {
        hideFragmentLoading();
        switch (code) {
            case -1:
                ToastUtil.showShortToast(getContext(), getContextSafe().getString(R.string.no_net_error_str));
                break;
            case 23:
                break;
            case 22:
                break;
            default:
                if (AudioIdUtil.isNotEmpty(errorMsg)) {
                    ToastUtil.showShortToast(getContext(), errorMsg);
                } else {
                    ToastUtil.showShortToast(getContext(), BaseDao.dealWithUserCenterErrorCode(code));
                }
                break;
        }
    }


    /**
     * Both recharge outcomes hide loading and toast through getActivity(), so they need the
     * fragment to still be attached to an activity.
     */
    public void onRechargeFailed() {
        hideFragmentLoading();
        ToastUtil.showShortToast(getActivity(), getActivity().getResources().getString(R.string.recharge_fail));
    }

    public void onRechargeSuccess() {
        hideFragmentLoading();
        ToastUtil.showShortToast(getActivity(), getActivity().getResources().getString(R.string.recharge_success));
    }








    //////////////////月收入查询////////////////////////////////////////////////

    public void loadMyIncome() {
        // Uses a separate DAO with the application context and a fixed tag instead of accountDao.
        // Each callback checks getView() for null before using it. A result that is not
        // MyIncomeData is passed on as an error with an empty message.
        UserPropertyAccountDao userPropertyAccountDao = new UserPropertyAccountDao(KaolaApplication.appContext, "UserPropertyPresenter");
        userPropertyAccountDao.requestMyIncome(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result != null && result instanceof MyIncomeData) {
                    if (getView() != null) {
                        getView().showMyIncome((MyIncomeData) result);
                    }
                } else {
                    if (getView() != null) {
                        getView().showError("");
                    }
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (getView() != null) {
                    getView().showError(errorMsg);
                }
            }
        });
    }

}
