/*
 * Shows a form for turning gold leaves into cash and submits the request through a
 * WithdrawPresenter. On view creation it binds views, hides the info views, asks the presenter to
 * load withdraw info and reports a page event; the WithdrawView callbacks showWithdrawInfo and
 * showLoadFail then fill or flag the screen. Each edit of the amount field is cut to
 * maxInputLength, parsed as an integer and passed to checkAmount, and showAmountState colours the
 * field and shows the cash value. The confirm button checks amount, account and name, then submits
 * a gold leaf amount and waits for onWithdrawResult.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.WithdrawInfo;
import com.pelvolio.home.base.mvp.BaseMvpFragment;
import com.pelvolio.home.base.mvp.BasePresenter;
import com.pelvolio.home.page.WebPageFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.KeyboardUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TitleStyleUtil;
import com.pelvolio.util.ViewUtils;

import java.text.DecimalFormat;

/**
 * Acts as its own text watcher for the amount field and its own click listener for the confirm
 * button, the retry layout and the withdraw-all text, so one onClick switch on view id serves all
 * three.
 */
public class WithdrawFragment extends BaseMvpFragment implements TextWatcher, View.OnClickListener, WithdrawView{

    @BindView(R.id.withdraw_account_balance_tv)
    TextView balanceTv;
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
     * Longest amount text allowed, taken from the length of the presenter's max withdraw money
     * string; it stays 0 until showWithdrawInfo runs, so any text typed before then is cut to
     * empty.
     */
    private int maxInputLength;

    /**
     * The next three fields hold the values read by the last confirm click, after trimming and
     * stripping any decimal part.
     */
    private String payAccount;
    private String fullName;
    private int exchangeAmount;

    /**
     * Always two decimals and at least one integer digit, so 2.5 shows as "2.50" and 0.3 as
     * "0.30".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Kept apart from createPresenter so a subclass can supply another WithdrawPresenter; the
     * casts elsewhere in this class need the presenter to be one.
     */
    protected WithdrawPresenter newPresenter(){
        return new WithdrawPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * initViews runs before loadData so the confirm button is disabled and the listeners are
     * attached before any info arrives; focus goes to the amount field last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        loadData();
        sendStatistics();
        exchangeAmountEdit.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);

