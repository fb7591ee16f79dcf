/*
 * Drives the playback screen. It binds to PlayerService half a second after the activity is
 * created and registers a state listener on the binder. Each player callback then updates the seek
 * bar, time labels, play button, favorite and offline buttons, title and cards. The pager holds a
 * short list of PlayCardView pages whose last page is a blank tail. Swiping onto that tail asks
 * the binder to play the next item, and each successful load appends a fresh tail and recycles the
 * head card. On destroy it cancels pending requests, the delayed bind and the dialog, then
 * unbinds.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ShareEntry;
import com.pelvolio.download.DownloadListManager;
import com.pelvolio.download.DownloadManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.ProgramInfoItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.ActivityInfo;
import com.pelvolio.net.model.InitData;
import com.pelvolio.net.model.RadioDetail;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.RedHeartManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.ClipboardUtil;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SDCardUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.util.share.ShareAPI;
import com.pelvolio.widget.MarqueeText;
import com.pelvolio.widget.PlayCardView;
import com.pelvolio.widget.PlayPageAdapter;
import com.pelvolio.widget.PlayViewPager;
import com.pelvolio.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Player fragment is used to control the playing status such as play,
 * pause, seek and so on.
 *
 */
public class PlayerFragment extends AbsHomeActivityFragment {

    public static final String TAG = PlayerFragment.class.getSimpleName();

    private int mCardNum = 0;
    /**
     * Once the page list holds this many cards and the user is past the first page,
     * removeHistoryCard drops the head card. In the usual load flow the list therefore settles at
     * two cards: the playing card and the blank tail.
     */
    private static final int MAX_PAGE_HISTORY = 2;

