/*
 * Drives a withdrawal screen: it hides the play controller while it exists, asks a
 * LiveWithdrawPresenter to load balance data, and lets the user enter an amount, a pay account and
 * a full name before submitting. Load results come back through the WithdrawView callbacks
 * showWithdrawInfo, showNetworkError and showCheckResult, which switch the balance views and the
 * confirm button. The amount watcher caps input length to the digit count of the loaded balance
 * and sends each numeric value to the presenter for checking. The confirm click checks the inputs
 * locally and then calls submitWithdraw, and showSubmitResult either pops the screen or re-enables
 * the button after one second.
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
import com.pelvolio.dao.bean.LiveWithdrawInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.usercenter.gift.UserGiftTabMainFragment;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.kotlin.NumberFormatUtils;

import java.text.DecimalFormat;

import org.simple.eventbus.EventBus;

public class LiveWithdrawFragment extends PresenterFragment implements View.OnClickListener, WithdrawView {

    @BindView(R.id.live_withdraw_hint_img)
    ImageView hintImg;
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
     * Set by showWithdrawInfo; showCheckResult reads its ratio, so it must be set before a code 0
     * check result arrives.
     */
    LiveWithdrawInfo withdrawInfo;
    /**
     * Set by the three TextWatchers from whether each field is non-empty; together they only
     * choose the confirm button's text colour in updateConfirmButton, not whether it is enabled.
     */
    private boolean hasAmount;
    private boolean hasPayAccount;
    private boolean hasUserName;

    DecimalFormat decimalFormat = new DecimalFormat("0.000");
    /**
     * amount, payAccount and userName hold the values read on the last confirm click and passed to
     * submitWithdraw.
     */
    private int amount;
    private String payAccount;
    private String userName;
    /**
     * Maximum character count for the amount field, set in bindWithdrawInfo; it stays 0 until info
     * loads, so before then the watcher truncates every keystroke to empty. Example: a balance of
     * 1520 gives 4, so at most 9999 can be typed.
     */
    private int maxAmountLength;

    @Override
    protected BasePresenter createPresenter() {
        return createWithdrawPresenter();
    }

    public static Bundle newArguments(int balance) {
        Bundle bundle = new Bundle();
        return bundle;
    }

    /**
     * Overridable factory used by createPresenter; the casts to LiveWithdrawPresenter elsewhere in
     * this class depend on it returning that type or a subclass.
     */
    protected LiveWithdrawPresenter createWithdrawPresenter() {
        return new LiveWithdrawPresenter();
    }

    /**
     * The slideOut here is paired with slideIn in onDestroy, so the shared play controller comes
     * back whenever this fragment is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 提现界面隐藏播控栏
         */
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are wired before onFirstLoad asks the presenter to refresh, so results
        // delivered to the callbacks find the views and watchers in place.
        onViewReady(view);
        onFirstLoad();
        trackPageView();
        exchangeAmountEdit.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * 及时在可能各种情况出现后
         * 使得控制条显示
         */
        PlayControllerManager.getInstance().slideIn();
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        initTitleBar(parentView);
        hintImg.setOnClickListener(this);
        // Confirm starts disabled and the balance views hidden until showWithdrawInfo delivers
        // data.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(this);
        mLoadFailLayout.setOnClickListener(this);
        // The amount watcher only lets digits through once maxAmountLength has been set from
        // loaded info.
        exchangeAmountEdit.addTextChangedListener(amountWatcher);
        payAccountEdit.addTextChangedListener(payAccountWatcher);
        userFullNameEdit.addTextChangedListener(userNameWatcher);
        exchangeAmountLayout.setOnClickListener(this);
        setBalanceViewsVisible(false);

        exchangeAmountEdit.setHint(getString(R.string.gold_leaf_str));
        // The total-tip and withdraw-all views are hidden here and are not shown again anywhere in
        // this class.
        ViewUtils.setVisibility(mWithdrawTotalTip, View.GONE);
        ViewUtils.setVisibility(mWithdrawAll, View.GONE);
    }

    /**
     * Also called on a tap of the load-failure layout and from the confirm click when the
     * presenter reports nothing loaded, so it is the retry path as well.
     */
    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        ((LiveWithdrawPresenter) presenter).refresh();
    }


    /**
     * The back icon hides the keyboard before handing over to the activity's back handling; the
     * right text pushes the gift tab screen onto the fragment stack.
     */
    private void initTitleBar(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView mTvTitle = titleStyleUtil.getMiddleTextView(parentView);
        TextView rightText = titleStyleUtil.getRightTextView(parentView);
        mTvTitle.setText(getAppResources().getString(R.string.withdraw_living_earning));
        rightText.setText(getAppResources().getString(R.string.my_gift));
        titleStyleUtil.getLeftImageView(parentView).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DeviceInfo.hideKeyboardForView(getActivity(), exchangeAmountEdit);
                        getActivity().onBackPressed();
                    }
                });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentStack().addFragment(UserGiftTabMainFragment.class, null);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts true under the tag msg_user_property_update on every resume, so subscribers to
        // that tag are notified each time this screen comes to the front.
        EventBus.getDefault().post(true, "msg_user_property_update");
    }

    @Override
    public void showWithdrawInfo(Object withdrawInfo) {
        // Shows the balance views and hides the failure layout, then stores the info before
        // binding it, because later check results read its ratio.
        setBalanceViewsVisible(true);
        ViewUtils.setVisibility(mLoadFailLayout, View.GONE);
        this.withdrawInfo = (LiveWithdrawInfo) withdrawInfo;
        bindWithdrawInfo(this.withdrawInfo);
    }

    /**
     * Picks one of two states. If the balance is below the minimum, maxAmountLength becomes 0 so
     * no digit can be typed, the tip turns red and confirm is disabled. Otherwise the digit length
     * of the balance caps input (350 allows 3 digits) and the tip shows 0 as the extractable
     * amount. Both branches then show the remaining times for today as HTML and the remaining leaf
     * count.
     */
    private void bindWithdrawInfo(LiveWithdrawInfo liveWithdrawInfo) {
        if (liveWithdrawInfo.getGoldLeafCount() < liveWithdrawInfo.getMinGoldLeaf()) {
            /*
             余额不足，每次提现只能输入0个叶子
             */
            maxAmountLength = 0;
            mWithdrawMaxTip.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
            mWithdrawMaxTip.setText(getString(R.string.balance_too_little_to_exchange));
            confirmBtn.setEnabled(false);
        } else {
            maxAmountLength = String.valueOf(liveWithdrawInfo.getGoldLeafCount()).length();
            confirmBtn.setEnabled(true);
            mWithdrawMaxTip.setText(String.format(getString(R.string.extract_money_number_str), "0"));
        }
        String result = StringUtils.format(getString(R.string.format_withdraw_amount_remian_today), liveWithdrawInfo.getTimes());
        withdrawAmountRemianToday.setText(Html.fromHtml(result));
        withdrawAmountLimitation.setText(StringUtils.format(getString(R.string.residue_leaf_number_str), liveWithdrawInfo.getGoldLeafCount()));
    }

    TextWatcher userNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text counts as present here, while the confirm click trims before
            // checking, so the colour can look ready while the click still shows a tip dialog.
            if (s.length() > 0) {
                hasUserName = true;
            } else {
                hasUserName = false;
            }
            updateConfirmButton();
        }
    };

    TextWatcher payAccountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same emptiness rule as the name watcher: untrimmed length decides hasPayAccount,
            // then the button colour is refreshed.
            if (s.length() > 0) {
                hasPayAccount = true;
            } else {
                hasPayAccount = false;
            }
            updateConfirmButton();
        }
    };
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs on each edit: it first cuts text beyond maxAmountLength, then, if what remains is
        // numeric, sends its int value to the presenter, whose answer comes back through
        // showCheckResult.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Editable editable = exchangeAmountEdit.getText();
            int len = editable.length();
            // Example: with a cap of 3, text 1234 and the cursor at 4, the text becomes 123 and
            // the cursor is clamped to 3. setText re-enters this watcher, but the new length no
            // longer exceeds the cap, so the nested call skips this block.
            if (len > maxAmountLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxAmountLength);
                exchangeAmountEdit.setText(newStr);
                // Re-read after setText so that the length, the selection and the later parse all
                // use the field's new content.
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
            String inputNumberStr = editable.toString();
            // Text that StringUtils.isNumeric rejects skips the check entirely, leaving the tip
            // and the button as they were.
            if (StringUtils.isNumeric(inputNumberStr)) {
                try {
                    int inputNumber = Integer.parseInt(inputNumberStr);
                    ((LiveWithdrawPresenter) presenter).checkAmount(inputNumber);
                } catch (Exception e) {
                    // Any failure here is reported as error code 0 with amount 0, which enables
                    // confirm and shows 0 as the extractable amount.
                    showCheckResult(0, 0, StringUtils.format(getAppResources().getString(R.string.format_cash_unit),
                            0.0F));
                    AppLogger.info(LiveWithdrawFragment.class, "went error");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The amount flag follows untrimmed length like the other two watchers, then the
            // shared colour update runs.
            if (s.length() > 0) {
                hasAmount = true;
            } else {
                hasAmount = false;
            }
            updateConfirmButton();
        }
    };

    @Override
    public void showCheckResult(int errorCode, float amountAfterCaculated, String msg) {
        // Code 0 means the amount passed: confirm is enabled, text turns grey and the tip shows
        // ratio times the checked amount, so a ratio of 0.1 and 500 shows the formatted value of
        // 50. Codes 1 to 4 disable confirm, turn the field and tip red and show the presenter's
        // message; any other code changes nothing.
        switch (errorCode) {
            case 0:
                confirmBtn.setEnabled(true);
                exchangeAmountEdit.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.black_40_color, null));
                mWithdrawMaxTip.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.black_40_color, null));
                mWithdrawMaxTip.setText(StringUtils.format(getString(R.string.extract_money_number_str), NumberFormatUtils.format(withdrawInfo.getRatio() * amountAfterCaculated)));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                confirmBtn.setEnabled(false);
                exchangeAmountEdit.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
                mWithdrawMaxTip.setTextColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
                mWithdrawMaxTip.setText(msg);
                break;
        }
    }

    @Override
    public void showNetworkError() {
        // Only shows the failure layout, whose tap retries through onFirstLoad; the balance views
        // keep their current visibility.
        ViewUtils.setVisibility(mLoadFailLayout, View.VISIBLE);
    }

    @Override
    public void showSubmitResult(final boolean result) {
        // On failure confirm is enabled at once and again after the delay; on success it stays
        // disabled and the screen is popped after one second. The getActivity check skips both
        // branches if the fragment has been detached by then.
        if (!result) {
            confirmBtn.setEnabled(true);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != getActivity()) {
                    /**
                     * 成功
                     * 关闭界面
                     */
                    if (result) {
                        getActivity().onBackPressed();
                    } else {
                        confirmBtn.setEnabled(true);
                    }
                }
            }
        }, 1000);
    }

    private void updateConfirmButton() {
        // Only the text colour changes here: white when all three fields have text, otherwise the
        // white_50_transparent_color resource. Enabling is decided by bindWithdrawInfo,
        // showCheckResult and the submit path.
        if (hasAmount && hasPayAccount && hasUserName) {
            confirmBtn.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.white));
        } else {
            confirmBtn.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.white_50_transparent_color));
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.layout_load_fail:
                onFirstLoad();
                break;
            case R.id.live_withdraw_hint_img:
                // Opens a fixed page in SpecialFragment on the fragment stack.
                bundle = SpecialFragment.newArguments("http://m.radio.example/client/mine/withdraws.html", false, null, null);
                getFragmentStack().addFragment(SpecialFragment.class, bundle);
                break;
            case R.id.exchange_amount_layout:
                // A tap anywhere on the amount row forces the keyboard open for the amount field.
                DeviceInfo.forceShowKeyboard(exchangeAmountEdit);
                break;
            case R.id.confirm_withdraw_Btn:
                // Nothing happens on this click when isNetworkAvailable returns false.
                if (NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
                    try {
                        String amountString = exchangeAmountEdit.getText().toString().trim();
                        //删除小数点
                        int index = amountString.indexOf(".");
                        if (index > 0) {
                            amountString = amountString.substring(0, index);
                        }
                        amount = Integer.parseInt(amountString);
                    } catch (Exception e) {
                        break;
                    }
                    // A zero amount is rejected with a toast before the account and name are read.
                    if (amount == 0) {
                        showToastMessage(getAppResources().getString(R.string.hint_input_intent_exchange_amount));
                        break;
                    }
                    payAccount = payAccountEdit.getText().toString().trim();
                    userName = userFullNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(payAccount)) {
                        showTipDialog(getAppResources().getString(R.string.plz_input_zhifubao_account));
                        break;
                    }
                    if (TextUtils.isEmpty(userName)) {
                        showTipDialog(getAppResources().getString(R.string.plz_input_zhifubao_name));
                        break;
                    }
                    // The account passes if it matches either the phone check or the account
                    // check.
                    if (!AccountUtils.isValidPhone(payAccount) && !AccountUtils.isValidAccount(payAccount, true)) {
                        showTipDialog(getAppResources().getString(R.string.plz_input_valid_zhifubao_account));
                        break;
                    }
                    // If the balance data never loaded, the click turns into a reload instead of a
                    // submit.
                    if (!((LiveWithdrawPresenter) presenter).isLoaded()) {
                        onFirstLoad();
                        break;
                    }
                    DeviceInfo.hideKeyboard(getActivity());
                    // Disabling before the call stops repeat taps from sending twice;
                    // showSubmitResult enables it again on failure.
                    confirmBtn.setEnabled(false);
                    ((LiveWithdrawPresenter) presenter).submitWithdraw(amount, payAccount, userName);
                    // The click is tracked with the parsed whole amount, not the raw text.
                    trackWithdrawClick(String.valueOf(amount));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示或隐藏各个余额显示View
     */
    private void setBalanceViewsVisible(boolean show) {
        // Called with false during setup and with true from showWithdrawInfo, so these four views
        // appear only after data loads.
        int state = View.GONE;
        if (show) {
            state = View.VISIBLE;
        }
        ViewUtils.setVisibility(withdrawAmountRemianToday, state);
        ViewUtils.setVisibility(withdrawAmountLimitation, state);
        ViewUtils.setVisibility(canWithdrawAmountTv, state);
        ViewUtils.setVisibility(mWithdrawMaxTip, state);
    }

    /**
     * 上传页面跟踪
     */
    private void trackPageView() {
        // The same page code is used for the page-view event and the withdraw-click event, so both
        // are filed under this page.
        String pageCode = "200053";
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode(pageCode);
        event.setPageCode(pageCode);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    /**
     * 跟踪点击确认提现数据
     *
     * @param money 金额
     */
    private void trackWithdrawClick(String money) {

        String pageCode = "200053";
        CommonEvent event = new CommonEvent(getActivity());
        // Unlike the page view, this event carries its own event code and the submitted amount as
        // remarks.
        event.setEventCode("300074");
        event.setPageCode(pageCode);
        event.setRemarks(money);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    private void showTipDialog(String tips) {
        WithdrawTipDialog newFragment = WithdrawTipDialog.newInstance(tips);
        try {
            // show commits a fragment transaction, which can throw once the state is saved; the
            // exception is only printed, so the tip is not shown in that case.
            newFragment.show(getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
