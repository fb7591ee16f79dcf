/*
 * Shows the line items of one order in a list under a title bar that has back and explain actions.
 * newInstance stores the order id, and onFirstLoad passes it to an OrderDetailPresenter once the
 * enter animation ends. The presenter answers through showRecords or onRecordError. Each result is
 * kept and a fresh adapter is built from it. No loading indicator is shown for this fetch. The
 * explain action opens a SpecialFragment that loads a fixed page address.
 */
package com.pelvolio.home.pay.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.pay.adapter.OrderDetailAdapter;
import com.pelvolio.home.pay.modle.OrderDetailItem;
import com.pelvolio.home.pay.presenter.OrderDetailPresenter;
import com.pelvolio.home.pay.view.RecordListView;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

/**
 * 订单详情页
 */

public class OrderDetailFragment extends PresenterFragment implements RecordListView {
    @BindView(R.id.head_title_view_back)
    ImageView headTitleViewBack;
    @BindView(R.id.head_title_view_title)
    TextView headTitleViewTitle;
    @BindView(R.id.head_title_view_explain)
    TextView headTitleViewExplain;
    @BindView(R.id.order_detail_recycler_view)
    RecyclerView orderDetailRecyclerView;

    /**
     * Kept in a plain field, not in the arguments Bundle, so a fragment created without
     * newInstance or setOrderId sends null to the presenter.
     */
    private String orderId;
    /**
     * Null until showRecords first runs, then replaced by each later result.
     */
    private ArrayList<OrderDetailItem> orderList;

    private OrderDetailAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static OrderDetailFragment newInstance(String orderId) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setOrderId(orderId);
        return fragment;
    }

    protected OrderDetailPresenter newPresenter() {
        return new OrderDetailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_order_detail, container, false);
        // Must run before bindViews, which sets listeners and text on the fields filled here.
        ButterKnife.bind(this, view);

        bindViews();
        return view;
    }

    private void bindViews() {
        headTitleViewBack.setOnClickListener(clickListener);
        headTitleViewExplain.setOnClickListener(clickListener);

        headTitleViewTitle.setText(R.string.apply_order_detail_str);
        headTitleViewExplain.setText(R.string.apply_income_explain_str);

        // The explain label is made visible explicitly, since this page is the one that uses it.
        ViewUtils.setVisibility(headTitleViewExplain, View.VISIBLE);
    }

    @Override
    protected void onFirstLoad() {
        // Requests the details for whatever orderId holds at this moment; failures only produce a
        // toast.
        super.onFirstLoad();
        ((OrderDetailPresenter) presenter).loadOrderDetail(orderId);
    }

    /**
     * Each result builds a new adapter and sets it on the list, replacing the previous one; the
     * same list is handed to both setItems and setData.
     */
    private void setupRecyclerView() {
        adapter = new OrderDetailAdapter(getSafeContext());
        adapter.setItems(orderList);
        // The layout manager is also recreated on every result, together with the adapter.
        orderDetailRecyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));
        orderDetailRecyclerView.setAdapter(adapter);
        adapter.setData(orderList);
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation nextAnim) {
        super.onEnterAnimationEnd(enter, nextAnim);
        onFirstLoad();
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.head_title_view_back:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.head_title_view_explain:
                    // The arguments come from SpecialFragment.newArguments with a fixed page
                    // address, false and two nulls, and the page is then opened by class.
                    Bundle bundle = SpecialFragment.newArguments("http://m.audioapp.example/client/pay/settle.html",
                            false,  null,  null);
                    getFragmentStack().openFragment(SpecialFragment.class, bundle);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showRecords(ArrayList<OrderDetailItem> list) {
        // The list is stored and passed on as it is, with no null check, before the adapter is
        // rebuilt.
        orderList = list;
        setupRecyclerView();
    }

    @Override
    public void onRecordError(String errorMsg) {
        // A null or empty message shows no toast.
        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil2.showToast(getSafeContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Takes effect only if called before onFirstLoad runs.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