    /**
     * Only onPageSelected does work. The scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            LogUtil.LogD(TAG, "onPageSelected: " + position);

            // The tail check runs 300 ms after the selection, against whatever page is current by
            // then. A swipe that leaves the tail again within that window starts nothing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPlayViewPager.getCurrentItem() == pageViews.size() - 1) { // Tail
                        // Clearing loadable before calling the binder makes this one-shot per tail
                        // card. Later selections of the same tail, such as the scroll made by
                        // onInterrupt, do not play again. The current item is stopped and released
                        // before playNext, and a RemoteException is only logged.
                        if (getLastPlayCardView().isLoadable()) {
                            getLastPlayCardView().setLoadable(false);
                            LogUtil.LogD(TAG, "play next playItem.");
                            try {
                                mPlayerBinder.stopAndRelease();
                                mPlayerBinder.playNext();
                            } catch (RemoteException e) {
                                LogUtil.LogD(TAG, "Play next playItem error.");
                            }
                        }
                    }
                }
            }, 300);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * Attached to every card created in addCardAtTail. When a card has its cover bitmap, that
     * bitmap becomes the pager background with a long fade-in. The activity check skips the update
     * once the fragment is detached.
     */
    PlayCardView.OnCacheImageLoadedListener mOnCacheImageLoadedListener = new PlayCardView.OnCacheImageLoadedListener() {

        @Override
        public void onCacheImageLoaded(Bitmap bitmap) {
            if (getActivity() != null) {
                mViewPagerBackgroundImg.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.flash_alpha_in_long));
                mViewPagerBackgroundImg.setImageBitmap(bitmap);
            }
        }
    };

    private PlayPageAdapter mPlayPageAdapter;
    private PlayViewPager mPlayViewPager;

    private MarqueeText mTitle;
    private ImageView mCloseBtn;

    private View mShareButton;
    private View mOfflineBtn;

    private TextView mThumbTv;
    private TextView mDurationTv;
    private TextView mPlaylistBtn;
    private TextView mAdjustTv;

    private ImageView mPlayIv;
    private ImageView mFavoriteIv;
    private ImageView mTrashIv;
    private ProgressBar mProgressBar;
    private SeekBar mSeekbar;

    private ImageView mViewPagerBackgroundImg;

    private NetworkImageView mImgFloat;

    private CheckedTextView mThumbTextView;

    /**
     * Backing list for mPlayPageAdapter, and every change to it is followed by
     * notifyDataSetChanged. Cards are only appended by addCardAtTail and only removed from index 0
     * by removeHistoryCard.
     */
    private List<PlayCardView> pageViews;

    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected. The click and
     * seek handlers check it, while mPlayerStateListener callbacks can only start once it has been
     * set.
     */
    private PlayerService.PlayerBinder mPlayerBinder;

    /**
     * Holds the trash confirmation dialog so cancelDialog can close it, both before a new one is
     * built and in onDestroy.
     */
    private AlertDialog mAlertDialog;

    /**
     * Filled by the activity-info request in initActivityView. Until it arrives, a click on the
     * floating image does nothing.
     */
    private ActivityInfo mActivityInfo;

    private static final int INIT_SERVICE = 0;
    private static final int DELAY_TO_INIT_SERVICE = 500;
    /**
     * Created with the looper of the thread that builds the fragment. It carries the delayed
     * INIT_SERVICE message and the runnables posted by onPageSelected and refreshDownloadBtnState.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_SERVICE:
                    // The first card is appended before binding, so the list is never empty when a
                    // player callback or page change calls getLastPlayCardView. With an empty list
                    // and page 0 current, the guard 0 >= -1 lets addCardAtTail add it.
                    addCardAtTail();
                    getActivity().bindService(new Intent(getActivity(), PlayerService.class),
                            mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
                    break;
            }
        }

    };

    private ServiceConnection mPlayerServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtil.LogD(TAG, "PlayerFrgamnt player service connected. " + componentName);
            // The cast expects the in-process PlayerBinder. Registering the listener here is what
            // starts every player callback handled below.
            mPlayerBinder = (PlayerService.PlayerBinder) iBinder;
            try {
                mPlayerBinder.addPlayerStateListener(mPlayerStateListener);
            } catch (RemoteException e) {
                LogUtil.LogD(TAG, "Add player state listener error.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mPlayerBinder = null;
        }

    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shared by several controls. refreshOfflineByType and refreshOnlineByType attach or
            // detach this listener from the adjust, trash and playlist buttons as they enable or
            // disable them.
            switch (v.getId()) {
                case R.id.img_close:
                    getActivity().onBackPressed();

                    break;
                case R.id.btn_playlist:
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    AbsPlaylistEntry playList = PlaylistManager.getInstance(getActivity()).getCurPlaylist();
                    // Nothing opens when no playlist is current. Both fragment kinds are added
                    // under PlaylistFragment.TAG and pushed onto the back stack.
                    // commitAllowingStateLoss lets the commit proceed even after the activity
                    // state has been saved.
                    if (playList != null) {
                        if (playList.isOffline()) {
                            transaction.add(R.id.layout_content, new OfflinePlaylistFragment(), PlaylistFragment.TAG);
                        } else {
                            transaction.add(R.id.layout_content, new PlaylistFragment(), PlaylistFragment.TAG);
                        }
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }
                    break;
                case R.id.tv_detail:
                    // Opens the detail fragment with the playing item's audio id and title under
                    // the keys "id" and "title". It does nothing if no item is playing.
                    PlayItemEntry detailPlayingItem = PlaylistManager.getInstance(getActivity())
                            .getPlayingItem();
                    if (detailPlayingItem != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id",detailPlayingItem.getAudioId());
                        bundle.putString("title",detailPlayingItem.getTitle());
                        FragmentUtils.createFragment(getActivity(),
                                ProgramDetailFragment.TAG, bundle);
                    }
                    break;
                case R.id.tv_offline:
                    
                    // Three checks run in order, and each one ends the case with its own toast:
                    // writable external storage, then network, then download space. The task is
                    // added only when all three pass.
                    if (!SDCardUtil.isSDcardWritable()) {
                        showToast(getActivity(), R.string.offline_error_no_sdcard);
                        break;
                    }
                    
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        showToast(getActivity(), R.string.error_network_disconnected);
                        break;
                    }
                    
                    if (DownloadManager.isDownloadAvailable()) {
                        onOfflineBtnClick();
                    } else {
                        showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough);
                    }
                    break;
                case R.id.tv_adjust:
                    WebAcitvity.openWebViewClient(getActivity(),"http://h5.audioapp.example/vip1.html",false,null,"202000");
                    break;
                case R.id.img_favorite:
                    // Only requests the toggle. mFavoriteIv is updated later by
                    // mRedHeartChangedListener when the change succeeds.
                    RedHeartManager.getInstance(getActivity())
                            .togglePlayingRedHeart("202000");
                    break;
                case R.id.img_trash:
                    showDialog();
                    break;
                case R.id.img_play:
                    // Does nothing before the service is bound. Binder state 7 selects play and
                    // any other state selects pause. The icon is not changed here; it follows the
                    // onPlayerPlaying and onPlayerPaused callbacks.
                    if (mPlayerBinder != null) {
                        try {
                            if (mPlayerBinder.isState(7)) {
                                mPlayerBinder.play();
                            } else {
                                mPlayerBinder.pause();
                            }
                        } catch (RemoteException e) {
                            LogUtil.LogE(TAG, "Remote exception, press play button error.", e);
                        }
                    }
                    break;
                case R.id.img_float:
                    if(mActivityInfo!=null){
                        WebAcitvity.openWebViewClient(getActivity(),mActivityInfo.getAction(),false,null,"202000");
                    }
                    break;
            }
        }

    };

    /**
     * Receives the outcome of the download task added by onOfflineBtnClick.
     */
    private DownloadManager.AddDownloadTaskListener mAddProgramTaskListener = new DownloadManager.AddDownloadTaskListener() {

        @Override
        public void onAddSuccess() {

            Toast.makeText(getActivity(), "该节目已经加入到离线，快去看看吧～", Toast.LENGTH_LONG).show();
            // The refresh disables the offline button, because a task now exists for the playing
            // audio id.
            refreshDownloadBtnState();
        }

        @Override
        public void onAddFail() {
            Toast.makeText(getActivity(), "离线失败", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Registered on the binder in onServiceConnected and removed in unbindService. Its callbacks
     * touch the views directly.
     */
    private PlayerService.IPlayerStateListener mPlayerStateListener = new PlayerService.IPlayerStateListener() {
        @Override
        public void onProgress(String entryPath, int currentPosition, int duration) {
            // Max is set before progress because SeekBar clamps progress to its current max. With
            // an old max of 1000, a position of 5000 would otherwise show a full bar. setProgress
            // also fires onProgressChanged, which moves the thumb label and refreshes the times.
            // The buffering bar hides on the first progress report.
            mSeekbar.setMax(duration);
            mSeekbar.setProgress(currentPosition);

            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoading(boolean isInitPlayer) {
            // The title for the new item is produced later by refreshByType, so any radio-detail
            // request still in flight is cancelled. mRadioDetailRequest is created in
            // onActivityCreated, before the bind is even scheduled, so it exists here.
            refreshDownloadBtnState();

            // cancel to retrieve radio info.
            mRadioDetailRequest.cancelRequest();

        }

        @Override
        public void onIdle() {
            // Resets the controls to a stopped look and sets the time labels to zero. refreshTime
            // is called with fromUser false, so the labels are left alone while a drag is in
            // progress.
            mTrashIv.setPressed(false);
            mFavoriteIv.setSelected(false);
            mPlayIv.setImageResource(R.drawable.btn_play_start);
            refreshTime(false, 0, 0);
        }

        @Override
        public void onInterrupt(PlayItemEntry playItem) {
            // The tail card is marked not loadable first, so the animated scroll to the tail that
            // follows does not make onPageSelected call playNext.
            getLastPlayCardView().setLoadable(false);
            mPlayViewPager.setCurrentItem(pageViews.size() - 1, true);
        }

        @Override
        public void onLoadSucceed(PlayItemEntry playItem, boolean isInitPlayer) {
            // A new tail is appended only if the user is on the current tail. The current page is
            // then filled with the loaded item; see removeHistoryCard for the page shift this
            // causes.
            addCardAtTail();
            setPlayCardView(playItem);
        }

        @Override
        public void onLoadFailed(boolean isInitPlayer) {
            // Drops the head card if the user is past it, so with [A, B] on page 1 only B remains.
            removeHistoryCard();
            ToastUtil.showToast(getActivity(), R.string.radio_play_over, Toast.LENGTH_LONG);
            mPlayIv.setImageResource(R.drawable.btn_play_start);
        }

        @Override
        public void onPlayerPreparing(PlayItemEntry playItem, boolean isInitPlayer) {

            // The buffering bar stays visible until onPlayerPlaying or the first onProgress hides
            // it.
            mProgressBar.setVisibility(View.VISIBLE);

            // Each state callback passes isInitPlayer through; initPlayerState acts only when it
            // is true.
            initPlayerState(playItem, isInitPlayer);

        }

        @Override
        public void onPlayerPlaying(PlayItemEntry playItem, boolean isInitPlayer) {
            // Playing shows the pause icon and hides the buffering bar.
            mPlayIv.setImageResource(R.drawable.btn_play_pause);
            mProgressBar.setVisibility(View.INVISIBLE);

            initPlayerState(playItem, isInitPlayer);
        }

        @Override
        public void onPlayerPaused(PlayItemEntry playItem, boolean isInitPlayer) {
            if (playItem != null) {
                // The null check guards only the log line; initPlayerState checks playItem again
                // itself.
                LogUtil.LogD(TAG, "onPlayerPaused: " + playItem.getPosition() + "/" + playItem.getDuration());
            }

            mPlayIv.setImageResource(R.drawable.btn_play_start);

            initPlayerState(playItem, isInitPlayer);
        }

        @Override
        public void onPlayerFailed(PlayItemEntry playItem, boolean isInitPlayer) {
            mPlayIv.setImageResource(R.drawable.btn_play_start);

            initPlayerState(playItem, isInitPlayer);
        }

        @Override
        public void onPlayerEnd(PlayItemEntry entry) {
            mPlayIv.setImageResource(R.drawable.btn_play_start);
        }

    };
    private CustomOnSeekBarChangeListener mOnSeekBarChangeListener = new CustomOnSeekBarChangeListener();
    private int mThumbTextMarginLeft = 0;

    /**
     * Moves the thumb label on every progress change, and seeks the player once, when the drag is
     * released.
     */
    private class CustomOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * True from the start of a drag until its release. refreshTime reads it so that player
         * progress does not overwrite the time labels while the user drags.
         */
        public boolean isOnStartTrackingTouch = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires both for user drags and for setProgress calls made from onProgress and
            // initPlayerState.
            adjustThumbTextPosition(progress);

            refreshTime(fromUser, progress, seekBar.getMax());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The checked state and white text mark the thumb label during a drag.
            // onStopTrackingTouch restores the normal colour.
            isOnStartTrackingTouch = true;
            mThumbTextView.setChecked(true);
            mThumbTextView.setTextColor(getResources().getColor(R.color.bg_white));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isOnStartTrackingTouch = false;
            mThumbTextView.setChecked(false);
            mThumbTextView.setTextColor(getResources().getColor(R.color.seekbar_progress));
            // The seek goes to the player only once, on release, using the final progress. No seek
            // is sent while unbound. A RemoteException is printed and any other exception is
            // logged.
            try {
                if (mPlayerBinder != null) {
                    mPlayerBinder.seekTo(seekBar.getProgress());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                LogUtil.LogE(TAG, "Seekbar seek onStopTrackingTouch error.", e);
            }
        }
    }

    /**
     * RedHeartManager 监听，用于收藏状态变化时更新播放器界面状态
     */
    private RedHeartManager.IRedHeartChangedListener mRedHeartChangedListener = new RedHeartManager.IRedHeartChangedListener() {

        // Only events for the playing item matter here. The album events are ignored.
        @Override
        public void onPlayingItemAddSuccess() {
            mFavoriteIv.setSelected(true); // 标识已加心
        }

        @Override
        public void onPlayingItemCancelSuccess() {
            mFavoriteIv.setSelected(false); // 标识未加心
        }

        @Override
        public void onAlbumAddSuccess(String albumId) {
        }

        @Override
        public void onAlbumCancelSuccess(String albumId) {
        }

    };

    public ImageView getViewPagerBackgroundImg() {
        return mViewPagerBackgroundImg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView wires all controls and starts the init-data request before the view is
        // returned.
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        initView(view);

        reportEnterPlayerPageEvent();

        return view;
    }

    private void reportEnterPlayerPageEvent() {
        StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(
                getActivity(), "202000", "202000", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Binding is deferred through the handler rather than done directly. onDestroy removes the
        // message if it has not run yet.
        super.onActivityCreated(savedInstanceState);

        // 绑定播放服务
        mHandler.sendEmptyMessageDelayed(INIT_SERVICE, DELAY_TO_INIT_SERVICE);

        RedHeartManager.getInstance(getActivity()).addRedHeartChangedListener(mRedHeartChangedListener);

        // Must exist before player callbacks arrive, because onLoading and refreshOnlineByType use
        // it without a null check. The service is bound only after the delayed message, which
        // comes later than this line.
        mRadioDetailRequest = new GetRadioDetailRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the pending message stops a destroyed fragment from appending a card and
        // binding the service after the half-second delay.
        if (mHandler.hasMessages(INIT_SERVICE)) {
            mHandler.removeMessages(INIT_SERVICE);
        }

        // Every stored request is cancelled and cleared so its callback cannot touch the views
        // after destroy.
        RequestManager.cancelRequest(mTrashRequest);
        mTrashRequest = null;

        RequestManager.cancelRequest(mFloatInfoRequest);
        mFloatInfoRequest = null;

        RequestManager.cancelRequest(mSwitchRequest);
        mSwitchRequest = null;

        unbindService();

        RedHeartManager.getInstance(getActivity()).removeRedHeartChangedListener(mRedHeartChangedListener);

        cancelDialog();
    }

    private void unbindService() {
        // The listener is removed before unbinding, so the service stops calling into this
        // fragment's views.
        if (mPlayerBinder != null) {
            try {
                mPlayerBinder.removePlayerStateListener(mPlayerStateListener);
            } catch (RemoteException e) {
                LogUtil.LogD(TAG, "Remove player state listener error.");
            }
        }

        if (mPlayerServiceConnection != null) {
            // Context.unbindService throws IllegalArgumentException for a connection that was
            // never bound, for example when the fragment is destroyed before INIT_SERVICE ran. The
            // catch prints it instead.
            try {
                getActivity().unbindService(mPlayerServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView(View view) {
        mPlayViewPager = (PlayViewPager) view.findViewById(R.id.playViewPager);

        // The list starts empty; the first card is appended when INIT_SERVICE is handled.
        pageViews = new ArrayList<PlayCardView>();
        mTitle = (MarqueeText) view.findViewById(R.id.tv_player_title);
        mPlayPageAdapter = new PlayPageAdapter(getActivity(), pageViews);
        mPlayViewPager.setAdapter(mPlayPageAdapter);
        mPlayPageAdapter.notifyDataSetChanged();
        mPlayViewPager.setOnPageChangeListener(mOnPageChangeListener);

        mCloseBtn = (ImageView) view.findViewById(R.id.img_close);
        mCloseBtn.setOnClickListener(mOnClickListener);

        // 背景 ImageView
        mViewPagerBackgroundImg = (ImageView) view.findViewById(R.id.viewPagerBackgroud);

        mShareButton = view.findViewById(R.id.img_share);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });

        mPlaylistBtn = (TextView) view.findViewById(R.id.btn_playlist);
        mPlaylistBtn.setOnClickListener(mOnClickListener);

        mThumbTv = (TextView) view.findViewById(R.id.tv_thumb);
        mDurationTv = (TextView) view.findViewById(R.id.tv_duration);
        mAdjustTv = (TextView) view.findViewById(R.id.tv_adjust);
        mAdjustTv.setOnClickListener(mOnClickListener);

        mPlayIv = (ImageView) view.findViewById(R.id.img_play);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_play_buffering);
        mFavoriteIv = (ImageView) view.findViewById(R.id.img_favorite);
        mTrashIv = (ImageView) view.findViewById(R.id.img_trash);
        mSeekbar = (SeekBar) view.findViewById(R.id.seekbar);
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mPlayIv.setOnClickListener(mOnClickListener);
        mFavoriteIv.setOnClickListener(mOnClickListener);
        mTrashIv.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_detail).setOnClickListener(mOnClickListener);

        // 离线按钮
        mOfflineBtn = view.findViewById(R.id.tv_offline);
        mOfflineBtn.setOnClickListener(mOnClickListener);

        // tv_thumb is looked up a second time. mThumbTv receives the remaining-time text and
        // mThumbTextView is moved and restyled during drags, and both refer to the same view.
        mThumbTextView = (CheckedTextView) view.findViewById(R.id.tv_thumb);

        // This margin is kept on both sides of the thumb label by adjustThumbTextPosition.
        mThumbTextMarginLeft = (int) getResources().getDimension(R.dimen.margin_left_thumb_text);

        initActivityView(view);
    }

    private void initActivityView(View view) {
        mImgFloat = (NetworkImageView) view.findViewById(R.id.img_float);
        mImgFloat.setOnClickListener(mOnClickListener);
        // The requests are chained. The init-data switch decides whether the activity-info request
        // is sent, and a successful response shows the floating image. Each stored request is
        // cancelled before being replaced, and onDestroy cancels both. Errors only log or do
        // nothing, which leaves the image as the layout defines it.
        RequestManager.cancelRequest(mSwitchRequest);
        mSwitchRequest = RequestManager.getInstance(getActivity()).getInitData(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                InitData mInitData = (InitData) obj;
                if(mInitData.getSwitches().getFlowAd()) {
                    RequestManager.cancelRequest(mFloatInfoRequest);
                    mFloatInfoRequest = RequestManager.getInstance(getActivity()).getActivityInfo(new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            LogUtil.Log(TAG, "onResult");
                            mActivityInfo = (ActivityInfo) obj;
                            mImgFloat.setVisibility(View.VISIBLE);
                            String imgUrl = mActivityInfo.getImg();
                            // The image URL goes through UrlUtil with the "/100_100" argument and
                            // then loads through the shared Volley image loader from
                            // BitmapManager.
                            String picUrl = UrlUtil.getCustomPicUrl("/100_100",
                                    imgUrl);
                            mImgFloat.setImageUrl(picUrl, BitmapManager.getInstance(getActivity())
                                    .getImageLoader());
                        }

                        @Override
                        public void onError(int error) {
                            LogUtil.Log(TAG, "onError");
                        }
                    });
                }
            }

            @Override
            public void onError(int error) {
            }
        });
    }

    /**
     * 显示分享的对话框
     */
    private void showShareDialog() {
        // Sharing needs network and at least one card, because the head card's cached bitmap is
        // passed as the share image. Otherwise a dialog is shown whose retry button calls this
        // method again.
        if (!NetworkUtils.isNetworkAvailable(getActivity()) || pageViews.size() <= 0) {
            // 显示不能分享的Dialog
            showCannotShareDialog();
            return;
        }
        final AbsPlaylistEntry playList = PlaylistManager.getInstance(getActivity()).getCurPlaylist();
        final PlayItemEntry entry = PlaylistManager.getInstance(getActivity()).getPlayingItem();

        // Returns silently when there is no current playlist or playing item. No dialog is shown
        // in that case.
        if (playList == null || entry == null) {
            return;
        }

        // Captured once, when the dialog opens. Two of the targets below pass null instead of this
        // bitmap.
        final Bitmap shareBitmap = pageViews.get(0).getCachedBitmap();

        ShareDialog dialog = ShareDialog.createShareDialog(getActivity());
        if (dialog != null) {
            dialog.setOnShareClickListener(new ShareDialog.OnShareClickListener() {

                @Override
                public void onClickShare(ShareEntry.ShareType type) {
                    LogUtil.Log(TAG, "share type: " + type);

                    // Each case records its own target code for the report. A type that no case
                    // matches is still reported, with the empty code.
                    String shareTarget = "";
                    if (type != null) {

                        // Falls back to a fixed site address when the entry has no share URL.
                        // Every target, including copy-link, uses the resolved URL.
                        String shareWebUrl = entry.getShareUrl();
                        if (TextUtils.isEmpty(shareWebUrl)) {
                            shareWebUrl = "http://www.audioapp.example";
                        }

                        switch (type) {
                            case TYPE_SINA_WEIBO:
                                shareTarget = "10";
                                // This target uses shareMusic, with a description built from the
                                // title and URL instead of the album-and-host text.
                                ShareAPI.shareMusic(getActivity(), ShareAPI.ShareTarget.WEIBO,
                                        "",
                                        shareWebUrl, // shareWebUrl
                                        entry.getMediumPicUrl(), // thumbUrl
                                        buildWeiboShareText(entry.getTitle(), shareWebUrl), // desc
                                        "");

                                break;

                            case TYPE_WECHAT_FRIENDS: {
                                shareTarget = "11";
                                ShareAPI.share(getActivity(), ShareAPI.ShareTarget.WECHAT_TIMELINE, entry.getPlayUrl(),
                                        shareWebUrl, entry.getMediumPicUrl(), shareBitmap, entry.getTitle(),
                                        buildWeixinShareDesc(entry));
                            }
                                break;

                            case TYPE_WECHAT: {
                                shareTarget = "12";
                                ShareAPI.share(getActivity(), ShareAPI.ShareTarget.WECHAT_SESSION, entry.getPlayUrl(),
                                        shareWebUrl, entry.getMediumPicUrl(), shareBitmap, entry.getTitle(),
                                        buildWeixinShareDesc(entry));
                            }
                                break;

                            case TYPE_QZONE:
                                shareTarget = "15";
                                ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QZONE,
                                        entry.getPlayUrl(),
                                        shareWebUrl,
                                        entry.getMediumPicUrl(),
                                        null,
                                        entry.getTitle(),
                                        buildWeixinShareDesc(entry));
                                break;

                            case TYPE_QQ_FRIEND:
                                shareTarget = "13";
                                ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QQ,
                                        entry.getPlayUrl(),
                                        shareWebUrl,
                                        entry.getMediumPicUrl(),
                                        null,
                                        entry.getTitle(),
                                        buildWeixinShareDesc(entry));
                                break;

                            case TYPE_COPY_LINK: {
                                shareTarget = "14";
                                // The confirmation toast appears only when the copy succeeded; a
                                // failure is silent but still reported.
                                boolean success = ClipboardUtil.copyToClipboard(getActivity(), shareWebUrl);
                                if (success) {
                                    ToastUtil.showToast(getActivity(), R.string.copy_link_success_tips, Toast.LENGTH_LONG);
                                }
                            }
                                break;
                        }

                        // 上报分享操作
                        StatisticsManager.getInstance(getActivity()).reportShareEvent(getActivity(),
                                "1",
                                shareTarget,
                                "202000",
                                playList,
                                entry);
                    }
                }

            });
            dialog.show();
        }
    }

    /**
     * 微博分享的文案
     */
    private String buildWeiboShareText(String programName, String webUrl) {
        // The format string is filled with the program name as its first argument and the web URL
        // as its second, so the resource must take them in that order.
        String share = getActivity().getString(R.string.weibo_default_share_text);
        return String.format(share, programName, webUrl);
    }


    /**
     * 微信分享的文案
     */
    private String buildWeixinShareDesc(PlayItemEntry entry) {
        // Album name and host are joined with no separator. By Java string concatenation, a null
        // part appears as the text "null".
        return entry.getAlbumName() + entry.getHost();
    }

    private void showCannotShareDialog() {
        // The negative button just closes the dialog. The positive button closes it and calls
        // showShareDialog again, which rechecks the network.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(R.string.got_it, null);
        builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                showShareDialog();
            }
        });
        builder.setTitle(R.string.share_network_fail);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 加入离线任务
     */
    private void onOfflineBtnClick() {

        try {
            // Works on the item PlaylistManager reports as playing at click time. Nothing happens
            // when none is playing.
            PlayItemEntry playItem = PlaylistManager.getInstance(getActivity()).getPlayingItem();
            if (playItem != null) {
                DownloadItem downloadItem = new DownloadItem();
                // The heard flag and picture URL are set on the result of clone(), which is what
                // the download item holds. The picture URL is replaced with the big-picture URL.
                PlayItemEntry newPlayItem = playItem.clone();
                newPlayItem.setHeard(false);
                newPlayItem.setPicUrl(newPlayItem.getBigPicUrl());
                downloadItem.setPlayItemEntry(newPlayItem);
                DownloadManager.getInstance(getActivity()).addProgramTask(downloadItem, mAddProgramTaskListener);

                // 上报加入离线任务统计
                String playClassId = "99";
                String playThemeId = "";
                AbsPlaylistEntry playlist = PlaylistManager.getInstance(getActivity()).getCurPlaylist();
                if (playlist != null) {
                    if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {
                        playClassId = "11";
                        playThemeId = playlist.getId();
                    } else if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {
                        playClassId = "10";
                        playThemeId = playlist.getId();
                    } else if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                        playClassId = "13";
                        playThemeId = playItem.getAlbumId();
                    }
                }

                StatisticsManager.getInstance(getActivity())
                        .reportDownloadAudioEvent(getActivity(), "300031",
                                "202000", playClassId, playThemeId, playItem.getAudioId());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * When the current page is the tail, append a card (reusing a recycled one
     * if any) and drop the oldest card from the head.
     */
    private void addCardAtTail() {
        // Cards are appended only when the user is on the last page. With [A, B] on page 1, a load
        // appends C to give [A, B, C], and removeHistoryCard then drops A. With [A, B] on page 0,
        // the guard 0 >= 1 fails and nothing changes.
        if (getActivity() != null && mPlayViewPager.getCurrentItem() >= pageViews.size() - 1) {
            LogUtil.LogD(TAG, "add card at tail.");
            PlayCardView playCardView = null;
            // A card recycled by removeHistoryCard is reused before a new one is built. It keeps
            // the image listener it was given when created.
            if (mRecyledPlayCardView == null) {
                playCardView = new PlayCardView(getActivity());
                playCardView.setOnCacheImageLoadedListener(mOnCacheImageLoadedListener);
            } else {
                playCardView = mRecyledPlayCardView;
                mRecyledPlayCardView = null;
            }
            pageViews.add(playCardView);
            mPlayPageAdapter.notifyDataSetChanged();

            // Remove play card page from head
            removeHistoryCard();
        }
    }

    private PlayCardView mRecyledPlayCardView;

    /**
     * Removes the oldest card from the head and keeps it for reuse, so swiping
     * back cannot reach a card showing an old play item.
     */
    private void removeHistoryCard() {
        // The head card is kept while the user is on page 0. With [A, B, C] on page 1, A is
        // removed to leave [B, C], and the pager moves to page 0 without animation, so B stays on
        // screen and C is the blank tail. The removed card is kept in mRecyledPlayCardView for the
        // next append.
        if (pageViews.size() >= MAX_PAGE_HISTORY && mPlayViewPager.getCurrentItem() > 0) {
            LogUtil.LogD(TAG, "remove card from head.");

            mRecyledPlayCardView = pageViews.remove(0);
            mPlayPageAdapter.notifyDataSetChanged();
            // The removed card is reset here, so it is blank when addCardAtTail reuses it.
            mRecyledPlayCardView.init();

            // Removing index 0 shifts every page down by one. Stepping back one page keeps the
            // same card on screen.
            mPlayViewPager.setCurrentItem(mPlayViewPager.getCurrentItem() - 1, false);

            mPlayPageAdapter.notifyDataSetChanged();
        }
    }

    private PlayCardView getLastPlayCardView() {
        // Requires a non-empty list. It throws IndexOutOfBoundsException otherwise.
        return pageViews.get(pageViews.size() - 1);
    }

    /**
     * 设置当前ViewPager的播放卡片的图片以及标题
     */
    private void setPlayCardView(PlayItemEntry playItem) {

        if (playItem == null) {
            return;
        }
        // Fills the current page, which in the load flow is the card just scrolled to, not the new
        // tail.
        PlayCardView playCardView = pageViews.get(mPlayViewPager.getCurrentItem());

        playCardView.setCardName(playItem.getTitle());

        playCardView.setCardImg(playItem);

        // 是否标识加心
        if (playItem.isHearted()) {
            mFavoriteIv.setSelected(true);
        } else {
            mFavoriteIv.setSelected(false);
        }

        // 是否允许加心，用于设置加心按钮的可用不可用
        if (playItem.isInsertType()) {
            // Insert and broadcast items keep the favorite button disabled whatever isAllowedHeart
            // says. Other items follow isAllowedHeart.
            mFavoriteIv.setEnabled(false);
        } else if(playItem.isBroadcastType()){
            mFavoriteIv.setEnabled(false);
        } else {
            if (playItem.isAllowedHeart()) {
                mFavoriteIv.setEnabled(true);
            } else {
                mFavoriteIv.setEnabled(false);
            }
        }
        
        // Controls and title are set by type first; the offline button state is then rechecked
        // against the download list.
        refreshByType(playItem);
        
        refreshDownloadBtnState();
    }

    private void refreshByType(PlayItemEntry playItem) {
        if (playItem != null) {
            // Branches on the item's own offline flag, not the playlist's.
            if (playItem.isOffline()) {
                refreshOfflineByType(playItem);
            } else {
                refreshOnlineByType(playItem);
            }
        }
    }

    /**
     * 刷新离线界面
     */
    private void refreshOfflineByType(PlayItemEntry playItem) {
        // Offline items cannot be adjusted, trashed or downloaded again. The listeners are
        // detached as well as the buttons disabled.
        mAdjustTv.setEnabled(false);
        mAdjustTv.setOnClickListener(null);

        mTrashIv.setEnabled(false);
        mTrashIv.setOnClickListener(null);

        mOfflineBtn.setEnabled(false);

        AbsPlaylistEntry playlist = PlaylistManager.getInstance(getActivity()).getCurPlaylist();
        if (playlist != null) {
            if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {
                mTitle.setText(R.string.myradio);
            } else if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {
                // For a radio playlist the title comes from the downloaded radio record. The title
                // is left unchanged if no record matches the playlist id.
                DownloadRadio dr = DownloadListManager.getInstance(getActivity())
                        .getDownloadRadioByRadioId(playlist.getId());
                if (dr != null) {
                    mTitle.setText(dr.getRadioName());
                }
            } else if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                if (playItem.isMusicType()) {
                    mTitle.setText(R.string.offline_my_music);
                } else {
                    mTitle.setText(playItem.getAlbumName()); // 设置音乐列表名称
                }
            }
        }
        
    }

    /**
     * 刷新在线界面
     */
    private void refreshOnlineByType(PlayItemEntry playItem) {
        // 我的电台 (UGC) 需要开放删除按钮
        AbsPlaylistEntry playlist = PlaylistManager.getInstance(getActivity()).getCurPlaylist();
        // Only the UGC radio playlist keeps the adjust button active.
        if (playlist != null && playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {
            mAdjustTv.setEnabled(true);
            mAdjustTv.setOnClickListener(mOnClickListener);

            // Trash is offered per item, following isAllowedHate.
            if (playItem.isAllowedHate()) {
                mTrashIv.setEnabled(true);
                mTrashIv.setOnClickListener(mOnClickListener);
            } else {
                mTrashIv.setEnabled(false);
                mTrashIv.setOnClickListener(null);
            }

            mTitle.setText(R.string.myradio);
        } else {
            // 调整不可使用
            mAdjustTv.setEnabled(false);
            mAdjustTv.setOnClickListener(null);
            // 删除不可使用
            mTrashIv.setEnabled(false);
            mTrashIv.setOnClickListener(null);

            if (playlist != null) {
                if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {
                    // A title cached in the history database is used first. Otherwise
                    // GetRadioDetailRequest fetches it, sets the title and saves it to that
                    // database.
                    ProgramInfoItem pii = HistoryDbManager.getInstance(getActivity()).queryProgramInfoById(
                            playlist.getId());
                    if (pii != null) {
                        mTitle.setText(pii.getProgramTitle());
                    } else {
                        // 重新获取电台信息
                        mRadioDetailRequest.doRequest(playlist.getId());
                    }
                } else if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                    mTitle.setText(playItem.getAlbumName()); // 设置音乐列表名称
                }
            }
        }

        // 播放列表 id 为 "search" 时禁用播放列表按钮
        if (playlist != null && "search".equals(playlist.getId())) {
            mPlaylistBtn.setEnabled(false);
            mPlaylistBtn.setOnClickListener(null);
        } else {
            mPlaylistBtn.setEnabled(true);
            mPlaylistBtn.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * Restores seek bar and play card from the play item when the player
     * reports an initial state.
     */
    private void initPlayerState(PlayItemEntry playItem, boolean isInitPlayer) {
        // Acts only on the initial state report with a non-null item. Ordinary transitions leave
        // the seek bar and cards to the other callbacks.
        if (playItem != null && isInitPlayer) {
            LogUtil.LogD(TAG, "Init player state. " + playItem.getPosition() + "/" + playItem.getDuration());

            // init seekbar
            if (playItem.getPosition() != 0) {
                mSeekbar.setMax((int) playItem.getDuration());
                mSeekbar.setProgress((int) playItem.getPosition());
            }

            // init play card view
            addCardAtTail();
            setPlayCardView(playItem);
        }
    }

    private void refreshTime(boolean fromUser, int progress, int duration) {
        // Precedence groups this as fromUser || (listener != null && !dragging). User drags always
        // refresh the labels, while player progress refreshes them only when no drag is in
        // progress. Example: progress 30000 and duration 180000 give the two formatted values
        // joined by "/", and a thumb text of "-" plus the formatted 150000.
        if (fromUser || mOnSeekBarChangeListener != null && !mOnSeekBarChangeListener.isOnStartTrackingTouch) {
            String sProgress = DateFormatUtil.getDescriptiveTime(progress);
            String sDuration = DateFormatUtil.getDescriptiveTime(duration);
            String durationTxt = sProgress + "/" + sDuration;
            mDurationTv.setText(durationTxt);

            String thumbText = "-" + DateFormatUtil.getDescriptiveTime(duration - progress);
            mThumbTv.setText(thumbText);
        }
    }

    private void refreshDownloadBtnState() {
        // Posted to mHandler, so the check runs after the current work and reads the item that is
        // playing at that moment.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PlayItemEntry playItem = PlaylistManager.getInstance(getActivity()).getPlayingItem();
                if (playItem != null) {
                	if (DownloadManager.isDownloadAvailable()) {
                		String audioId = playItem.getAudioId();
                        boolean isOfflined = DownloadListManager.getInstance(getActivity())
                                .isProgramTaskExists(audioId);
                		// Disabled when a task already exists for the playing audio id.
                		mOfflineBtn.setEnabled(isOfflined ? false : true);
                	} else {
                		mOfflineBtn.setEnabled(true); // 空间不足点击时给予提示
                	}
                }
            }
        });
    }

    /**
     * Adjust thumb text position to locate in front of seek bar icon.
     */
    private void adjustThumbTextPosition(int progress) {
        // Treats the available width as the seek bar width plus equal margins on both sides.
        // Example: width 1000 at left 40 gives 1080; with margin 20, label width 100, progress 50
        // of 100, the margin is 0.5 × (1080 − 40 − 100) + 20 = 490.
        int screenWidth = mSeekbar.getWidth() + mSeekbar.getLeft() * 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThumbTextView.getLayoutParams();

        lp.leftMargin = (int) ((float) progress / mSeekbar.getMax()
                * (screenWidth - mThumbTextMarginLeft * 2 - mThumbTextView.getWidth())) + mThumbTextMarginLeft;

        // Clamped to [margin, width − margin − label width]; in the example above that is [20,
        // 960].
        if (lp.leftMargin < mThumbTextMarginLeft) {
            lp.leftMargin = mThumbTextMarginLeft;
        } else if (lp.leftMargin > screenWidth - mThumbTextMarginLeft - mThumbTextView.getWidth()) {
            lp.leftMargin = screenWidth - mThumbTextMarginLeft - mThumbTextView.getWidth();
        }

        mThumbTextView.setLayoutParams(lp);
    }

    private StringRequest mTrashRequest;

    private void putToTrash(String albumId) {
        // Advancing the pager with animation fires onPageSelected, and when that lands on the tail
        // card the next item plays, so the trashed item is skipped. Any earlier trash request is
        // cancelled, and the result of this one is ignored.
        mPlayViewPager.setCurrentItem(mPlayViewPager.getCurrentItem() + 1, true);
        RequestManager.cancelRequest(mTrashRequest);
        mTrashRequest = UserAccount.getInstance(getActivity()).addToTrash(albumId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {  // Do nothing
            }

            @Override
            public void onError(int error) {    // Do nothing
            }
        });
    }

    protected void showDialog() {
        // Any dialog already showing is closed first, so at most one stays open.
        cancelDialog();
        final PlayItemEntry entry = PlaylistManager.getInstance(getActivity())
                .getPlayingItem();
        if (entry != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(String.format(getString(R.string.trash_play_item), entry.getAlbumName()));
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // putToTrash
                    if (entry != null) {
                        putToTrash(entry.getAlbumId());
                        AbsPlaylistEntry playList = PlaylistManager.getInstance(getActivity())
                                .getCurPlaylist();
                        StatisticsManager.getInstance(getActivity()).reportTrashEvent(
                                getActivity(), "300036",
                                "202000", playList, entry);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            // Stored so cancelDialog can close it from onDestroy.
            mAlertDialog = builder.create();
            mAlertDialog.show();
        }
    }

    private void cancelDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
    }

    private GetRadioDetailRequest mRadioDetailRequest;

    /**
     * Retrieve radio detail info.
     */
    class GetRadioDetailRequest {

        private StringRequest mRequest;

        public void doRequest(String radioId) {
            // Volley does not deliver responses for cancelled requests, so a slow earlier reply
            // cannot overwrite the title.
            cancelRequest();
            mRequest = RequestManager.getInstance(getActivity()).getRadioDetail(radioId,
                    new JsonResultCallback() {

                @Override
                public void onResult(Object obj) {
                    LogUtil.Log(TAG, "onResult");
                    RadioDetail mRadioDetailData = null;
                    try {
                        mRadioDetailData = (RadioDetail) obj;
                        // The title is set and the result saved only when the view exists and the
                        // result is not null. Any exception, including a failed cast, is printed
                        // and dropped.
                        if (mTitle != null && mRadioDetailData != null) {
                            mTitle.setText(mRadioDetailData.getName());

                            // 保存或更新节目信息
                            HistoryDbManager.getInstance(getActivity())
                                    .saveProgramTitle(mRadioDetailData.getOid(),
                                            mRadioDetailData.getName(), mRadioDetailData.getCover());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int error) {
                    LogUtil.Log(TAG, "onError");
                }

            });
        }

        public void cancelRequest() {
            // Safe to call repeatedly: it does nothing when no request was made or the request is
            // already cancelled.
            if (mRequest != null && !mRequest.isCanceled()) {
                mRequest.cancel();
            }
        }

    }


    /**
     * Both are set in initActivityView and cancelled and cleared in onDestroy.
     */
    private StringRequest mFloatInfoRequest;
    private StringRequest mSwitchRequest;
}
