/*
 * Shows the user's liked audios as a list led by a header row with the total count, loads further
 * pages on demand, and plays a single audio or all playable ones. The MyLikePresenter fetches the
 * data; showLikeInfo rebuilds likeList from a first page and showAudios appends later pages to it,
 * each time handing the same list to the adapter. onFirstLoad picks between loading, an offline
 * empty view and a logged-out empty view, and showEmptyView chooses its text by the same network
 * and login checks. A player listener only redraws the rows on play and pause.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.myradio.adapter.MyLikeAdapter;
import com.pelvolio.home.myradio.modle.MyLikeShowEntity;
import com.pelvolio.home.myradio.presenter.MyLikePresenter;
import com.pelvolio.home.myradio.view.MyRadioLikeView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.user.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MyLikeFragment extends PresenterFragment implements MyRadioLikeView {

    @BindView(R.id.my_like_recycler_view)
    RecyclerView myLikeRecyclerView;
    MyLikeAdapter adapter;
    ArrayList<MyLikeShowEntity> likeList;

    TextView emptyView;

    @Override
    protected BasePresenter createPresenter() {
        return createLikePresenter();

    }

    protected MyLikePresenter createLikePresenter() {
        return new MyLikePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_like, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the adapter and recycler; despite its name, refreshData loads no data.
        refreshData();

        PlaybackManager.getInstance(getContext()).addPlayerListener(playerListener);
    }

    /**
     * Only play and pause matter here, and both just redraw the rows; nothing is reloaded.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onItemChanged(PlayItem playItem) {
            //nothing
        }

        @Override
        public void onPlayStart(PlayItem playItem) {
            //nothing
        }

        @Override
        public void onPlaying(PlayItem playItem) {
            refreshAdapter();
        }

        @Override
        public void onPaused(PlayItem playItem) {
            refreshAdapter();
        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {
            //nothing
        }

        @Override
        public void onPlayError(PlayItem playItem, int errType, int errCode) {

        }

        @Override
        public void onPlayFailed(PlayItem playItem) {
            //nothing
        }

        @Override
        public void onBufferingStarted(String url) {
            //nothing
        }

        @Override
        public void onBufferingStopped(String url) {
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

    /**
     * Creates a fresh adapter on each call, so calling it again drops the rows on screen until
     * showLikeInfo supplies them again.
     */
    public void refreshData() {
        initAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myLikeRecyclerView.setLayoutManager(linearLayoutManager);
        myLikeRecyclerView.setAdapter(adapter);
    }

    public void initAdapter() {

        adapter = new MyLikeAdapter(R.layout.item_my_like, R.layout.view_my_like_head, null);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyLikeFragment.this.onItemChildClick(view, position);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                playLikeItem(position);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Without a network, load-more is switched off and the pending request is closed;
                // onFirstLoad turns it back on once a logged-in load can run.
                if (!NetworkUtils.checkNetwork(getContext(), true)) {
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreComplete();
                    return;
                }
                // The presenter decides whether another page exists: if so it is requested with
                // true, unlike the false used by onFirstLoad and loadMore, otherwise the footer
                // shows the end.
                if (((MyLikePresenter) presenter).hasMore()) {
                    ((MyLikePresenter) presenter).loadLikes(true);
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, myLikeRecyclerView);
    }

    private void playLikeItem(int position) {
        // Position 0 is the header, so only 1 to size - 1 are playable; with 5 rows, positions 1
        // to 4 pass.
        if (position - 1 < 0 || position >= adapter.getData().size()) {
            return;
        }
        MyLikeShowEntity myLikeShowEntity = (MyLikeShowEntity) adapter.getItem(position);
        if (myLikeShowEntity == null) {

            return;
        }
        AudioInfo audioInfo = (AudioInfo) myLikeShowEntity.t;
        if (audioInfo != null) {
            PlaybackHelper.playByType(audioInfo.getAudioId(), "1");
        }
    }

    private void onItemChildClick(View view, int position) {
        // Positions past the data are ignored; the checkbox plays that one row, while
        // my_like_sub_tv hands playMyRadioAll the playable audios plus the presenter's haveNext
        // and nextPage values.
        if (position < adapter.getData().size()) {
            if (view.getId() == R.id.like_item_checkBox) {
                playLikeItem(position);
            } else if (view.getId() == R.id.my_like_sub_tv) {
                // 子条目：播放所有
                PlaybackManager.getInstance(getContext()).playMyRadioAll(
                        PlaybackManager.MyRadioPlayAllData.create(2,
                                ((MyLikePresenter) presenter).getLikeData().getHaveNext(),
                                ((MyLikePresenter) presenter).getLikeData().getNextPage(),
                                getPlayableAudios())
                );

                // The play-all click is also reported as a statistics event with fixed module and
                // event ids.
                CommonEvent event = new CommonEvent(getActivity());
                event.setModuleId("300044");
                event.setEventId("200034");
                StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the player listener added in onViewCreated so callbacks stop after
        // destruction.
        PlaybackManager.getInstance(getContext()).removePlayerListener(playerListener);
    }

    @Override
    public void showLikeInfo(MyRadioLikeData myRadioLikeData) {
        // A null result or an empty list shows the empty view and keeps any previous rows hidden
        // behind it.
        if (myRadioLikeData == null || ListUtil.isEmpty((myRadioLikeData.getDataList()))) {
            showEmptyView(true);
            return;
        }
        showEmptyView(false);
        if (likeList != null) {
            likeList.clear();
        } else {
            likeList = new ArrayList<>();
        }
        MyLikeShowEntity myLikeShowEntitHead = new MyLikeShowEntity(true, "");
        // The header count comes from the data's own count value, not from the number of rows
        // built below.
        myLikeShowEntitHead.setCount(myRadioLikeData.getCount());
        likeList.add(myLikeShowEntitHead);

        ArrayList<AudioInfo> audios = new ArrayList<>(myRadioLikeData.getDataList());
        int radioListCount = audios.size();
        for (int i = 0; i < radioListCount; i++) {
            MyLikeShowEntity myLikeShowEntit = new MyLikeShowEntity(false, null);
            myLikeShowEntit.t = audios.get(i);
            likeList.add(myLikeShowEntit);
        }

        adapter.setNewData(likeList);
    }

    @Override
    public void showAudios(ArrayList<AudioInfo> audioInfoArrayList) {
        // The load-more footer is completed first, so it stops even when the page is empty.
        adapter.loadMoreComplete();
        if (ListUtil.isEmpty(audioInfoArrayList)) {
            return;
        }

        // Rows are appended to likeList, which must already exist from showLikeInfo; the whole
        // list is then handed to the adapter again.
        ArrayList<AudioInfo> audios = new ArrayList<>(audioInfoArrayList);
        int radioListCount = audios.size();
        for (int i = 0; i < radioListCount; i++) {
            MyLikeShowEntity myLikeShowEntit = new MyLikeShowEntity(false, null);
            myLikeShowEntit.t = audios.get(i);
            likeList.add(myLikeShowEntit);
        }
        adapter.setNewData(likeList);
    }

    @Override
    public void showError(String failMsg) {
        ToastUtil2.showToast(getContext(), failMsg, Toast.LENGTH_SHORT);
        // Also completes the pending load-more so its footer does not stay in the loading state.
        adapter.loadMoreComplete();

    }

    /**
     * Requests a load with false, the same argument onFirstLoad uses.
     */
    public void loadMore() {
        ((MyLikePresenter) presenter).loadLikes(false);
    }

    /**
     * Clears the rows if any exist and always shows the empty view, whose text then depends on
     * network and login state.
     */
    public void clearList() {
        if (likeList != null) {
            likeList.clear();
            adapter.setNewData(likeList);
        }
        showEmptyView(true);
    }

    /**
     * Returns null when likeList is empty; otherwise it skips rows without an audio and drops an
     * audio only when its pay type counts as paid and its buy status is 3. For example a free
     * audio, a paid one with status 3 and a paid one with status 1 give a list of the first and
     * third.
     */
    private List<AudioInfo> getPlayableAudios() {
        List<AudioInfo> audioList = null;

        if (!ListUtil.isEmpty(likeList)) {
            int count = likeList.size();
            audioList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                AudioInfo audioInfo = likeList.get(i).t;
                if (audioInfo != null) {
                    if (!PayControlUtil.getInstance().isPayType(audioInfo.getPayType())
                            || audioInfo.getBuyStatus() != 3) {
                        audioList.add(audioInfo);
                    }
                }
            }
        }
        return audioList;
    }

    /**
     * Offline, cached rows stay visible and the empty view appears only if nothing was loaded yet.
     * With a network and a logged-in user it re-enables load-more, which the load-more listener
     * may have switched off, and requests the first page; a logged-out user only gets the empty
     * view.
     */
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            // 无网络
            if(ListUtil.isEmpty(likeList)) {
                showEmptyView(true);
            }
        } else if (UserManager.getInstance().isUserLoggedIn()) {
            // 有网 & 已登录
            adapter.setEnableLoadMore(true);
            ((MyLikePresenter) presenter).loadLikes(false);

        } else {
            // 未登录
            showEmptyView(true);
        }
    }

    /**
     *
     * @param bShowNoDataView true 显示空view, false显示列表
     */
    private void showEmptyView(boolean bShowNoDataView) {
        if(bShowNoDataView) {
            ViewUtils.setVisibility(myLikeRecyclerView, View.GONE);

            // Created once and cached; the text is set on every call so it matches the current
            // network and login state.
            if (emptyView == null) {
                emptyView = new EmptyViewHelper().createEmptyView(getView(), 5);
            }
            if (emptyView != null) {
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    emptyView.setText(R.string.no_net_error_str);
                }
                // 有网 & 已登录
                else if(UserManager.getInstance().isUserLoggedIn()) {
                    emptyView.setText(R.string.no_collection_str);

                } else { // 未登录
                    emptyView.setText(R.string.no_login_like_str);
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if(emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            ViewUtils.setVisibility(myLikeRecyclerView, View.VISIBLE);
        }
    }

    public void refreshAdapter() {
        // Guards against calls before refreshData has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


}
