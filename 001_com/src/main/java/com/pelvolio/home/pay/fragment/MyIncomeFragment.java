/*
 * Loads and shows the user's income figures for this month, yesterday, in total and available to
 * withdraw, through a MyIncomePresenter. When the enter animation ends, onFirstLoad shows a
 * loading indicator and asks the presenter to load. The load runs again each time the fragment is
 * shown after being hidden. The presenter answers through showIncome or onIncomeError, and both
 * hide the indicator. A non-null result is kept in incomeData and written into the bound text
 * views. One throttled listener handles the back, detail and withdraw views, and destruction posts
 * an update event on the default EventBus.
 */
package com.pelvolio.home.pay.fragment;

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
import com.pelvolio.dao.model.MyIncomeData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.presenter.MyIncomePresenter;
import com.pelvolio.home.pay.view.IncomeView;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;

import org.simple.eventbus.EventBus;

/**
 * 我的 - 收益
 */

public class MyIncomeFragment extends PresenterFragment implements IncomeView {

    @BindView(R.id.my_income_back)
    ImageView myIncomeBack;
    @BindView(R.id.my_income_month_value)
    TextView myIncomeMonthValue;
    @BindView(R.id.my_income_yesterday_value)
    TextView myIncomeYesterdayValue;
    @BindView(R.id.my_income_all_income_value)
    TextView myIncomeAllIncomeValue;
    @BindView(R.id.my_income_can_extract_value)
    TextView myIncomeCanExtractValue;
    @BindView(R.id.my_income_detail_more)
    ImageView myIncomeDetailMore;
    @BindView(R.id.my_income_extract)
    TextView myIncomeExtract;

    /**
     * Holds the last non-null result passed to showIncome and stays null until then;
     * refreshIncomeViews reads it, so it may only run after this field is set.
     */
    MyIncomeData incomeData;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter hook; the casts in onFirstLoad and
        // onHiddenChanged depend on the returned presenter being a MyIncomePresenter.
        return newPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls slideOut on the shared PlayControllerManager as soon as the page is created,
        // before any view exists.
        PlayControllerManager.getInstance().slideOut();
    }

    protected MyIncomePresenter newPresenter(){
        return new MyIncomePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_my_income, container, false);
        // Binding has to come before bindClickListeners, because the listeners are set on the
        // fields filled here and would otherwise be null.
        ButterKnife.bind(this, view);
        bindClickListeners();

        return view;
    }

    private void bindClickListeners() {

        myIncomeDetailMore.setOnClickListener(clickListener);
        myIncomeBack.setOnClickListener(clickListener);
        myIncomeExtract.setOnClickListener(clickListener);
    }


    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // The indicator stays up until the presenter calls showIncome or onIncomeError, both of
        // which hide it.
        showLoading();
        ((MyIncomePresenter) presenter).loadMyIncome();
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation nextAnim) {
        super.onEnterAnimationEnd(enter, nextAnim);
        // Data is requested only after the enter animation finishes, not when the view is created.
        onFirstLoad();
    }

    /**
     * onValidClick gets only the clicks that the ThrottledClickListener lets through; an id not
     * listed in the switch is ignored.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.my_income_detail_more:
                    getFragmentStack().openFragment(new IncomeDetailFragment(), null);
                    break;
                case R.id.my_income_back:
                    // getActivity() is null once the fragment is detached, and in that case a back
                    // tap does nothing.
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.my_income_extract:
                    getFragmentStack().openFragment(new ApplySettlementFragment(), (Bundle) null);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Posts true under the tag msg_user_property_update on every destroy, whether or not any
        // load succeeded.
        EventBus.getDefault().post(true, "msg_user_property_update");
    }

    @Override
    public void showIncome(MyIncomeData myIncomeData) {
        hideLoading();
        // A null result still hides the indicator but leaves incomeData and the shown figures
        // unchanged.
        if (myIncomeData == null){
            return;
        }
        incomeData = myIncomeData;
        refreshIncomeViews();
    }


    private void refreshIncomeViews() {
        // All four figures use the same format_cash_unit resource, so each getter's value must
        // suit that format's placeholder or String.format throws.
        myIncomeMonthValue.setText(String.format(getString(R.string.format_cash_unit), incomeData.getMonthIncome()));
        myIncomeYesterdayValue.setText(String.format(getString(R.string.format_cash_unit), incomeData.getYesterdayIncome()));
        myIncomeAllIncomeValue.setText(String.format(getString(R.string.format_cash_unit), incomeData.getTotalIncome()));
        myIncomeCanExtractValue.setText(String.format(getString(R.string.format_cash_unit), incomeData.getCanBeWithdraw()));
    }

    @Override
    public void onIncomeError(String errorMsg) {
        hideLoading();
        // A null or empty message shows no toast, but the loading indicator has already been
        // hidden.
        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil2.showToast(getSafeContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the page becomes visible again, without showing the loading indicator,
        // so the figures update in place once showIncome runs.
        if (!hidden){
            ((MyIncomePresenter) presenter).loadMyIncome();
        }
    }
}
