/*
 * Screen that shows the user's balances: green leaf and tingbi counts, gold leaf earnings for V
 * anchors, the reward balance and monthly paid income. ButterKnife binds the views in onCreateView
 * and onViewReady wires the clicks. After the enter animation, onFirstLoad attaches the presenter
 * and asks for the counts. PropertyPresenter answers through showUserProperty, which fills the
 * counts and sets each earnings button to its withdraw or details text or its apply or verify
 * text. It may also start the income request that showMyIncome answers. EventBus messages cause
 * later reloads: a pay success, a property update, and a withdraw success that is applied when the
 * page is next shown.
 */
package com.pelvolio.usercenter.propertyaccount;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.MyIncomeData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.pay.fragment.MyIncomeFragment;
import com.pelvolio.home.prepaid.PrepaidTypeFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.dealrecord.DealRecordTabMainFragment;
import com.pelvolio.usercenter.withdraw.LiveWithdrawFragment;
import com.pelvolio.usercenter.withdraw.PayTourWithdrawFragment;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 用户资产页面
 * <p/>
 */

@SuppressWarnings("ALL")
public class UserPropertyFragment extends PresenterFragment<PropertyView, PropertyPresenter> implements PropertyView {

    private static final String TAG = UserPropertyFragment.class.getCanonicalName();

    /**
     * Last info received by showUserProperty. It is null until the first load succeeds, and while
     * it is null each earnings button takes its web-page branch.
     */
    private UserPropertyInfo propertyInfo;

    /**
     * Set from the latest PAY_SUCCESS_FOR_LIST event. The delayed pay check reads the event
     * parameter, not this field.
     */
    String payOutTradeNo;

    @BindView(R.id.head_title_view_back)
    ImageView headTitleViewBack;

    @BindView(R.id.head_title_view_title)
    TextView headTitleViewTitle;


    /**
     * 绿叶数
     */
    @BindView(R.id.user_property_green_leaf_count_value)
    TextView userPropertyGreenLeafCountValue;
    /**
     * 绿叶的充值
     */
    @BindView(R.id.user_property_green_leaf_pay_btn)
    TextView userPropertyGreenLeafPayBtn;

    /**
     * 听币数
     */
    @BindView(R.id.user_property_tingbi_count_value)
    TextView userPropertyTingbiCountValue;

    /**
     * 听币的充值
     */
    @BindView(R.id.user_property_tingbi_pay_btn)
    TextView userPropertyTingbiPayBtn;

    /**
     * 直播得金叶的提现
     */
    @BindView(R.id.user_property_living_earning_withdrawal_btn)
    TextView userPropertyLivingEarningWithdrawalBtn;
    /**
     * 直播得金叶数
     */
    @BindView(R.id.user_property_living_earning_count_value)
    TextView userPropertyLivingEarningCountValue;
    /**
     * 打赏的收入
     */
    @BindView(R.id.user_property_reward_earning_withdrawal_btn)
    TextView userPropertyRewardEarningWithdrawalBtn;

    /**
     * 打赏的收入数
     */
    @BindView(R.id.user_property_reward_earning_count_value)
    TextView userPropertyRewardEarningCountValue;
    /**
     * 付费的收入
     */
    @BindView(R.id.user_property_pay_earning_withdrawal_btn)
    TextView userPropertyPayEarningWithdrawalBtn;
    /**
     * 付费的收入数
     */
    @BindView(R.id.user_property_pay_earning_count_value)
    TextView userPropertyPayEarningCountValue;

    /**
     * 交易记录更多
     */
    @BindView(R.id.user_property_deal_record_more)
    ImageView userPropertyDealRecordMore;

    @BindView(R.id.user_property_green_leaf_img)
    ImageView userPropertyGreenLeafImg;
    @BindView(R.id.user_property_tingbi_img)
    ImageView userPropertyTingbiImg;
    @BindView(R.id.user_property_living_earning_green_img)
    ImageView userPropertyLivingEarningGreenImg;
    @BindView(R.id.user_property_reward_earning_green_img)
    ImageView userPropertyRewardEarningGreenImg;

