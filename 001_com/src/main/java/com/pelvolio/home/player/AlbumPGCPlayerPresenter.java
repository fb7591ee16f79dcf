/*
 * Presenter for the album and PGC radio player screen: it links the attached PlayerView to the
 * shared singletons RadioPlaylistManager (current radio and its index), PlaylistManager and
 * PlaybackManager (current audio), UserManager and DownloadManager2, and to several DAOs that
 * answer asynchronously. attachView must run before anything else, since it creates the DAOs
 * tagged with the fragment's class name and registers three listeners that detachView later
 * removes. Most public methods read the current radio or play item from the managers, maybe send a
 * request, and in every callback fetch getView() again, skipping UI work when it is null because
 * the view may have detached meanwhile. radioType is set by applyRadioType and read by
 * downloadCurrentAudio, while playMode is cached by refreshPlayMode and advanced by
 * switchPlayMode.
 */
package com.pelvolio.home.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.PayDao;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.PublicRadioListDao;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.AlbumIsRewardBean;
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.CommentNum;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.RecommendData;
import com.pelvolio.dao.model.RecommendItem;
import com.pelvolio.dao.model.SmartRadio;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.exception.EmptyResultException;
import com.pelvolio.home.DetailFragment;
import com.pelvolio.home.FollowStateManager;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.paytour.PayTourRankTabMainFragment;
import com.pelvolio.home.prepaid.PayTourFragment;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑和PGC电台的控制类
 */
public class AlbumPGCPlayerPresenter extends BasePresenter<PlayerView> {

    /**
     * Set from getActivity() in attachView and used by the toasts, downloads and lookups below, so
     * it is null until the presenter is attached.
     */
    private Context context;
    /**
     * The DAOs from here to radioDao, except payDao, are built in attachView; calling a method
     * that uses one before attach would dereference null.
     */
    private MyRadioListDao myRadioListDao;
    private UserCenterDao userCenterDao;
    private PlaylistDao playlistDao;
    /**
     * Not built in attachView; loadUserBalance and checkAlbumShare create it on first use.
     */
    private PayDao payDao;
    private UserPropertyAccountDao userPropertyAccountDao;
    /**
     * Cached copy of PlaylistManager's play mode in the range 0 to 2; refreshPlayMode reloads it
     * and switchPlayMode advances it and writes it back.
     */
    private int playMode;
    private PublicRadioListDao publicRadioListDao;
    private RadioDao radioDao;


    /**
     * Classification of the current radio as decided by applyRadioType: a radio type string of "0"
     * gives ALBUM and any other value gives PGC.
     */
    public enum RadioType {
        PGC,
        ALBUM,
        DEFAULT;
    }

    /**
     * Stays DEFAULT until applyRadioType sees a non-null radio; downloadCurrentAudio refuses to
     * download only when this is PGC.
     */
    public RadioType radioType = RadioType.DEFAULT;


    /**
     * Installed on PlaybackManager in attachView; when the same audio is replayed it redraws the
     * play card in the player menu, doing nothing for a null item, a detached view or a missing
     * menu.
     */
    private PlaybackManager.ReplaySameAudioListener playItemListener = playItem -> {
        PlayerView albumPGCPlayerInterface = getView();
        if(playItem != null && albumPGCPlayerInterface != null){
            if(albumPGCPlayerInterface.getPlayerMenu() != null) {
                albumPGCPlayerInterface.getPlayerMenu().refreshPlayCard(playItem);
            }
        }
    };

    /**
     * Added to UserManager in attachView so that after a login-related action the subscribe state,
     * comment count and like state are reloaded for the radio and audio already playing.
     */
    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onActionResult(int operationType,String userType,boolean loginResult,String msgExtra) {
            // Only a successful result with one of these two operation types triggers the reload;
            // failures and other operations are ignored.
            if (loginResult && (operationType == 20 || operationType == 21)) {
                PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
                PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurrentItem();
                // The two refreshes are independent: a missing radio skips only the subscribe
                // query, and a missing play item skips only onPlayItemChanged.
                if (radioItem != null) {
                    loadSubscribeState(radioItem.getRadioId());
                }
                if (playItem != null) {
                    onPlayItemChanged(playItem);
                }
            }
        }

