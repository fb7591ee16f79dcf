/*
 * Shows another user's subscription list in a RecyclerView, loading pages through a presenter and
 * getting the results back through the view callbacks. The uid and name arrive as fragment
 * arguments read in onCreate: uid goes to every presenter load and name fills the header title.
 * Loading starts once the enter animation ends and again whenever the fragment is unhidden. The
 * first page replaces the adapter data, and later pages are appended as the list scrolls. Tapping
 * an item either plays it directly or opens its album page, depending on its type, and an empty
 * result, an error or no network swaps the list for an empty view.
 */
package com.pelvolio.home.myradio.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.myradio.adapter.OtherSubscriptionAdapter;
import com.pelvolio.home.myradio.presenter.MySubscriptionPresenter2;
import com.pelvolio.home.myradio.view.MyRadioSubscribeView;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class OtherSubscriptionFragment extends PresenterFragment implements MyRadioSubscribeView {

    @BindView(R.id.my_subscription_recycler_view)
    RecyclerView mySubscriptionRecyclerView;
    @BindView(R.id.head_title_view_back)
    ImageView headTitleViewBack;
    @BindView(R.id.head_title_view_title)
    TextView headTitleViewTitle;

    OtherSubscriptionAdapter adapter;
    TextView noDataView;

    private String uid;
    private String name;
    /**
     * Click listener for the header back icon. It checks the view id, so only the back icon
     * triggers onBackPressed, and it does nothing when getActivity is null because the fragment is
     * detached.
     */
    private ThrottledClickListener backClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            if (v.getId() == R.id.head_title_view_back) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }
    };


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The arguments are stored under the "uid" and "name" keys that onCreate reads back, so the
     * keys in both places must match.
     */
    public static OtherSubscriptionFragment newInstance(String uid, String name) {
        OtherSubscriptionFragment mySubscriptionFragment = new OtherSubscriptionFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("name", name);
        mySubscriptionFragment.setArguments(args);
        return mySubscriptionFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment was built without newInstance, uid and
        // name stay null and later loads pass a null uid.
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
            name = getArguments().getString("name");
        }
    }

    /**
     * The casts to MySubscriptionPresenter2 in the load paths depend on this factory's type, so an
     * override returning any other presenter would make those casts fail.
     */
    protected MySubscriptionPresenter2 newPresenter() {
        return new MySubscriptionPresenter2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_subscription, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initHeaderView();
        initRecyclerView();
    }

    private void initHeaderView() {
        // name is put into the format string as it is, so a null name shows up as the text "null"
        // in the title.
        headTitleViewTitle.setText(String.format(getString(R.string.personal_subscribe_title),name));
        headTitleViewBack.setOnClickListener(backClickListener);
    }

    /**
     * Loading waits until the enter animation has finished. The loading indicator shown here is
     * hidden again by showSubscribeList or showError.
     */
    @Override
    protected void onEnterAnimationEnd(boolean isFirst, Animation animation) {
        super.onEnterAnimationEnd(isFirst, animation);
        //加载数据
        showLoading();
        onFirstLoad();

    }

    /**
     * Must run after ButterKnife.bind in onCreateView, because it uses the bound
     * mySubscriptionRecyclerView.
     */
    public void initRecyclerView() {
        initAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        mySubscriptionRecyclerView.setLayoutManager(linearLayoutManager);
        mySubscriptionRecyclerView.setAdapter(adapter);
    }

    public void initAdapter() {
        adapter = new OtherSubscriptionAdapter(R.layout.item_subscription_view);
        adapter.setOnItemClickListener(((adapter, view, position) -> onItemClick(position)));
        // With no network, load-more is disabled and the pending load is completed so the adapter
        // leaves its loading state. When the presenter reports no more pages, the end is marked.
        // Otherwise the next page for uid is requested, and its result arrives through
        // showMoreSubscribes or showWarning.
        adapter.setOnLoadMoreListener(() -> {
            if (!NetworkUtils.checkNetwork(getContext(), true)) {
                adapter.setEnableLoadMore(false);
                adapter.loadMoreComplete();
            } else {
                if (((MySubscriptionPresenter2) presenter).hasMore()) {
                    ((MySubscriptionPresenter2) presenter).loadMore(uid);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, mySubscriptionRecyclerView);
    }

    private void onItemClick(int position) {
        // Ignores a position at or past the current data size, such as a click that arrives after
        // the data shrank.
        if (position < adapter.getData().size()) {
            MyRadioSubscribeItemData myRadioSubscribeItemData = (MyRadioSubscribeItemData) adapter.getItem(position);
            if (myRadioSubscribeItemData == null || !NetworkUtils.checkNetwork(getContext(), true)) {
                return;
            }
            Bundle bundle = new Bundle();
            // The type is compared as a string. Type 11 plays the radio by id and name, type 3
            // plays by id and type, and any other type opens the album page with the id and type
            // in the bundle. Type 0 also reports a play state after the album page opens.
            String type = String.valueOf(myRadioSubscribeItemData.getType());
            if ("11".equals(type)) {
                PlaybackHelper.playRadio( myRadioSubscribeItemData.getId(),
                        null, null, null, myRadioSubscribeItemData.getName());
            } else if ("3".equals(type)) {
                PlaybackHelper.playByType(myRadioSubscribeItemData.getId(), type);
            } else {
                bundle.putString("KEY_RADIO_ID", String.valueOf(myRadioSubscribeItemData.getId()));
                bundle.putString("KEY_RESOURCE_TYPE", String.valueOf(myRadioSubscribeItemData.getType()));
                // 点击跳转至播放列表页
                PayControlUtil.getInstance().openAlbumPage(getContext(), bundle,
                        myRadioSubscribeItemData.getPayType(), String.valueOf(myRadioSubscribeItemData.getId()), 0);
                if ("0".equals(type)) {
                    RadioPlaylistManager.getInstance(getContext()).reportPlayState(myRadioSubscribeItemData.getId(), true);
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The first-page result replaces the whole list. A null or empty list shows the empty view and
     * leaves the adapter data as it was.
     */
    @Override
    public void showSubscribeList(ArrayList<MyRadioSubscribeItemData> myRadioSubscribeItemDataArrayList) {
        hideLoading();
        if (ListUtil.isEmpty(myRadioSubscribeItemDataArrayList)) {
            showNoDataView(true);
        } else {
            showNoDataView(false);
            adapter.setNewData(myRadioSubscribeItemDataArrayList);
        }
    }

    /**
     * errorMsg is not used. Any error shows the empty view with the no-network text.
     */
    @Override
    public void showError(String errorMsg) {
        hideLoading();
        showNoDataView(true);
    }

    @Override
    public void showMoreSubscribes(ArrayList<MyRadioSubscribeItemData> myRadioSubscribeItemDataArrayList) {
        adapter.loadMoreComplete();
        if (!ListUtil.isEmpty(myRadioSubscribeItemDataArrayList)) {
            adapter.addData(myRadioSubscribeItemDataArrayList);
        }
    }

    /**
     * A failed page only ends the pending load-more, and the items already loaded stay in place.
     */
    @Override
    public void showWarning(String errorMsg) {
        adapter.loadMoreComplete();
    }

    /**
     * When offline, the empty view is shown and the presenter is not called. Otherwise the first
     * page is loaded again for uid.
     */
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showNoDataView(true);
        } else {
            ((MySubscriptionPresenter2) presenter).loadPage(false,uid);
        }
    }

    /**
     * The empty view is created on the root view the first time it is needed and then reused. If
     * creation returns null, the next call tries again. It always shows the no-network string,
     * whatever the cause.
     */
    private void showNoDataView(boolean bShowNoDataView) {
        if (bShowNoDataView) {
            ViewUtils.setVisibility(mySubscriptionRecyclerView, View.GONE);
            if (noDataView == null) {
                noDataView = new EmptyViewHelper().createEmptyView(getView(), 5);
            }
            if (noDataView != null) {
                noDataView.setText(R.string.no_net_error_str);
                noDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (noDataView != null) {
                noDataView.setVisibility(View.GONE);
            }
            ViewUtils.setVisibility(mySubscriptionRecyclerView, View.VISIBLE);
        }
    }

    /**
     * Each time the fragment is shown again, the first page is reloaded through onFirstLoad.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFirstLoad();
        }
    }
}
