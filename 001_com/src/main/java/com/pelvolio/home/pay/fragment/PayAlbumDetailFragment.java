/*
 * Shows one album's detail as a RecyclerView list. onCreateView builds intro items from the
 * presenter, puts the view holders' listeners into itemModel, builds the adapter, and registers
 * user and player listeners that onDestroy removes. When the H5 item first reports a finished
 * load, the presenter's detail items are added once, guarded by dataLoaded. Taps on audio rows
 * start playback, and the per-audio dialog routes share, download, comment and like actions. The
 * presenter answers through the BuyAlbumView callbacks, which update the AudioInfo, show a toast
 * and rebind rows of type 3; albumDetailData must be set through newInstance or setAlbumDetailData
 * before the view is created.
 */
package com.pelvolio.home.pay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.CommentAudioData;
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
import com.pelvolio.home.pay.adapter.PayAlbumDetailAdapter;
import com.pelvolio.home.pay.dialog.AudioOperationDialog;
import com.pelvolio.home.pay.modle.AudioShowItem;
import com.pelvolio.home.pay.modle.PayAlbumDetailListeners;
import com.pelvolio.home.pay.presenter.AlbumDetailPresenter;
import com.pelvolio.home.pay.view.BuyAlbumView;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailAudioListViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailButtonViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailCommentItemViewHolder;
import com.pelvolio.home.pay.viewholder.PayAlbumDetailH5ViewHolder;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.share.ShareDialogHelper;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 专辑详情页
 */
public class PayAlbumDetailFragment extends PresenterFragment implements BuyAlbumView {


    /**
     * 付费专辑列表
     */
    @BindView(R.id.pay_album_detail_free_list)
    RecyclerView payAlbumDetailFreeList;

    /**
     * 专辑item集合
     */
    ArrayList<AudioShowItem> albumItems;

    /**
     * Replaced by initAdapter on every refresh; the listeners read this field when they fire, so
     * they notify whichever adapter is current.
     */
    private PayAlbumDetailAdapter adapter;

    /**
     * Holds the four listeners given to the adapter; initItemModel must run before initAdapter, or
     * the adapter would receive null.
     */
    private PayAlbumDetailListeners itemModel;

    /**
     * 专辑详情bean
     */
    private AlbumDetailData albumDetailData;
    /**
     * 单曲分享
     */
    private AudioInfo selectedAudio;

    /**
     * Set by the first H5 load report after creation or refresh; refreshAlbumDetail clears it.
     */
    private boolean dataLoaded = false;

    /**
     * item中评论 查看更多 点击事件
     */
    private PayAlbumDetailCommentItemViewHolder.UserClickListener commentClickListener = () -> EventBus.getDefault().post(2, "SHOW_PAY_ALBUM_INDEX");

    /**
     * item中立即购买（View操作，不会请求网络） 点击事件
     */
    private PayAlbumDetailButtonViewHolder.ButtonClickListener buttonClickListener = position -> {
        // The position argument is not used; every row posts the same value 1 under the same tag.
        EventBus.getDefault().post(1, "SHOW_PAY_ALBUM_INDEX");
    };

    /**
     * item中H5加载完成事件
     */
    private PayAlbumDetailH5ViewHolder.PageLoadListener h5ClickListener = () -> {
        // Later load reports are ignored until refreshAlbumDetail clears the flag, so the detail
        // items are added once per list.
        if (!dataLoaded) {
            dataLoaded = true;
            // Built from the same albumDetailData that produced the intro items in onFirstLoad.
            ArrayList<AudioShowItem> albumDetailItems = ((AlbumDetailPresenter) presenter).buildAlbumDetailItems(getContext(), albumDetailData);
            adapter.addItems(albumDetailItems);
            adapter.setItems(albumDetailItems, true);
        }

    };

