/*
 * Shows the listening history as a list whose first row is a header carrying the entry count,
 * keeps the station that is playing right under that header, and lets the user replay an entry or
 * wipe the whole history. The MyHistoryPresenter fetches the data and showSubscriptions turns it
 * into rows, while a player listener and an EventBus event both trigger a fresh load.
 * moveCurrentToTop asks three players for the playing station id, stores it in the shared static
 * currentRadioId and reorders the rows. Clearing starts from a dialog, goes through the presenter
 * for a logged-in user, and ends in showLoadResult, which empties the local database and the list.
 */
package com.pelvolio.home.myradio.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.myradio.adapter.MyHistoryAdapter;
import com.pelvolio.home.myradio.modle.HistoryShowItem;
import com.pelvolio.home.myradio.modle.MyHistoryShowEntity;
import com.pelvolio.home.myradio.presenter.MyHistoryPresenter;
import com.pelvolio.home.myradio.view.MyRadioListView;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.user.UserManager;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyHistoryFragment extends PresenterFragment implements MyRadioListView {

    @BindView(R.id.my_history_recycler_view)
    RecyclerView myHistoryRecyclerView;
    MyHistoryAdapter adapter;
    ArrayList<MyHistoryShowEntity> historyList;

    TextView emptyView;

    /**
     * Id of the station found playing by moveCurrentToTop, or 0 when no player is playing, the
     * playing item is unknown or the id can't be parsed. It is static, so every instance writes
     * the same value and other classes can read it without a fragment.
     */
    public static long currentRadioId = 0L;

    @Override
    protected BasePresenter createPresenter() {
        return createHistoryPresenter();
    }

    /**
     * Hook that a subclass can override to supply another MyHistoryPresenter; the rest of the
     * class casts presenter to this type, so an override must still return one.
     */
    protected MyHistoryPresenter createHistoryPresenter() {
        return new MyHistoryPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_history, container, false);
        ButterKnife.bind(this, view);
        // Registration is what lets updateHistoryData receive its tagged event; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        onFirstLoad();

        PlaybackManager.getInstance(getContext()).addPlayerListener(playerListener);

        // Refreshes currentRadioId right away; rows are only reordered if historyList already
        // holds data at this point, and showSubscriptions repeats the call when data arrives.
        moveCurrentToTop();
    }

    private void initViews() {
        initAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myHistoryRecyclerView.setLayoutManager(linearLayoutManager);
        myHistoryRecyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        adapter = new MyHistoryAdapter(R.layout.item_my_history, R.layout.view_my_history_head, null);
        // The header's delete-all button opens the clear dialog, and an item's checkbox plays that
        // item just as a tap on the row does.
        adapter.setOnItemChildClickListener((BaseQuickAdapter.OnItemChildClickListener) (adapter, view, position) -> {
            if (view.getId() == R.id.my_history_delete_all) {
                showClearDialog();

            } else if(view.getId() == R.id.listen_history_item_checkBox){
                playHistoryItem(position);
            }
        });

        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            playHistoryItem(position);
        });

        // The whole history arrives in one load, so any load-more request is answered at once with
        // loadMoreEnd and no further page is fetched.
        adapter.setOnLoadMoreListener(() -> {
            adapter.loadMoreEnd();
        }, myHistoryRecyclerView);
    }

    private void playHistoryItem(int position) {
        // Index 0 is the header row, so only positions 1 to size - 1 map to history entries; with
        // 4 rows only 1, 2 and 3 can play.
        if (position > 0 && position < historyList.size()) {
            MyHistoryShowEntity myHistoryShowEntity = historyList.get(position);
            if (myHistoryShowEntity != null && myHistoryShowEntity.t != null) {
                HistoryShowItem historyShowItem = myHistoryShowEntity.t;
                // An entry marked offline plays without a network check; any other entry is
                // dropped when NetworkUtils.checkNetwork reports no network, as is a row with no
                // PlayHistory attached. PlaybackHelper is handed the activity cast to
                // HomeActivity.
                if (historyShowItem.getHistoryItem() == null ||
                        (!(historyShowItem.getHistoryItem().getIsOffline()) && !NetworkUtils.checkNetwork(getContext(), true))) {
                    return;
                }

                PlaybackHelper.playHistoryItem((HomeActivity) getActivity(),
                        historyShowItem.getHistoryItem(), historyShowItem.isOffline(), false);
            }
        }
    }

    /**
     * Keeps the list in step with the first player: a new playing state reloads the history, a
     * pause only redraws the rows, and every other callback is ignored.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onPlaying(PlayItem playItem) {
            // Reloading rather than redrawing makes showSubscriptions run again, so the newly
            // playing station can be moved under the header.
            onFirstLoad();
        }

        @Override
        public void onPaused(PlayItem playItem) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError(PlayItem playItem, int errType, int errCode) {

        }

        @Override
        public void onItemChanged(PlayItem playItem) {

        }

        @Override
        public void onPlayStart(PlayItem playItem) {

        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isOfflineData) {

        }

        @Override
        public void onPlayFailed(PlayItem playItem) {

        }

        @Override
        public void onBufferingStarted(String s) {
            //nothing
        }

        @Override
        public void onBufferingStopped(String s) {
            //nothing
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {
            //nothing
        }

        @Override
        public void onRetry(PlayItem playItem) {
            //nothing
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlaybackManager.getInstance(getContext()).removePlayerListener(playerListener);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Only asks the presenter for the history; the rows themselves are built in showSubscriptions.
     */
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        ((MyHistoryPresenter) presenter).loadHistory(getContext());
    }

    @Override
    protected void onEnterAnimationEnd(boolean isResume, Animation anim) {
        super.onEnterAnimationEnd(isResume, anim);
    }

    @Override
    public void showSubscriptions(ArrayList<HistoryShowItem> historyDataArrayList) {
        // On an empty or null result only the empty view is shown; historyList and the adapter
        // keep their previous rows, hidden behind it.
        if (ListUtil.isEmpty(historyDataArrayList)) {
            showEmptyView(true);
            return;
        }
        showEmptyView(false);

        // historyList is reused rather than replaced, since moveToTop and showLoadResult work on
        // this same list object.
        if (historyList == null) {
            historyList = new ArrayList<>();
        } else {
            historyList.clear();
        }


        // Header row first, carrying the total count: with 3 entries the list becomes the header
        // with count "3" followed by 3 item rows, 4 rows in all.
        MyHistoryShowEntity showEntityHead = new MyHistoryShowEntity(true, "");
        showEntityHead.setCount(String.valueOf(historyDataArrayList.size()));
        historyList.add(showEntityHead);

        int ListCount = historyDataArrayList.size();
        for (int i = 0; i < ListCount; i++) {
            MyHistoryShowEntity tempHistory = new MyHistoryShowEntity(false, "");
            tempHistory.t = historyDataArrayList.get(i);
            historyList.add(tempHistory);
        }

        // 如果有正在播放的，则排到第二的位置
        if (!moveCurrentToTop()) {
            // moveCurrentToTop already hands the reordered list to the adapter when it moves a
            // row, so the data is set here only when no move happened.
            adapter.setNewData(historyList);
        }
    }

    @Override
    public void refreshData() {
        showEmptyView(false);
    }

    /**
     * Returns true only when it moved a row and so already refreshed the adapter; false means the
     * caller must set the data itself.
     */
    private boolean moveCurrentToTop() {
        Context context = getContext();

        // The players are checked in a fixed order and the first one that is playing decides the
        // id, so when several report playing the earlier one wins.
        if (PlaybackManager.getInstance(context).isPlaying()) { // 第一个播放器
            PlayerRadioListItem item = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            if (item != null) {
                currentRadioId = item.getRadioId();
            } else {
                currentRadioId = 0;
            }

        } else if (PlayerController.getInstance(context).isPlaying()) { // 第二个播放器
            try {
                // This player reports its id as a string; anything Long.parseLong rejects,
                // including null, is caught and turns into 0.
                currentRadioId = Long.parseLong(BroadcastRadioListManager.getInstance(context).getPlayingRadioId());
            } catch (Throwable t) {
                t.printStackTrace();
                currentRadioId = 0;
            }
        } else if (LivePlayerManager.getInstance(context).isPlaying()) { // 第三个播放器
            PlayItem item = LivePlayerManager.getInstance(context).getCurrentLivePlayItem();
            if (item != null) {
                currentRadioId = item.getRadioId();
            } else {
                currentRadioId = 0;
            }
        } else {
            currentRadioId = 0;
        }

        // History ids are strings, so the numeric currentRadioId is turned into text before
        // comparing; rows without a PlayHistory never match, and the first match ends the search.
        if (!ListUtil.isEmpty(historyList)) {
            // 移动到历史的第二个条目
            int count = historyList.size();
            int index = -1;
            PlayHistory playHistory = null;
            for (int i = 0; i < count; i++) {
                playHistory = null;
                HistoryShowItem showItem = historyList.get(i).t;
                if (showItem != null) {
                    playHistory = showItem.getHistoryItem();
                }

                if (playHistory != null && String.valueOf(currentRadioId).equals(playHistory.getRadioId())) {
                    index = i;
                    break;
                }
            }

            // Index 1 is already right under the header and -1 means no match, so both leave the
            // order alone and return false.
            if (index > 1) {
                moveToTop(index);
                return true;
            }
        }

        return false;
    }

    /**
     * Moves the row at index to position 1 and keeps the rest in order; for example [header, A, B,
     * C] with index 3 becomes [header, C, A, B]. index must be 1 or more.
     */
    private void moveToTop(int index) {
        ArrayList<MyHistoryShowEntity> list = new ArrayList<MyHistoryShowEntity>();
        // 要移动
        MyHistoryShowEntity headEntity = historyList.get(0);
        MyHistoryShowEntity item = historyList.get(index);
        // The row at index is removed before the header, since removing position 0 first would
        // shift every later row down by one and the wrong row would be taken out.
        historyList.remove(index);
        historyList.remove(0);

        list.add(headEntity);
        list.add(item);
        list.addAll(historyList);

        // The new order is copied back into historyList so the field and the adapter keep pointing
        // at the same list instance.
        historyList.clear();
        historyList.addAll(list);

        adapter.setNewData(historyList);
    }

    /**
     * EventBus calls this for events posted with this tag; the boolean payload is ignored and the
     * history simply reloads.
     */
    @Subscriber(tag = "event_msg_update")
    private void updateHistoryData(boolean updateResult) {
        onFirstLoad();
    }

    /**
     * Syncing goes through the presenter only for a logged-in user; otherwise the call does
     * nothing.
     */
    public void refreshHistory() {
        if (UserManager.getInstance().isUserLoggedIn()) {
            ((MyHistoryPresenter) presenter).syncHistory();
        }
    }

    /**
     * 弹出清除提示框
     */
    private void showClearDialog() {
        Activity activity = getActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        // On confirm a logged-in user's history is cleared through the presenter, while a guest
        // goes straight to showLoadResult(true, ""), which clears the local database without the
        // presenter.
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                showLoading();

                if (UserManager.getInstance().isUserLoggedIn()) {
                    ((MyHistoryPresenter) presenter).clearHistory();
                } else {
                    showLoadResult(true, "");
                }
            }

            @Override
            public void onCancel() {

            }
        });
        commonDialogUtil.showCommonDialogWithResId(activity, R.string.clear_all_history_or_not);
    }

    private void showEmptyView(boolean bShowNoDataView) {
        if (bShowNoDataView) {
            ViewUtils.setVisibility(myHistoryRecyclerView, View.GONE);
            // The empty view is created once and cached; if the helper returns null the recycler
            // is still hidden and nothing is shown in its place.
            if (emptyView == null) {
                emptyView = new EmptyViewHelper().createEmptyView(getView(), 5);
            }
            if (emptyView != null) {
                emptyView.setText(R.string.no_history_str);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            ViewUtils.setVisibility(myHistoryRecyclerView, View.VISIBLE);
        }
    }

    @Override
    public void showLoadResult(boolean isSuccess, String failMsg) {
        hideLoading();
        // Success wipes the local history database as well as the rows on screen, then shows the
        // empty view; the loading indicator is hidden whatever the outcome.
        if (isSuccess) {
            // 清除数据库
            HistoryDbManager.getInstance(getActivity()).clearPlayHistory();
            historyList.clear();
            adapter.setNewData(historyList);

            showEmptyView(true);
        } else if (!StringUtils.isEmpty(failMsg)) {
            // A failure with an empty message stays silent; only a non-empty message is shown as a
            // toast.
            ToastUtil2.showToast(getContext(), failMsg, Toast.LENGTH_SHORT);
        }
    }

}