    /**
     * Set by the withdrawSuccess event and consumed in onHiddenChanged, so the reload waits until
     * this page is shown again.
     */
    private boolean withdrawSucceeded;

    /**
     * Clicks that reach onValidClick are routed by view id. Both back ids call the activity's
     * onBackPressed, but only when an activity is attached.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.back_image_view:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.head_title_view_back:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                // Green leaf and tingbi recharge each report a pay click and then open
                // PrepaidTypeFragment, with 1 and 2 as the argument.
                case R.id.user_property_green_leaf_pay_btn:
                    //绿叶充值
                    reportPayClick();
                    KaolaBaseFragment rechargeFragment = PrepaidTypeFragment.newInstance(1);
                    getFragmentStack().startFragment(rechargeFragment, null);
                    break;
                case R.id.user_property_tingbi_pay_btn:
                    //听币充值
                    reportPayClick();
                    rechargeFragment = PrepaidTypeFragment.newInstance(2);
                    getFragmentStack().startFragment(rechargeFragment, null);
                    break;
                // Verified V anchors open the gold leaf withdrawal with their current count.
                // Everyone else, including the case where propertyInfo is still null, gets the V
                // status web page and a withdraw click report.
                case R.id.user_property_living_earning_withdrawal_btn:
                    //直播得金叶提现(或v认证)
                    if (propertyInfo != null && propertyInfo.isUserVAnchor()) {
                        Bundle args = LiveWithdrawFragment.newArguments(propertyInfo.getGoldLeafCount());
                        getFragmentStack().startFragment(LiveWithdrawFragment.class, args);
                    } else {
                        String vStatusURL = "http://m.app.example/client/v/status.html";
                        Bundle args = SpecialFragment.newArguments(vStatusURL, false, null, null);
                        getFragmentStack().startFragment(SpecialFragment.class, args);
                        reportWithdrawClick();
                    }
                    break;
                // Pay users open their income details. Everyone else gets the payment web page,
                // and no click is reported.
                case R.id.user_property_pay_earning_withdrawal_btn:
                    //付费的收入（提现)
                    if (propertyInfo != null && propertyInfo.isPayUser()) {
                        getFragmentStack().startFragment(MyIncomeFragment.class, null);
                    } else {
                        String myPayConsumeURL = "http://m.app.example/client/pay/payment.html";
                        Bundle args = SpecialFragment.newArguments(myPayConsumeURL, false, null, null);
                        getFragmentStack().startFragment(SpecialFragment.class, args);
                    }
                    break;
                // Users who can receive rewards open the reward withdrawal. Everyone else gets the
                // reward web page and a reward click report.
                case R.id.user_property_reward_earning_withdrawal_btn:
                    //打赏的收入（提现)
                    if (propertyInfo != null && propertyInfo.isUserCanReward()) {
                        getFragmentStack().startFragment(PayTourWithdrawFragment.class, null);
                    } else {
                        String myRewardConsumeURL = "http://m.app.example/client/reward/";
                        Bundle args = SpecialFragment.newArguments(myRewardConsumeURL, false, null, null);
                        getFragmentStack().startFragment(SpecialFragment.class, args);
                        reportRewardClick();
                    }
                    break;
                case R.id.user_property_deal_record_more:
                    //更多交易记录
                    getFragmentStack().startFragment(DealRecordTabMainFragment.class, null);
                    break;
            }
        }
    };

    @Override
    protected PropertyPresenter createPresenter() {
        // Delegates to newPresenter, which is protected and overridable, so a subclass can supply
        // its own PropertyPresenter.
        return newPresenter();
    }

    protected PropertyPresenter newPresenter() {
        return new PropertyPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bind must come before onViewReady, which sets listeners on the bound fields. The
        // EventBus registration here is paired with the unregister in onDestroyView, so the
        // subscribers fire only while the view exists.
        View view = inflater.inflate(R.layout.fragment_user_property, container, false);
        ButterKnife.bind(this, view);
        onViewReady(view);
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // The first load waits until the enter animation has ended.
        onFirstLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        // The back arrow, both recharge buttons, the three earnings buttons and the deal record
        // arrow all share one clickListener.
        headTitleViewBack.setOnClickListener(clickListener);
        userPropertyGreenLeafPayBtn.setOnClickListener(clickListener);
        userPropertyLivingEarningWithdrawalBtn.setOnClickListener(clickListener);
        userPropertyPayEarningWithdrawalBtn.setOnClickListener(clickListener);
        userPropertyRewardEarningWithdrawalBtn.setOnClickListener(clickListener);
        userPropertyTingbiPayBtn.setOnClickListener(clickListener);
        userPropertyDealRecordMore.setOnClickListener(clickListener);
        setupTitle();
    }

    /**
     * An empty trade number is ignored. Otherwise, after 1000 ms on the main thread, the presenter
     * checks the order and then reloads the counts. The check returns early when there is no
     * network, but the reload still runs.
     */
    @Subscriber(tag = "PAY_SUCCESS_FOR_LIST")
    private void paySuccessToRefresh(String payOutTradeNo) {
        this.payOutTradeNo = payOutTradeNo;
        if (!AudioIdUtil.isEmpty(payOutTradeNo)) {
            //根据支付结果做相应处理
            Handler handler = new Handler(Looper.getMainLooper());
            // The lambda uses the event parameter, so a later event cannot change which order this
            // delayed check asks about.
            handler.postDelayed(() -> {
                presenter.checkPayResult(payOutTradeNo);
                //刷新列表
                presenter.refresh();
            }, 1000);
        }
    }

