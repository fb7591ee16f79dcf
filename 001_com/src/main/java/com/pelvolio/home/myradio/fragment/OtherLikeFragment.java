/*
 * Shows the liked audios of the user whose id is passed in, in a paged RecyclerView under a title
 * built from that user's name and a back button. The id and name come from the arguments set by
 * newInstance; onFirstLoad, run when the enter animation ends, asks MyLikePresenter2 for the first
 * page, and the MyRadioAudioView callbacks replace or append rows or show errors. Tapping a row
 * plays that audio, and the play-all control queues the loaded audios that pass a pay filter. A
 * player listener added in onViewCreated and removed in onDestroy redraws the rows whenever
 * playback plays or pauses.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.myradio.presenter.MyLikePresenter2;
import com.pelvolio.home.myradio.adapter.OtherLikeAdapter;
import com.pelvolio.home.myradio.view.MyRadioAudioView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OtherLikeFragment extends PresenterFragment implements MyRadioAudioView {

    @BindView(R.id.my_like_recycler_view)
    RecyclerView myLikeRecyclerView;
    /**
     * Created in initAdapter without data; rows arrive only through showAudioList and
     * showMoreAudios.
     */
    OtherLikeAdapter otherLikeAdapter;
    @BindView(R.id.head_title_view_back)
    ImageView headTitleViewBack;
    @BindView(R.id.head_title_view_title)
    TextView headTitleViewTitle;
    /**
     * Created lazily by showNoDataView and reused afterwards.
     */
    TextView emptyView;
    /**
     * Both stay null when the fragment has no arguments.
     */
    private String userName;
    private String userId;

    /**
     * Only onPlaying and onPaused react, each redrawing every row through refreshAdapter; the
     * other events are ignored.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onItemChanged(PlayItem item) {
        }

        @Override
        public void onPlayStart(PlayItem item) {
        }

        @Override
        public void onPlaying(PlayItem item) {
            refreshAdapter();
        }

        @Override
        public void onPaused(PlayItem item) {
            refreshAdapter();
        }

        @Override
        public void onPlayError(PlayItem item, int what, int extra) {
        }

        @Override
        public void onPlayFailed(PlayItem item) {
        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {
        }

        @Override
        public void onBufferingStarted(String url) {
        }

        @Override
        public void onBufferingStopped(String url) {
        }

        @Override
        public void onDnsResolved(PlayItem item) {
        }

        @Override
        public void onRetry(PlayItem item) {
        }
    };
    /**
     * Only the back arrow's id is acted on, and the back press is skipped when the fragment has no
     * activity.
     */
    private ThrottledClickListener backClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.head_title_view_back:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                default:
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * uid and name go into the arguments, which onCreateView reads back into the fields, also for
     * a recreated fragment. userId goes to every page request, userName into the title.
     */
    public static OtherLikeFragment newInstance(String uid, String name) {
        OtherLikeFragment otherLikeFragment = new OtherLikeFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("name", name);
        otherLikeFragment.setArguments(args);
        return otherLikeFragment;
    }

    /**
     * The casts of presenter to MyLikePresenter2 throughout this class depend on this return type.
     */
    protected MyLikePresenter2 newPresenter() {
        return new MyLikePresenter2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("uid");
            userName = args.getString("name");
        }
        View view = inflater.inflate(R.layout.fragment_other_like, container, false);
        // Arguments are read before binding so that initHeader, called from onViewCreated, already
        // has userName.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        initHeader();
        // Paired with the removal in onDestroy.
        PlaybackManager.getInstance(getContext()).addPlayerListener(playerListener);
    }

    public void initRecyclerView(){
        initAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        myLikeRecyclerView.setLayoutManager(linearLayoutManager);
        myLikeRecyclerView.setAdapter(otherLikeAdapter);
    }

    private void initHeader(){
        // String.format puts userName into the title template; a missing name is formatted as the
        // text null.
        headTitleViewTitle.setText(String.format(getString(R.string.personal_like_title), userName));
        headTitleViewBack.setOnClickListener(backClickListener);
    }

    public void initAdapter(){
        otherLikeAdapter = new OtherLikeAdapter(R.layout.item_my_like);
        otherLikeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            handleChildClick(view,position);
        });
        otherLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
            playAudio(position);
        });

        // Offline, paging is switched off and the footer closed until onFirstLoad re-enables it;
        // with more pages the next page is requested for userId, passing true here and false in
        // onFirstLoad; otherwise the end-of-list footer shows.
        otherLikeAdapter.setOnLoadMoreListener(()->{
            if (!NetworkUtils.checkNetwork(getContext(),true)) {
                otherLikeAdapter.setEnableLoadMore(false);
                otherLikeAdapter.loadMoreComplete();
            }else if (((MyLikePresenter2) presenter).hasMore()) {
                ((MyLikePresenter2) presenter).loadLikePage(true, userId);
            } else{
                otherLikeAdapter.loadMoreEnd();
            }
        },myLikeRecyclerView);
    }
    /**
     * Plays the tapped row's audio by id with resource type "1"; a position with no item does
     * nothing.
     */
    private void playAudio(int position){
        if (otherLikeAdapter.getItem(position)!=null){
            AudioInfo audioInfo = (AudioInfo) otherLikeAdapter.getItem(position);
            if (audioInfo != null) {
                PlaybackHelper.playByType(audioInfo.getAudioId(), "1");
            }
        }
    }

    /**
     * Both child controls are checked against the data size first. The checkbox plays that row's
     * audio like a row tap; the play-all control hands the player the presenter's has-next flag
     * and next page together with getPlayableAudios, then logs a statistics event.
     */
    private void handleChildClick(View view, int position) {

        if (position < otherLikeAdapter.getData().size()) {
            if (view.getId() == R.id.like_item_checkBox){
                if(position < otherLikeAdapter.getData().size() && otherLikeAdapter.getItem(position) != null){
                    AudioInfo audioInfo = (AudioInfo) otherLikeAdapter.getItem(position);
                    if (audioInfo != null) {
                        PlaybackHelper.playByType(audioInfo.getAudioId(), "1");
                    }
                }
            }else if (view.getId() == R.id.my_like_sub_tv){
                PlaybackManager.getInstance(getContext()).playMyRadioAll(PlaybackManager.MyRadioPlayAllData.create(2,
                        ((MyLikePresenter2) presenter).getLikeData().getHaveNext(),((MyLikePresenter2) presenter).getLikeData().getNextPage(), getPlayableAudios()));
                CommonEvent event = new CommonEvent(getActivity());
                event.setEventCode("300044");
                event.setPage("200034");
                StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onViewCreated so playback events stop reaching this
        // fragment.
        PlaybackManager.getInstance(getContext()).removePlayerListener(playerListener);
    }

    @Override
    public void showAudioList(ArrayList<AudioInfo> audioInfos) {
        hideLoading();
        // A null or empty first page shows the no-data view instead of replacing the rows.
        if (ListUtil.isEmpty(audioInfos)){
            showNoDataView(true);
        }else{
            showNoDataView(false);
            otherLikeAdapter.setNewData(audioInfos);
        }
    }

    @Override
    public void showMoreAudios(ArrayList<AudioInfo> audioInfoArrayList) {
        // The footer is closed even for an empty page, and only non-empty pages are appended.
        otherLikeAdapter.loadMoreComplete();
        if (!ListUtil.isEmpty(audioInfoArrayList)) {
            otherLikeAdapter.addData(audioInfoArrayList);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Toasts the message, hides the loading indicator and closes the load-more footer,
        // whichever load failed.
        ToastUtil2.showToast(getContext(),errorMsg, Toast.LENGTH_SHORT);
        hideLoading();
        otherLikeAdapter.loadMoreComplete();
    }

    /**
     * Builds the play-all queue from the loaded rows in their order, and returns null rather than
     * an empty list when the adapter has no rows. Example: a non-pay audio is kept whatever its
     * buy status, while a pay-type audio with buy status 3 is dropped and one with status 1 is
     * kept.
     */
    private List<AudioInfo> getPlayableAudios(){
        List<AudioInfo> audioInfos = null;
        if (!ListUtil.isEmpty(otherLikeAdapter.getData())) {
            int size = otherLikeAdapter.getData().size();
            audioInfos = new ArrayList<>();
            AudioInfo audioInfo = null;
            for (int i = 0; i < size; i++) {
                audioInfo = (AudioInfo) otherLikeAdapter.getItem(i);
                //播放全部时过滤掉付费类型且购买状态为3的音频
                if (audioInfo != null &&
                        (!PayControlUtil.getInstance().isPayType(audioInfo.getPayType())
                                || audioInfo.getBuyStatus() != 3)){
                    audioInfos.add(audioInfo);
                }
            }
        }
        return audioInfos;
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // Online, it shows loading, re-enables paging and requests the first page for userId;
        // offline, it shows the no-data view.
        if (NetworkUtils.isNetworkConnected(getContext())){
            showLoading();
            otherLikeAdapter.setEnableLoadMore(true);
            ((MyLikePresenter2) presenter).loadLikePage(false, userId);
        }else{
            showNoDataView(true);
        }
    }

    private void showNoDataView(boolean bShowNoDataView){
        if(bShowNoDataView) {
            ViewUtils.setVisibility(myLikeRecyclerView, View.GONE);
            if (emptyView == null) {
                emptyView = new EmptyViewHelper().createEmptyView(getView(), 5);
            }
            // The message is only set and shown while offline; with a network and no rows, the
            // list is hidden and the empty view's text and visibility are left as they were.
            if (emptyView != null && !NetworkUtils.isNetworkConnected(getContext())) {
                emptyView.setText(R.string.no_net_error_str);
                emptyView.setVisibility(View.VISIBLE);
            }

        }else{
            if(emptyView != null){
                emptyView.setVisibility(View.GONE);
            }
            ViewUtils.setVisibility(myLikeRecyclerView, View.VISIBLE);
        }
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // The first load starts here rather than in onViewCreated, and each run of this method
        // requests a fresh first page.
        onFirstLoad();
    }

    /**
     * Rebinds every row without changing the data.
     */
    public void refreshAdapter() {
        if (otherLikeAdapter != null) {
            otherLikeAdapter.notifyDataSetChanged();
        }
    }
}
