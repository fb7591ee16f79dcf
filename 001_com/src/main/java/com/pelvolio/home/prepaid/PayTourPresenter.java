/*
 * Loads a user's profile and the list of paid combos for a pay screen, then starts an Alipay or
 * WeChat payment for the chosen combo. loadUserInfo leads to showUserInfo, which then calls
 * loadComboList. pay() reads the combo from comboList by its grid position. Each payment path
 * records payType and the static outTradeNo before leaving the app. handlePayFailure uses those
 * two values to tell the server to cancel the matching order. Each callback hides the fragment
 * loading view, and view calls are guarded against a detached view.
 */
package com.pelvolio.home.prepaid;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.AliPayResultData;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.WXSignBean;
import com.pelvolio.dao.bean.ComboBean;
import com.pelvolio.dao.model.ComboListData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.pay.handler.PayResultHandler;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class PayTourPresenter extends BasePresenter<PayTourView> {

    public static final String TAG = PayTourPresenter.class.getSimpleName();
    //交易流水号
    public static String outTradeNo = "";
    private IWXAPI wxApi;
    /**
     * Kept as one list instance that is cleared and refilled. The grid adapter is handed this same
     * list, and pay() indexes into it.
     */
    List<ComboBean> comboList = new ArrayList<>();
    private UserPropertyAccountDao accountDao;
    /**
     * -1 means no order yet, 0 means Alipay and 1 means WeChat. handlePayFailure reads it to pick
     * which cancel request to send.
     */
    private int payType = -1;

    @Override
    public void attachView(PayTourView mvpView) {
        super.attachView(mvpView);
        // accountDao is only created here, so loadComboList and both cancel methods need
        // attachView to have run first.
        accountDao = new UserPropertyAccountDao(getContext(), TAG);
    }

    /**
     * 根据uid获取用户信息
     *
     * @param uid
     */
    public void loadUserInfo(String uid) {
        UserCenterDao dao = new UserCenterDao(KaolaApplication.appContext, "");
        dao.getOtherUserInfo(uid, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                // Hidden on success and on error alike, so the loading view never stays up after
                // the request ends.
                hideFragmentLoading();
                if (result instanceof UserCenterUserInfoData) {
                    UserCenterUserInfoData infoData = (UserCenterUserInfoData) result;
                    if (infoData != null) {
                        final String img = infoData.getAvatar();
                        int isV = infoData.getIsVanchor();
                        final String name = infoData.getNickName();
                        // Gender stays 0 unless the server string is numeric. For example "2"
                        // gives 2, while "" or "male" gives 0.
                        int gender = 0;
                        if (StringUtils.isNumber(infoData.getGender())) {
                            gender = Integer.parseInt(infoData.getGender());
                        }
                        String keyWords = infoData.getIntro();
                        showUserInfo(img, parseVanchor(isV), name, gender, keyWords);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideFragmentLoading();
            }
        });
    }

    /**
     * 显示用户信息
     *
     * @param img
     * @param isV
     * @param name
     * @param gender
     * @param keyWords
     */
    public void showUserInfo(String img, boolean isV, String name, int gender, String keyWords) {
        PayTourView viewInterface = getView();
        if (viewInterface != null) {
            viewInterface.showUserInfo(img, isV, name, gender, keyWords);
        }
        // The combo list is only requested after user info is shown. If the user info request
        // fails, the grid stays empty.
        loadComboList();
    }

    /**
     * 获取套餐列表接口
     */
    public void loadComboList() {
        accountDao.getComboList(1, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                hideFragmentLoading();
                if (result instanceof ComboListData) {
                    PayTourView tourView = getView();
                    if (tourView != null) {
                        ComboListData data = (ComboListData) result;
                        // An empty or missing list leaves the previous combos and the grid
                        // unchanged.
                        if (!ListUtil.isEmpty(data.getDataList())) {
                            comboList.clear();
                            comboList.addAll(data.getDataList());
                            tourView.getGridAdapter().setData(comboList);
                            tourView.notifyDataChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideFragmentLoading();
            }

            // The super calls are kept so the base callback's handling of these two cases still
            // runs before the loading view is hidden.
            @Override
            public void onTokenInvalid() {
                super.onTokenInvalid();
                hideFragmentLoading();
            }

            @Override
            public void onUserUnLogin() {
                super.onUserUnLogin();
                hideFragmentLoading();
            }
        });
    }

    /**
     * position must be a valid index into comboList as last loaded. type 0 goes to Alipay and 1
     * goes to WeChat, and any other value does nothing. userId is sent to the server as the chat
     * id.
     */
    public void pay(int position, String price, int type, int userId) {
        int comboId = comboList.get(position).id;
        switch (type) {
            //支付宝支付
            case 0:
                payByAlipay(comboId, price, userId);
                break;
            //微信支付
            case 1:
                // Stored in the field because payByWechat's callback later sends the request
                // through this same instance.
                wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                if (wxApi.isWXAppInstalled()) {
                    payByWechat(comboId, price, userId);
                } else {
                    hideFragmentLoading();
                    ToastUtil2.showShortToast(getActivity(), "没有安装微信客户端");
                }
                break;
        }
    }

    /**
     * 支付宝支付
     *
     * @param comboId
     * @param price
     */
    private void payByAlipay(int comboId, String price, int chatId) {
        RecommendDao dao = new RecommendDao(getActivity(), ChatActivityNIM.TAG);
        dao.getAlipay(comboId, price, chatId, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                hideFragmentLoading();
                PayTourView view = getView();
                if (view != null) {
                    if (result instanceof AliPayResultData) {
                        AliPayResultData data = (AliPayResultData) result;
                        // An empty url ends the flow with only the loading view hidden, and no
                        // order is recorded.
                        if (!StringUtils.isEmpty(data.getUrl())) {
                            String alipayUrl = data.getUrl();
                            // The order number and type are recorded before paying, so
                            // handlePayFailure can cancel this order if the handler reports a
                            // failure.
                            outTradeNo = data.getOutTradeNo();
                            payType = 0;
                            PayResultHandler payUtil = new PayResultHandler();
                            payUtil.pay(getActivity(), alipayUrl, PayTourPresenter.this);
                        }
                    } else {
                        // Any result that is not AliPayResultData is shown as a network error.
                        ToastUtil2.showShortToast(getActivity(), getActivity().getResources().getString(R.string.no_net_error_str));
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideFragmentLoading();
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtil2.showShortToast(getContext(), msg);
                }
            }
        });
    }

    /**
     * 微信支付
     *
     * @param comboId
     * @param price
     */
    private void payByWechat(int comboId, String price, int chatId) {
        final UserPropertyAccountDao accountDao = new UserPropertyAccountDao(getContext(), "WxPayFragment.class");
        accountDao.getWxInfo(comboId, price, chatId,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        hideFragmentLoading();
                        if (obj instanceof WXSignBean) {
                            WXSignBean wXSignBean = (WXSignBean) obj;
                            // The server's signed fields are copied into the WeChat request one by
                            // one. The numeric timestamp becomes a String because PayReq holds it
                            // as text.
                            PayReq req = new PayReq();
                            req.appId = wXSignBean.getAppid();
                            req.partnerId = wXSignBean.getPartnerid();
                            req.prepayId = wXSignBean.getPrepayid();
                            req.nonceStr = wXSignBean.getNoncestr();
                            req.timeStamp = String.valueOf(wXSignBean.getTimestamp());
                            req.packageValue = wXSignBean.getAppPackage();
                            req.sign = wXSignBean.getSign();
                            req.extData = "app data";
                            payType = 1;
                            outTradeNo = wXSignBean.getOutTradeNo();
                            // Uses the wxApi created in pay(). The install check there is the
                            // reason this path is reached at all.
                            wxApi.sendReq(req);
                            LogConfig.log(PrepaidTypeFragment.class, "正常调起支付");
                        } else {
                            ToastUtil2.showShortToast(getActivity(), getActivity().getResources().getString(R.string.no_net_error_str));
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        hideFragmentLoading();
                        if (StringUtils.isNotEmpty(msg)) {
                            ToastUtil2.showShortToast(getContext(), msg);
                        }
                    }
                });
    }

    /**
     * 支付失败处理
     */
    public void handlePayFailure() {
        // The failure toast is always shown. A cancel request is sent only when an order was
        // recorded, meaning payType is 0 or 1 and outTradeNo is non-empty.
        hideFragmentLoading();
        ToastUtil2.showShortToast(getContext(), KaolaApplication.appContext.getResources().getString(R.string.pay_fail));
        if (payType == 0) {
            if (StringUtils.isNotEmpty(outTradeNo)) {
                cancelAlipayOrder(outTradeNo);
            }
        } else if (payType == 1) {
            if (StringUtils.isNotEmpty(outTradeNo)) {
                cancelWxOrder(outTradeNo);
            }
        }
    }

    /**
     * Shows the success state only if a view is still attached.
     */
    public void refresh() {
        if (getView() != null) {
            getView().showPaySuccess();
        }
    }

    /**
     * 解析是否v主播
     *
     * @param vanchor 判断是否是加v用户
     * @return
     */
    private boolean parseVanchor(int vanchor) {
        // Only 1 gives true. Both 0 and any other value, such as 2 or -1, give false.
        boolean isShow = false;
        if (vanchor == 1) {
            isShow = true;
        } else if (vanchor == 0) {
            isShow = false;
        }

        return isShow;
    }

    /**
     * 告知服务器支付宝订单付款失败
     */
    public void cancelAlipayOrder(String outTradeNo) {
        // Sent without waiting on the answer: both success and error are ignored, and the UI is
        // not updated.
        accountDao.requestCancelALIPay(outTradeNo, new JsonResultCallback() {
            @Override
            public void onResult(Object objectResult) {
            }

            @Override
            public void onError(int code, String result) {
            }
        });
    }

    /**
     * 告知服务器微信订单付款失败
     */
    public void cancelWxOrder(String outTradeNo) {
        // Works the same way as the Alipay cancel, but calls the WeChat cancel endpoint, and the
        // outcome is ignored.
        accountDao.requestCancelWXPay(outTradeNo, new JsonResultCallback() {
            @Override
            public void onResult(Object objectResult) {
            }

            @Override
            public void onError(int code, String result) {
            }
        });
    }
}
