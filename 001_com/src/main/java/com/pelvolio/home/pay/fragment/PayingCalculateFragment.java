/*
 * Shows an order-settlement screen for buying either selected audio items (when type is "3") or an
 * album, then lets the user pay from an account balance or go to a top-up screen. After the enter
 * animation, onFirstLoad asks the presenter for pay info. showPayInfo fills the views, keeps the
 * bean and then asks for the balance. showBalance compares price with balance to pick the pay
 * button's label, and a tap on that button either opens top-up or asks the presenter to purchase.
 * showBuyResult shows success or failure and, on success, closes the screen after two seconds; the
 * player controller is slid out for as long as the fragment exists.
 */
package com.pelvolio.home.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.PayInfoBean;
import com.pelvolio.dao.model.BuyAudioListResultData;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.presenter.PayingCalculatePresenter;
import com.pelvolio.home.pay.view.PayInfoView;
import com.pelvolio.home.prepaid.PrepaidTypeFragment;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

/**
 * 订单结算
 */
public class PayingCalculateFragment extends PresenterFragment implements PayInfoView {

    /**
     * The view fields below are filled by the generated binding class when ButterKnife.bind runs
     * in onCreateView, and are nulled again when it unbinds.
     */
    @BindView(R.id.pay_calculate_album_name)
    TextView payCalculateAlbumName;
    @BindView(R.id.pay_calculate_order_num)
    TextView payCalculateOrderNum;
    @BindView(R.id.pay_calculate_price)
    TextView payCalculatePrice;
    @BindView(R.id.pay_calculate_ps)
    TextView payCalculatePs;
    @BindView(R.id.pay_calculate_pay_type_icon)
    ImageView payCalculatePayTypeIcon;
    @BindView(R.id.pay_calculate_pay_type_ps)
    TextView payCalculatePayTypePs;
    @BindView(R.id.pay_calculate_pay)
    TextView payCalculatePay;
    @BindView(R.id.pay_calculate_album_name_title)
    TextView payCalculateAlbumNameTitle;
    @BindView(R.id.pay_calculate_order_num_title)
    TextView payCalculateOrderNumTitle;
    @BindView(R.id.pay_calculate_result_background)
    ImageView payCalculateResultBackground;
    @BindView(R.id.pay_calculate_result_small_background)
    ImageView payCalculateResultSmallBackground;
    @BindView(R.id.pay_calculate_result_view)
    ImageView payCalculateResultView;
    @BindView(R.id.pay_calculate_result_text)
    TextView payCalculateResultText;

    /**
     * Compared with "3" in showPayInfo to choose the per-audio layout over the album layout; a
     * null value would throw there.
     */
    private String type;
    private String albumId;
    /**
     * Passed unchanged to the presenter for both the pay-info request and the purchase.
     */
    private String audioIds;
    /**
     * Null until showPayInfo receives a non-null bean; showBalance reads its price and unit, so
     * the balance must only be requested after this is set.
     */
    private PayInfoBean payInfoBean;

