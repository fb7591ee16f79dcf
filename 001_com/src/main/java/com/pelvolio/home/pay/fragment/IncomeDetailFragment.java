/*
 * Lists income orders page by page. After the enter animation, the presenter is asked for the
 * first page; showOrders then builds the adapter and its listeners. Scrolling to the end requests
 * the next page, which arrives through appendOrders or onOrderError. The orders field mirrors the
 * adapter's rows, so a tapped position maps to an order whose id opens OrderDetailFragment on the
 * fragment stack, and a network failure shows an empty view created on first use.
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
import com.pelvolio.dao.bean.AllOrderBean;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.adapter.IncomeDetailAdapter;
import com.pelvolio.home.pay.presenter.IncomeDetailPresenter;
import com.pelvolio.home.pay.view.AllOrderView;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;

public class IncomeDetailFragment extends PresenterFragment implements AllOrderView {

    @BindView(R.id.head_title_view_back)
    ImageView headTitleViewBack;

    @BindView(R.id.head_title_view_title)
    TextView headTitleViewTitle;

    @BindView(R.id.income_detail_recycler_view)
    RecyclerView incomeDetailRecyclerView;

    /**
     * Created in initAdapter only when a page arrives through showOrders; appendOrders and
     * onOrderError call it without a null check, so they rely on showOrders having run first.
     */
    IncomeDetailAdapter adapter;
    /**
     * Kept in step with the adapter's rows: showOrders replaces it and appendOrders extends it, so
     * a click position indexes the same order.
     */
    ArrayList<AllOrderBean> orders;

    private ThrottledClickListener clickListener = new ThrottledClickListener(IncomeDetailFragment.class) {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.head_title_view_back:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Built on the first network failure and reused after that; it stays null until then.
     */
    TextView emptyView;

    @Override
    protected BasePresenter createPresenter() {
        return createIncomeDetailPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlayControllerManager.getInstance().slideOut();
    }

    protected IncomeDetailPresenter createIncomeDetailPresenter() {
        return new IncomeDetailPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_income_detail, container, false);
        ButterKnife.bind(this, v);
        initViews();
        return v;
    }

    /**
     * The loading indicator stays up until showOrders, appendOrders, onNetError or onOrderError
     * hides it.
     */
    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();

        // 刷新数据
        showLoading();
        ((IncomeDetailPresenter) presenter).refreshOrders();
    }

    private void initViews() {
        headTitleViewBack.setOnClickListener(clickListener);
        headTitleViewTitle.setText(R.string.my_income_detail_income_str);
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // The first page is requested once the enter transition has finished.
        onFirstLoad();
    }

    private void initAdapter() {
        adapter = new IncomeDetailAdapter(R.layout.item_income_detail_view);
        incomeDetailRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        incomeDetailRecyclerView.setAdapter(adapter);
        setListeners();
    }

    private void setListeners() {
        // 添加item点击事件
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // The numeric order id is passed as a string, and the fragment is pushed with no extra
            // bundle.
            KaolaBaseFragment fragment = OrderDetailFragment.newInstance(String.valueOf(orders.get(position).getOrderId()));
            getFragmentStack().push(fragment, (Bundle) null);
        });

        // 加载更多订单
        adapter.setOnLoadMoreListener(() -> {
            // When the presenter reports no further page, the footer is marked finished; otherwise
            // the next page is requested, and its result comes back through appendOrders or
            // onOrderError.
            if (!((IncomeDetailPresenter) presenter).hasNextPage()) {
                // 没有更多页了
                adapter.loadMoreEnd();
            } else {
                // 加载下一页
                ((IncomeDetailPresenter) presenter).loadNextPage();
            }
        }, incomeDetailRecyclerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showOrders(ArrayList<AllOrderBean> allOrderBeans) {
        hideLoading();
        // A successful page hides any empty view left by an earlier network failure.
        toggleEmptyView(false);

        orders = allOrderBeans;

        // A new adapter and listeners are set up on each call and then filled with this page, so
        // the list restarts from these rows.
        initAdapter();
        adapter.replaceData(allOrderBeans);
    }

    @Override
    public void onNetError(String errorMsg) {
        // 网络请求失败
        hideLoading();
        toggleEmptyView(true);
    }

    @Override
    public void appendOrders(ArrayList<AllOrderBean> allOrderBeans) {
        // 加载到下一页的数据
        adapter.loadMoreComplete();
        hideLoading();

        // Covers the case where no first page set orders, so the new page still has a list to go
        // into.
        if (orders == null) {
            orders = new ArrayList<>();
        }
        orders.addAll(allOrderBeans);
        adapter.addData(allOrderBeans);
    }

    @Override
    public void onOrderError(String errorMsg) {
        // Marks the load-more footer as failed before the loader is hidden and any non-empty
        // message is shown.
        adapter.loadMoreFail();
        hideLoading();

        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil2.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * True shows the empty view with the no-income text, creating it from the root view on first
     * use; false only hides it if it was ever created.
     */
    private void toggleEmptyView(boolean bShowNoDataView) {
        if (bShowNoDataView) {
            if (emptyView == null) {
                emptyView = new EmptyViewHelper().createEmptyView(getView(), 5);
            }
            // Checked again because the helper's result is used without assuming it returned a
            // view.
            if (emptyView != null) {
                emptyView.setText(R.string.for_the_moment_no_income_str);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