        initTitleBar(parentView);
        // Stays disabled until the first showAmountState call, so nothing can be submitted before
        // an amount has been checked.
        confirmBtn.setEnabled(false);
        confirmBtn.setOnClickListener(this);
        mLoadFailLayout.setOnClickListener(this);
        exchangeAmountEdit.addTextChangedListener(this);
        mWithdrawAll.setOnClickListener(this);
        // Hides the six info views until showWithdrawInfo has data to put in them.
        setViewsVisible(false);
    }

    @Override
    protected void loadData(){
        super.loadData();
        ((WithdrawPresenter) presenter).loadWithdrawInfo();
    }

    private void initTitleBar(View parentView) {
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        TextView mTvTitle = titleStyleUtil.getTitleView(parentView);
        TextView rightText = titleStyleUtil.getRightTextView(parentView);
        mTvTitle.setText(getContext().getString(R.string.i_wanna_withdraw));
        rightText.setText(getContext().getString(R.string.instruction_for_withdraw));
        titleStyleUtil.getBackView(parentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen.
                DeviceInfo.hideKeyboardForView(getActivity(),exchangeAmountEdit);
                getActivity().onBackPressed();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = WebPageFragment.createArguments("http://m.radio.example/client/mine/withdraws.html", false, null, null);
                getNavigator().startFragment(WebPageFragment.class, bundle);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showWithdrawInfo(WithdrawInfo withdrawInfo) {
        setViewsVisible(true);
        int goldLeafBalance = withdrawInfo.goldLeafCount;
        int canExchangeTimes = withdrawInfo.times;

        // Money values are gold leaves times ratio, e.g. maxGoldLeaf 500 with ratio 0.01 gives
        // "5.00".
        String limitCanWithdrawMoney = decimalFormat.format(withdrawInfo.maxGoldLeaf * withdrawInfo.ratio);
        String maxCanWithdrawMoney = ((WithdrawPresenter) presenter).getMaxWithdrawMoney();
        String totalCanWithdrawMoney = decimalFormat.format(goldLeafBalance * withdrawInfo.ratio);
        String minCanWithdrawMoney = decimalFormat.format(withdrawInfo.minGoldLeaf * withdrawInfo.ratio);

        //请求成功后隐藏失败动图
        ViewUtils.setVisibility(mLoadFailLayout, View.GONE);

        // The input cap follows the presenter's string, e.g. "12" allows two characters, so
        // amounts of 100 or more cannot be typed.
        maxInputLength = maxCanWithdrawMoney.length();

        // Shows the user's gold leaf balance (goldLeafCount).
        balanceTv.setText(String.valueOf(goldLeafBalance));

        // The remaining count is put into an HTML string resource and rendered through
        // Html.fromHtml.
        String result = StringUtils.format(getString(
                (R.string.format_withdraw_amount_remian_today)),
                new Object[]{canExchangeTimes});
        withdrawAmountRemianToday.setText(Html.fromHtml(result));

        withdrawAmountLimitation.setText(StringUtils.format(
                getString(R.string.withdraw_tips),
                new Object[]{limitCanWithdrawMoney}));

        mWithdrawMaxTip.setText(StringUtils.format(getString(R.string.withdraw_max),new Object[]{maxCanWithdrawMoney}));
        mWithdrawTotalTip.setText(StringUtils.format(getString(R.string.withdraw_total),new Object[]{totalCanWithdrawMoney}));
        // When the max money string is "0" the withdraw-all text is hidden; if it is not a plain
        // integer, such as "12.50", the parse error is swallowed and the text stays shown.
        try {
            if (Integer.parseInt(maxCanWithdrawMoney) == 0){
                ViewUtils.setVisibility(mWithdrawAll, View.GONE);
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void showAmountState(int errorCode, float amountAfterCaculated, String msg) {

        // The first checked amount turns the confirm button on; it is left on for every later
        // error code too.
        if (!confirmBtn.isEnabled()){
            confirmBtn.setEnabled(true);
        }
        // Code 0 draws the amount in black and codes 1 to 4 in red; any other code leaves the
        // colour as it was.
        switch (errorCode){
            case 0:

                exchangeAmountEdit.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.black_3_color, null));
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                //显示红色提醒用户
                exchangeAmountEdit.setTextColor(android.support.v4.content.res.ResourcesCompat.getColor(getResources(), R.color.kaola_red, null));
                break;
        }

        // The cash value shown under the field always uses two decimals, e.g. 3 becomes "3.00".
        String p = decimalFormat.format(amountAfterCaculated);
        String result = StringUtils.format(getString(R.string.format_cash_unit),new Object[]{p});
        canWithdrawAmountTv.setText(result);
    }

    @Override
    public void showLoadFail() {
        ViewUtils.setVisibility(mLoadFailLayout,View.VISIBLE);
    }

    @Override
    public void onWithdrawResult(final boolean result) {
        // On failure the button comes back at once and again after the delay; on success it stays
        // disabled.
        if (!result){
            confirmBtn.setEnabled(true);
        }
        // After one second a success closes the screen; getActivity is checked because the
        // fragment may have been detached during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() != null){
                    if (result) {
                        getActivity().onBackPressed();
                    } else {
                        confirmBtn.setEnabled(true);
                    }
                }
            }
        },1000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = exchangeAmountEdit.getText();
        int len = editable.length();
        // setText below runs this watcher again, but the new text is no longer than the cap, so
        // the nested call does not cut again and goes straight to the check.
        if(len > maxInputLength)
        {
            // The cursor position is saved before setText and clamped afterwards, e.g. cap 3 with
            // "1234" and the cursor at 4 leaves "123" with the cursor at 3.
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
//截取新字符串
            String newStr = str.substring(0,maxInputLength);
            exchangeAmountEdit.setText(newStr);
            editable = exchangeAmountEdit.getText();

//新字符串的长度
            int newLen = editable.length();
//旧光标位置超过字符串长度
            if(selEndIndex > newLen)
            {
                selEndIndex = editable.length();
            }
//设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }
        // Only whole numbers reach checkAmount; empty text or text such as "1.5" fails the parse
        // and the field is shown as 0.00 in black.
        String inputNumberStr = editable.toString();
        try {

            int inputNumber = Integer.parseInt(inputNumberStr);
            ((WithdrawPresenter) presenter).checkAmount(inputNumber);
        }
        catch (Exception e)
        {
            showAmountState(0,0,StringUtils.format(
                    getContext().getString(R.string.format_cash_unit), new Object[]{0f}));
            LogUtil.log(WithdrawFragment.class,"went error");
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_load_fail://加载失败
                loadData();
                break;
            case R.id.confirm_withdraw_Btn:
                // 判断网络是否已断开
                if (!NetworkUtils.isNetworkAvailable(v.getContext(), true)) {
                    return;
                }
                try {
                    // Anything after the first dot is dropped, so "12.9" becomes 12; a leading dot
                    // keeps index at 0, ".5" fails the parse and shows the prompt.
                    String amountString = exchangeAmountEdit.getText().toString().trim();
                    //去掉小数部分
                    int index = amountString.indexOf(".");
                    if (index > 0){
                        amountString = amountString.substring(0,index);
                    }
                    exchangeAmount = Integer.parseInt(amountString);
                }catch (Exception e){
                    showToast(getContext().getString(R.string.hint_input_intent_exchange_amount));
                    return;
                }

                // Zero is rejected with the same prompt as text that cannot be parsed.
                if (exchangeAmount == 0){
                    showToast(getContext().getString(R.string.hint_input_intent_exchange_amount));
                    return;
                }

                payAccount = payAccountEdit.getText().toString().trim();

                fullName = userFullNameEdit.getText().toString().trim();

                if (TextUtils.isEmpty(payAccount)){
                    showTipDialog(getContext().getString(R.string.plz_input_zhifubao_account));
                    return;
                }

                if (TextUtils.isEmpty(fullName)){
                    showTipDialog(getContext().getString(R.string.plz_input_zhifubao_name));
                    return;
                }

                // The pay account must look like either an email address or a mobile number.
                if(!AccountUtils.isEmail(payAccount) && !AccountUtils.isMobileNumber(payAccount,true)){//如果不是邮箱且不是手机号
                    showTipDialog(getContext().getString(R.string.plz_input_valid_zhifubao_account));
                    return;
                }

                // Without loaded info the click only reloads, and the user has to press confirm
                // again once the data is in.
                if (!((WithdrawPresenter) presenter).isInfoLoaded()){
                    loadData();
                } else {
                    // Disabled before submitting so repeated taps cannot send a second request;
                    // onWithdrawResult turns it back on after a failure.
                    confirmBtn.setEnabled(false);
                    // The typed money amount is converted to gold leaves by the presenter, because
                    // the withdraw call takes gold leaves.
                    int intentExchangeGoldLeafAmount = ((WithdrawPresenter) presenter).toGoldLeafAmount(exchangeAmount);
                    ((WithdrawPresenter) presenter).withdraw(intentExchangeGoldLeafAmount,payAccount, this.fullName);
                }
                break;
            case R.id.withdraw_all_tv://全额提现
                // setText runs onTextChanged, which already parses and checks the amount; the
                // check below repeats it for integer strings, while a string that is not an
                // integer is only logged.
                String allMoneyCanWithdraw= ((WithdrawPresenter) presenter).getMaxWithdrawMoney();
                exchangeAmountEdit.setText(allMoneyCanWithdraw);

                try {
                    int parseInt = Integer.parseInt(allMoneyCanWithdraw);
                    ((WithdrawPresenter) presenter).checkAmount(parseInt);
                }catch (Exception e){
                    LogUtil.log(WithdrawFragment.class,e.getMessage());
                    return;
                }
                break;
        }
    }

    private void setViewsVisible(boolean show){
        // The balance, the input fields and the confirm button are not in this group and stay
        // visible.
        int state = show ? View.VISIBLE : View.GONE;
        ViewUtils.setVisibility(withdrawAmountRemianToday,state);
        ViewUtils.setVisibility(withdrawAmountLimitation,state);
        ViewUtils.setVisibility(canWithdrawAmountTv,state);
        ViewUtils.setVisibility(mWithdrawTotalTip,state);
        ViewUtils.setVisibility(mWithdrawAll,state);
        ViewUtils.setVisibility(mWithdrawMaxTip,state);
    }
    private void sendStatistics(){
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode("200053");
        event.setPageId("200053");
        StatisticsManager.getInstance(getActivity()).report(event);
    }

    private void showTipDialog(String message){
        WithdrawTipDialog newFragment = WithdrawTipDialog.newInstance(message);
        // Any exception thrown by show is printed and the dialog is not shown; the click still
        // returns.
        try {
            newFragment.show(getFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