    private boolean isComeFromList; //是否是专辑列表界面拉起的


    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply a different PayingCalculatePresenter.
        return newPresenter();
    }

    public static PayingCalculateFragment newInstance(String albumId,
                                                      String type,
                                                      String audioIds) {
        // Same as the four-argument factory with isComeFromList false, so a successful purchase
        // only pops this screen.
        return newInstance(albumId, type, audioIds, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // slideOut here is reversed by the slideIn call in onDestroy().
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayControllerManager.getInstance().slideIn();
    }

    /**
     * Arguments are stored straight into fields rather than in a Bundle of fragment arguments.
     */
    public static PayingCalculateFragment newInstance(String albumId,
                                                      String type,
                                                      String audioIds,
                                                      boolean isComeFromList) {
        PayingCalculateFragment fragment = new PayingCalculateFragment();
        fragment.type = type;
        fragment.albumId = albumId;
        fragment.audioIds = audioIds;
        fragment.isComeFromList = isComeFromList;
        return fragment;
    }

    protected PayingCalculatePresenter newPresenter() {
        return new PayingCalculatePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        View rootView = inflater.inflate(
                R.layout.fragment_paying_calculate, container, false);
        // Must run before initTitle, which uses the bound payCalculatePay field.
        ButterKnife.bind(this, rootView);
        initTitle(rootView);
        return rootView;
    }

    /**
     * 初始化标题栏
     */
    private void initTitle(View rootView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView mTvTitle = titleStyleUtil.getMiddleTextView(rootView);
        ImageView mBackView = titleStyleUtil.getLeftImageView(rootView);
        // The back arrow and the pay button share one listener and are told apart by view id in
        // onValidClick.
        mBackView.setOnClickListener(clickListener);
        mTvTitle.setText(R.string.paying_calculate_title_str);
        payCalculatePay.setOnClickListener(clickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showPayInfo(PayInfoBean bean) {

        // A null bean is ignored entirely: nothing is filled, hideLoading is not called, and no
        // balance request follows.
        if (bean != null) {
            this.payInfoBean = bean;
            ViewUtils.setVisibility(payCalculatePayTypeIcon, View.VISIBLE);
            if (type.equals(String.valueOf(3))) {
                // For example buyNum 4 shows the first audio name followed by " 等", while buyNum 1
                // shows the name alone.
                if (bean.getBuyNum() > 1) {
                    payCalculateAlbumName.setText(StringUtils.concat(bean.getFirstAudioName(), " 等"));
                } else {
                    payCalculateAlbumName.setText(bean.getFirstAudioName());
                }
                payCalculateAlbumNameTitle.setText(getString(R.string.paying_calculate_audio_title_str));
                payCalculateOrderNumTitle.setText(getString(R.string.paying_calculate_order_audio_name_str));
                payCalculateOrderNum.setText(String.valueOf(bean.getBuyNum()));
            } else {
                payCalculateAlbumName.setText(bean.getAlbumName());
                // The remaining count is always shown; the total part is appended only when
                // totalNum is above zero, so totalNum 0 leaves just the first formatted string.
                String numberStr =
                        String.format(getString(R.string.paying_calculate_album_number_str), String.valueOf(bean.getLastNum()));
                if (bean.getTotalNum() > 0) {
                    String numberTwoStr =
                            String.format(getString(R.string.paying_calculate_album_number_two_str), String.valueOf(bean.getTotalNum()));
                    numberStr = StringUtils.concat(numberStr, numberTwoStr);
                }
                payCalculateOrderNum.setText(numberStr);
            }
            // Price and unit are joined as strings, e.g. price "9.9" followed by the unit text.
            payCalculatePrice.setText(StringUtils.concat(bean.getPrice(), bean.getUnit()));
            payCalculatePs.setText(bean.getExplain());
            // The balance request is made right after this, once payInfoBean is set, because
            // showBalance parses that bean's price.
            ViewUtils.setVisibility(payCalculatePayTypePs, View.VISIBLE);
            ((PayingCalculatePresenter) presenter).loadBalance();
        }
    }

    @Override
    public void onPayInfoFailed(int errorCode, String msg) {
        // Ends the loading state started in onEnterAnimationEnd; the toast appears only for a
        // non-empty message.
        this.hideLoading();
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showBalance(PayBalanceData balanceData) {
        hideLoading();
        // Only the first balance entry is used, and the pay button is made visible only in this
        // branch, so a null or empty balance list leaves it as the layout set it.
        if (balanceData != null && !ListUtil.isEmpty(balanceData.getList())) {
            // Both prices are parsed as doubles: price "12.5" against balance "10" gives the
            // balance-less label, while equal values give the buy label.
            double payPrice = Double.parseDouble(payInfoBean.getPrice());
            double balance = Double.parseDouble(balanceData.getList().get(0).getPrice());
            if (payPrice > balance) {
                payCalculatePay.setText(getString(R.string.paying_calculate_balance_less_str));
            } else {
                payCalculatePay.setText(getString(R.string.paying_calculate_buy_str));
            }
            // The first entry's price is formatted into the pay text and prefixed with the unit
            // from the pay info.
            String blncPrice = String.format(getString(R.string.paying_calculate_pay_str), balanceData.getList().get(0).getPrice());
            payCalculatePayTypePs.setText(StringUtils.concat(payInfoBean.getUnit(), blncPrice));
            ViewUtils.setVisibility(payCalculatePay, View.VISIBLE);
        }

    }

    @Override
    public void onBalanceFailed(int errorCode, String msg) {
        hideLoading();
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showBuyResult(BuyAudioListResultData data) {
        // Status 1 counts as success; any other status shows the failure view and the server's
        // error message.
        if (data.getStatus() == 1) {
            showSuccessResult();
            finishAfterDelay();
            // After success, playback is refreshed and true is posted under the tag
            // "msg_update_buy_state" so subscribers of that tag can update their bought state.
            PayControlUtil.getInstance().refreshPlayback();
            EventBus.getDefault().post(true, "msg_update_buy_state");
        } else {
            showFailResult();
            ToastUtil2.showToast(getContext(), data.getErrormsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPayFailed(int errorCode, String msg) {
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onFirstLoad() {
        // Called on enter and again whenever the fragment becomes visible, so returning from the
        // top-up screen reloads price and balance.
        super.onFirstLoad();
        ((PayingCalculatePresenter) presenter).loadPayInfo(albumId, type, audioIds);
    }

    @Override
    protected void onEnterAnimationEnd(boolean flag, Animation animation) {
        super.onEnterAnimationEnd(flag, animation);
        // Loading is shown only on this path; the reload from onHiddenChanged runs without it.
        showLoading();
        onFirstLoad();
    }

    /**
     * 显示购买失败结果
     */
    private void showFailResult() {
        // Differs from showSuccessResult only in the image resource; both reveal the same four
        // result views.
        payCalculateResultView.setImageResource(R.drawable.ic_pay_calculate_result_fail);
        ViewUtils.setVisibility(payCalculateResultSmallBackground, View.VISIBLE);
        ViewUtils.setVisibility(payCalculateResultBackground, View.VISIBLE);
        ViewUtils.setVisibility(payCalculateResultView, View.VISIBLE);
        ViewUtils.setVisibility(payCalculateResultText, View.VISIBLE);
    }

    /**
     * 显示购买成功结果
     */
    private void showSuccessResult() {
        payCalculateResultView.setImageResource(R.drawable.ic_pay_calculate_result_success);
        ViewUtils.setVisibility(payCalculateResultSmallBackground, View.VISIBLE);
        ViewUtils.setVisibility(payCalculateResultBackground, View.VISIBLE);
        ViewUtils.setVisibility(payCalculateResultView, View.VISIBLE);
        ViewUtils.setVisibility(payCalculateResultText, View.VISIBLE);

    }

    /**
     * Dispatches clicks by view id: the pay button either opens top-up or purchases, and the
     * title's left image acts as back.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.pay_calculate_pay://支付
                    // The label set by showBalance is the state here: if it matches the
                    // balance-less string, the tap goes to top-up instead of buying.
                    if (payCalculatePay.getText().equals(getString(R.string.paying_calculate_balance_less_str))) {
                        //充值界面
                        if (NetworkUtils.isNetworkConnected(getContext())) {
                            // Opens the top-up screen on top of this one, only while a network
                            // connection exists.
                            getFragmentNavigator().addFragmentInstance(PrepaidTypeFragment.newInstance(2), (Bundle) null);
                        } else {
                            ToastUtil2.showToast(getContext(), getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                        }
                    } else {
                        //支付
                        if (NetworkUtils.isNetworkConnected(getContext())) {
                            ((PayingCalculatePresenter) presenter).purchase(audioIds, albumId, type);
                        } else {
                            ToastUtil2.showToast(getContext(), getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case R.id.title_left_imageView:
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void finishAfterDelay() {
        // Emits once after two seconds and is observed on the main thread; onComplete then closes
        // the screen, skipping everything if the fragment no longer has an activity.
        Observable
                .timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            // 从专辑列表进入时，同时移除购买页
                            if (isComeFromList) {
                                // Removing the buy page first means the following back press
                                // returns past both screens.
                                getFragmentNavigator().removeFragment(PayAlbumBuyFragment.class);
                            }
                            activity.onBackPressed();
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a reload; hiding does nothing extra.
        if (!hidden) {
            onFirstLoad();
        }
    }
}
