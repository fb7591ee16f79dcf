/*
 * Shows already-paid items in a paged RecyclerView, fed by an AlreadyPaymentPresenter that calls
 * back through showPayments and showLoadError. onCreateView binds views, registers for EventBus
 * events, builds the adapter and runs the first load, in that order. The payments list mirrors the
 * adapter rows so a clicked position maps to an item id. A lazily created empty view takes the
 * list's place when nothing is held, and its text depends on network and login state.
 */
package com.pelvolio.home.myradio.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.AlreadyPaymentBean;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.myradio.adapter.AlreadyPaymentAlbumListAdapter;
import com.pelvolio.home.myradio.presenter.AlreadyPaymentPresenter;
import com.pelvolio.home.myradio.view.AlreadyPaymentView;
import com.pelvolio.home.pay.fragment.PayAlbumFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AlreadyPaymentFragment extends PresenterFragment implements AlreadyPaymentView{

    @BindView(R.id.already_pay_recycler_view)
    RecyclerView alreadyPaymentListView;

    /**
     * Recreated in onFirstLoad when a network is connected, and kept in step with the adapter
     * data.
     */
    ArrayList<AlreadyPaymentBean> payments = new ArrayList<>();

    TextView noDataView;

    /**
     * Created in initRecyclerView and null until then.
     */
    private AlreadyPaymentAlbumListAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply its own presenter; the casts below
        // expect an AlreadyPaymentPresenter.
        return newPresenter();
    }

    protected AlreadyPaymentPresenter newPresenter() {
         return new AlreadyPaymentPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_already_payment, container, false);
        ButterKnife.bind(this, contentView);

        // Paired with the unregister in onDestroy; it lets updateBuyView receive purchase-state
        // events.
        EventBus.getDefault().register(this);
        onViewReady(contentView);
        return contentView;
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);
        // The adapter must exist before onFirstLoad, which turns on its load-more.
        initRecyclerView();
        onFirstLoad();
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // Offline, the held rows stay and the empty view appears only if there are none. Online, a
        // logged-in user gets a fresh first page, and a logged-out user gets the not-logged-in
        // empty view.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            //没网，不加载更多
            if(ListUtil.isEmpty(payments)){
                showNoDataView(true,UserManager.getInstance().isUserLoggedIn());
            }
        } else {
            payments = new ArrayList<>();
            if (UserManager.getInstance().isUserLoggedIn()) {
                adapter.setEnableLoadMore(true);
                ((AlreadyPaymentPresenter) presenter).loadAlreadyPaid(false);
            } else {
              showNoDataView(true,false);
            }
        }

    }

    private void initRecyclerView() {
        adapter = new AlreadyPaymentAlbumListAdapter(getSafeContext(), R.layout.item_already_payment_album_list_view);
        alreadyPaymentListView.setLayoutManager(new LinearLayoutManager(getContext()));
        initListeners();
        alreadyPaymentListView.setAdapter(adapter);
    }

    private void initListeners() {
        // Runs when the list nears its end. Offline it turns load-more off and completes the
        // pending load. When the presenter reports no more pages it marks the end, and otherwise
        // it asks for the next page.
        adapter.setOnLoadMoreListener(() -> {
            if (!NetworkUtils.checkNetwork(getContext(),true)) {
                //没网，不加载更多
                adapter.setEnableLoadMore(false);
                adapter.loadMoreComplete();
                return;
            }
            if (!((AlreadyPaymentPresenter) presenter).hasMore()) {
                adapter.loadMoreEnd();
            } else {
                ((AlreadyPaymentPresenter) presenter).loadAlreadyPaid(true);
            }
        }, alreadyPaymentListView);

        // Taps on a row and on any of its child views open the same item.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            openPayAlbum(position);
        });
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            openPayAlbum(position);
        });
    }

    private void openPayAlbum(int position) {
        // Positions outside payments are ignored.
        if (payments.size() > position) {
            ((AlreadyPaymentPresenter) presenter).reportState(payments.get(position).getId());
            payments.get(position).setUpdateNum(0);
            PayAlbumFragment payAlbumFragment = PayAlbumFragment.newInstance(String.valueOf(payments.get(position).getId()), 0);
            getFragmentStack().push((KaolaBaseFragment) payAlbumFragment, (Bundle) null);
            ((AlreadyPaymentPresenter) presenter).loadAlreadyPaid(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showPayments(boolean loadMore, ArrayList<AlreadyPaymentBean> alreadyPaymentBeanArrayList) {
        // The empty view shows only when both this result and the held rows are empty, so an empty
        // later page keeps the existing list.
        if (ListUtil.isEmpty(alreadyPaymentBeanArrayList) && ListUtil.isEmpty(payments)) {
            showNoDataView(true,true);
            ViewUtils.setViewVisibility(alreadyPaymentListView, View.GONE);
        } else {
            showNoDataView(false,true);
            ViewUtils.setViewVisibility(alreadyPaymentListView, View.VISIBLE);
            // A further page is appended to both the adapter and payments. A first page replaces
            // the adapter data and clears payments before refilling it, which keeps both in the
            // same order so positions match.
            if (loadMore) {
                adapter.loadMoreComplete();
                adapter.addData(alreadyPaymentBeanArrayList);
            } else {
                adapter.replaceData(alreadyPaymentBeanArrayList);
                payments.clear();
            }
            payments.addAll(alreadyPaymentBeanArrayList);
        }
    }

    @Override
    public void showLoadError(int code, String msg) {
        // A load error hides the list and shows the empty view only when no rows are held.
        if (ListUtil.isEmpty(payments)) {
            showNoDataView(true,true);
            ViewUtils.setViewVisibility(alreadyPaymentListView, View.GONE);
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Swaps the empty view and the list. isLogin matters only online, because offline the
     * no-network text always wins.
     */
    private void showNoDataView(boolean show, boolean isLogin) {
        if (show) {
            ViewUtils.setViewVisibility(alreadyPaymentListView,View.GONE);
            if(noDataView==null){
                // Built on first need inside the fragment's root view and reused after that. If
                // the helper returns null, only the list is hidden.
                noDataView = new EmptyViewHelper().createEmptyView(getView(), 5);
            }
            if (noDataView != null ) {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    noDataView.setText(R.string.no_net_error_str);
                } else {
                    if(isLogin)
                        noDataView.setText(R.string.no_already_pay_str);
                    else noDataView.setText(R.string.no_login_no_already_pay_str);
                }
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noDataView != null)
                noDataView.setVisibility(View.GONE);
            ViewUtils.setViewVisibility(alreadyPaymentListView,View.VISIBLE);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every purchase-state event reloads the first page, whatever the success flag says.
     */
    @Subscriber(tag = "msg_update_buy_state")
    public void updateBuyView(boolean isSuccess){
        ((AlreadyPaymentPresenter) presenter).loadAlreadyPaid(false);
    }

    /**
     * Both public entry points rerun the full first-load logic.
     */
    public void refreshData() {
        onFirstLoad();
    }

    public void reloadData() {
        onFirstLoad();
    }

}