    /**
     * 音频列表子项事件
     */
    private PayAlbumDetailAudioListViewHolder.AudioItemListener audioListListener = new PayAlbumDetailAudioListViewHolder.AudioItemListener() {
        @Override
        public void onItemClick(AudioInfo audioInfo) {
            // Checked first, so nothing is started while offline.
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtil.showToast(getContext(), getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                return;
            }

            // An album with an empty or null audio list has nothing to play, so the tap only shows
            // a toast.
            if (ListUtil.isEmpty(albumDetailData.getAudioList())) {
                ToastUtil.showToast(getContext(), getString(R.string.pay_album_no_free_audio_str), Toast.LENGTH_SHORT);
                return;
            }

            PlaybackManager manager = PlaybackManager.getInstance(getContext());
            PlayItem currentItem = manager.getCurrentItem();

            // All four conditions must hold to skip playback: for example, current id 42 playing
            // and a tap on 42 does nothing, while a tap on 43, or on 42 while paused, falls
            // through to playAudioById.
            boolean isSame = manager.isActive()
                    && manager.isPlaying()
                    && null != currentItem
                    && currentItem.getAudioId() == audioInfo.getAudioId();

            if (!isSame) {
                // The album detail is handed to PayControlUtil before playAudioById is called, so
                // it is already set when playback is requested.
                PayControlUtil.getInstance().setAlbumDetail(albumDetailData);
                // The cast requires the host activity to be a KaolaBaseFragmentActivity; any other
                // host throws ClassCastException here.
                PlaybackManager.getInstance(getSafeContext()).playAudioById((KaolaBaseFragmentActivity) getActivity(), String.valueOf(audioInfo.getAudioId()));
            }
        }

        @Override
        public void onMoreClick(int position) {
            // position indexes albumItems, the list the adapter was built from; the dialog
            // receives that row's AudioInfo, and its four callbacks route back to this fragment.
            new AudioOperationDialog(getActivity(), albumItems.get(position).getAudioInfo(), new AudioOperationDialog.AudioOperationListener() {
                @Override
                public void onShare(AudioInfo audioInfo) {
                    // Share goes through requestPurchase, which asks the presenter for the album's
                    // share check; showShareInfo then calls shareAudio with the stored
                    // selectedAudio.
                    requestPurchase(audioInfo);
                }

                @Override
                public void onDownload(AudioInfo audioInfo) {
                    downloadAudio(audioInfo);
                }

                @Override
                public void onComment(AudioInfo audioInfo) {
                    showComment(audioInfo);
                }

                @Override
                public void onLike(AudioInfo audioInfo) {
                    toggleLike(audioInfo);
                }
            }).show();

        }
    };

    /**
     * 用户操作结果 刷新列表
     */
    UserManager.OnUserInfoChangedListener operationListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged() {
        }

        @Override
        public void onActionResult(int operate, String result, boolean success, String message) {
            // Every action result, whether it succeeded or failed, redraws all rows.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Only onPlaying does work; every other callback is empty.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onPlaying(PlayItem playItem) {
            // When the player passes null, the playlist's current item is used instead.
            if (playItem == null) {
                playItem = PlaylistManager.getInstance(getContext()).getCurrentItem();
            }
            ArrayList<AudioInfo> audioInfos = albumDetailData.getAudioList();
            if (playItem == null || audioInfos == null || ListUtil.isEmpty(audioInfos)) {
                return;
            }
            // Marks the first audio whose id matches the playing item as listened (islistened 1),
            // then stops searching.
            for (int i = 0, size = audioInfos.size(); i < size; i++) {
                AudioInfo info = audioInfos.get(i);
                if (info != null && info.getAudioId() == (playItem.getAudioId())) {
                    info.setIslistened(1);
                    break;
                }
            }
            // Rebinds every row whose type is 3, because no mapping from audio id to adapter
            // position is kept here.
            for (int i = 0; i < albumItems.size(); i++) {
                AudioShowItem item = albumItems.get(i);
                if (item.getType() == 3) {
                    adapter.notifyItemChanged(i);
                }
            }
        }

        @Override
        public void onPaused(PlayItem playItem) {

        }

