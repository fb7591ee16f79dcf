/*
 * Drives a recharge screen: it loads the user's balance, then the available payment methods, then
 * the packages on sale, and finally places an Alipay or WeChat order for the chosen package. The
 * load steps form a chain of callbacks, where each step starts only from the previous step's
 * success. A loading indicator is shown at the start and hidden by handleLoadResult at the end or
 * on the first failure. payType decides which balance field and which package list are used. After
 * an order is placed, payChannel and the static payOutTradeNo record it so handlePayResult can
 * report success or cancel the order.
 */
package com.pelvolio.home.prepaid;

import com.beltevel.myradio.R;
import com.pelvolio.dao.AliPayResultData;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.WXSignBean;
import com.pelvolio.dao.bean.ComboBean;
import com.pelvolio.dao.bean.PayListBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.ComboListData;
import com.pelvolio.dao.model.PayTypeListData;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.pay.handler.PayResultHandler;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PrepaidPresenter extends BasePresenter<PrepaidTypeView> {

    /**
     * Used both as the request tag for accountDao and as the tag whose pending requests
     * switchPayType cancels.
     */
    public static final String TAG = PrepaidPresenter.class.getSimpleName();
    /**
     * Payment methods handed to the pay-type adapter; markChecked leaves at most one entry
     * checked, and getCheckedPayType reads the user's choice from it.
     */
    List<PayListBean> payList = new ArrayList<>();
    /**
     * Packages handed to the combo adapter; pay(position) indexes into this list, so positions
     * must follow the adapter's order.
     */
    List<ComboBean> comboList = new ArrayList<>();
    /**
     * Static, so the value is shared by all instances; it is set just before either payment SDK is
     * launched, posted on success and used to cancel the order on failure.
     */
    public static String payOutTradeNo = "";
    /**
     * Created in attachView, so every load and cancel method needs attachView to have run first.
     */
    private UserPropertyAccountDao accountDao;

    // 2 = 听币, otherwise 钻石
    private int payType = 2;
    // 0 = 支付宝, 1 = 微信, -1 = none yet
    private int payChannel = -1;
    /**
     * Created in pay() for the WeChat channel and later used by payByWeChat's callback to send the
     * request.
     */
    private IWXAPI wxApi;

    @Override
    public void attachView(PrepaidTypeView view) {
        super.attachView(view);
        accountDao = new UserPropertyAccountDao(getContext(), TAG);
    }

    /**
     * 切换充值类型
     *
     * @param type
     */
    public void switchPayType(int type) {
        // Stored before loading because the callbacks read payType to pick the balance field and
        // the package list.
        payType = type;
        // Cancels requests under TAG, the same tag accountDao was built with, before a new load
        // starts.
        VolleyManager.getInstance(getContext()).cancelAllRequest(TAG);
        // Type 2 queries property type 0; any other value queries property type 1.
        if (type == 2) {
            loadPropertyCount(0);
        } else {
            loadPropertyCount(1);
        }
    }

    /**
     * Fills the user's nickname into the prepaid_type_tips format string.
     */
    private String getPrepaidTips() {
        String name = UserManager.getInstance().getUserInfo().getNickName();
        String tips = String.format(getActivity().getString(R.string.prepaid_type_tips), name);
        return tips;
    }

    /**
     * 查询听币或者钻石接口
     *
     * @param propertyType
     */
    public void loadPropertyCount(int propertyType) {
        // The indicator shown here stays up until handleLoadResult runs, either at the end of the
        // chain or on a failure.
        showFragmentLoading();
        accountDao.getPropertyCountByType(String.valueOf(propertyType), 0L,
                new JsonResultCallback() {

                    @Override
                    public void onResult(Object result) {
                        // Any result that is not a UserPropertyInfo counts as a failed load.
                        if (result instanceof UserPropertyInfo) {
                            UserPropertyInfo resultData = (UserPropertyInfo) result;
                            PrepaidTypeView view = getView();
                            if (view != null) {
                                // Type 2 shows getTibiCount as it is; other types show the numeric
                                // count converted to text.
                                if (payType == 2) {
                                    view.showPropertyCount(resultData.getTibiCount());
                                } else {
                                    view.showPropertyCount(String.valueOf(resultData.getCount()));
                                }
                                view.showTips(getPrepaidTips());
                                // The chain continues only while the view is attached; if the view
                                // has detached, nothing more is loaded.
                                loadPayTypes();
                            }
                        } else {
                            handleLoadResult(true);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        handleLoadResult(true);
                    }

                    // Runs the base handling first, then ends the load as an error.
                    @Override
                    public void onTokenInvalid() {
                        super.onTokenInvalid();
                        handleLoadResult(true);
                    }

                    @Override
                    public void onUserUnLogin() {
                        super.onUserUnLogin();
                        handleLoadResult(true);
                    }
                });
    }

    /**
     * Single exit point of the load chain: it hides the indicator, then switches the view to the
     * error or content state, and leaves the view alone if it has detached.
     */
    private void handleLoadResult(boolean error) {
        hideFragmentLoading();
        PrepaidTypeView view = getView();
        if (error) {
            if (view != null) {
                view.showErrorView();
            }
        } else {
            if (view != null) {
                view.showContentView();
            }

        }
    }

    /**
     * 获取支付方式
     */
    public void loadPayTypes() {
        accountDao.getPayType(new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                if (result instanceof PayTypeListData) {
                    PayTypeListData resultData = (PayTypeListData) result;
                    PrepaidTypeView view = getView();
                    if (view != null) {
                        // An empty method list ends the load as an error instead of going on to
                        // load packages.
                        if (!ListUtil.isEmpty(resultData.getDataList())) {
                            payList.clear();
                            // Rebuilds the list with the first method pre-checked.
                            payList.addAll(markChecked(resultData.getDataList(), true, 0));
                            view.getPayTypeAdapter().setData(payList);
                            // The package list follows the same payType switch as the balance.
                            if (payType == 2) {
                                loadTingBiComboList();
                            } else {
                                loadComboList();
                            }

                        } else {
                            handleLoadResult(true);
                        }
                    }
                }

            }

            @Override
            public void onError(int errorCode, String errMsg) {
                handleLoadResult(true);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                handleLoadResult(true);
            }

            @Override
            public void onUserUnLogin() {
                super.onUserUnLogin();
                handleLoadResult(true);
            }
        });
    }

    /**
     * Sets isCheck on each bean in place and returns a new list holding the same beans. With init
     * true, index 0 is checked and position is ignored; otherwise only the bean at index position
     * is checked. For three methods and position 2 the flags become false, false, true; a position
     * outside the list leaves none checked.
     */
    private List<PayListBean> markChecked(List<PayListBean> mPayList, boolean init, int position) {
        List<PayListBean> data = new ArrayList<PayListBean>();
        int size = mPayList.size();
        for (int i = 0; i < size; i++) {
            PayListBean listBean = mPayList.get(i);
            if (init) {
                if (i == 0) {
                    listBean.isCheck = true;
                } else {
                    listBean.isCheck = false;
                }
            } else {
                if (i == position) {
                    listBean.isCheck = true;
                } else {
                    listBean.isCheck = false;
                }
            }
            data.add(listBean);
        }
        return data;
    }

    /**
     * Replaces payList with the re-marked list and refreshes the adapter; expects the view to be
     * attached.
     */
    public void selectPayType(int position) {
        PrepaidTypeView view = getView();
        payList = markChecked(payList, false, position);
        view.getPayTypeAdapter().setData(payList);
    }

    /**
     * Scans the whole list, so if several entries are checked the last one wins. It returns 0 when
     * the list is null or empty, or when nothing is checked. The local payType shadows the field
     * and holds a channel type, not the recharge type.
     */
    private int getCheckedPayType() {
        int payType = 0;
        if (payList != null) {
            int size = payList.size();
            for (int i = 0; i < size; i++) {
                if (payList.get(i).isCheck) {
                    payType = payList.get(i).type;
                }
            }
        }
        return payType;
    }

    /**
     * 购买
     */
    public void pay(int position) {
        // position must be a valid index into comboList.
        ComboBean item = comboList.get(position);
        int payId = item.id;
        // Channel type 0 goes to Alipay and 1 to WeChat; any other type places no order.
        int payType = getCheckedPayType();
        switch (payType) {
            case 0:
                payByAlipay(payId);
                break;

            case 1:
                //微信支付代码
                wxApi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID_PLACEHOLDER");
                // Without the WeChat app installed no order is requested; the indicator is hidden
                // and a toast is shown instead.
                boolean isPayWX = wxApi.isWXAppInstalled();
                if (isPayWX) {
                    payByWeChat(payId);
                } else {
                    hideFragmentLoading();
                    ToastUtil2.showShortToast(getActivity(), "没有安装微信客户端");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for a signed WeChat order and copies its fields into a PayReq; the numeric
     * timestamp is turned into text for the request.
     */
    private void payByWeChat(int payId) {
        UserPropertyAccountDao payDao = new UserPropertyAccountDao(getContext(), "WxPayFragment.class");
        payDao.getWxInfo(payId, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                hideFragmentLoading();
                if (result instanceof WXSignBean) {
                    WXSignBean withdrawInfo = (WXSignBean) result;
                    PayReq req = new PayReq();
                    req.appId = withdrawInfo.getAppid();
                    req.partnerId = withdrawInfo.getPartnerid();
                    req.prepayId = withdrawInfo.getPrepayid();
                    req.nonceStr = withdrawInfo.getNoncestr();
                    req.timeStamp = String.valueOf(withdrawInfo.getTimestamp());
                    req.packageValue = withdrawInfo.getAppPackage();
                    req.sign = withdrawInfo.getSign();
                    req.extData = "app data";
                    // Channel and order number are recorded before sending, so onPayFailed can
                    // cancel this WeChat order.
                    payChannel = 1;
                    payOutTradeNo = withdrawInfo.getOutTradeNo();
                    wxApi.sendReq(req);
                    LogConfig.log(PrepaidTypeFragment.class, "正常调起支付");
                } else {
                    // Any result that is not a WXSignBean is reported as a network error.
                    ToastUtil2.showShortToast(getActivity(), getActivity().getResources()
                            .getString(R.string.no_net_error_str));
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                // A server message is shown only when it is non-empty.
                hideFragmentLoading();
                if (StringUtils.isNotEmpty(errMsg)) {
                    ToastUtil2.showShortToast(getContext(), errMsg);
                }
            }
        });
    }

    /**
     * Requests an Alipay order string, read from getUrl, for the package, and hands it together
     * with this presenter to PayResultHandler.
     */
    private void payByAlipay(int payId) {
        //调用支付宝支付
        RecommendDao dao = new RecommendDao(getActivity(), ChatActivityNIM.TAG);
        dao.getAlipay(payId, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                hideFragmentLoading();
                PrepaidTypeView view = getView();
                // If the view has detached, the result is dropped and no payment starts.
                if (view != null) {
                    if (result instanceof AliPayResultData) {
                        AliPayResultData statusResultData = (AliPayResultData) result;
                        // An empty order string hides the indicator and starts no payment.
                        if (!StringUtils.isEmpty(statusResultData.getUrl())) {
                            String payInfo = statusResultData.getUrl();
                            payOutTradeNo = statusResultData.getOutTradeNo();
                            // Recorded before Alipay starts, so a later failure cancels this order
                            // through the Alipay cancel request.
                            payChannel = 0;
                            PayResultHandler payUtil = new PayResultHandler();
                            payUtil.pay(getActivity(), payInfo, PrepaidPresenter.this);
                        }
                    } else {
                        ToastUtil2.showShortToast(getActivity(), getActivity().getResources()
                                .getString(R.string.no_net_error_str));
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                hideFragmentLoading();
                if (StringUtils.isNotEmpty(errMsg)) {
                    ToastUtil2.showShortToast(getContext(), errMsg);
                }
            }
        });
    }

    /**
     * 查询钻石列表
     */
    public void loadComboList() {
        // Last step of the chain for types other than 2: it fills comboList and shows the content,
        // or ends as an error on an empty list or an unexpected result.
        accountDao.getComboList(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof ComboListData) {
                    PrepaidTypeView view = getView();
                    if (view != null) {
                        ComboListData resultData = (ComboListData) result;
                        if (!ListUtil.isEmpty(resultData.getDataList())) {
                            // Clears the list before adding, so a reload after switchPayType
                            // replaces the packages instead of appending to them.
                            comboList.clear();
                            comboList.addAll(resultData.getDataList());
                            view.getComboAdapter().setData(comboList);
                            handleLoadResult(false);
                        } else {
                            handleLoadResult(true);
                        }
                    }
                } else {
                    handleLoadResult(true);
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                handleLoadResult(true);
            }

            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                handleLoadResult(true);
            }

            @Override
            public void onUserUnLogin() {
                super.onUserUnLogin();
                handleLoadResult(true);
            }
        });
    }

    /**
     * Shows the failure toast, then cancels the pending order on the channel recorded when it was
     * placed. With payChannel still -1, or an empty order number, nothing is cancelled.
     */
    public void onPayFailed() {
        hideFragmentLoading();
        ToastUtil2.showShortToast(getActivity(), getActivity().getResources()
                .getString(R.string.pay_fail));
        if (payChannel == 0) {
            if (StringUtils.isNotEmpty(payOutTradeNo)) {
                cancelAlipayOrder(payOutTradeNo);
            }
        } else if (payChannel == 1) {
            if (StringUtils.isNotEmpty(payOutTradeNo)) {
                cancelWxPayOrder(payOutTradeNo);
            }
        }
    }

    public void onPaySuccess() {
        // Posts the order number to EventBus subscribers under the PAY_SUCCESS_FOR_LIST tag, then
        // tells the view.
        EventBus.getDefault().post(payOutTradeNo, "PAY_SUCCESS_FOR_LIST");
        PrepaidTypeView view = getView();
        view.showPaySuccess();
    }

    /**
     * Code 0 means success; every other code is handled as a failure.
     */
    public void handlePayResult(int code) {
        switch (code) {
            case 0:
                onPaySuccess();
                break;
            default:
                onPayFailed();
                break;
        }
    }

    /**
     * 查询听币列表
     */
    public void loadTingBiComboList() {
        // Works like loadComboList but loads the type 2 packages; only the result and error
        // callbacks are overridden here.
        accountDao.getTingBiComboList(new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof ComboListData) {
                    PrepaidTypeView view = getView();
                    if (view != null) {
                        ComboListData resultData = (ComboListData) result;
                        if (!ListUtil.isEmpty(resultData.getDataList())) {
                            comboList.clear();
                            comboList.addAll(resultData.getDataList());
                            view.getComboAdapter().setData(comboList);
                            handleLoadResult(false);
                        } else {
                            handleLoadResult(true);
                        }
                    }
                } else {
                    handleLoadResult(true);
                }
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                handleLoadResult(true);
            }
        });
    }

    /**
     * 取消支付宝下单
     *
     * @param outTradeNo
     */
    public void cancelAlipayOrder(String outTradeNo) {
        // Both callbacks are empty, so the outcome of the cancel request is not reported anywhere.
        accountDao.requestCancelALIPay(outTradeNo, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onError(int errorCode, String errMsg) {

            }
        });

    }

    /**
     * 取消微信下单
     *
     * @param outTradeNo
     */
    public void cancelWxPayOrder(String outTradeNo) {
        // As with the Alipay cancel, the outcome of this request is ignored.
        accountDao.requestCancelWXPay(outTradeNo, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onError(int errorCode, String errMsg) {

            }
        });
    }
}
