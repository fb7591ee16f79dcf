/*
 * Shows the paged track list of one album and routes each track action. The album detail must be
 * set through newInstance or setAlbumDetail before the view is built, because view setup, sorting
 * and every page load read its id and sort type. The presenter loads pages and answers through the
 * BuyAudioView methods, which keep audioInfoList in step with the adapter rows. An item click
 * either plays from that list or starts the purchase flow: balance query, then PayExplainDialog,
 * then PayingCalculateFragment. Player, ad and pay listeners plus the event bus are registered in
 * onCreateView and released in onDestroyView.
 */
package com.pelvolio.home.pay.fragment;

import android.app.Activity;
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
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.CommentAudioData;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.CommentAudioFragment;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.adapter.PayAlbumListAdapter;
import com.pelvolio.home.pay.dialog.AudioOperationDialog;
import com.pelvolio.home.pay.dialog.PayExplainDialog;
import com.pelvolio.home.pay.presenter.AlbumListPresenter;
import com.pelvolio.home.pay.view.BuyAudioView;
import com.pelvolio.home.prepaid.PrepaidTypeFragment;
import com.pelvolio.mediaplayer.AdChangeListener;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.kotlin.order.SortOrderUtils;
import com.pelvolio.util.share.ShareDialogHelper;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 专辑详情
 */

public class PayAlbumListFragment extends PresenterFragment implements BuyAudioView {

    /**
     * These three views are filled by PayAlbumListFragment_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.pay_album_list_order_number)
    TextView payAlbumListOrderNumber;
    @BindView(R.id.pay_album_list_sort)
    ImageView payAlbumListSort;
    @BindView(R.id.pay_album_detail_list_view)
    RecyclerView payAlbumDetailListView;

    private PayAlbumListAdapter adapter;
    /**
     * Track the purchase flow was started for; payCallback reads it later to build a per-track
     * order, so it must be set before the balance dialog appears.
     */
    private AudioInfo pendingAudio;

    private PayExplainDialog payBalanceDialog;
    /**
     * Local mirror of the adapter rows, indexed by the same positions the click listeners receive,
     * so it must be replaced and appended exactly when the adapter data is.
     */
    private ArrayList<AudioInfo> audioInfoList;
    /**
     * Track whose share check is in flight; showShareInfo shares this one when the check answers.
     */
    private AudioInfo selectedAudio;

    /**
     * Album being shown; its id and sort type key the stored sort order and every page request.
     */
    private AlbumDetailData albumDetail;