        @Override
        public void onPlayStart(PlayItem playItem) {

        }

        @Override
        public void onPlayFailed(PlayItem playItem) {

        }

        @Override
        public void onItemChanged(PlayItem playItem) {

        }

        @Override
        public void onProgress(String resUrl, int currentTimeMillis, int totalTimeMillis, boolean preloadComplete) {

        }

        @Override
        public void onBufferingStarted(String url) {

        }

        @Override
        public void onBufferingStopped(String url) {

        }

        @Override
        public void onPlayError(PlayItem playItem, int what, int extra) {

        }

        @Override
        public void onRetry(PlayItem playItem) {

        }

        @Override
        public void onDnsResolved(PlayItem playItem) {

        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Every cast of presenter to AlbumDetailPresenter in this class depends on this returning
        // one.
        return createPayPresenter();
    }


    /**
     * The album data is passed by setter, not through fragment arguments.
     */
    public static PayAlbumDetailFragment newInstance(AlbumDetailData albumDetailData) {
        PayAlbumDetailFragment payAlbumDetailFragment = new PayAlbumDetailFragment();
        payAlbumDetailFragment.setAlbumDetailData(albumDetailData);
        return payAlbumDetailFragment;
    }

    /**
     * Protected so a subclass can supply its own AlbumDetailPresenter.
     */
    protected AlbumDetailPresenter createPayPresenter() {
        return new AlbumDetailPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_album_detail, container, false);
        // Binding must come before initAdapter, which uses payAlbumDetailFreeList.
        ButterKnife.bind(this, view);
        // Called here so albumItems holds the intro items before initItemModel and initAdapter
        // build the adapter from it.
        onFirstLoad();
        initItemModel();
        initAdapter();

        // Both listeners are removed in onDestroy, not in onDestroyView.
        UserManager.getInstance().addListener(operationListener);
        PlaybackManager.getInstance(getSafeContext()).addPlayerListener(playerListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // Only the intro items; the detail items are added later by h5ClickListener.
        albumItems = ((AlbumDetailPresenter) presenter).getIntroItems(getSafeContext(), albumDetailData);
    }

    /**
     * 初始化专辑详情列表Adapter
     */
    private void initAdapter() {
        // The adapter receives albumItems in its constructor and again through setData below.
        adapter = new PayAlbumDetailAdapter(getContext(), albumItems, itemModel);
        payAlbumDetailFreeList.setLayoutManager(new LinearLayoutManager(getContext()));
        payAlbumDetailFreeList.setAdapter(adapter);
        adapter.setData(albumItems);
    }


    private void initItemModel() {
        itemModel = new PayAlbumDetailListeners();
        itemModel.setCommentItemListener(commentClickListener);
        itemModel.setButtonListener(buttonClickListener);
        itemModel.setAudioListListener(audioListListener);
        itemModel.setH5LoadFinishedListener(h5ClickListener);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(operationListener);
        PlaybackManager.getInstance(getSafeContext()).removePlayerListener(playerListener);
    }

    public void setAlbumDetailData(AlbumDetailData albumDetailData) {
        this.albumDetailData = albumDetailData;
    }

    /**
     * 显示评论页面
     */
    private void showComment(AudioInfo audioInfo) {
        if (audioInfo != null) {
            CommentAudioData commentData = new CommentAudioData();
            commentData.setRadioId(audioInfo.getAlbumId());
            commentData.setAlbumName(audioInfo.getAlbumName());
            // rtype "1" and the page code are fixed values; the uploader id becomes a string by
            // concatenation with "".
            commentData.setRtype("1");
            commentData.setAudioId(audioInfo.getAudioId());
            commentData.setAudioImg(audioInfo.getAlbumPic());
            commentData.setAudioName(audioInfo.getAudioName());
            commentData.setUploadId(audioInfo.getUploaderId() + "");

            commentData.setPayType(audioInfo.getPayType());
            Bundle args = new Bundle();
            args.putParcelable("commentData", commentData);
            args.putString("page_code", "200023");
            // The comment page is pushed onto the fragment stack with commentData under the key
            // "commentData".
            getFragmentStack().addFragment(CommentAudioFragment.class, args);
        }
    }

