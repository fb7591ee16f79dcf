/*
 * Reward page bound to PayTourPresenter. onCreateView reads the anchor id argument, binds the
 * views and wires the listeners. The first load starts when the enter animation ends: it shows the
 * loading view and asks the presenter for the anchor's profile, which arrives in showUserInfo.
 * getGridAdapter and notifyDataChanged are the view side of the combo grid. Pay is enabled when a
 * combo is tapped or when combos exist. Tapping it picks a price from the own-price field or the
 * selected combo, lets PayTourDialog choose the channel, then calls presenter.pay; success arrives
 * in showPaySuccess.
 */
package com.pelvolio.home.prepaid;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PayTourDialog;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.view.UserViewHelper;
import com.pelvolio.widget.AloadingView;
import com.pelvolio.widget.CustomerGridView;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * 打赏页面: the anchor (argument ANCHOR_ID), the reward combos and a price of one's own; pay picks
 * Alipay or WeChat. A paid reward opens the success page.
 */
public class PayTourFragment extends PresenterFragment<PayTourView, PayTourPresenter> implements PayTourView {

    /**
     * Argument key for the anchor id, stored as a String and parsed to an int only when paying.
     */
    public static final String ANCHOR_ID = "ANCHOR_ID";

    @BindView(R.id.gridView)
    CustomerGridView prepaidGridView;
    @BindView(R.id.img)
    UniversalView img;
    @BindView(R.id.isV_img)
    ImageView isVImg;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_key_words)
    TextView tvKeyWords;
    @BindView(R.id.tv_other_price)
    TextView tvOtherPrice;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.layout_other_price)
    LinearLayout layoutOtherPrice;
    @BindView(R.id.loading_view)
    AloadingView mLoadingView;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.view_layout)
    View viewLayout;
    @BindView(R.id.view_pay_bottom)
    View viewPayBottom;

    /**
     * Stays null when there are no arguments. Integer.parseInt then throws NumberFormatException,
     * and the pay call receives user id 0.
     */
    private String anchorId;
    /**
     * Index of the last tapped combo. It starts at 0, so it names the first combo until another is
     * tapped.
     */
    private int selectedPosition;
    private PrepaidTypeGridAdapter gridAdapter;

    @Override
    protected PayTourPresenter createPresenter() {
        return new PayTourPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            anchorId = getArguments().getString(ANCHOR_ID);
        }
        View view = inflater.inflate(R.layout.fragment_pay_tour, container, false);
        ButterKnife.bind(this, view);
        onViewReady(view);
        return view;
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        parentView.findViewById(R.id.head_title_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        gridAdapter = new PrepaidTypeGridAdapter();
        prepaidGridView.setAdapter(gridAdapter);
        prepaidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // Clearing the own price matters because a non-empty own price overrides the
                // tapped combo in choosePayType.
                etPrice.setText("");
                btnPay.setEnabled(true);
            }
        });
        tvOtherPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on "other price" toggles the own-price input between shown and gone.
                layoutOtherPrice.setVisibility(layoutOtherPrice.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Stays disabled until a combo is tapped or notifyDataChanged finds at least one combo.
        btnPay.setEnabled(false);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePayType();
            }
        });
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        onFirstLoad();
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        mLoadingView.setVisibility(View.VISIBLE);
        presenter.loadUserInfo(anchorId);
    }

    /**
     * The price of one's own, when given, else the chosen combo's fee.
     */
    private void choosePayType() {
        String ownPrice = etPrice.getText().toString().trim();
        // With etPrice empty and combo 1 selected, price is that combo's fee. Typing "20" makes
        // price "20" whichever combo is selected.
        final String price = TextUtils.isEmpty(ownPrice) ? gridAdapter.getItem(selectedPosition).fee : ownPrice;
        PayTourDialog.showPayTourDialog(getActivity(), new PayTourDialog.PayChoiceListener() {
            @Override
            public void onPayChoice(int type) {
                int userId = 0;
                try {
                    // A null or non-numeric anchor id leaves userId at 0, and the payment still
                    // goes ahead.
                    userId = Integer.parseInt(anchorId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The loading view stays up until showPaySuccess hides it.
                showLoading();
                // selectedPosition is passed along even when an own price replaced the combo's
                // fee.
                presenter.pay(selectedPosition, price, type, userId);
            }

            @Override
            public void onDismiss() {
            }
        }, price);
    }

    @Override
    public PrepaidTypeGridAdapter getGridAdapter() {
        return gridAdapter;
    }

    @Override
    public void showUserInfo(String img, boolean isV, String name, int gender, String keyWords) {
        // Hides the loading view that onFirstLoad showed.
        mLoadingView.setVisibility(View.GONE);
        UserViewHelper helper = UserViewHelper.getInstance(getActivity());
        helper.setUserIcon(this.img, img);
        helper.setUserVipVisible(isVImg, isV);
        helper.setUserNameAndSex(tvName, name, gender);
        tvKeyWords.setText(keyWords);
    }

    @Override
    public void notifyDataChanged() {
        mLoadingView.setVisibility(View.GONE);
        gridAdapter.notifyDataSetChanged();
        // Once combos exist, pay is enabled with selectedPosition unchanged, so 0 picks the first
        // combo when nothing was tapped.
        btnPay.setEnabled(gridAdapter.getCount() > 0);
    }

    @Override
    public void showPaySuccess() {
        hideLoading();
        ToastUtil2.showShortToast(getActivity(), getString(R.string.pay_success));
        // Pushes the result page onto the fragment stack with no arguments, after the toast.
        getFragmentStack().addFragment(PayTourResultFragment.class, null);
    }

    /**
     * 打赏套餐: the same cells as the recharge combos.
     */
    public static class PrepaidTypeGridAdapter extends PrepaidTypeFragment.PrepaidTypeGridAdapter {
    }
}
