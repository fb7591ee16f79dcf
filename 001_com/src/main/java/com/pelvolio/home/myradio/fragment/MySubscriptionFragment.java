/*
 * Shows a paged list of subscribed radios and recommended albums in one RecyclerView, sending taps
 * to playback, album pages, a login screen or a dismissal dialog, and sending data requests to
 * MySubscriptionPresenter. onViewCreated builds the adapter around the presenter's item list and
 * then runs onFirstLoad, so the adapter exists before any load starts. Results come back through
 * the MyRadioTabView methods, which replace rows, close or fail the load-more footer, toast
 * errors, or reload everything after a follow toggle. Without a network and with no rows, an empty
 * view with a no-network message replaces the list.
 */
package com.pelvolio.home.myradio.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.myradio.presenter.MySubscriptionPresenter;
import com.pelvolio.home.myradio.adapter.MySubscriptionAdapter;
import com.pelvolio.home.myradio.view.MyRadioTabView;
import com.pelvolio.home.myradio.guesslike.MyRadioGuessLikeFragment;
import com.pelvolio.home.myradio.modle.MyRadioMultiItem;
import com.pelvolio.home.myradio.util.GuessLikeReasonDialog;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class MySubscriptionFragment extends PresenterFragment implements MyRadioTabView {

    @BindView(R.id.my_subscription_recycler_view)
    RecyclerView mySubscriptionRecyclerView;

    /**
     * Built in initAdapter, and every click, load-more and view callback below goes through it, so
     * it is null until onViewCreated has run.
     */
    MySubscriptionAdapter mySubscriptionAdapter;
    /**
     * Created lazily by showNoDataView the first time the no-data state is shown, then reused;
     * stays null if that state never occurs.
     */
    TextView emptyView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Protected, so a subclass may supply its own presenter, but it must still be a
     * MySubscriptionPresenter because this class casts presenter to that type throughout.
     */
    protected MySubscriptionPresenter newPresenter() {
        return new MySubscriptionPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_subscription, container, false);
        // Fills the @BindView field from the inflated layout; initRecyclerView dereferences that
        // field, so binding has to happen here before onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: onFirstLoad calls setEnableLoadMore on the adapter that initRecyclerView
        // creates.
        initRecyclerView();
        onFirstLoad();
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
    }

    public void initRecyclerView(){
        initAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mySubscriptionRecyclerView.setLayoutManager(linearLayoutManager);
        mySubscriptionRecyclerView.setAdapter(mySubscriptionAdapter);
    }

    public void initAdapter(){
        // The adapter starts on the presenter's own item list, so onFirstLoad's emptiness check
        // and the adapter look at the same rows until showTabs hands the adapter another list.
        mySubscriptionAdapter = new MySubscriptionAdapter(((MySubscriptionPresenter) presenter).getItems());
        mySubscriptionAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            handleChildClick(view,position);
        });

        mySubscriptionAdapter.setOnItemClickListener((adapter, view, position) -> {
            handleItemClick(view, position);
        });
        // Offline, paging is switched off and the footer closed (onFirstLoad switches it back on);
        // with more pages the presenter loads the next one; otherwise the end-of-list footer is
        // shown.
        mySubscriptionAdapter.setOnLoadMoreListener(()->{
            if (!NetworkUtils.checkNetwork(getContext(), true)){
                mySubscriptionAdapter.setEnableLoadMore(false);
                mySubscriptionAdapter.loadMoreComplete();
            } else if (((MySubscriptionPresenter) presenter).hasMore()) {
                ((MySubscriptionPresenter) presenter).loadMore();
            } else {
                mySubscriptionAdapter.loadMoreEnd();
            }
        },mySubscriptionRecyclerView);
        // Keeps the load-more trigger off while the first rows do not fill the RecyclerView.
        mySubscriptionAdapter.disableLoadMoreIfNotFullPage(mySubscriptionRecyclerView);

    }

    /**
     * Dispatches taps on child views inside a row by view id; ids not listed here are ignored.
     */
    private void handleChildClick(View view, int position) {
        switch (view.getId()) {
            case R.id.guess_like_item_close:
                MyRadioMultiItem adapterItem = (MyRadioMultiItem) mySubscriptionAdapter.getItem(position);
                if (adapterItem != null) {
                    if (adapterItem.getGuessLikeShowItem() != null) {
                        GuessLikeReasonDialog dialog = new GuessLikeReasonDialog();
                        // The removal callback uses the position captured when the close button
                        // was tapped.
                        dialog.show(getActivity(), adapterItem.getGuessLikeShowItem().getGuessAlbumItem(), () -> mySubscriptionAdapter.remove(position));
                    }
                }
                break;
            case R.id.tv_subscribe:
                if (!NetworkUtils.checkNetwork(getContext(),true)){
                    return;
                }
                // Logged-out users get LoginFragment pushed instead of a follow toggle.
                if (!UserManager.getInstance().isUserLoggedIn()){
                    getFragmentStack().addFragmentInstance(new LoginFragment(), (Bundle) null);
                    return;
                }
                MyRadioMultiItem tempAdapterItem = (MyRadioMultiItem)mySubscriptionAdapter.getItem(position);
                if (tempAdapterItem != null && tempAdapterItem.getGuessLikeShowItem() != null
                        && tempAdapterItem.getGuessLikeShowItem().getGuessAlbumItem() != null) {
                    // The loading indicator shown here is hidden again by showLoadingTip,
                    // showNetError and showErrorCode. toggleFollow receives true when the album's
                    // subscribe flag is "1", and the id as a string, so id 42 is sent as "42".
                    showLoading();
                    //切换专辑订阅状态
                    ((MySubscriptionPresenter) presenter).toggleFollow(tempAdapterItem.getGuessLikeShowItem().getGuessAlbumItem().getIsSubscribe().equals("1"),
                            String.valueOf(tempAdapterItem.getGuessLikeShowItem().getGuessAlbumItem().getId()));
                }
                break;
            case R.id.subscribe_sub_tv:
                MyRadioMultiItem item =(MyRadioMultiItem) mySubscriptionAdapter.getItem(position);
                if (item!= null && item.getSubscriptionTitle() != null){
                    // Plays the subscription's radio by id, then logs one of two statistics events
                    // depending on whether the title's type is 1.
                    PlaybackManager.getInstance(getContext()).playRadioById(getContext(),item.getSubscriptionTitle().getRadioId());
                    if (item.getSubscriptionTitle().getType() == 1){
                        CommonEvent event = new CommonEvent(getContext());
                        event.setEventCode("300044");
                        event.setPage("200033");
                        StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("EVENTCODE","300090");
                        bundle.putString("PAGECODE","200033");
                        StatisticsManager2.getInstance(getActivity()).logEventFromBundle(bundle,getActivity());
                    }
                }
        }

    }

    private void handleItemClick(View view, int position) {
        // Positions at or past the end of the adapter data, such as a footer row, are ignored.
        if (position < mySubscriptionAdapter.getData().size()) {
            MyRadioMultiItem subscriptionItem = (MyRadioMultiItem)mySubscriptionAdapter.getItem(position);
            if (subscriptionItem != null) {
                // Type 2 opens MyRadioGuessLikeFragment with FLAG_TYPE set to FLAG_IN_SINGLE and
                // logs an event, 4 goes to handleRadioClick, 5 to handleAlbumClick; any other type
                // does nothing.
                switch (subscriptionItem.getItemType()) {
                    case 2:
                        MyRadioGuessLikeFragment mMyRadioGuessLikeFragment = MyRadioGuessLikeFragment.newInstance();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("FLAG_TYPE", "FLAG_IN_SINGLE");
                        getFragmentStack().addFragmentInstance(mMyRadioGuessLikeFragment, mBundle);
                        Bundle bundle = new Bundle();
                        bundle.putString("EVENTCODE","300089");
                        bundle.putString("PAGECODE","200033");
                        StatisticsManager2.getInstance(getActivity()).logEventFromBundle(bundle,getActivity());
                        break;
                    case 4:
                        handleRadioClick(position);
                        break;
                    case 5:
                        handleAlbumClick(position);
                        break;
                }

            }
        }
    }

    /**
     * Opens a recommended album's page through PayControlUtil with its id, type and pay type, then
     * reports both the click and the album to the presenter; offline or with missing album data
     * nothing happens.
     */
    private void handleAlbumClick(int position) {
        if (!NetworkUtils.checkNetwork(getContext(), true)) {
            return;
        }
        MyRadioMultiItem adapterItem = (MyRadioMultiItem) mySubscriptionAdapter.getItem(position);
        if (adapterItem != null && adapterItem.getGuessLikeShowItem() != null
                && adapterItem.getGuessLikeShowItem().getGuessAlbumItem() != null) {
            GuessAlbumItem guessAlbumItem = adapterItem.getGuessLikeShowItem().getGuessAlbumItem();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_RADIO_ID", String.valueOf(guessAlbumItem.getId()));
            bundle.putString("KEY_RESOURCE_TYPE", guessAlbumItem.getType());
            PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle, guessAlbumItem.getPayType(), String.valueOf(guessAlbumItem.getId()),0);
            ((MySubscriptionPresenter) presenter).reportGuessItemClick(adapterItem.getGuessLikeShowItem());
            ((MySubscriptionPresenter) presenter).reportGuessAlbum(guessAlbumItem);
        }

    }

    private void handleRadioClick(int position) {
        if (!NetworkUtils.checkNetwork(getContext(), true)) {
            return;
        }
        MyRadioMultiItem adapterItem = (MyRadioMultiItem) mySubscriptionAdapter.getItem(position);
        if (adapterItem != null && adapterItem.getSubscribeItemData() != null) {
            MyRadioSubscribeItemData tempData = adapterItem.getSubscribeItemData();
            // A non-zero update count is reset to 0 and the whole list redrawn, so the cleared
            // count is rebound before the item is played or opened.
            if (tempData.getUpdateNum() != 0) {
                adapterItem.getSubscribeItemData().setUpdateNum(0);
                mySubscriptionAdapter.notifyDataSetChanged();
            }
            Bundle bundle = new Bundle();
            //用radioType区分专辑类型
            String radioType = String.valueOf(tempData.getType());
            // Type 11 starts the radio directly with its id and name, type 3 goes through
            // playByType, and every other type opens the album page, type 0 also reporting a play
            // state to RadioPlaylistManager; for example type 7 becomes "7" and opens the page.
            if ("11".equals(radioType)) {
                PlaybackHelper.playRadio(tempData.getId(), null, null, null, tempData.getName());
            } else if ("3".equals(radioType)) {
                PlaybackHelper.playByType(tempData.getId(), radioType);
            } else {
                bundle.putString("KEY_RADIO_ID", String.valueOf(tempData.getId()));
                bundle.putString("KEY_RESOURCE_TYPE", String.valueOf(tempData.getType()));
                PayControlUtil.getInstance().openAlbumPage(getContext(), bundle, tempData.getPayType(), String.valueOf(tempData.getId()),0);
                if ("0".equals(radioType)) {
                    RadioPlaylistManager.getInstance(getContext()).reportPlayState(tempData.getId(), true);
                }
            }

        }
    }

    /**
     * reloadData and retryLoad both request the whole list again from the presenter.
     */
    public void reloadData(){
        ((MySubscriptionPresenter) presenter).loadAll();
    }


    public void retryLoad() {
        ((MySubscriptionPresenter) presenter).loadAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showTabs(ArrayList<MyRadioMultiItem> mySubscriptionItems) {
        // Hides the no-network view before replacing the rows, so a successful load after an
        // offline start brings the list back.
        showNoDataView(false);
        mySubscriptionAdapter.setNewData(mySubscriptionItems);
    }

    @Override
    public void showToast(String errorMsg) {

    }

    @Override
    public void showMoreTabs(ArrayList<MyRadioMultiItem> mySubscriptionItems) {
        // Adds no rows itself: it closes the load-more footer and redraws, so new items appear
        // only if they are already in the list the adapter holds.
        mySubscriptionAdapter.loadMoreComplete();
        mySubscriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty(String errorMsg) {
        // Only closes the load-more footer; the rows on screen stay as they are.
        mySubscriptionAdapter.loadMoreComplete();
    }

    @Override
    public void showLoadingTip(String resultStr) {
        // Toasts the attention-already text, then reloads the whole list.
        hideLoading();
        ToastUtil2.showToastRes(getSafeContext(), R.string.attention_already_tips, Toast.LENGTH_SHORT);
        ((MySubscriptionPresenter) presenter).loadAll();
    }

    @Override
    public void showErrorCode(int errorCode, String errorMsg) {
        hideLoading();
        // Null or empty messages are not toasted, though the loading indicator is still hidden.
        if (StringUtils.isNotEmpty(errorMsg)){
            ToastUtil2.showToast(getContext(),errorMsg,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showNetError(String resultStr) {
        hideLoading();
        // Toasts the unattention-already text, then reloads the whole list.
        ToastUtil2.showToastRes(getSafeContext(), R.string.unattention_already_tips, Toast.LENGTH_SHORT);
        ((MySubscriptionPresenter) presenter).loadAll();
    }

    @Override
    public void showMoreErrorCode(int errorCode, String errorMsg) {
        hideLoading();
        // Marks the load-more attempt as failed rather than ended, so paging is not closed off.
        mySubscriptionAdapter.loadMoreFail();
        if (StringUtils.isNotEmpty(errorMsg)){
            ToastUtil2.showToast(getContext(),errorMsg,Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Online, it loads when the user is logged in or nothing is loaded yet, so a logged-out
        // user with existing rows keeps them without a request; load-more is re-enabled first
        // because the offline branch of the load-more listener may have switched it off. Offline,
        // the no-data view appears only when there are no rows.
        if (NetworkUtils.isNetworkConnected(getContext())){
            if (UserManager.getInstance().isUserLoggedIn() || ListUtil.isEmpty(((MySubscriptionPresenter) presenter).getItems())){
                mySubscriptionAdapter.setEnableLoadMore(true);
                ((MySubscriptionPresenter) presenter).loadAll();
            }
        }else{
            if (ListUtil.isEmpty(((MySubscriptionPresenter) presenter).getItems())) {
                showNoDataView(true);
            }
        }
    }

    /**
     * Switches between the list and an empty view carrying the no-network message; the empty view
     * is made once from the fragment's root view and kept in emptyView.
     */
    private void showNoDataView(boolean bShowNoDataView){
        if(bShowNoDataView) {
            ViewUtils.setVisibility(mySubscriptionRecyclerView, View.GONE);
            if (emptyView == null) {
                emptyView = new EmptyViewHelper().createEmptyView(getView(), 5);
            }
            // The null check covers createEmptyView giving back no view, in which case only the
            // list is hidden.
            if (emptyView != null) {
                emptyView.setText(R.string.no_net_error_str);
                emptyView.setVisibility(View.VISIBLE);
            }

        }else{
            if(emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
            ViewUtils.setVisibility(mySubscriptionRecyclerView, View.VISIBLE);
        }
    }
}