    private void downloadAudio(final AudioInfo audioInfo) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }

        // The network check runs before the null check, so a null audio while offline still shows
        // the no-network toast.
        if (audioInfo == null) {
            return;
        }

        // hasCopyright 0 blocks the download and shows a warning toast instead.
        if (audioInfo.getHasCopyright() == 0) {
            ToastUtil.showShortToast(getSafeContext(), getSafeContext().getString(R.string.batch_downlaod_copyright_warning_text));
            return;
        }

        DownloadManager2 helper = DownloadManager2.getInstance();
        // When canDownload returns false, nothing is added and this method shows nothing itself.
        if (helper.canDownload(audioInfo.getFileSize(), String.valueOf(audioInfo.getAudioId()), true)) {
            helper.addDownload(getActivity(), DownloadItem.fromAudioInfo(audioInfo),
                new DownloadManager2.AddResultListener() {
                    @Override
                    public void onSuccess() {
                        StatisticsManager2 unifyStatistics = StatisticsManager2.getInstance(getActivity());
                        // The payment event is logged only after the download was added
                        // successfully.
                        unifyStatistics.logPaymentEvent(
                                "300006",
                                "200023",
                                String.valueOf(albumDetailData.getId()),
                                String.valueOf(audioInfo.getAudioId()),
                                PayControlUtil.getInstance().getPayFlag(audioInfo.getPayType()),
                                PayControlUtil.getInstance().getPayFlagWithStatus(audioInfo.getPayType(), audioInfo.getBuyStatus())
                        );

                        ToastUtil.showToastRes(getSafeContext(), R.string.offline_added, Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showToastRes(getSafeContext(), R.string.offline_added_failed, Toast.LENGTH_LONG);
                    }
                });
        }
    }

    private void toggleLike(AudioInfo audioInfo) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }
        // A logged-out user on a KaolaBaseFragmentActivity with a navigator is sent to
        // LoginFragment and the like is skipped; otherwise the code falls through and still sends
        // the like request.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            Activity activity = getActivity();
            if (activity instanceof KaolaBaseFragmentActivity) {
                ToastUtil.showToastRes(getActivity(), R.string.follow_toast_no_login, Toast.LENGTH_SHORT);
                FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity) activity).getNavigator();
                if (fragmentMgr != null) {
                    fragmentMgr.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                    return;
                }
            }
        }
        // isStored 1 counts as liked, and the request asks for the opposite state: isStored 1
        // sends updateAudioLike(false), and any other value sends true.
        boolean isLike = audioInfo.getIsStored() == 1;
        ((AlbumDetailPresenter) presenter).updateAudioLike(!isLike, audioInfo);

    }


    /**
     * A null audio does nothing; selectedAudio keeps the audio until the presenter's share check
     * reaches showShareInfo, and offline the retry dialog is shown instead.
     */
    public void requestPurchase(AudioInfo audioInfo) {
        if (audioInfo != null) {
            if (NetworkUtils.isNetworkConnected(getSafeContext())) {
                selectedAudio = audioInfo;
                ((AlbumDetailPresenter) presenter).checkAlbumShare(audioInfo.getAlbumId() + "");
            } else {
                showRetryDialog(audioInfo);
            }
        }
    }

    public void shareAudio(final AudioInfo audioInfo) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showRetryDialog(audioInfo);
            return;
        }
        // The tab bar stays hidden while the content check runs; onCanResult shows it again before
        // acting on the result.
        HomeActivity activity = ActivityStack.getInstance().getHomeActivity();
        if (activity != null) {
            activity.setTabBarHidden(true);
        }
        UserForbiddenUtil.getInstance().checkContentForbidden(new UserForbiddenUtil.UserForbiddenListener() {
            @Override
            public void onCanResult(boolean can) {
                HomeActivity activity = ActivityStack.getInstance().getHomeActivity();
                if (activity != null) {
                    activity.setTabBarHidden(false);
                }
                if (can) {
                    // The dialog gets the HomeActivity from ActivityStack, which can be null here.
                    ShareDialogHelper.getInstance(getContext()).showAudioShareDialog(activity,
                            1, audioInfo);
                } else {
                    ToastUtil.showToast(getContext(), getString(R.string.user_is_forbidden_share_not_allow_str),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onForbiddenResult(boolean forbidden) {

            }
        }, audioInfo.getAudioId() + "", "1", audioInfo.getUploaderId() + "");
    }

    /**
     * Confirm sends the share check again without first testing the network; cancel does nothing.
     */
    private void showRetryDialog(final AudioInfo audioInfo) {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                selectedAudio = audioInfo;
                ((AlbumDetailPresenter) presenter).checkAlbumShare(audioInfo.getAlbumId() + "");
            }

            @Override
            public void onCancel() {

            }
        });
        commonDialogUtil.showTextDialog(getSafeContext(),
                getSafeContext().getString(R.string.no_net_error_str),
                R.string.try_again,
                R.string.got_it);
    }


    /**
     * Reached as the success of a like request: for example, likedNum 5 becomes 6 and isStored
     * becomes 1, then every type 3 row is rebound.
     */
    @Override
    public void onAudioBought(AudioInfo audioInfo) {
        audioInfo.setLikedNum(audioInfo.getLikedNum() + 1);
        audioInfo.setIsStored(1);
        ToastUtil.showToastRes(getActivity(), R.string.like_already_tips, Toast.LENGTH_SHORT);
        for (int i = 0; i < albumItems.size(); i++) {
            AudioShowItem item = albumItems.get(i);
            if (item.getType() == 3) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBuyFailed(int errorCode, String errorMsg) {
        // Reports the failure only; the AudioInfo is left unchanged.
        ToastUtil.showToastRes(getActivity(), R.string.like_failed_tips, Toast.LENGTH_SHORT);
    }

    /**
     * The reverse of onAudioBought: likedNum 6 becomes 5 and isStored becomes 0, then every type 3
     * row is rebound.
     */
    @Override
    public void showAudioPurchase(AudioInfo audioInfo) {
        audioInfo.setLikedNum(audioInfo.getLikedNum() - 1);
        audioInfo.setIsStored(0);
        ToastUtil.showToastRes(getSafeContext(), R.string.ulike_already_tips_str, Toast.LENGTH_SHORT);
        for (int i = 0; i < albumItems.size(); i++) {
            AudioShowItem item = albumItems.get(i);
            if (item.getType() == 3) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBalanceFailed(int errorCode, String errorMsg) {
        ToastUtil.showToastRes(getSafeContext(), R.string.ulike_failed_tips_str, Toast.LENGTH_SHORT);
    }

    @Override
    public void showShareInfo(BuyAlbumShareBean albumShareBean) {
        // Status 1 continues to shareAudio with the audio saved by requestPurchase or the retry
        // dialog; any other status shows the server's error message.
        if (albumShareBean.getStatus() == 1) {
            shareAudio(selectedAudio);
        } else {
            ToastUtil.showToast(getContext(), albumShareBean.getErrormsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCheckFailed(int errorCode, String errorMsg) {
        // Falls back to a default message when errorMsg is empty.
        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(getContext(), getString(R.string.error_default), Toast.LENGTH_SHORT);
        }
    }


    /**
     * 刷新专辑详情
     */
    public void refreshAlbumDetail(AlbumDetailData albumDetailData) {
        // Rebuilds the intro items and a new adapter. dataLoaded is reset, so the next H5 load
        // adds the detail items to the rebuilt list.
        this.albumDetailData = albumDetailData;
        dataLoaded = false;
        albumItems = ((AlbumDetailPresenter) presenter).getIntroItems(getSafeContext(), this.albumDetailData);
        // itemModel is reused; only the adapter on the RecyclerView is replaced.
        initAdapter();
    }
}