    @Subscriber(tag = "withdrawSuccess")
    private void withdrawSuccessToRefresh(boolean isSuccess) {
        withdrawSucceeded = isSuccess;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A pending withdraw success triggers one reload when the page becomes visible. The flag
        // is cleared first, so showing the page again does not reload again.
        if (!hidden) {
            if (withdrawSucceeded) {
                withdrawSucceeded = false;
                presenter.refresh();
            }
            // 页面显示时，悬浮球滑入
            PlayControllerManager.getInstance().slideIn();
        }
    }

    /**
     * attachView must come before setPropertyType and refresh, because it creates the DAO the load
     * uses. The page view is reported here, once per first load.
     */
    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        presenter.attachView(this);
        presenter.setPropertyType(PropertyPresenter.TYPE_ALL);
        presenter.refresh();
        reportPageView();
    }

    private void setupTitle() {
        headTitleViewTitle.setText(R.string.my_account);
    }

    /**
     * Stores the info for the click handlers, then fills each row. Visibility is set both ways on
     * every call, so a reload can hide a row that was shown earlier. Example: for a V anchor who
     * cannot receive rewards and is not a pay user, the living row shows the withdraw text and the
     * gold leaf count. The reward row and the pay row each show the apply text with their counts
     * hidden, and no income request is sent.
     */
    @Override
    public void showUserProperty(UserPropertyInfo countInfo) {
        propertyInfo = countInfo;
        String greenLeafCount = String.valueOf(countInfo.getGreenLeafCount());
        // A count that comes out empty is shown as "0", and the tingbi string gets the same
        // treatment below.
        if (AudioIdUtil.isEmpty(greenLeafCount)) {
            greenLeafCount = "0";
        }

        String tingbiCount = countInfo.getTibiCount();
        if (AudioIdUtil.isEmpty(tingbiCount)) {
            tingbiCount = "0";
        }

        userPropertyGreenLeafCountValue.setText(greenLeafCount);
        userPropertyTingbiCountValue.setText(tingbiCount);

        String btnText = "";
        if (propertyInfo.isUserVAnchor()) {
            btnText = getAppResources().getString(R.string.withdraw);
        } else {
            btnText = getAppResources().getString(R.string.verify_immediately);
        }
        userPropertyLivingEarningWithdrawalBtn.setText(btnText);
        if (propertyInfo.isUserVAnchor()) {
            ViewUtils.setViewVisibility(userPropertyLivingEarningGreenImg, View.VISIBLE);
            ViewUtils.setViewVisibility(userPropertyLivingEarningCountValue, View.VISIBLE);
            userPropertyLivingEarningCountValue.setText(String.valueOf(propertyInfo.getGoldLeafCount()));
        } else {
            ViewUtils.setViewVisibility(userPropertyLivingEarningGreenImg, View.GONE);
            ViewUtils.setViewVisibility(userPropertyLivingEarningCountValue, View.GONE);
        }

        if (propertyInfo.isUserCanReward()) {
            btnText = getAppResources().getString(R.string.withdraw);
        } else {
            btnText = getAppResources().getString(R.string.apply_immediately);
        }
        userPropertyRewardEarningWithdrawalBtn.setText(btnText);
        if (propertyInfo.isUserCanReward()) {
            ViewUtils.setViewVisibility(userPropertyRewardEarningGreenImg, View.VISIBLE);
            ViewUtils.setViewVisibility(userPropertyRewardEarningCountValue, View.VISIBLE);
            userPropertyRewardEarningCountValue.setText(propertyInfo.getBalance());
        } else {
            ViewUtils.setViewVisibility(userPropertyRewardEarningGreenImg, View.GONE);
            ViewUtils.setViewVisibility(userPropertyRewardEarningCountValue, View.GONE);
        }

        if (propertyInfo.isPayUser()) {
            btnText = getAppResources().getString(R.string.view_details_str);
        } else {
            btnText = getAppResources().getString(R.string.apply_immediately);
        }

        userPropertyPayEarningWithdrawalBtn.setText(btnText);
        // For pay users the count row is left as it is until showMyIncome makes it visible with
        // the monthly figure.
        if (propertyInfo.isPayUser()) {
            presenter.loadMyIncome();
        } else {
            ViewUtils.setViewVisibility(userPropertyPayEarningCountValue, View.GONE);
        }
    }

    /**
     * Fills the paid income row through the month_income_value_str format. A null income leaves
     * the row unchanged.
     */
    @Override
    public void showMyIncome(MyIncomeData myIncome) {
        if (myIncome != null) {
            ViewUtils.setViewVisibility(userPropertyPayEarningCountValue, View.VISIBLE);
            userPropertyPayEarningCountValue.setText(String.format(getString(R.string.month_income_value_str), myIncome.getMonthIncome()));
        }
    }

    /**
     * The body is empty, so a failed income request leaves the pay count row in its previous
     * state.
     */
    @Override
    public void showError(String errorMsg) {

    }

    /**
     * The four reports share one page id and differ only in event code. The page view report uses
     * the page id as its event code.
     */
    private void reportPageView() {
        CommonEvent commonEvent = new CommonEvent(getActivity());
        commonEvent.setEventCode("200102");
        commonEvent.setPageId("200102");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    private void reportPayClick() {
        CommonEvent commonEvent = new CommonEvent(getActivity());
        commonEvent.setPageId("200102");
        commonEvent.setEventCode("300069");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    private void reportWithdrawClick() {
        CommonEvent commonEvent = new CommonEvent(getActivity());
        commonEvent.setPageId("200102");
        commonEvent.setEventCode("300075");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    private void reportRewardClick() {
        CommonEvent commonEvent = new CommonEvent(getActivity());
        commonEvent.setPageId("200102");
        commonEvent.setEventCode("300076");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) commonEvent);
    }


    /**
     * The boolean payload is not read. Any message resets the type to TYPE_ALL and reloads.
     */
    @Subscriber(tag = "msg_user_property_update")
    private void refreshUserProperty(boolean msg) {
        presenter.setPropertyType(PropertyPresenter.TYPE_ALL);
        presenter.refresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
