/*
 * Withdrawal screen fragment. On first view it asks the presenter to load withdraw info, and when
 * the presenter calls showWithdrawInfo it reveals the balance, remaining times and limit views.
 * Every change to the amount field is passed to presenter.checkAmount, which answers through
 * showCheckResult. Three text watchers keep non-empty flags that only recolor the confirm button.
 * The confirm click validates the input again, disables the button and calls submitWithdraw;
 * showSubmitResult then goes back or re-enables the button. The presenter must be a
 * PayTourWithdrawPresenter, because every presenter call casts it.
 */
package com.pelvolio.usercenter.withdraw;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.PayTourWithdrawInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.paytour.MyPayTourTabMainFragment;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;

import java.text.DecimalFormat;

import org.simple.eventbus.EventBus;

/**
 * 提现界面
 */
public class PayTourWithdrawFragment extends PresenterFragment implements View.OnClickListener , WithdrawView{

    @BindView(R.id.live_withdraw_hint_img)
    ImageView hintImg;
    @BindView(R.id.withdraw_account_balance_tv)
    TextView balanceTv;
    @BindView(R.id.exchange_amount_layout)
    RelativeLayout exchangeAmountLayout;
    @BindView(R.id.exchange_amount_edit)
    EditText exchangeAmountEdit;
    @BindView(R.id.withdraw_amount_remian_today)
    TextView withdrawAmountRemianToday;
    @BindView(R.id.withdraw_amount_limitation_tip)
    TextView withdrawAmountLimitation;
    @BindView(R.id.can_withdraw_amount_tv)
    TextView canWithdrawAmountTv;
    @BindView(R.id.pay_account_edit)
    EditText payAccountEdit;
    @BindView(R.id.user_full_name_edit)
    EditText userFullNameEdit;
    @BindView(R.id.confirm_withdraw_Btn)
    Button confirmBtn;

    @BindView(R.id.layout_load_fail)
    LinearLayout mLoadFailLayout;

    @BindView(R.id.withdraw_max_tips_tv)
    TextView mWithdrawMaxTip;

    @BindView(R.id.withdraw_all_tv)
    TextView mWithdrawAll;

    @BindView(R.id.withdraw_total_tips_tv)
    TextView mWithdrawTotalTip;
    /**
     * Length of the presenter's maximum withdrawable string, set in showWithdrawInfo; the amount
     * watcher cuts input to this many characters, e.g. max "500" gives 3, so "5000" becomes "500".
     * It is 0 until info arrives, so any character typed before then is cut back to empty.
     */
    private int maxAmountLength;
    /**
     * Formats the checked amount with two decimals, e.g. 12.5f becomes "12.50".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * These three flags track whether each field is non-empty; they only choose the confirm
     * button's text color, never whether it is enabled.
     */
    private boolean hasAmountInput;
    private boolean hasPayAccount;
    private boolean hasFullName;

    /**
     * Read from the fields in the confirm click and passed to submitWithdraw.
     */
    private String payAccount;
    private String fullName;
    private int withdrawAmount;

    public PayTourWithdrawFragment() {
        // Required empty public constructor
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the factory below so a subclass can supply its own
        // PayTourWithdrawPresenter; the casts throughout need that type.
        return createPayTourWithdrawPresenter();
    }

    protected PayTourWithdrawPresenter createPayTourWithdrawPresenter(){
        return new PayTourWithdrawPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with slideIn in onDestroy, so the play controller stays out for the fragment's
        // whole life.
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        // Fills every @BindView field; they are null before this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired and info views hidden before the load starts, so nothing shows until
        // showWithdrawInfo.
        onViewReady(view);
        onFirstLoad();
        sendPageStatistic();

        exchangeAmountEdit.requestFocus();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayControllerManager.getInstance().slideIn();
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        initTitleBar(parentView);
        hintImg.setOnClickListener(this);
        // Confirm stays disabled until the first showCheckResult call enables it.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(this);
        mLoadFailLayout.setOnClickListener(this);
        exchangeAmountEdit.addTextChangedListener(exchangeAmountWatcher);
        payAccountEdit.addTextChangedListener(payAccountWatcher);
        userFullNameEdit.addTextChangedListener(fullNameWatcher);
        mWithdrawAll.setOnClickListener(this);
        exchangeAmountLayout.setOnClickListener(this);
        setWithdrawViewsVisible(false);
    }