    /**
     * Flips the stored sort order for this album and reloads from page one. A stored 1 becomes -1
     * and any other value becomes 1, so two taps return to the starting order. The icon is updated
     * before the request so it matches the new order at once.
     */
    private ThrottledClickListener sortClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {

            int id = v.getId();
            switch (id) {
                case R.id.pay_album_list_sort:

                    int sort = SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType());
                    if (sort == 1) {
                        SortOrderUtils.setSortOrder(albumDetail.getId(), -1);
                    } else {
                        SortOrderUtils.setSortOrder(albumDetail.getId(), 1);
                    }
                    updateSortIcon();

                    showLoading();
                    ((AlbumListPresenter) presenter).loadFirstPage(albumDetail.getId(), SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType()));
                    break;
            }

        }
    };
    private PlayerService.PlayerStateListener playerListener = new PayPlayerStateListener();
    private PayControlUtil.PlayListener playPermissionListener = new PayPlayListener();

    /**
     * Use this factory; a fragment built without it has no album detail and fails when view setup
     * reads the album id.
     */
    public static PayAlbumListFragment newInstance(AlbumDetailData albumDetailData) {
        PayAlbumListFragment albumFragment = new PayAlbumListFragment();
        albumFragment.setAlbumDetail(albumDetailData);
        return albumFragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createAlbumListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_album_list, container, false);
        // Binding must come first because initAdapter and the sort listener use the bound views.
        ButterKnife.bind(this, view);

        initAdapter();
        // Registers for the msg_update_buy_state event handled by updateBuyView; the matching
        // unregister is in onDestroyView.
        EventBus.getDefault().register(this);

        payAlbumListSort.setOnClickListener(sortClickListener);

        // Each listener added here is removed in onDestroyView, so every view lifetime registers
        // them once.
        PlaybackManager.getInstance(getSafeContext()).addPlayerListener(playerListener);
        PlaybackManager.getInstance(getSafeContext()).addAdListener(mediaPlayerListener);

        updateSortIcon();

        PayControlUtil.getInstance().addListener(playPermissionListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first page request only after the view exists, so the presenter's callback
        // can reach the adapter.
        onFirstLoad();
    }

    /**
     * Presenter factory hook; the rest of the class casts presenter to AlbumListPresenter, so an
     * override must return that type or a subclass.
     */
    protected AlbumListPresenter createAlbumListPresenter() {
        return new AlbumListPresenter();
    }

    /**
     * Creates the adapter, attaches it with a vertical layout, wires the click and load-more
     * listeners, and fills the header with the album's total track count formatted into the count
     * string.
     */
    public void initAdapter() {

        adapter = new PayAlbumListAdapter(getSafeContext(), R.layout.item_pay_album_list_view);

        payAlbumDetailListView.setLayoutManager(new LinearLayoutManager(getContext()));
        payAlbumDetailListView.setAdapter(adapter);

        setListeners();

        //当前总集数
        payAlbumListOrderNumber.setText(
                String.format(getString(R.string.detail_default_audio_count_sub_text), String.valueOf(albumDetail.getCountNum())));
    }

    private void setListeners() {

        // Plays the tapped track when the pay rules allow it, otherwise starts the purchase flow.
        // The position indexes audioInfoList, which mirrors the adapter rows.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            AudioInfo audioInfo = audioInfoList.get(position);
            if (audioInfo == null) return;

            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtil2.showToast(getContext(), getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                return;
            }

            if (PayControlUtil.getInstance().canPlayAudio(audioInfo)) {
                PayControlUtil.getInstance().setAlbumDetail(albumDetail);

                // Tells the playback queue where paging continues: the presenter's next page
                // number, or -1 when it reports no next page.
                int nextPageNum;
                if (!((AlbumListPresenter) presenter).hasNextPage()) {
                    nextPageNum = -1;
                } else {
                    nextPageNum = ((AlbumListPresenter) presenter).getNextPage();
                }

                // The queue is built from the whole loaded list, starting at the tapped position,
                // with the same sort order the list was loaded in.
                PlaybackManager.RadioBean radioBean = PlaybackManager.RadioBean.fromAudioList(SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType()),
                        audioInfoList, position, nextPageNum);
                PlaybackManager.getInstance(getSafeContext()).playRadioBean(radioBean);
            } else {
                startPurchase(audioInfo);
            }

        });

        //上拉加载
        adapter.setOnLoadMoreListener(() -> {
            // With no page left the load-more footer is ended; otherwise the next page is
            // requested with the current sort order and arrives in showPurchasedList.
            if (!((AlbumListPresenter) presenter).hasNextPage()) {
                adapter.loadMoreEnd();
            } else {
                ((AlbumListPresenter) presenter).loadNextPage(albumDetail.getId(), SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType()));
            }
        }, payAlbumDetailListView);

        // Only the more button is handled; it opens an operation dialog whose four actions go to
        // this fragment's share check, download, comment and like helpers.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {

            int id = view.getId();
            switch (id) {
                case R.id.item_pay_album_list_more_view://更多按钮监听
                    new AudioOperationDialog(getActivity(), audioInfoList.get(position), new AudioOperationDialog.AudioOperationListener() {
                        @Override
                        public void onShare(AudioInfo audioInfo) {
                            requestPayInfo(audioInfo);
                        }

                        @Override
                        public void onDownload(AudioInfo audioInfo) {
                            downloadAudio(audioInfo);
                        }

                        @Override
                        public void onComment(AudioInfo audioInfo) {
                            openComment(audioInfo);
                        }

                        @Override
                        public void onLike(AudioInfo audioInfo) {
                            toggleLike(audioInfo);
                        }
                    }).show();
                    break;

            }

        });

    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();

        // Starts with an empty list before the first request, so later appended pages begin from
        // nothing.
        audioInfoList = new ArrayList<>();
        ((AlbumListPresenter) presenter).loadFirstPage(albumDetail.getId(), SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes each registration made in onCreateView.
        EventBus.getDefault().unregister(this);
        hideLoading();

        PayControlUtil.getInstance().removeListener(playPermissionListener);
        PlaybackManager.getInstance(getSafeContext()).removePlayerListener(playerListener);
        PlaybackManager.getInstance(getSafeContext()).removeAdListener(mediaPlayerListener);
    }

    @Override
    public void showAudioList(ArrayList<AudioInfo> audioInfos) {
        hideLoading();

        if (!ListUtil.isEmpty(audioInfos)) {
            if (audioInfoList == null) {
                audioInfoList = new ArrayList<>();
            } else {
                audioInfoList.clear();
            }
            audioInfoList.addAll(audioInfos);
            adapter.setNewData(audioInfos);
        }
    }

    @Override
    public void onAudioBuyFailed(int code, String msg) {
        // A blank message is dropped; only the loading indicator is hidden.
        hideLoading();
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showPurchasedList(ArrayList<AudioInfo> audioInfos) {
        hideLoading();
        adapter.loadMoreComplete();

        if (!ListUtil.isEmpty(audioInfos)) {
            audioInfoList.addAll(audioInfos);
            adapter.addData(audioInfos);
        }
    }

    @Override
    public void onBalanceFailed(int code, String msg) {
        hideLoading();
        adapter.loadMoreFail();
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showAudioBought(AudioInfo audioInfo) {
        audioInfo.setLikedNum(audioInfo.getLikedNum() + 1);
        audioInfo.setIsStored(1);
        ToastUtil2.showToastRes(getActivity(), R.string.like_already_tips, Toast.LENGTH_SHORT);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckFailed(int code, String msg) {
        ToastUtil2.showToastRes(getActivity(), R.string.like_failed_tips, Toast.LENGTH_SHORT);
    }

    @Override
    public void onAudioPurchased(AudioInfo bean) {
        bean.setLikedNum(bean.getLikedNum() - 1);
        bean.setIsStored(0);
        ToastUtil2.showToastRes(getSafeContext(), R.string.ulike_already_tips_str, Toast.LENGTH_SHORT);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onShareFailed(int code, String msg) {
        ToastUtil2.showToastRes(getSafeContext(), R.string.ulike_failed_tips_str, Toast.LENGTH_SHORT);
    }

    @Override
    public void showShareInfo(BuyAlbumShareBean data) {
        if (data.getStatus() == 1) {
            shareAudio(selectedAudio);
        } else {
            ToastUtil2.showToast(getContext(), data.getErrormsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onPayFailed(int code, String msg) {
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            ToastUtil2.showToast(getContext(), getString(R.string.error_default), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showBalance(PayBalanceData data) {
        hideLoading();
        if (payBalanceDialog == null) {
            payBalanceDialog = new PayExplainDialog(getHostActivity(), payCallback);
        }
        payBalanceDialog.setAlbumDetail(albumDetail);
        payBalanceDialog.setBalanceData(data);
        payBalanceDialog.setupDialog();
        payBalanceDialog.show();
    }

    @Override
    public void onSubmitFailed(int code, String msg) {
        hideLoading();
        if (StringUtils.isNotEmpty(msg)) {
            ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation anim) {
        super.onEnterAnimationEnd(enter, anim);
    }

    /**
     * Sort order 1 shows the list_order icon; any other value shows list_unorder.
     */
    private void updateSortIcon() {
        int sort = SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType());
        if (sort == 1) {
            payAlbumListSort.setImageResource(R.drawable.list_order);
        } else {
            payAlbumListSort.setImageResource(R.drawable.list_unorder);
        }
    }

    /**
     * Copies the track's album and audio fields into a parcelable passed to CommentAudioFragment
     * under the key commentData, with type "1" and page code "200023". A null track does nothing.
     */
    private void openComment(AudioInfo audioInfo) {
        if (audioInfo != null) {
            CommentAudioData commentAudioData = new CommentAudioData();
            commentAudioData.setRadioId(audioInfo.getAlbumId());
            commentAudioData.setAlbumName(audioInfo.getAlbumName());
            commentAudioData.setRtype("1");
            commentAudioData.setAudioId(audioInfo.getAudioId());
            commentAudioData.setAudioImg(audioInfo.getAlbumPic());
            commentAudioData.setAudioName(audioInfo.getAudioName());
            commentAudioData.setUploadId(audioInfo.getUploaderId() + "");
            commentAudioData.setPayType(audioInfo.getPayType());
            Bundle bundle = new Bundle();
            bundle.putParcelable("commentData", commentAudioData);
            bundle.putString("page_code", "200023");
            getFragmentStack().addFragment(CommentAudioFragment.class, bundle);
        }
    }

    /**
     * Checks run in order: network, null track, then buy status. Buy status 3 sends the user to
     * login or to purchase instead of downloading; hasCopyright 0 only shows a warning; otherwise
     * the item is queued only if the download manager's check passes.
     */
    private void downloadAudio(AudioInfo audioInfo) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }

        if (audioInfo == null) {
            return;
        }

        if (audioInfo.getBuyStatus() == 3) {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                getFragmentStack().addFragment(LoginFragment.class, null);
            } else {
                startPurchase(audioInfo);
            }
        } else if (audioInfo.getHasCopyright() == 0) {
            ToastUtil2.showShortToast(getSafeContext(), getSafeContext().getString(R.string.batch_downlaod_copyright_warning_text));
        } else {
            DownloadManager2 helper = DownloadManager2.getInstance();
            // File size, audio id and the true flag go to the manager's own check; if it fails
            // nothing further happens here.
            if (helper.canDownload(audioInfo.getFileSize(), String.valueOf(audioInfo.getAudioId()), true)) {
                helper.addDownload(getActivity()
                        , DownloadItem.fromAudioInfo(audioInfo)
                        , new DownloadManager2.AddResultListener() {

                            // Logs a payment statistics event with this album, the track and its
                            // pay flags before confirming to the user.
                            @Override
                            public void onSuccess() {
                                StatisticsManager2 statisticsManager = StatisticsManager2.getInstance(getActivity());
                                statisticsManager.logPaymentEvent("300006",
                                        "200023",
                                        String.valueOf(albumDetail.getId()),
                                        String.valueOf(audioInfo.getAudioId()),
                                        PayControlUtil.getInstance().getPayFlag(audioInfo.getPayType()),
                                        PayControlUtil.getInstance().getPayFlagWithStatus(audioInfo.getPayType(), audioInfo.getBuyStatus()));
                                ToastUtil2.showToastRes(getSafeContext(), R.string.offline_added, Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onFailure() {
                                ToastUtil2.showToastRes(getSafeContext(), R.string.offline_added_failed, Toast.LENGTH_LONG);
                            }

                        }
                );
            }
        }
    }

    /**
     * Sends the opposite of the stored flag, so 1 asks to unlike and 0 asks to like; the answer
     * arrives in showAudioBought or onAudioPurchased. The login redirect returns early only when
     * the host is a KaolaBaseFragmentActivity with a navigator; otherwise execution continues to
     * the like request.
     */
    private void toggleLike(AudioInfo audioInfo) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }

        if (!UserManager.getInstance().isUserLoggedIn()) {
            Activity context = getActivity();
            if (context instanceof KaolaBaseFragmentActivity) {
                ToastUtil2.showToastRes(getActivity(), R.string.follow_toast_no_login,
                        Toast.LENGTH_SHORT);
                FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity) context)
                        .getNavigator();
                if (null != fragmentMgr) {
                    fragmentMgr.addFragmentWithAnims(LoginFragment.class, null,
                            FragmentNavigator.AnimConfig.fadeAnims);
                    return;
                }
            }
        }

        boolean isStored = audioInfo.getIsStored() == 1;
        ((AlbumListPresenter) presenter).updateAudioLike(!isStored, audioInfo);
    }

    /**
     * selectedAudio is set before the share check so showShareInfo knows which track to share;
     * when offline a retry dialog offers the same check.
     */
    public void requestPayInfo(AudioInfo audioInfo) {
        if (audioInfo == null) return;

        if (NetworkUtils.isNetworkConnected(getSafeContext())) {
            selectedAudio = audioInfo;
            ((AlbumListPresenter) presenter).checkAlbumShare(audioInfo.getAlbumId() + "");
        } else {
            showRetryDialog(audioInfo);
        }

    }

    /**
     * Shows the home activity's loading indicator and asks whether this content may be shared. The
     * answer hides it and either opens the share dialog with type 1 or shows a not-allowed toast.
     * Only onCanResult acts; onForbiddenResult is empty.
     */
    public void shareAudio(AudioInfo audioInfo) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            final HomeActivity activity = ActivityStack.getInstance().getHomeActivity();
            if (activity != null) {
                activity.showLoading();
            }
            UserForbiddenUtil.getInstance().checkContentForbidden(
                    new UserForbiddenUtil.UserForbiddenListener() {
                        @Override
                        public void onCanResult(boolean can) {
                            HomeActivity homeActivity = ActivityStack.getInstance().getHomeActivity();
                            if (homeActivity != null) {
                                homeActivity.hideLoading();
                            }
                            if (can) {
                                // 可以分享
                                ShareDialogHelper.getInstance(getContext()).showAudioShareDialog(
                                        homeActivity,
                                        1,
                                        audioInfo);
                            } else {
                                ToastUtil2.showToast(getContext(), getString(R.string.user_is_forbidden_share_not_allow_str), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onForbiddenResult(boolean forbidden) {
                        }
                    }, audioInfo.getAudioId() + "",
                    "1",
                    audioInfo.getUploaderId() + "");
        } else {
            showRetryDialog(audioInfo);
        }
    }

    /**
     * Confirm reruns the album share check for the same track without testing the network again;
     * cancel does nothing.
     */
    private void showRetryDialog(AudioInfo audioInfo) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                selectedAudio = audioInfo;
                ((AlbumListPresenter) presenter).checkAlbumShare(audioInfo.getAlbumId() + "");
            }

            @Override
            public void onCancel() {
            }
        });

        commonDialogUtil.showTextDialog(getSafeContext(), getSafeContext().getString(R.string.no_net_error_str),
                R.string.try_again,
                R.string.got_it);
    }

    /**
     * The track is stored as pendingAudio even when the user is sent to login. For a logged-in
     * user a balance request follows, and its answer opens the explain dialog in showBalance.
     */
    private void startPurchase(AudioInfo audioInfo) {
        //操作的单条音频
        pendingAudio = audioInfo;

        if (!UserManager.getInstance().isUserLoggedIn()) {
            getFragmentStack().addFragment(LoginFragment.class, null);
        } else {
            //查询余额，然后弹出支付流程
            showLoading();
            ((AlbumListPresenter) presenter).loadBalance();
        }
    }

    public void setAlbumDetail(AlbumDetailData albumDetail) {
        this.albumDetail = albumDetail;
    }

    /**
     * Handles the explain dialog's choice. Logged out opens login; isBuy false opens top-up. Album
     * payType 3 orders the single pendingAudio track with type 3 and its audio id, and does
     * nothing if none is pending. Any other payType orders the whole album with type 2 and an
     * empty audio id.
     */
    private PayExplainDialog.OnExplainClickListener payCallback = isBuy -> {
        payBalanceDialog.dismiss();
        if (!UserManager.getInstance().isUserLoggedIn()) {
            FragmentNavigator fragmentMgr = getFragmentStack();
            fragmentMgr.addFragmentWithAnims(LoginFragment.class, null,
                    FragmentNavigator.AnimConfig.fadeAnims);
        } else {
            //充值
            if (!isBuy) {
                getFragmentStack().addFragmentInstance(PrepaidTypeFragment.newInstance(2), null);
                return;
            }

            if (albumDetail.getPayType() == 3) {
                if (pendingAudio != null) {
                    PayingCalculateFragment payingCalculateFragment = PayingCalculateFragment.newInstance(String.valueOf(albumDetail.getId()),
                            String.valueOf(3), String.valueOf(pendingAudio.getAudioId()));
                    getFragmentStack().addFragmentInstance(payingCalculateFragment, null);
                }

            } else {
                PayingCalculateFragment payingCalculateFragment = PayingCalculateFragment.newInstance(String.valueOf(albumDetail.getId()),
                        String.valueOf(2), "");
                getFragmentStack().addFragmentInstance(payingCalculateFragment, null);
            }

        }

    };

    /**
     * Refreshes the rows when the playing item changes or starts, and marks the now-playing track
     * as listened; the remaining player events are empty.
     */
    private class PayPlayerStateListener implements PlayerService.PlayerStateListener {

        @Override
        public void onItemChanged(PlayItem playItem) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }


        @Override
        public void onPlayStart(PlayItem playItem) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(String playUrl, int currentProgress, int totalProgress, boolean isCache) {

        }

        /**
         * A null item falls back to the playlist's current item. Only the first track with a
         * matching id gets islistened 1, and the adapter then receives the whole list even when
         * none matched.
         */
        @Override
        public void onPlaying(PlayItem playItem) {
            if (playItem == null) {
                playItem = PlaylistManager.getInstance(getContext()).getCurrentPlayItem();
            }

            if (playItem != null) {
                //专辑
                if (adapter == null || ListUtil.isEmpty(audioInfoList)) {
                    return;
                }
                int audioSize = audioInfoList.size();
                AudioInfo audioInfo = null;
                for (int i = 0; i < audioSize; i++) {
                    audioInfo = audioInfoList.get(i);

                    if (audioInfo != null && audioInfo.getAudioId() == playItem.getAudioId()) {
                        audioInfo.setIslistened(1);
                        break;
                    }
                }

                adapter.replaceData(audioInfoList);
            }

        }

        @Override
        public void onPaused(PlayItem playItem) {

        }

        @Override
        public void onPlayFailed(PlayItem playItem) {

        }

        @Override
        public void onPlayError(PlayItem playItem, int errorCode, int extra) {

        }

        @Override
        public void onDnsResolved(PlayItem playItem) {

        }

        @Override
        public void onBufferingStarted(String url) {

        }

        @Override
        public void onBufferingStopped(String url) {

        }

        @Override
        public void onRetry(PlayItem playItem) {

        }

    }


    /**
     * Registered with PayControlUtil, but every callback is empty.
     */
    private class PayPlayListener implements PayControlUtil.PlayListener {

        @Override
        public void onPlayStarted(PlayItem playItem) {

        }

        @Override
        public void onItemRefreshed(PlayItem playItem) {

        }

        @Override
        public void onPlayUrlError(String msg) {

        }

        @Override
        public void onLoadError(String msg) {

        }

    }

    /**
     * Only onAdItemChanged acts, marking the matching track as listened the same way onPlaying
     * does.
     */
    private AdChangeListener mediaPlayerListener = new AdChangeListener() {
        @Override
        public void onAdStart() {
        }

        @Override
        public void onAdError(String msg) {

        }

        @Override
        public void onAdPause() {
        }

        @Override
        public void onAdResume() {

        }

        @Override
        public void onAdEnd() {
        }

        @Override
        public void onAdProgress(String url, int currentProgress, int totalProgress) {

        }

        @Override
        public void onAdItemChanged(PlayItem playItem) {

            if (playItem == null) {
                playItem = PlaylistManager.getInstance(getContext()).getCurrentPlayItem();
            }

            if (playItem != null) {
                //专辑
                if (adapter == null || ListUtil.isEmpty(audioInfoList)) {
                    return;
                }
                int audioSize = audioInfoList.size();
                AudioInfo audioInfo = null;
                for (int i = 0; i < audioSize; i++) {
                    audioInfo = audioInfoList.get(i);

                    if (audioInfo != null && audioInfo.getAudioId() == playItem.getAudioId()) {
                        audioInfo.setIslistened(1);
                        break;
                    }
                }

                adapter.replaceData(audioInfoList);
            }

        }
    };


    /**
     * Reloads from page one whenever a buy-state update is posted on the event bus; the boolean is
     * not read.
     */
    @Subscriber(tag = "msg_update_buy_state")
    public void updateBuyView(boolean isOk) {
        ((AlbumListPresenter) presenter).loadFirstPage(albumDetail.getId(), SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType()));
    }

    /**
     * Public reload that also brings the sort icon back in line with the stored order before
     * requesting page one.
     */
    public void refreshData() {
        updateSortIcon();
        ((AlbumListPresenter) presenter).loadFirstPage(albumDetail.getId(), SortOrderUtils.getSortOrder(albumDetail.getId(), albumDetail.getSortType()));
    }
}