        @Override
        public void onUserInfoChanged() {

        }
    };

    /**
     * Called by DownloadManager2 after downloaded files are removed; each removed item goes
     * through onDownloadItem so the download controls stop showing it as offline.
     */
    DownloadManager2.FileDeletedListener downloadListener = deleteDownloadFileInfoMsg -> {
        // A null message or one whose size is zero is ignored, so an empty deletion notice causes
        // no UI work.
        if (deleteDownloadFileInfoMsg != null && deleteDownloadFileInfoMsg.size() > 0) {
            for (int i = 0; i < deleteDownloadFileInfoMsg.getItems().size(); i++) {
                DownloadItem item = deleteDownloadFileInfoMsg.getItems().get(i);
                onDownloadItem(item);
            }
        }
    };

    /**
     * True from the moment a follow or unfollow request is sent until its callback runs;
     * subscribeCurrentRadio reads it to detect a second tap while a request is pending.
     */
    private boolean subscribeBusy = false;

    @Override
    public void attachView(PlayerView view) {
        // The base class must attach first, because getActivity, getFragment and getContext used
        // below come from it.
        super.attachView(view);
        context = getActivity();
        // Each DAO is tagged with the hosting fragment's simple class name, which is the second
        // constructor argument for all of them.
        userPropertyAccountDao = new UserPropertyAccountDao(getContext(), getFragment().getClass().getSimpleName());
        myRadioListDao = new MyRadioListDao(getContext(), getFragment().getClass().getSimpleName());
        userCenterDao = new UserCenterDao(getContext(), getFragment().getClass().getSimpleName());
        playlistDao = new PlaylistDao(getContext(), getFragment().getClass().getSimpleName());
        publicRadioListDao = new PublicRadioListDao(getContext(),getFragment().getClass().getSimpleName());
        // Volley's IMMEDIATE priority lets the PGC info and public radio list requests run ahead
        // of normal-priority requests in the same queue.
        publicRadioListDao.setPriority(Request.Priority.IMMEDIATE);
        radioDao = new RadioDao(getContext(),getFragment().getClass().getSimpleName());
        radioDao.setPriority(Request.Priority.IMMEDIATE);
        // PlaybackManager keeps one replay listener (set and clear, not add and remove), so this
        // replaces whatever was installed before and detachView clears it again.
        PlaybackManager.getInstance(getActivity()).setReplaySameAudioListener(playItemListener);
        UserManager.getInstance().addListener(loginListener);
        DownloadManager2.getInstance().addFileDeletedListener(downloadListener);
    }

    @Override
    public void detachView() {
        // Unregisters all three listeners so the long-lived singletons no longer call back into a
        // presenter whose view is gone.
        super.detachView();
        UserManager.getInstance().removeListener(loginListener);
        PlaybackManager.getInstance(getActivity()).clearReplaySameAudioListener();
        DownloadManager2.getInstance().removeFileDeletedListener(downloadListener);
    }

    /**
     * 根据RadioBean构造电台并刷新
     *
     * @param radioBean
     */
    public void playRadioFromBean(PlaybackManager.RadioBean radioBean) {
        // Builds a fresh radio item from the bean's fields; in this method the item is passed only
        // to applyRadioType, not stored anywhere.
        final PlayerRadioListItem radioItem = new PlayerRadioListItem();
        int position = radioBean.getPosition();
        radioItem.setIsOffline(radioBean.isOffline());
        String radioType = radioBean.getRadioType();
        radioItem.setRadioType(radioType);
        radioItem.setRadioId(radioBean.getRadioId());
        radioItem.setRadioName(radioBean.getRadioName());
        long audioId = radioBean.getAudioId();
        radioItem.setmAudioId(audioId);
        radioItem.setmCurrentPlayAudioId(audioId);
        // The cover URL is rewritten by UrlUtil2 with the "/550_550" size spec before being stored
        // on the item.
        String picUrl = UrlUtil2.resizeImageUrl("/550_550", radioBean.getRadioPic());
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(2);
        radioItem.setPlayMode(2);
        // The bean's position becomes the index of the audio to start from within the radio's
        // playlist.
        radioItem.setStartItemIndex(position);
        ArrayList<AudioInfo> audioInfos = radioBean.getAudioInfos();
        // Only album radios (type "0") carry order mode and paging state; every other type takes
        // the clock id and type id instead.
        if ("0".equals(radioType)) {//专辑 电台
            radioItem.setOrderMode(radioBean.getOrderMode());
            //设置播放列表请求起始页
            int nextPageNum = radioBean.getNextPageNum();
            if (nextPageNum == -1) {// 无更多了
                radioItem.setIsAllPlaylistDownloaded(true);
            } else if (nextPageNum > 0) {
                if (ListUtil.isEmpty(audioInfos)) { // 播放列表为空时从第一页开始
                    nextPageNum = 1;
                }
                radioItem.setNextPage(nextPageNum);
            }
        } else {
            // The type id copied here lets loadPgcRadioType skip its getPgcInfo request later when
            // the id is already above zero.
            radioItem.setClockId(radioBean.getClockId());
            radioItem.setTypeId(radioBean.getTypeId());
        }
        applyRadioType(radioItem);
    }

    /**
     * 重新刷新当前电台
     */
    public void refreshCurrentRadio() {
        // Re-reads the radio from RadioPlaylistManager; a null result goes through
        // applyRadioType's loading-view branch.
        PlayerRadioListItem curRadioItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
        applyRadioType(curRadioItem);
    }

    /**
     * Sets radioType from the item and starts the matching load: PGC radios look up their category
     * list through loadPgcRadioType, album radios only reset the download state to index 0, and a
     * null item shows the loading view without changing radioType.
     */
    private void applyRadioType(PlayerRadioListItem curRadioItem) {
        if (curRadioItem != null) {
            // Example: radio type "0" gives ALBUM; "3" or any other string gives PGC, so the PGC
            // branch covers every non-album type.
            if (StringUtils.isEqual("0", curRadioItem.getRadioType())) {
                radioType = RadioType.ALBUM;
            } else {
                radioType = RadioType.PGC;
            }
            if (radioType == RadioType.PGC) {
                loadPgcRadioType(curRadioItem);
            } else {
                PlayerView albumPGCPlayerInterface = getView();
                if(albumPGCPlayerInterface != null) {
                    albumPGCPlayerInterface.updateDownloadState(0);
                }
            }
        } else {
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.showLoadingView();
            }
        }
    }

    /**
     * 根据当前电台ID更新播放暂停按钮显示
     *
     * @param curRadioItem 当前电台
     */
    private void updatePlayButtonVisibility(PlayerRadioListItem curRadioItem) {
        // Hides the play/pause control for one specific radio id only; a null item or any other id
        // keeps it visible.
        int visibility = View.VISIBLE;
        if (curRadioItem != null && curRadioItem.getRadioId() == 1200000000237L) {
            // INVISIBLE rather than GONE keeps the control's space in the layout.
            visibility = View.INVISIBLE;
        }
        // 更新播放暂停按钮
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            albumPGCPlayerInterface.setPlayMode(visibility);
        }
    }

    private void loadPublicRadioList(String typeId){
        // Fetches the public radio list for the category, and on success stores the radios of the
        // first group in RadioPlaylistManager as album radios, then refreshes the download state
        // at the manager's current index.
        publicRadioListDao.getPublicRadioList(typeId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                RecommendData mPublicRadioData = (RecommendData) obj;
                if (mPublicRadioData != null && !ListUtil.isEmpty(mPublicRadioData.getDataList())) {
                    RecommendItem recommendItem = mPublicRadioData.getDataList().get(0);
                    // When the first group is null or its list is empty, neither branch touches
                    // the view, so any loading indicator stays as it was.
                    if(recommendItem != null) {
                        List<CommonRadioAlbum> dataList = recommendItem.getDataList();
                        if (!ListUtil.isEmpty(dataList)) {
                            RadioPlaylistManager.getInstance(getContext()).setAlbumRadios(dataList);
                            PlayerView albumPGCPlayerInterface = getView();
                            if(albumPGCPlayerInterface != null) {
                                albumPGCPlayerInterface.updateDownloadState(RadioPlaylistManager.getInstance(getContext()).getCurrentIndex());
                            }
                        }
                    }
                } else {
                    // Reached when the response is null or has no groups; the loading view is
                    // hidden with nothing else shown.
                    PlayerView albumPGCPlayerInterface = getView();
                    if(albumPGCPlayerInterface != null) {
                        albumPGCPlayerInterface.hideLoadingView();
                    }
                }
            }
            @Override
            public void onError(int error, String errorMsg) {
                PlayerView albumPGCPlayerInterface = getView();
                if(albumPGCPlayerInterface != null) {
                    albumPGCPlayerInterface.hideLoadingView();
                }
            }
        });
    }

    /**
     * 加载当前PGC电台的信息
     * @param curRadioItem
     */
    private void loadPgcRadioType(PlayerRadioListItem curRadioItem){
        // A type id of zero or less means the category is unknown, so the PGC info is fetched
        // first to learn it; a positive id goes straight to the list, e.g. 7 gives
        // loadPublicRadioList("7").
        final String radioId = String.valueOf(curRadioItem.getRadioId());
        int classificationId = curRadioItem.getTypeId();
        if (classificationId <= 0) {
            radioDao.getPgcInfo(radioId, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj instanceof SmartRadio) {
                        String typeId = String.valueOf(((SmartRadio) obj).getTypeId());
                        // Writes the category back onto the item that was passed in, so a later
                        // call with the same item takes the direct path.
                        curRadioItem.setTypeId(((SmartRadio) obj).getTypeId());
                        loadPublicRadioList(typeId);
                    } else {
                        PlayerView albumPGCPlayerInterface = getView();
                        if(albumPGCPlayerInterface != null) {
                            albumPGCPlayerInterface.showLoadingView();
                        }
                    }
                }
                @Override
                public void onError(int error, String errorMsg) {
                    PlayerView albumPGCPlayerInterface = getView();
                    if(albumPGCPlayerInterface != null) {
                        albumPGCPlayerInterface.showLoadingView();
                    }
                }
            });
        } else {
            loadPublicRadioList(String.valueOf(classificationId));
        }
    }

    /**
     * 刷新播放状态
     */
    public void refreshPlayState() {
        // Repaints the current radio: a logged-out user gets the "more" control hidden without a
        // request, a logged-in user gets an asynchronous subscribe-state query, and then the radio
        // details are shown.
        PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
        if (radioItem != null) {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                // 未登录时更新为未订阅状态
                PlayerView albumPGCPlayerInterface = getView();
                if(albumPGCPlayerInterface != null) {
                    albumPGCPlayerInterface.setMoreVisible(false);
                }
            } else {
                loadSubscribeState(radioItem.getRadioId());
            }
            // 更新电台信息
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.showRadioListItem(radioItem);
            }
        }
        // Runs even when there is no current radio, in which case the play button is left visible.
        updatePlayButtonVisibility(radioItem);
    }

    /**
     * Same subscribe-state logic as refreshPlayState without repainting the radio, and with no
     * current radio the control is hidden as well.
     */
    public void checkLoginForRadio() {
        PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
        if (radioItem != null) {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                // 未登录时更新为未订阅状态
                PlayerView albumPGCPlayerInterface = getView();
                if(albumPGCPlayerInterface != null) {
                    albumPGCPlayerInterface.setMoreVisible(false);
                }
            } else {
                loadSubscribeState(radioItem.getRadioId());
            }
        } else {
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.setMoreVisible(false);
            }
        }
    }

    /**
     * The argument is not used; refreshPlayState re-reads the current radio from
     * RadioPlaylistManager, and only while a view is attached.
     */
    public void onRadioChanged(PlayerRadioListItem playerRadioListItem) {
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            refreshPlayState();
        }
    }

    /**
     * 播放专辑或者PGC电台的下一个
     */
    public void playNext() {
        // Index of the current radio in RadioPlaylistManager's list, incremented before being
        // passed to playRadioAt.
        int curPos = RadioPlaylistManager.getInstance(getContext()).getCurrentIndex();
        PlayerRadioListItem playerRadioListItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
        // Offline radios, or no radio at all, skip the network check; otherwise
        // NetworkUtils.checkNetwork must pass before switching.
        if(playerRadioListItem == null || playerRadioListItem.getIsOffline() || NetworkUtils.checkNetwork(getContext(), true)) {
            RadioPlaylistManager radioManager = RadioPlaylistManager.getInstance(getContext());
            // Example: at index 4 this asks for radio 5; the index is not range-checked in this
            // method.
            radioManager.playRadioAt( ++curPos,
                    new RadioPlaylistManager.PlaylistReadyListener() {
                        @Override
                        public void onPlaylistReady(List<PlayItem> playlist, int index) {
                            // Plays only when the reported index lies inside the returned
                            // playlist, and redraws the play card before playback starts.
                            if(playlist.size() > index) {
                                PlayerView albumPGCPlayerInterface = getView();
                                if(albumPGCPlayerInterface != null) {
                                    if(albumPGCPlayerInterface.getPlayerMenu() != null) {
                                        albumPGCPlayerInterface.getPlayerMenu().refreshPlayCard(playlist.get(index));
                                    }
                                }
                                PlaybackManager.getInstance(getContext()).playItem(
                                        playlist.get(index));
                            }
                        }

                        @Override
                        public void onPlaylistError(int error) {
                            // Uses the field set in attachView rather than getContext(), so the
                            // toast needs the presenter to have been attached.
                            ToastUtil2.showToastRes(context, R.string.get_playListInfo_failed_str,
                                    Toast.LENGTH_SHORT);
                        }
                    });
            // Read right after playRadioAt returns, without waiting for onPlaylistReady, so the
            // view shows whatever RadioPlaylistManager reports as current at that moment.
            PlayerRadioListItem curRadioItem =
                    RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.showRadioListItem(curRadioItem);
            }
        }
    }

    /**
     * 播放专辑或者PGC电台的前一个
     */
    public void playPrevious() {
        // Mirrors playNext, stepping back one place: at index 4 it asks for radio 3.
        int curPos = RadioPlaylistManager.getInstance(getContext()).getCurrentIndex();
        PlayerRadioListItem playerRadioListItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
        if(playerRadioListItem == null || playerRadioListItem.getIsOffline() || NetworkUtils.checkNetwork(getContext(), true)) {
            RadioPlaylistManager radioManager = RadioPlaylistManager.getInstance(getContext());
            radioManager.playRadioAt( --curPos,
                    new RadioPlaylistManager.PlaylistReadyListener() {
                        @Override
                        public void onPlaylistReady(List<PlayItem> playlist, int index) {
                            if(playlist.size() > index) {
                                PlayerView albumPGCPlayerInterface = getView();
                                if(albumPGCPlayerInterface != null) {
                                    if(albumPGCPlayerInterface.getPlayerMenu() != null) {
                                        albumPGCPlayerInterface.getPlayerMenu().refreshPlayCard(playlist.get(index));
                                    }
                                }

                                PlaybackManager.getInstance(getContext()).playItem(
                                        playlist.get(index));
                            }
                        }

                        @Override
                        public void onPlaylistError(int error) {
                            ToastUtil2.showToastRes(context, R.string.get_playListInfo_failed_str,
                                    Toast.LENGTH_SHORT);
                        }
                    });
            PlayerRadioListItem curRadioItem =
                    RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.showRadioListItem(curRadioItem);
            }
        }
    }

    /**
     * 下载当前播放的音频
     *
     * @param isDownload
     */
    public void downloadCurrentAudio(boolean isDownload) {
        // Downloads only when radioType is not PGC, so ALBUM and DEFAULT both go ahead; the flag
        // argument is not read.
        if (radioType != RadioType.PGC) {
            PlayItem playItem = PlaylistManager.getInstance(context).getCurrentItem();
            final AudioInfo audioInfo = PlayItem.toAudioInfo(playItem);
            final PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            // Both the audio info built from the current play item and the current radio must
            // exist, otherwise nothing happens.
            if (audioInfo != null && radioItem != null) {
                DownloadManager2 helper = DownloadManager2.getInstance();
                // canDownload is given the file size and audio id; a refusal sets the share
                // control to hidden and no download is queued.
                if (!helper.canDownload(audioInfo.getFileSize(), String.valueOf(audioInfo.getAudioId()), true)) {
                    PlayerView albumPGCPlayerInterface = getView();
                    if(albumPGCPlayerInterface != null) {
                        albumPGCPlayerInterface.setShareVisible(false);
                    }
                } else {
                    DownloadManager2.getInstance().addDownload(context, DownloadItem.fromAudioInfo(audioInfo), new DownloadManager2.AddResultListener() {
                        @Override
                        public void onSuccess() {
                            long audioId = audioInfo.getAudioId();
                            // The payment statistic is logged only for positive audio ids, using
                            // the radio id and the pay flags PayControlUtil derives from the
                            // audio's pay type and buy status.
                            if (audioId > 0) {
                                StatisticsManager2 statisticsManager = StatisticsManager2.getInstance(context);
                                statisticsManager.logPaymentEvent("300006", "200002", String.valueOf(radioItem.getRadioId()), String
                                        .valueOf(audioId), PayControlUtil.getInstance().getPayFlag(audioInfo.getPayType()), PayControlUtil.getInstance().getPayFlagWithStatus(audioInfo
                                        .getPayType(), audioInfo.getBuyStatus()));
                            }
                            PlayerView albumPGCPlayerInterface = getView();
                            if (albumPGCPlayerInterface != null) {
                                albumPGCPlayerInterface.setShareVisible(true);
                            }
                        }

                        @Override
                        public void onFailure() {
                            PlayerView albumPGCPlayerInterface = getView();
                            if(albumPGCPlayerInterface != null) {
                                albumPGCPlayerInterface.setShareVisible(false);
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * 喜欢或者取消喜欢
     *
     * @param isLike
     */
    public void likeCurrentAudio(final boolean isLike) {
        // Checks run in order: network, then login (only refreshUi when logged out), then that
        // both a play item and a radio exist, then the category exclusion.
        if (!NetworkUtils.isNetworkAvailable(getActivity(), true)) {
            return;
        }
        if (!UserManager.getInstance().isUserLoggedIn()) {
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.refreshUi();
            }
            return;
        }
        PlayItem playItem = PlaylistManager.getInstance(getContext()).getCurrentItem();
        PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
        if (playItem != null && radioItem != null) {
            // Items of this category cannot be liked; an error toast is shown and the controls are
            // set back to the opposite of the request.
            if (playItem.getCategoryId() == 131) {
                ToastUtil2.showToastRes(getContext(), R.string.tx_error_str, Toast.LENGTH_SHORT);
                PlayerView albumPGCPlayerInterface = getView();
                if(albumPGCPlayerInterface != null) {
                    albumPGCPlayerInterface.setControlsEnabled(!isLike, false);
                }
                return;
            }
            final String audioId = String.valueOf(playItem.getAudioId());
            // String.valueOf of a long is never empty, so this check passes for every item that
            // reaches it.
            if (!TextUtils.isEmpty(audioId)) {
                // The new state goes into FollowStateManager before the request is sent, so local
                // state already reflects the tap while the server call is pending.
                FollowStateManager.getInstance().setLiked(audioId, isLike);
                if(isLike) {
                    userCenterDao.likeAudio(audioId, "200002",
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object obj) {
                                    PlayerView albumPGCPlayerInterface = getView();
                                    // The second argument of setControlsEnabled tells the view
                                    // whether the server accepted the change: true only for a
                                    // StatusResultData reporting success.
                                    if (obj instanceof StatusResultData && albumPGCPlayerInterface != null) {
                                        if (((StatusResultData) obj).isSuccess()) {
                                            albumPGCPlayerInterface.setControlsEnabled(isLike, true);
                                        } else {
                                            albumPGCPlayerInterface.setControlsEnabled(isLike, false);
                                        }
                                    } else {
                                        if(albumPGCPlayerInterface != null) {
                                            albumPGCPlayerInterface.setControlsEnabled(isLike, false);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                    // For a like, an error with this code leaves the controls
                                    // untouched; every other error code reports failure. The
                                    // unlike path below reports failure for every error.
                                    if(error != 50400) {
                                        PlayerView albumPGCPlayerInterface = getView();
                                        if (albumPGCPlayerInterface != null) {
                                            albumPGCPlayerInterface.setControlsEnabled(isLike, false);
                                        }
                                    }
                                }
                            });
                    // The like event is dispatched as soon as the request is sent, whatever its
                    // result.
                    reportLikeEvent(audioId);
                } else {
                    userCenterDao.unLikeAudio(audioId, "200002",
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object obj) {
                                    PlayerView albumPGCPlayerInterface = getView();
                                    if (obj instanceof StatusResultData && albumPGCPlayerInterface != null) {
                                        if (((StatusResultData) obj).isSuccess()) {
                                            albumPGCPlayerInterface.setControlsEnabled(isLike, true);
                                        } else {
                                            albumPGCPlayerInterface.setControlsEnabled(isLike, false);
                                        }
                                    } else {
                                        if(albumPGCPlayerInterface != null) {
                                            albumPGCPlayerInterface.setControlsEnabled(isLike, false);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                    PlayerView albumPGCPlayerInterface = getView();
                                    if(albumPGCPlayerInterface != null) {
                                        albumPGCPlayerInterface.setControlsEnabled(isLike, false);
                                    }
                                }
                            });
                }
            }
        } else {
            // Without a current item or radio the controls revert to the opposite of the requested
            // state.
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.setControlsEnabled(!isLike, false);
            }
        }
    }

    /**
     * Pushes the new subscribe state to the first DetailFragment on the view's navigator stack; a
     * missing view, navigator or fragment makes it a no-op. Only the success callbacks call it.
     */
    private void notifySubscribeDetail(boolean isSubscribe){
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            FragmentNavigator fragmentMgr = albumPGCPlayerInterface.getPlaybackHelper();
            if (null != fragmentMgr) {
                DetailFragment detailFragment = (DetailFragment) fragmentMgr.findFirstFragment(DetailFragment.class);
                if (null != detailFragment) {
                    detailFragment.updateSubscribeState(isSubscribe);
                }
            }
        }
    }

    /**
     * 订阅/取消订阅当前电台
     *
     * @param isSubscribe
     */
    public void subscribeCurrentRadio(final boolean isSubscribe) {
        // Same precondition order as likeCurrentAudio: network first, then login, where a
        // logged-out user only gets refreshUi.
        if (!NetworkUtils.isNetworkAvailable(getActivity(), true)) {
            return;
        }
        if (!UserManager.getInstance().isUserLoggedIn()) {
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.refreshUi();
            }
            return;
        }
        // 请求进行中再次调用时只重置标志
        if (subscribeBusy) {
            subscribeBusy = false;
            return;
        }
        // Set before the current radio is read; each success and error callback below clears it
        // again.
        subscribeBusy = true;
        PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (radioItem != null) {
            String radioId = String.valueOf(radioItem.getRadioId());
            if (!TextUtils.isEmpty(radioId)) {
                if (isSubscribe) {
                    // Follow passes an empty string as its second argument; unfollow takes only
                    // the radio id and the flow code.
                    userCenterDao.followRadio(radioId, "",
                            "200002",
                            new JsonResultCallback() {

                                @Override
                                public void onResult(Object obj) {
                                    PlayerView albumPGCPlayerInterface = getView();
                                    if(albumPGCPlayerInterface != null) {
                                        // setCommentEnabled gets the requested state plus true on
                                        // success or false on error, the same pattern as the like
                                        // controls.
                                        albumPGCPlayerInterface.setCommentEnabled(isSubscribe, true);
                                    }
                                    subscribeBusy = false;
                                    notifySubscribeDetail(isSubscribe);
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                    PlayerView albumPGCPlayerInterface = getView();
                                    if(albumPGCPlayerInterface != null) {
                                        albumPGCPlayerInterface.setCommentEnabled(isSubscribe, false);
                                    }
                                    subscribeBusy = false;
                                }
                            });
                    // The subscribe event is dispatched right after sending, before the server
                    // answers.
                    reportSubscribeEvent(radioId);
                } else {
                    userCenterDao.unfollowRadio(radioId, "200002",
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object obj) {
                                    PlayerView albumPGCPlayerInterface = getView();
                                    if(albumPGCPlayerInterface != null) {
                                        albumPGCPlayerInterface.setCommentEnabled(isSubscribe, true);
                                    }
                                    subscribeBusy = false;
                                    notifySubscribeDetail(isSubscribe);
                                }

                                @Override
                                public void onError(int error, String errorMsg) {
                                    PlayerView albumPGCPlayerInterface = getView();
                                    if(albumPGCPlayerInterface != null) {
                                        albumPGCPlayerInterface.setCommentEnabled(isSubscribe, false);
                                    }
                                    subscribeBusy = false;
                                }
                            });
                }
            }
        }
    }

    /**
     * With a null item, an excluded category or no network connection, nothing is requested: the
     * like state falls back to the item's own value (or false) and the tab index shows 0.
     */
    public void onPlayItemChanged(PlayItem playItem) {
        if (playItem == null || playItem.getCategoryId() == 131
                || !NetworkUtils.isNetworkConnected(context)) {
            updateLikeState(playItem, false, false);
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.showTabIndex(0);
            }
        } else {
            long audioId = playItem.getAudioId();
            // Otherwise the comment count and the server-side like status are requested in
            // parallel, each updating the view from its own callback.
            loadCommentCount(audioId);
            checkLikeStatus(playItem);
        }
    }

    /**
     * 当下载项发生改变时，更新下载按钮UI
     *
     * @param playItem 下载项
     */
    public void onDownloadItem(DownloadItem playItem) {
        // Re-evaluates offline availability for one download item, showing a toast when it is
        // neither downloaded nor available, then refreshes the controls; downloadListener calls
        // this for each deleted file.
        if (playItem != null) {
            String audioId = String.valueOf(playItem.getAudioId());
            boolean isInOfflineList = DownloadManager2.getInstance().isDownloaded(audioId);
            if (!isInOfflineList && playItem.getPlayItemEntry().isUnavailable()) {
                ToastUtil2.showToastRes(context, R.string.current_content_unavailable, Toast.LENGTH_SHORT);
            }
            PlayerView albumPGCPlayerInterface = getView();
            if (albumPGCPlayerInterface != null) {
                // updateControls receives whether the current radio is playable (not type "3") and
                // whether this audio is still in the offline list.
                albumPGCPlayerInterface.updateControls(isPlayableRadio(), isInOfflineList);
            }
        }
    }

    /**
     * 检查音频是否可离线播放
     *
     * @param playItem
     */
    public void checkOfflineAvailable(PlayItem playItem) {
        // Same check as onDownloadItem but for a PlayItem; the item is dereferenced immediately,
        // so it must not be null.
        String audioId = String.valueOf(playItem.getAudioId());
        boolean isInOfflineList = DownloadManager2.getInstance().isDownloaded(audioId);
        if (!isInOfflineList && playItem.isUnavailable()) {
            ToastUtil2.showToastRes(context, R.string.current_content_unavailable, Toast.LENGTH_SHORT);
        }
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            albumPGCPlayerInterface.updateControls(isPlayableRadio(), isInOfflineList);
        }
    }

    /**
     * False when there is no current radio or its type is "3"; every other type counts as
     * playable. Used for the controls and the loop-mode display.
     */
    private boolean isPlayableRadio() {
        PlayerRadioListItem radioListItem = RadioPlaylistManager.getInstance(getActivity()).getCurrentRadio();
        if (radioListItem != null) {
            String radioType = radioListItem.getRadioType();
            return !"3".equals(radioType);
        }
        return false;
    }

    /**
     * 更新播放模式
     */
    public void refreshPlayMode() {
        // Loads the mode from PlaylistManager so switchPlayMode steps from the real current value
        // instead of a stale cache.
        playMode = PlaylistManager.getInstance(getContext()).getPlayMode();
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            if(albumPGCPlayerInterface.getPlayerMenu() != null) {
                albumPGCPlayerInterface.getPlayerMenu().updateLoopMode(isPlayableRadio(), playMode);
            }
        }
    }

    /**
     * Shows the current play item only when the radio list is non-null and non-empty and a current
     * item exists; otherwise the view is told there is nothing to show.
     */
    public void updatePlaylistState(){
        ArrayList<PlayerRadioListItem> playerRadioListItems = RadioPlaylistManager.getInstance(getContext()).getRadioList();
        PlayItem playItem =  PlaylistManager.getInstance(getContext()).getCurrentItem();
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            if(playerRadioListItems != null && playerRadioListItems.size() > 0 && playItem != null){
                albumPGCPlayerInterface.updatePlayItem(true,playItem);
            }else{
                albumPGCPlayerInterface.updatePlayItem(false,null);
            }
        }
    }

    /**
     * 当前电台是否为收费电台
     * 根据情况决定是否显示订阅信息
     */
    public void showPayEntry() {
        // Collects radio id, resolved radio type and pay flag; if either lookup throws
        // EmptyResultException the method returns without updating the view.
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            final String rid;
            final String rType;
            final boolean isPay;
            try {
                rid = requireRadioId();
                rType = requireRadioType();
                isPay = isPayRadio();
            } catch (EmptyResultException e) {
                e.printStackTrace();
                return;
            }
            albumPGCPlayerInterface.updateSubscribeState(rType, rid, isPay);
        }
    }

    /**
     * 显示订阅/缴费标识
     */
    public void openPayPage() {
        // Like showPayEntry, but a failed lookup shows the loading view instead of returning
        // silently.
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            final String rid;
            final String rType;
            final boolean isPay;
            try {
                rid = requireRadioId();
                rType = requireRadioType();
                isPay = isPayRadio();
            } catch (EmptyResultException e) {
                e.printStackTrace();
                albumPGCPlayerInterface.showLoadingView();
                return;
            }
            albumPGCPlayerInterface.showSubscribeState(rType, rid, isPay);
        }
        // The page event is logged when the view is null as well, but not when a lookup failed,
        // since that path returns early.
        StatisticsManager2.getInstance(getContext()).logPageCodeEvent("300039","200002");
    }

    /**
     * 切换播放模式
     */
    public void switchPlayMode() {
        // Cycles through 0, 1, 2: example, mode 2 becomes 3 and then 3 % 3 = 0.
        playMode++;
        playMode %= 3;
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            if(albumPGCPlayerInterface.getPlayerMenu() != null) {
                albumPGCPlayerInterface.getPlayerMenu().updateLoopMode(isPlayableRadio(), playMode);
            }
        }
        // Persists the new mode to PlaylistManager after the menu is updated, so refreshPlayMode
        // will read it back later.
        PlaylistManager.getInstance(getContext()).setPlayMode(getContext(), playMode);
        // The logged value is one-based, so modes 0 to 2 are reported as 1 to 3.
        StatisticsManager2.getInstance(getContext()).logModeEvent("300038","200002",playMode+1);
    }

    /**
     * 显示播放列表
     */
    public void showPlaylist(View parentView) {
        // This local variable hides the context field for the rest of the method.
        Context context =  getContext();
        PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        List<PlayItem> playItems = playlistManager.getPlayItems();
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            albumPGCPlayerInterface.showPlayList(playItems, playlistManager.getCurrentIndex(), parentView);
        }
    }

    /**
     * 分享当前播放的音频
     */
    public void sharePlayingRadio() {

        // Requires network, a current play item and a current radio; missing item or radio shows
        // the loading view and stops.
        if (!NetworkUtils.isNetworkAvailable(getContext(), true)) {
            return;
        }

        PlayItem playItem = PlaylistManager.getInstance(getContext()).getCurrentItem();
        if (playItem == null) {
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.showLoadingView();
            }
            return;
        }

        PlayerRadioListItem playerRadioListItem = RadioPlaylistManager.getInstance(context)
                .getCurrentRadio();
        if (playerRadioListItem == null) {
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.showLoadingView();
            }
            return;
        }

        // The current item's album id, audio id, names, cover, sequence, pay type and the resolved
        // radio type are handed to the comment presenter's launchComment; a radio type lookup
        // failure shows the loading view and stops before the event.
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            final String rType;
            try {
                rType = requireRadioType();
            } catch (EmptyResultException e) {
                e.printStackTrace();
                albumPGCPlayerInterface.showLoadingView();
                return;
            }
            albumPGCPlayerInterface.getCommentPresenter().launchComment(playItem.getAlbumId(),
                    playItem.getAudioId(), playItem.getRadioName(), playItem.getAudioName(),
                    rType, playItem.getPicUrl(),
                    "200002", playItem.getPlaySequence() + "", playItem.getPayType());
        }

        // This event is dispatched whenever the checks above passed, even if the view was null and
        // launchComment was skipped.
        String radioId = String.valueOf(playerRadioListItem.getRadioId());
        CommonEvent commonEvent = new CommonEvent(context);
        commonEvent.setFlow("200024");
        commonEvent.setPlayType("200024");
        commonEvent.setEventType(playerRadioListItem.getRadioType());
        commonEvent.setRadioId(radioId);
        StatisticsManager2.getInstance(context).dispatchEvent((StatisticsEvent) commonEvent);
    }

    /**
     * 排行
     */
    public void openRewardRank(AlbumIsRewardBean albumIsRewardBean) {
        // Pushes the rank page for the uploader only when the bean is present and the hosting
        // fragment is an AlbumPGCPlayerFragment with a fragment stack.
        if(albumIsRewardBean != null && getFragment() instanceof AlbumPGCPlayerFragment && ((AlbumPGCPlayerFragment) getFragment()).getFragmentStack() != null){
            ((AlbumPGCPlayerFragment) getFragment()).getFragmentStack().addFragment(PayTourRankTabMainFragment.class, PayTourRankTabMainFragment.newArgs(String.valueOf(albumIsRewardBean.getUploaderId())));
        }
    }

    /**
     * 打赏
     */
    public void openRewardPay(AlbumIsRewardBean albumIsRewardBean) {
        // A logged-out user is sent to the login page with fade animations; a logged-in user gets
        // the pay page with the uploader id stored under "ANCHOR_ID".
        if(albumIsRewardBean != null){
            if (!UserManager.getInstance().isUserLoggedIn()) {
                ((AlbumPGCPlayerFragment) getFragment()).getFragmentStack().addFragmentWithAnims(
                        LoginFragment.class, null,
                        FragmentNavigator.AnimConfig.fadeAnims);
            } else {
                if(getFragment() instanceof AlbumPGCPlayerFragment && ((AlbumPGCPlayerFragment) getFragment()).getFragmentStack() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ANCHOR_ID", String.valueOf(albumIsRewardBean.getUploaderId()));
                    ((AlbumPGCPlayerFragment) getFragment()).getFragmentStack().addFragment(PayTourFragment.class, bundle);
                }
            }
        }
    }

    /**
     * Any Throwable raised here, including the RuntimeException for an empty id, is wrapped into
     * the checked EmptyResultException, so callers catch a single type.
     */
    private String requireRadioId() throws EmptyResultException {
        try {
            PlayerRadioListItem playerRadioListItem =
                    RadioPlaylistManager.getInstance(context).getCurrentRadio();
            String rid = null;
            if (playerRadioListItem != null) {
                rid = String.valueOf(playerRadioListItem.getRadioId());
            }
            if (StringUtils.isEmpty(rid)) {
                throw new RuntimeException("current rid is empty!");
            }
            return rid;
        } catch (Throwable t) {
            throw new EmptyResultException(t);
        }
    }

    /**
     * 判断当前播放/操作的电台是否为付费电台
     *
     * @return true:表示为付费电台，false：表示免费电台
     */
    private boolean isPayRadio() {
        // Returns false for a missing radio or type "-1", and false when the radio id's decimal
        // form starts with "12" (e.g. "12345"); otherwise it asks PayControlUtil about the pay
        // type of PlaybackManager's current item, and false when there is none.
        PlayerRadioListItem playerRadioListItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        boolean isPayRadio = false;
        if (playerRadioListItem != null) {
            String rType = playerRadioListItem.getRadioType();
            if (!"-1".equals(rType)) {
                String rid = String.valueOf(playerRadioListItem.getRadioId());
                if (!TextUtils.isEmpty(rid) && rid.startsWith("12")) {
                    isPayRadio = false;
                } else {
                    // 判断当前播放的音频
                    PlayItem playItem = PlaybackManager.getInstance(context).getCurrentItem();
                    if (playItem != null) {
                        isPayRadio = PayControlUtil.getInstance().isPayType(playItem.getPayType());
                    }
                }
            }
        }
        return isPayRadio;
    }

    /**
     * Resolves the radio type, mapping "-1" through the id: an id beginning with "12" becomes "3",
     * any other becomes "0"; other types pass through unchanged.
     */
    private String requireRadioType() throws EmptyResultException {

        try {

            PlayerRadioListItem playerRadioListItem =
                    RadioPlaylistManager.getInstance(context).getCurrentRadio();
            String rType = null;

            if (playerRadioListItem != null) {
                rType = playerRadioListItem.getRadioType();
                if ("-1".equals(rType)) {

                    String rid = String.valueOf(playerRadioListItem.getRadioId());
                    if (!TextUtils.isEmpty(rid)
                            && rid.startsWith("12")) {
                        rType = "3";
                    } else {
                        rType = "0";
                    }

                }
            }

            // A missing radio leaves rType null, so callers get an EmptyResultException wrapping
            // this RuntimeException.
            if (TextUtils.isEmpty(rType)) {
                throw new RuntimeException("current rType is empty!");
            }

            return rType;

        } catch (Throwable t) {
            throw new EmptyResultException(t);
        }

    }

    /**
     * Passes a null item so the view updates only the play/pause state from the click flag.
     */
    public void refreshPlayButton(boolean isClickPauseButton) {
        PlayerView albumPGCPlayerInterface = getView();
        if(albumPGCPlayerInterface != null) {
            albumPGCPlayerInterface.updatePlayPauseState(null, isClickPauseButton);
        }
    }

    /**
     * 获取专辑的打赏信息
     * @param albumId
     */
    public void loadAlbumReward(String albumId){
        // Two-stage load: first whether the album accepts rewards, then, only when it does, the
        // uploader's reward rank record. Every path that receives an AlbumIsRewardBean ends in
        // showPayTourRecord, with a null record when ranks are not requested or fail; any other
        // result type updates nothing.
        radioDao.getAlbumIsReward(albumId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if(obj instanceof AlbumIsRewardBean) {
                    AlbumIsRewardBean albumIsRewardBean = (AlbumIsRewardBean) obj;
                    if(albumIsRewardBean.getIsReward() == 1){
                        //当isReward为1时才需要获取打赏榜单
                        userPropertyAccountDao.getPayTourRankRecord(String.valueOf(albumIsRewardBean.getUploaderId()), String.valueOf(0), 1, 3, new JsonResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                PlayerView albumPGCPlayerInterface = getView();
                                if (obj instanceof PayTourRecordData){
                                    if(albumPGCPlayerInterface != null){
                                        albumPGCPlayerInterface.showPayTourRecord((PayTourRecordData) obj, albumIsRewardBean);
                                    }
                                } else {
                                    if(albumPGCPlayerInterface != null){
                                        albumPGCPlayerInterface.showPayTourRecord(null, albumIsRewardBean);
                                    }
                                }
                            }

                            @Override
                            public void onError(int error, String errorMsg) {
                                PlayerView albumPGCPlayerInterface = getView();
                                if (albumPGCPlayerInterface != null){
                                    albumPGCPlayerInterface.showPayTourRecord(null, albumIsRewardBean);
                                }
                            }
                        });
                    } else {
                        PlayerView albumPGCPlayerInterface = getView();
                        if (albumPGCPlayerInterface != null){
                            albumPGCPlayerInterface.showPayTourRecord(null, albumIsRewardBean);
                        }
                    }
                }
            }
            @Override
            public void onError(int error, String errorMsg) {
                PlayerView albumPGCPlayerInterface = getView();
                if (albumPGCPlayerInterface != null){
                    // When the first request fails, both the record and the bean are null.
                    albumPGCPlayerInterface.showPayTourRecord(null, null);
                }
            }
        });
    }

    /**
     * 检查喜欢状态
     *
     * @param playItem
     */
    private void checkLikeStatus(final PlayItem playItem) {
        // Logged-out users get no request, so the favorite state keeps whatever the view showed
        // before.
        if (UserManager.getInstance().isUserLoggedIn()) {
            userCenterDao.isLikedAudio(playItem.getAudioId(), new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj instanceof StatusResultData) {
                        // The server's answer overrides the item's stored state: status 1 means
                        // liked, any other status not liked; a wrong result type or an error falls
                        // back to the item's own like state.
                        updateLikeState(playItem, true, ((StatusResultData) obj).getStatus() == 1);
                    } else {
                        updateLikeState(playItem, false, false);
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    updateLikeState(playItem, false, false);
                }
            });
        }
    }

    /**
     * 检查评论数量
     *
     * @param audioId
     */
    private void loadCommentCount(long audioId) {
        // The count is shown through showTabIndex; errors are ignored, so the previous value stays
        // on screen.
        myRadioListDao.getCommentNum(audioId, 1, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof CommentNum) {
                    CommentNum commentNum = (CommentNum) obj;
                    PlayerView albumPGCPlayerInterface = getView();
                    if(albumPGCPlayerInterface != null) {
                        albumPGCPlayerInterface.showTabIndex(commentNum.getCommentNum());
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }

    /**
     * 更新喜欢状态
     *
     * @param playItem
     * @param bIgnore  表示是否优先使用参数传递的isLiked;true--使用参数传递的isLiked;false--不
     *                 使用，使用playItem中的状态
     * @param isLiked  是否是喜欢状态
     */
    private void updateLikeState(PlayItem playItem, boolean bIgnore, boolean isLiked) {
        // Example: with bIgnore false and an item whose like state is 1, the view shows liked; a
        // null item or the excluded category always shows not liked.
        if (playItem != null && playItem.getCategoryId() != 131) {
            if (!bIgnore) {
                isLiked = playItem.getLikeState() == 1;
            }
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.setFavoriteState(isLiked);
            }
        } else {
            PlayerView albumPGCPlayerInterface = getView();
            if(albumPGCPlayerInterface != null) {
                albumPGCPlayerInterface.setFavoriteState(false);
            }
        }
    }

    /**
     * 加载订阅状态
     *
     * @param radioId 指定电台ID
     */
    private void loadSubscribeState(long radioId) {
        // Status 1 shows the "more" control; any other status, result type or error hides it.
        userCenterDao.isSubscribeRadio(radioId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                PlayerView albumPGCPlayerInterface = getView();
                if (obj instanceof StatusResultData && albumPGCPlayerInterface != null) {
                    albumPGCPlayerInterface.setMoreVisible(((StatusResultData) obj).getStatus() == 1);
                } else {
                    if(albumPGCPlayerInterface != null) {
                        albumPGCPlayerInterface.setMoreVisible(false);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                PlayerView albumPGCPlayerInterface = getView();
                if(albumPGCPlayerInterface != null) {
                    albumPGCPlayerInterface.setMoreVisible(false);
                }
            }
        });
    }

    /**
     * 上报订阅事件
     *
     * @param radioId
     */
    private void reportSubscribeEvent(String radioId) {
        // Built with the no-argument constructor and only radio id, flow and play type set, then
        // cast to StatisticsEvent for dispatch.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setRadioId(radioId);
        commonEvent.setFlow("200002");
        commonEvent.setPlayType("300054");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    /**
     * 上报喜欢音频事件
     *
     * @param audioId
     */
    private void reportLikeEvent(String audioId) {
        // Same shape as reportSubscribeEvent but carrying the audio id and a different play type
        // code.
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setAudioId(audioId);
        commonEvent.setFlow("200002");
        commonEvent.setPlayType("300055");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) commonEvent);
    }

    public void loadUserBalance() {
        if (payDao == null) {
            // Unlike the DAOs in attachView, this one uses the application context and a fixed tag
            // string, so it does not depend on the fragment.
            payDao = new PayDao(KaolaApplication.appContext, "AlbumPGCPlayerPresenter");
        }
        payDao.getUserBalance(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // A result that is not PayBalanceData is reported to showRankInfo as error -1 with
                // an empty message; a request error passes its own code and message.
                if(obj != null && obj instanceof PayBalanceData){
                    if(getView() != null) {
                        getView().showPayBalance((PayBalanceData) obj);
                    }
                } else {
                    if(getView() != null){
                        getView().showRankInfo(-1,"");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if(getView() != null){
                    getView().showRankInfo(error,errorMsg);
                }
            }
        });

    }

    /**
     * 检测是否可以拼团
     */
    public void checkAlbumShare(String albumId) {
        if (payDao == null) {
            // Shares the lazily created payDao with loadUserBalance; whichever runs first creates
            // it.
            payDao = new PayDao(KaolaApplication.appContext, "AlbumPGCPlayerPresenter");
        }
        payDao.buyCanAlbumShare(albumId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // A result that is not a BuyAlbumShareBean goes to updateRankInfo as -1 with an
                // empty message; errors pass their own code and message.
                if(obj != null && obj instanceof BuyAlbumShareBean){
                    if(getView() != null) {
                        getView().showBuyShare((BuyAlbumShareBean) obj);
                    }
                } else {
                    if(getView() != null){
                        getView().updateRankInfo(-1,"");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if(getView() != null){
                    getView().updateRankInfo(error,errorMsg);
                }
            }
        });
    }
}