    @Override
    protected void onFirstLoad() {
        // Asks the presenter to refresh; this is also re-entered from the load-fail layout and
        // from a confirm click made before info loaded.
        super.onFirstLoad();
        ((PayTourWithdrawPresenter) presenter).refresh();
    }

    private void initTitleBar(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView mTvTitle = titleStyleUtil.getMiddleTextView(parentView);
        TextView rightText = titleStyleUtil.getRightTextView(parentView);
        mTvTitle.setText(getAppResources().getString(R.string.withdraw_like_earning));
        rightText.setText(getAppResources().getString(R.string.my_pay_tour));

        titleStyleUtil.getLeftImageView(parentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard opened on the amount field before leaving the screen.
                DeviceInfo.hideKeyboardForView(getActivity(),exchangeAmountEdit);
                getActivity().onBackPressed();
            }
        });

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentStack().addFragment(MyPayTourTabMainFragment.class,null);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Posts true under "msg_user_property_update" whenever the view is torn down, whether or
        // not a withdraw happened.
        EventBus.getDefault().post(true,"msg_user_property_update");
    }

    @Override
    public void showWithdrawInfo(Object withdrawInfo) {

        // Views are made visible first; showWithdrawInfo below may then hide "withdraw all" again.
        setWithdrawViewsVisible(true);
        // The presenter must pass a PayTourWithdrawInfo, or this cast throws ClassCastException.
        PayTourWithdrawInfo payTourWithdrawInfo = (PayTourWithdrawInfo)withdrawInfo;
        int canExchangeTimes = payTourWithdrawInfo.times;//剩余次数
        String limitCanWithdrawMoney = String.valueOf(payTourWithdrawInfo.maxWithdraw);
        // The maximum comes from the presenter, not from the info object, and its length caps the
        // amount input.
        String maxCanWithdrawMoney = ((PayTourWithdrawPresenter) presenter).getMaxCanWithdrawMoney();
        String totalCanWithdrawMoney = String.valueOf(payTourWithdrawInfo.balance);
        // The balance goes in twice: as the total string and as the int shown in balanceTv.
        showWithdrawInfo(limitCanWithdrawMoney,maxCanWithdrawMoney,totalCanWithdrawMoney,payTourWithdrawInfo.balance,canExchangeTimes);
    }

    private void showWithdrawInfo(String limitCanWithdrawMoney,String maxCanWithdrawMoney,String totalCanWithdrawMoney, int goldLeafMaxCanWithdraw, int canExchangeTimes) {
        // Hides the failure layout that an earlier showNetworkError may have shown.
        ViewUtils.setVisibility(mLoadFailLayout, View.GONE);
        // 最大金额的长度
        maxAmountLength = maxCanWithdrawMoney.length();
        // 余额
        balanceTv.setText(String.valueOf(goldLeafMaxCanWithdraw));
        // 剩余可兑换次数
        String result = StringUtils.format(getString(R.string.format_withdraw_amount_remian_today), canExchangeTimes);
        // fromHtml renders any markup contained in the format string.
        withdrawAmountRemianToday.setText(Html.fromHtml(result));
        withdrawAmountLimitation.setText(StringUtils.format(getString(R.string.withdraw_tips),limitCanWithdrawMoney));
        // 最多金额
        mWithdrawMaxTip.setText(StringUtils.format(getString(R.string.withdraw_max),maxCanWithdrawMoney));
        //总额
        mWithdrawTotalTip.setText(StringUtils.format(getString(R.string.withdraw_total),totalCanWithdrawMoney));
        try{
            // A maximum of 0 hides "withdraw all". A value that is not an integer, such as
            // "12.50", throws here and leaves the button visible.
            int goldLeafAmount = Integer.parseInt(maxCanWithdrawMoney);
            if (goldLeafAmount == 0){
                ViewUtils.setVisibility(mWithdrawAll, View.GONE);
            }

        }catch (Exception e){

        }

    }

    @Override
    public void showCheckResult(int errorCode, float amountAfterCaculated, String msg) {
        // Any result enables confirm, error codes included; the click handler checks the input
        // again itself.
        if (!confirmBtn.isEnabled()){
            confirmBtn.setEnabled(true);
        }
        // Code 0 shows the amount in grey, codes 1 to 4 in red, and any other code keeps the
        // current color.
        switch (errorCode) {
            case 0:
                exchangeAmountEdit.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.black_40_color, null));
                break;
            case 1:
                exchangeAmountEdit.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
                break;
            case 2:
                exchangeAmountEdit.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
                break;
            case 3:
                exchangeAmountEdit.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
                break;
            case 4:
                exchangeAmountEdit.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
                break;
            default:
                break;
        }
        // For example, 99.5f becomes "99.50" and is then inserted into the cash-unit format.
        String formatted = moneyFormat.format(amountAfterCaculated);
        String result = StringUtils.format(getString(R.string.format_cash_unit), formatted);
        canWithdrawAmountTv.setText(result);
    }

    /**
     * Only shows the failure layout; tapping it calls onFirstLoad again.
     */
    @Override
    public void showNetworkError() {
        //获取失败显示失败View
        ViewUtils.setVisibility(mLoadFailLayout, View.VISIBLE);

    }

    @Override
    public void showSubmitResult(boolean result) {
        // A failed submit re-enables confirm right away so the user can retry.
        if (!result) {// 提交失败按钮可按下
            confirmBtn.setEnabled(true);
        }
        //退出界面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the delayed step if the fragment was detached during the 1000 ms wait; on
                // success it goes back, and on failure it enables confirm again.
                if (getActivity()!=null) {
                    if (result)
                        getActivity().onBackPressed();
                    else
                        confirmBtn.setEnabled(true);//提交失败按钮可按下
                }
            }
        }, 1000);
    }

    /**
     * Truncates the amount to maxAmountLength and then has the presenter check it.
     */
    TextWatcher exchangeAmountWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            //check max length
            Editable editable = exchangeAmountEdit.getText();
            int len = editable.length();

            // Example: max "500", typed "5000" with the cursor at 4; the text becomes "500" and
            // the cursor is clamped to 3.
            if (len > maxAmountLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxAmountLength);
                // setText re-runs this watcher on the shortened text before this call continues,
                // so a truncation checks the amount twice.
                exchangeAmountEdit.setText(newStr);
                // Re-read because setText replaced the content.
                editable = exchangeAmountEdit.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);
            }

            //check valid
            String inputNumberStr = editable.toString();
            try {
                // Empty text, a decimal like "12.5" or a number beyond int range throws; the catch
                // then shows code 0 and 0.00 without asking the presenter.
                int inputNumber = Integer.parseInt(inputNumberStr);
                ((PayTourWithdrawPresenter) presenter).checkAmount(inputNumber);
            } catch (Exception e) {
                showCheckResult(0, 0f, StringUtils.format(getAppResources().getString(R.string.format_cash_unit), 0f));
                LogConfig.log(LiveWithdrawFragment.class, "went error");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after any truncation, so the flag reflects the final text.
            if (s.length() > 0) {
                hasAmountInput = true;
            } else {
                hasAmountInput = false;
            }
            updateConfirmButtonColor();
        }
    };

    /**
     * Only tracks whether the name field is non-empty.
     */
    TextWatcher fullNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                hasFullName = true;
            } else {
                hasFullName = false;
            }
            updateConfirmButtonColor();
        }
    };

    /**
     * Only tracks whether the account field is non-empty.
     */
    TextWatcher payAccountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                hasPayAccount = true;
            } else {
                hasPayAccount = false;
            }
            updateConfirmButtonColor();
        }
    };

    /**
     * Uses white text when amount, account and name are all non-empty, and half-transparent white
     * otherwise; enabled state is left unchanged.
     */
    private void updateConfirmButtonColor() {
        if (hasAmountInput && hasPayAccount && hasFullName) {
            confirmBtn.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.white));
        } else {
            confirmBtn.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.white_50_transparent_color));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_load_fail:
                // Retries the load after a failure.
                onFirstLoad();
                break;
            case R.id.live_withdraw_hint_img:
                // Opens the fixed web page given here in SpecialFragment.
                Bundle bundle = SpecialFragment.newArguments("http://m.app.example/client/mine/withdraws.html", false, null, null);
                getFragmentStack().addFragment(SpecialFragment.class, bundle);
                break;
            case R.id.exchange_amount_layout:
                // A tap anywhere on the amount row forces the keyboard up for the field.
                DeviceInfo.forceShowKeyboard(exchangeAmountEdit);
                break;
            case R.id.withdraw_all_tv:
                String allMoneyCanWithdraw = ((PayTourWithdrawPresenter) presenter).getMaxCanWithdrawMoney();
                // setText already fires the amount watcher, which truncates and checks; the
                // explicit checkAmount below checks the same value again.
                exchangeAmountEdit.setText(allMoneyCanWithdraw);
                try{
                    ((PayTourWithdrawPresenter) presenter).checkAmount(Integer.parseInt(allMoneyCanWithdraw));
                }catch (Exception e){
                    LogConfig.log(LiveWithdrawFragment.class,e.getMessage());
                }
                break;
            case R.id.confirm_withdraw_Btn:
                // No network ends the click here.
                if (!NetworkUtils.checkNetwork(v.getContext(), true)) {
                    return;
                }
                try {
                    String amountString = exchangeAmountEdit.getText().toString().trim();
                    // Drops any decimal part, e.g. "12.80" becomes "12". Because index must be
                    // above 0, ".5" is not cut; it fails to parse and shows the toast.
                    int index = amountString.indexOf(".");
                    if (index > 0) {
                        amountString = amountString.substring(0, index);
                    }
                    withdrawAmount = Integer.parseInt(amountString);
                } catch (Exception e) {
                    showToastMessage(getAppResources().getString(R.string.hint_input_intent_exchange_amount));
                    return;
                }

                // Zero is rejected before the account and name are read.
                if (withdrawAmount==0){
                    showToastMessage(getAppResources().getString(R.string.toast_withdraw_amount_error));
                    return;
                }

                payAccount = payAccountEdit.getText().toString().trim();
                fullName = userFullNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(payAccount)) {
                    showTipDialog(getAppResources().getString(R.string.plz_input_zhifubao_account));
                    return;
                }

                if (TextUtils.isEmpty(fullName)) {
                    showTipDialog(getAppResources().getString(R.string.plz_input_zhifubao_name));
                    return;
                }

                // The account must look like an email address or a mobile number.
                if (!(AccountUtils.isEmail(payAccount) || AccountUtils.isMobileNumber(payAccount, true))) {
                    showTipDialog(getAppResources().getString(R.string.plz_input_valid_zhifubao_account));
                    return;
                }
                //如果请求没有成功则再次请求
                if(!((PayTourWithdrawPresenter) presenter).isLoaded()){
                    // If info never loaded, this reloads and drops the click; the user has to tap
                    // again.
                    onFirstLoad();
                    return;
                }
                DeviceInfo.hideKeyboard(getActivity());
                // Stays disabled until showSubmitResult reports a failure.
                confirmBtn.setEnabled(false);
                ((PayTourWithdrawPresenter) presenter).submitWithdraw(withdrawAmount,payAccount,fullName);

                // The click statistic is sent after the submit call, with the whole-number amount.
                sendWithdrawStatistic(String.valueOf(withdrawAmount));
                break;

        }
    }

    // 根据获取数据是否成功，来显示和隐藏
    private void setWithdrawViewsVisible(boolean isShow) {
        // balanceTv is not toggled here; only the limit, amount and tip views follow the load
        // state.
        int state = isShow ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(withdrawAmountRemianToday, state);
        ViewUtils.setVisibility(withdrawAmountLimitation, state);
        // 可提现金额
        ViewUtils.setVisibility(canWithdrawAmountTv, state);
        // 提现总额
        ViewUtils.setVisibility(mWithdrawTotalTip, state);
        // 全部提现
        ViewUtils.setVisibility(mWithdrawAll, state);
        // 最大提现
        ViewUtils.setVisibility(mWithdrawMaxTip, state);
    }

    private void sendPageStatistic() {
        // Shares this page code with sendWithdrawStatistic, so the page view and the withdraw
        // click carry the same page.
        String pageCode = "200060";
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode(pageCode);
        event.setPageCode(pageCode);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
    }

    private void sendWithdrawStatistic(String money) {
        String pageCode = "200060";
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode("300074");//点击提现按钮
        event.setPageCode(pageCode);
        // The event value is the submitted amount as a string.
        event.setEventValue(money);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
    }

    private void showTipDialog(String tips) {
        // newInstance stores the text in the dialog's arguments; if show throws, the stack trace
        // is printed and no dialog appears.
        WithdrawTipDialog newFragment = WithdrawTipDialog.newInstance(tips);
        try {
            newFragment.show(getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
