/*
 * Drives a pager of recycled player cards and keeps the card at the selected position in step with
 * the shared playback manager. Card views come from a stack handed in by the caller:
 * instantiateItem pops one, tags it with its position and binds it, and destroyItem resets it and
 * pushes it back. Playback, ad, download and buffer callbacks, attached through toggleListeners,
 * change only currentCard among the cards; that card is found by matching each card's tag with
 * currentPosition. Clicks and seeks on a card arrive through the PlayerCardListener methods and
 * become playback manager calls, fragment navigation or presenter calls. Play, next and previous
 * first check the connection, and next and previous also check traffic steering and mobile data.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.AlbumIsRewardBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.NetworkChecker;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.pay.fragment.PayAlbumBuyFragment;
import com.pelvolio.home.pay.fragment.PayingCalculateFragment;
import com.pelvolio.home.player.AlbumPGCPlayerPresenter;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.mediaplayer.AdChangeListener;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.VlcMediaPlayer;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AlarmPreferences;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.TrafficSteeringHelper;
import com.pelvolio.util.WeakHandler;

import java.util.Stack;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own card listener: the constructor attaches itself to every pooled card, so each
 * click or seek on any card reports back here together with the card it came from.
 */
public class PlayerCardPagerAdapter extends PagerAdapter implements PlayerCardView.PlayerCardListener {
    /**
     * Pool of idle card views, the same stack the caller passed in; items are popped when a page
     * is created and pushed back when it is destroyed, and once it is empty instantiateItem
     * returns null and adds no view.
     */
    private Stack<PlayerCardView> cardPool;
    /**
     * Page count, fixed in the constructor: the number of radios for a PGC presenter, otherwise a
     * single page.
     */
    private int cardCount;
    private Context context;
    /**
     * Last item reported by onAdItemChanged; onAdResume reads it to decide whether to delay
     * showing the current item.
     */
    private PlayItem pendingPlayItem;
    /**
     * Selected page; stays -1 until setCurrentCard is called, and getCardAt(-1) falls back to the
     * first child of the container.
     */
    private int currentPosition = -1;
    private AlbumPGCPlayerPresenter presenter;
    /**
     * Radio seen by the previous updatePlayCard call; comparing against it detects radio switches
     * and the first load.
     */
    private PlayerRadioListItem currentRadio;
    /**
     * Set by updatePlayCard when its prefetch conditions hold; while true, the !prefetchRequested
     * clauses in those conditions fail.
     */
    private boolean prefetchRequested;
    /**
     * Card the callbacks write to; set by bindCard, setCurrentCard and the click callbacks, and
     * may be null before any card is bound.
     */
    private PlayerCardView currentCard;
    private ImageView mainPlayerView;
    /**
     * Item last shown or bound; updatePlayItem compares its audio id with the incoming item so the
     * card is rebuilt once per audio change.
     */
    private PlayItem lastPlayItem;
    /**
     * Set by onSeekEnd so the next onProgress tick leaves the bar where the seek put it; that tick
     * clears it again, and updatePlayItem also clears it.
     */
    private boolean ignoreProgressUpdate;
    /**
     * Seek bar progress at the moment a seek was requested; onSeekEnd compares the target with it
     * to classify the seek and logs both divided by 1000.
     */
    private int seekStartProgress = 0;
    /**
     * Container captured by instantiateItem; getCardAt searches its children, so lookups return
     * null before any page has been created.
     */
    private ViewGroup cardContainer;
    /**
     * Playback callbacks; several also require the card's tag to equal currentPosition, so a card
     * belonging to another page is left alone.
     */
    private PlayerService.PlayerStateListener playerServiceListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onProgress(String strUrl, int iProgress, int iMax, boolean isDownLoading) {
            // While the user drags the bar, incoming progress would fight the finger, so the whole
            // update is skipped.
            if (currentCard == null || currentCard.isSeekBarTracking()) {
                return;
            }
            int progressMax = currentCard.playBackSeekBar.getMax();
            currentCard.playBackSeekBar.setEnabled(true);
            // The bar's max follows the current item's duration; e.g. a bar max of 0 with a
            // duration of 180000 resets the max to 180000 before progress is applied, so the thumb
            // lands in range.
            PlayItem pi = PlaylistManager.getInstance(context).getCurPlayItem();
            if (pi != null && progressMax != pi.getDuration()) {
                progressMax = pi.getDuration();
                currentCard.playBackSeekBar.setMax(progressMax);
            }

            // While still downloading, the secondary progress is pinned to the full length; the
            // setter only runs when the value differs.
            if (isDownLoading && currentCard.playBackSeekBar.getSecondaryProgress() != progressMax) {
                currentCard.playBackSeekBar.setSecondaryProgress(progressMax);
            }

            // ignore the seek bar movement after finger is removed
            if (ignoreProgressUpdate) {
                ignoreProgressUpdate = false;
            } else {
                currentCard.playBackSeekBar.setProgress(iProgress);
            }

            // The play icon's tag holds a boolean as text; a missing tag or anything that does not
            // parse to true means the icon is not in the playing state, so it is switched.
            Object playIconTag = currentCard.playImageView.getTag();
            if (playIconTag == null || !Boolean.parseBoolean(playIconTag.toString())) {
                PlayerDialogHelper.updatePlayIcon(context, currentCard.playImageView, true);
            }

            // The loading view's tag works the same way: null or true means the spinner counts as
            // shown, and since progress is arriving it is hidden.
            Object loadingIconTag = currentCard.player_loading_imageView.getTag();
            if (loadingIconTag == null || Boolean.parseBoolean(loadingIconTag.toString())) {
                currentCard.toggleLoading(false);
            }

            // A hidden seek bar means the card still shows default content, so the full card is
            // rebuilt from the current item.
            if (currentCard.playBackSeekBar.getVisibility() != View.VISIBLE) {
                refreshPlayCard(pi);
            }
        }

        @Override
        public void onItemChanged(PlayItem pi) {
            // Clears the card's content before the new item is bound and restarts its ad progress
            // display.
            releaseCard();
            if (currentCard != null) {
                currentCard.resetAdProgress();
            }
        }

        @Override
        public void onPlayStart(PlayItem pi) {
            // Starting playback refreshes the card with needStart true, which shows the spinner
            // when the audio id is new.
            updatePlayItem(pi, true);
        }

        @Override
        public void onPlaying(final PlayItem pi) {
            // Offline items are shown after a 500 ms delay on progressHandler; online items are
            // shown at once and the ratio panel is collapsed.
            if (pi != null && pi.isOffline()) {
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPlayItem(pi);
                    }
                }, 500);
            } else {
                showPlayItem(pi);
                if (currentCard != null) {
                    currentCard.collapseRatioView();
                }
            }
        }

        @Override
        public void onPaused(PlayItem pi) {
            // Unboxing the tag relies on every card carrying an Integer tag, which instantiateItem
            // sets.
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                currentCard.toggleLoading(false);
            }
        }

        @Override
        public void onPlayError(PlayItem pi, int what, int extra) {
            // Logs the error codes together with canPlayAudio, which is true when no card exists
            // or the downloaded size does not exceed the bar progress.
            LogConfig.info(PlayerCardPagerAdapter.class, "what--------->{}, extra = {}, canPlayAudio = {}",
                    what, extra, canPlayAudio());
            if (currentCard != null) {
                // For what == -10000 the extra code picks the handling: -1 and 400 stop the
                // service and reset the card; 900 shows the spinner and disables seeking when
                // canPlayAudio holds; 901 hides the spinner, shows the playing icon and re-enables
                // seeking. Those four return early, and any other extra falls through to the
                // generic handling.
                if (what == -10000) {
                    switch (extra) {
                        case -1:
                        case 400:
                            PlaybackManager.getInstance(context).stopService();
                            PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                            currentCard.toggleLoading(false);
                            return;
                        case 900:
                            if (canPlayAudio()) {
                                PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                                currentCard.toggleLoading(true);
                                currentCard.setSeekValid(false);
                            }
                            return;
                        case 901:
                            currentCard.toggleLoading(false);
                            PlayerDialogHelper.setPlayIcon(context, true, currentCard.playImageView);
                            currentCard.setSeekValid(true);
                            return;
                        default:
                            break;
                    }
                }

                // Every other error shows the non-playing icon with the spinner, but only while
                // canPlayAudio holds.
                if (canPlayAudio()) {
                    PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                    currentCard.toggleLoading(true);
                }
            }
        }

        @Override
        public void onPlayFailed(PlayItem pi) {
            // A failed item leaves the card idle: non-playing icon, no spinner, ad progress reset.
            if (currentCard != null) {
                PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                currentCard.toggleLoading(false);
                currentCard.resetAdProgress();
            }
        }

        @Override
        public void onBufferingStarted(String url) {

        }

        @Override
        public void onBufferingStopped(String strURL) {
            if (currentCard != null) {
                currentCard.toggleLoading(false);
            }
        }

        @Override
        public void onDnsResolved(PlayItem pi) {
            // DNS resolution shows the spinner only for an online or null item on the selected
            // card, and only when canPlayAudio holds.
            if (pi == null || !pi.isOffline()) {
                if (currentCard != null && (Integer) currentCard.getTag() == currentPosition && canPlayAudio()) {
                    currentCard.toggleLoading(true);
                }
            }
        }

        @Override
        public void onRetry(PlayItem pi) {
            // A retry hides the spinner on the selected card.
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                currentCard.toggleLoading(false);
            }
        }
    };

    /**
     * Ad callbacks; they share currentCard with the playback listener and drive the same play icon
     * and spinner.
     */
    private AdChangeListener playerListener = new AdChangeListener() {
        @Override
        public void onAdStart() {
            // setPlayIcon(false) sets the pause drawable and hides the spinner, for both an ad
            // start and an ad error.
            setPlayIcon(false);
        }

        @Override
        public void onAdError(String flag) {
            setPlayIcon(false);
        }

        @Override
        public void onAdEnd() {
            if (currentCard != null) {
                currentCard.resetAdProgress();
            }
        }

        @Override
        public void onAdPause() {
            // 暂停处理
            if (currentCard != null) {
                // The card's ad view is paused first; the icon and spinner are then reset only
                // when the card belongs to the selected page.
                currentCard.pauseAd();
            }

            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                currentCard.toggleLoading(false);
            }
        }

        @Override
        public void onAdResume() {
            // 恢复处理
            if (currentCard != null) {
                currentCard.startAd();
            }

            // The delay decision comes from pendingPlayItem, the last ad item, while the item
            // shown is the manager's current item; an offline item waits 500 ms, as in onPlaying.
            if (pendingPlayItem != null && pendingPlayItem.isOffline()) {
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPlayItem(PlaybackManager.getInstance(KaolaApplication.instance).currentPlayItem);
                    }
                }, 500);
            } else {
                showPlayItem(PlaybackManager.getInstance(KaolaApplication.instance).currentPlayItem);
                if (currentCard != null) {
                    currentCard.collapseRatioView();
                }
            }
        }

        @Override
        public void onAdProgress(String url, int position, int duration) {
            if (currentCard == null) {
                return;
            }
            // Ad progress drives the card's playback display, with duration passed first and
            // position second.
            currentCard.updatePlayback(duration, position);
            // 更新广告播放的图标
            currentCard.playImageView.setImageResource(R.drawable.icon_player_pause);
            // 更新直播加载控件
            currentCard.toggleLoading(false);

        }

        @Override
        public void onAdItemChanged(PlayItem pi) {
            // 更新广告Card
            if (pi != null) {
                // Kept for onAdResume, then the card is rebuilt for the ad item with needStart
                // true.
                pendingPlayItem = pi;
                updatePlayCard(pi, false, true);
            }
        }
    };
    /**
     * Dispatches handler messages: what 16 carries a seek, with arg1 as the clamped target
     * progress and arg2 as the isSpeed value from onSeekRequested.
     */
    private WeakHandler.MessageListener handlerCallback = new WeakHandler.MessageListener() {
        @Override
        public void onMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    onSeekEnd(msg.arg1, msg.arg2);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Weak handler that runs the delayed offline shows and delivers the seek messages to
     * handlerCallback.
     */
    private WeakHandler progressHandler = new WeakHandler<>(handlerCallback);
    //音频下载进度回调
    private VlcMediaPlayer.DownloadProgressListener downloadProgressListener = new VlcMediaPlayer.DownloadProgressListener() {
        @Override
        public void onDownloadProgress(long downloadSize, long totalSize) {
            // Only a changed byte count updates the bar. A complete download fills the secondary
            // progress; otherwise the ratio is scaled to the bar max, e.g. 250 of 1000 bytes with
            // max 200000 gives 0.25 * 200000 = 50000, and the float division keeps the fraction
            // that long division would drop.
            if (currentDownloadSize != downloadSize) {
                if (currentCard != null) {
                    int max = currentCard.playBackSeekBar.getMax();
                    if (downloadSize == totalSize) {
                        currentCard.playBackSeekBar.setSecondaryProgress(max);
                    } else {
                        int progress = (int) ((downloadSize / (float) totalSize) * max);
                        currentCard.playBackSeekBar.setSecondaryProgress(progress);
                    }
                }
                // Stored even when no card exists, because canPlayAudio compares it with the bar
                // progress.
                currentDownloadSize = downloadSize;
            }
        }
    };
    private VlcMediaPlayer.BufferListener bufferListener = new VlcMediaPlayer.BufferListener() {
        @Override
        public void onLoadFromLocal(boolean bLocal) {
            // A file loaded from local storage is already complete, so the secondary progress is
            // filled.
            if (bLocal && currentCard != null) {
                currentCard.playBackSeekBar.setSecondaryProgress(currentCard.playBackSeekBar.getMax());
            }
        }
    };
    /**
     * Last downloaded byte count reported by the download listener; canPlayAudio compares it with
     * the bar progress.
     */
    private long currentDownloadSize;

    /**
     * Registers with EventBus so showRadioTitleForAd receives tagged events, sizes the pager from
     * the presenter's radio type, and points every pooled card's listener at this adapter.
     * Playback listeners are not attached here; toggleListeners(true) does that.
     */
    public PlayerCardPagerAdapter(Context context, Stack<PlayerCardView> cached, AlbumPGCPlayerPresenter presenter, ImageView mainPlayerView) {
        this.context = context;
        this.mainPlayerView = mainPlayerView;
        cardPool = cached;
        this.presenter = presenter;
        EventBus.getDefault().register(this);
        cardCount = presenter.radioType == AlbumPGCPlayerPresenter.RadioType.PGC ? RadioPlaylistManager.getInstance(context).getRadioCount() : 1;
        // A null pool is tolerated here and in instantiateItem, which then creates no pages.
        if (cardPool != null) {
            for (PlayerCardView card : cardPool) {
                card.setOnPlayerCardClickListener(this);
            }
        }
    }

    @Override
    public int getCount() {
        return cardCount;
    }

    /**
     * Hides any tip shown in the current card's toast view.
     */
    public void hideToast() {
        if (currentCard != null) {
            ToastUtil2.hideTips(currentCard.toastTextView);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            LogConfig.debug(PlayerCardPagerAdapter.class, "loadCardImg destroy  position :{}", position);

            container.removeView((View) object);
            ((PlayerCardView) object).setDefaultContentForAlbum(true);
            cardPool.push((PlayerCardView) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PlayerCardView playCardView = null;
        // An empty or null pool yields null, and no view is added for that position.
        if (cardPool != null && cardPool.size() != 0) {
            playCardView = cardPool.pop();
            // The tag records the page position; getCardAt, bindCard and the callbacks compare it
            // with currentPosition.
            playCardView.setTag(position);
            container.addView(playCardView);
            cardContainer = container;
            // 设置默认数据
            bindCard(position, playCardView);

            LogConfig.debug(PlayerCardPagerAdapter.class, "loadCardImg initiate position :{}, current pos:{}", position, currentPosition);
        }
        return playCardView;
    }

    /**
     * Only records the position and looks the card up among the container's children; the card is
     * null if that page has not been instantiated yet.
     */
    public void setCurrentCard(int currentItemPosition, boolean needStart) {
        currentPosition = currentItemPosition;
        currentCard = getCardAt(currentItemPosition);
    }

    /**
     * The card at the selected position becomes currentCard and is filled from the current item
     * without starting it, and the playing icon is set only if playback is already running. Every
     * card then gets defaults for its position.
     */
    private void bindCard(int position, PlayerCardView currentView) {
        if (currentView != null) {
            if (position == currentPosition) {
                currentCard = currentView;
                currentCard.setTag(position);
                PlayItem pi = PlaylistManager.getInstance(context).getCurPlayItem();
                updatePlayItem(pi, false);
                boolean isPlaying = PlaybackManager.getInstance(context).isPlaying();
                if (isPlaying) {
                    PlayerDialogHelper.setPlayIcon(context, true, currentCard.playImageView);
                }
            }
            // 设置默认数据
            bindCardToPosition(currentView, position);
        }
    }

    /**
     * Position -1 returns the first child when there are any. Otherwise children are scanned by
     * their Integer tag and the last match wins; the result is null when nothing matches or no
     * container has been captured.
     */
    public PlayerCardView getCardAt(int position) {
        PlayerCardView playerCardView = null;
        if (cardContainer != null) {
            int size = cardContainer.getChildCount();
            if (size > 0 && position == -1) {
                playerCardView = (PlayerCardView) cardContainer.getChildAt(0);
            } else {
                for (int i = 0; i < size; i++) {
                    PlayerCardView temp = (PlayerCardView) cardContainer.getChildAt(i);
                    Integer posInt = (Integer) temp.getTag();
                    if (temp != null && position == posInt.intValue()) {
                        playerCardView = temp;
                    }
                }
            }
        }
        return playerCardView;
    }

    /**
     * Attaches or detaches all four manager listeners together; until add is called, no playback,
     * ad, download or buffer callback reaches the cards.
     */
    public void toggleListeners(boolean add) {
        PlaybackManager pm = PlaybackManager.getInstance(context);
        if (add) {
            pm.addDownloadProgressListener(downloadProgressListener);
            pm.addLoadFileListener(bufferListener);
            pm.addPlayerListener(playerServiceListener);
            pm.addAdListener(playerListener);
        } else {
            pm.removeDownloadProgressListener(downloadProgressListener);
            pm.removePlayerListener(playerServiceListener);
            pm.removeAdListener(playerListener);
            pm.removeLoadFileListener(bufferListener);
        }
    }

    @Override
    public void onPlayClick(PlayerCardView playerCardView) {
        // The clicked card becomes current. When the ad player is not playing, the card's ad view
        // follows the main playback state: paused if playing, started otherwise.
        currentCard = playerCardView;
        PlaybackManager pm = PlaybackManager.getInstance(context);
        boolean isPlayng = pm.isPlaying();
        // 控制播放和暂停处理
        if (!pm.isAdPlayerPlaying()) {
            if (isPlayng) {
                if (currentCard != null) {
                    currentCard.pauseAd();
                }
            } else {
                if (currentCard != null) {
                    currentCard.startAd();
                }
            }
        }

        // 先判断有没有网络
        if (!isPlayng) {
            // Starting playback without a connection is refused with a toast unless the item is
            // offline; pausing skips this check.
            PlayItem pi = PlaylistManager.getInstance(context).getCurPlayItem();
            if (!NetworkUtils.isNetworkConnected(context) && (pi == null || !pi.isOffline())) {
                ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                return;
            }
        }

        // The helper decides between play and pause from the state read before the ad calls above.
        PlayerDialogHelper.togglePlay(context, isPlayng, currentCard);
    }

    @Override
    public void onNextClick(PlayerCardView playerCardView) {
        currentCard = playerCardView;
        // A null item makes startPlayback run its checks on the current item, and the old download
        // progress is cleared from the bar.
        startPlayback(null, false);
        playerCardView.playBackSeekBar.setSecondaryProgress(0);
    }

    @Override
    public void onPrevClick(PlayerCardView playerCardView) {
        currentCard = playerCardView;
        // togglePlay runs the same network checks and then plays the previous item.
        togglePlay();
        playerCardView.playBackSeekBar.setSecondaryProgress(0);
    }

    @Override
    public void onRatioExpand(PlayerCardView playerCardView) {
    }

    @Override
    public void onRatioCollapse(PlayerCardView cardView) {
        // Collapsing the ratio panel switches the presenter's play mode.
        presenter.switchPlayMode();
    }

    public void onRewardResult(PayTourRecordData record, AlbumIsRewardBean albumRewardBean) {
        if (currentCard != null) {
            currentCard.updateRewardView(record, albumRewardBean);
        }
    }

    @Override
    public void onPlaylistClick(PlayerCardView cardView) {
        presenter.showPlaylist(cardView);
    }

    @Override
    public void onRewardUserClick(PlayerCardView cardView, AlbumIsRewardBean rewardBean) {
        presenter.openRewardRank(rewardBean);
    }

    @Override
    public void onRedPacketClick(PlayerCardView cardView, AlbumIsRewardBean rewardBean) {
        presenter.openRewardPay(rewardBean);
    }

    @Override
    public void onPayNowClick(PlayerCardView cardView) {
        // Nothing happens without a connection or album detail. Logged-out users get the login
        // screen; pay type 3 opens the album purchase fragment, and any other type opens the
        // calculation fragment with the album id, "2" and an empty string. The context must be a
        // KaolaBaseFragmentActivity for the casts.
        if (NetworkUtils.checkNetwork(context, true)) {
            AlbumDetailData data = PayControlUtil.getInstance().getAlbumDetail();
            if (data != null) {
                if (!UserManager.getInstance().isUserLoggedIn()) {
                    ((KaolaBaseFragmentActivity) context).getNavigator()
                            .addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                } else if (data.getPayType() == 3) {
                    PayAlbumBuyFragment payAblumBuyFragment = PayAlbumBuyFragment.newInstance(data);
                    ((KaolaBaseFragmentActivity) context).getNavigator()
                            .addFragmentInstance(payAblumBuyFragment, null);
                } else {
                    PayingCalculateFragment payingCalculateFragment
                            = PayingCalculateFragment.newInstance(String.valueOf(data.getId()), String.valueOf(2), "");
                    ((KaolaBaseFragmentActivity) context).getNavigator()
                            .addFragmentInstance(payingCalculateFragment, null);
                }
            }
        }
    }

    @Override
    public void onCoverReady(PlayerCardView playerCardView, Bitmap bitmap) {
        // Only the selected card's cover drives the background: a usable bitmap is blurred onto
        // mainPlayerView at the screen's short side by long side.
        if ((Integer) playerCardView.getTag() == currentPosition) {
            ImageView view = playerCardView.player_card_cover_default_iv;
            if (mainPlayerView != null && bitmap != null && !bitmap.isRecycled()) {
                BitmapUtil.BlurParams blurParams = new BitmapUtil.BlurParams();
                blurParams.view = view;
                blurParams.targetView = mainPlayerView;
                blurParams.bitmap = bitmap;
                blurParams.width = DeviceInfo.getShortSide(context);
                blurParams.height = DeviceInfo.getLongSide(context);
                BitmapUtil.applyBlur(blurParams);
            }
        }
    }

    @Override
    public void onSeekRequested(PlayerCardView playerCardView, int seekBarStartProgress,
                                boolean trackingTouch, int isSpeed) {
        // The start is saved even when the seek is then refused for lack of a connection.
        seekStartProgress = seekBarStartProgress;
        PlayItem playItem = PlaylistManager.getInstance(context).getCurPlayItem();
        // Without a connection only offline items can seek.
        if (!NetworkUtils.isNetworkConnected(context) && !(playItem != null && playItem.isOffline())) {
            return;
        }
        // Starts from the bar's current progress; isSpeed values other than 0 and 1 leave it
        // unchanged.
        int progress = playerCardView.playBackSeekBar.getProgress();

        // 0 seeks 15 seconds forward, 1 seeks 15 seconds back
        switch (isSpeed) {
            case 0:
                progress += 15000;
                break;
            case 1:
                progress -= 15000;
                break;
        }

        int max = playerCardView.playBackSeekBar.getMax();
        LogConfig.info(BroadcastRadioPlayerFragment.class, "onSeekBarStopTouch-------->progress = {}, max = {}", progress, max);

        // The seek itself is carried out by onSeekEnd when handlerCallback receives what 16.
        Message msg = progressHandler.obtainMessage();
        msg.what = 16;
        // Clamps the target: anything at or below 1 becomes 1, and anything within 1000 of max
        // becomes max - 1000. E.g. 10000 with isSpeed 1 gives -5000, sent as 1; 50000 + 15000 =
        // 65000 with max 65500 is 500 from the end, sent as 64500; with max 70000 it is sent
        // unchanged.
        if ((progress - 1) <= 0) {
            msg.arg1 = 1;
        } else if (max - progress < 1000) {
            msg.arg1 = max - 1000;
        } else {
            msg.arg1 = progress;
        }
        msg.arg2 = isSpeed;
        progressHandler.sendMessage(msg);
    }

    /**
     * Stops the current card's ad view.
     */
    public void updateCardState() {
        if (currentCard != null) {
            currentCard.stopAd();
        }
    }

    /**
     * Without looping, the order text and the pressed loop-all drawable are shown whatever the
     * mode. With looping, mode 2 picks the random pair, 1 the single pair, and any other value the
     * order pair.
     */
    public void updateLoopMode(boolean canLoop, int mode) {
        if (currentCard != null) {
            int strId;
            int drawableId;
            if (canLoop) {
                if (mode == 2) {
                    strId = R.string.player_cycle_value_random_str;
                    drawableId = R.drawable.btn_loop_random;
                } else if (mode == 1) {
                    strId = R.string.player_cycle_value_single_str;
                    drawableId = R.drawable.btn_loop_single;
                } else {
                    strId = R.string.player_cycle_value_order_str;
                    drawableId = R.drawable.btn_loop_all;
                }
            } else {
                strId = R.string.player_cycle_value_order_str;
                drawableId = R.drawable.ic_loop_all_pressed;
            }

            currentCard.ratioView.setCycleState(strId, drawableId, canLoop);
        }
    }

    public void setLoopMode(boolean canLoop, int mode) {
        // Same as updateLoopMode.
        updateLoopMode(canLoop, mode);
    }

    private boolean canPlayAudio() {
        // True when there is no card or the downloaded size is at most the bar's progress, e.g.
        // 4000 downloaded with progress 30000; error and DNS handling show the spinner only then.
        return currentCard == null || currentDownloadSize <= currentCard.playBackSeekBar.getProgress();
    }

    /**
     * Marks the item as playing on the card, and offline items also fill the secondary progress.
     * Recording lastPlayItem here means a later updatePlayItem for the same audio id skips the
     * card rebuild. A pending breakpoint flag is cleared and the resume-history tip shown once.
     */
    private void showPlayItem(PlayItem pi) {
        if (currentCard != null && pi != null) {
            if (pi.isOffline()) {
                currentCard.playBackSeekBar.setSecondaryProgress(currentCard.playBackSeekBar.getMax());
            }
            // 更新播放按钮或者画面信息
            PlayerDialogHelper.setPlayIcon(context, true, currentCard.playImageView);
            currentCard.toggleLoading(false);
            lastPlayItem = pi;
            PlaybackManager pm = PlaybackManager.getInstance(context);
            if (pm.hasBreakPoint()) {
                pm.setBreakPoint(false);
                String tips = context.getString(R.string.player_show_history_toast_str);
                ToastUtil2.showTips(tips, currentCard.toastTextView, 0);
            }
        }
    }

    /**
     * Sets the icon and spinner for the item, then rebuilds the whole card only when the audio id
     * differs from lastPlayItem. Live playback, and mobile data without permission, both show the
     * non-playing icon with no spinner; otherwise a new audio with needStart shows the spinner and
     * the playing icon. lastPlayItem is assigned last because both id comparisons must see the
     * previous item.
     */
    private void updatePlayItem(PlayItem pi, boolean needStart) {
        if (currentCard != null && pi != null) {
            PlaybackManager pm = PlaybackManager.getInstance(context);
            boolean isLive = pm.isLivePlaying();
            if (isLive) {
                currentCard.toggleLoading(false);
                PlayerDialogHelper.updatePlayIcon(context, currentCard.playImageView, false);

            } else {
                boolean isNoNetWork = !pi.isOffline() && NetworkUtils.isMobile(context) && !ListenSettings.isMobile4gListenAllowed(context);
                if (isNoNetWork) {
                    currentCard.toggleLoading(false);
                    PlayerDialogHelper.updatePlayIcon(context, currentCard.playImageView, false);
                } else {
                    if (lastPlayItem == null || lastPlayItem.getAudioId() != pi.getAudioId()) {
                        Object object = currentCard.playImageView.getTag();
                        if (object != null) {
                            try {
                                Boolean.parseBoolean(object.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (needStart) {
                            currentCard.toggleLoading(true);
                            PlayerDialogHelper.updatePlayIcon(context, currentCard.playImageView, true);
                        }
                    }
                }
            }
            // Any pending post-seek skip is dropped, so the next progress tick moves the bar.
            ignoreProgressUpdate = false;
            if (lastPlayItem == null || lastPlayItem.getAudioId() != pi.getAudioId()) {
                updatePlayCard(pi, true, false);
                // After the rebuild the icon is corrected in case an ad is what is actually
                // playing.
                syncAdState();
            }
            lastPlayItem = pi;
        }
    }

    /**
     * Acts only while an ad is active: a running ad player gets the pause drawable, a paused one
     * gets the play drawable.
     */
    private void syncAdState() {
        PlaybackManager pm = PlaybackManager.getInstance(context);
        if (pm != null) {
            boolean adPlaying = pm.isAdPlaying();
            if (adPlaying) {
                boolean playing = pm.isAdPlayerPlaying();
                if (playing) {
                    setPlayIcon(false);
                } else {
                    setPlayIcon(true);
                }
            }
        }
    }

    /**
     * The drawable follows the argument, true giving the play image and false the pause image; the
     * spinner is hidden in both cases.
     */
    private void setPlayIcon(boolean play) {
        if (currentCard != null && currentCard.playImageView != null) {
            if (play) {
                currentCard.playImageView.setImageResource(R.drawable.icon_player_play);
                currentCard.toggleLoading(false);
            } else {
                currentCard.playImageView.setImageResource(R.drawable.icon_player_pause);
                currentCard.toggleLoading(false);
            }
        }
    }

    /**
     * Checks run in order and the first match wins. No connection for an online item shows a
     * toast; a traffic steering need shows its dialog, where a choice plays the previous item and
     * cancel stops the service; mobile data without permission for an online item goes through
     * NetworkChecker with the same two outcomes; otherwise the previous item plays at once.
     */
    private void togglePlay() {
        PlayItem p = PlaylistManager.getInstance(context).getCurPlayItem();
        //网络连接状态判定
        if (!NetworkUtils.isNetworkConnected(context) && (p == null || !p.isOffline())) {
            ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
        } else if (TrafficSteeringHelper.getInstance().isTrafficSteeringNeeded(p)) {
            TrafficSteeringHelper.getInstance().showTrafficSteeringDialog(new TrafficSteeringHelper.TrafficSelectListener() {
                @Override
                public void onSelect(int type) {
                    PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).playPrevious();
                }

                @Override
                public void onCancel() {
                    PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).stopService();
                }
            });
        } else if (NetworkUtils.isMobile(context) && !ListenSettings.isMobile4gListenAllowed(context) && p != null && !p.isOffline()) {
            NetworkChecker.create(context);
            NetworkChecker networkChecker = NetworkChecker.getInstance();
            if (networkChecker != null) {
                NetworkChecker.OnNetworkCheckListener mINetworkCheckListener = new NetworkChecker.OnNetworkCheckListener() {
                    @Override
                    public void onNetworkStateEnable() {
                        PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).playPrevious();
                    }

                    @Override
                    public void onNetworkStateDisable() {
                        PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).stopService();
                    }
                };
                networkChecker.checkNetwork(mINetworkCheckListener);
            }
        } else {
            PlaybackManager.getInstance(context).playPrevious();
        }
    }

    /**
     * Mirrors togglePlay but moves to the next item; a null item is replaced by the current one
     * before the checks.
     */
    private void startPlayback(PlayItem nextItem, boolean reset) {
        if (nextItem == null) {
            nextItem = PlaylistManager.getInstance(context).getCurPlayItem();
        }
        if (!NetworkUtils.isNetworkConnected(context) && (nextItem == null || !nextItem.isOffline())) {
            ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
        } else if (TrafficSteeringHelper.getInstance().isTrafficSteeringNeeded(nextItem)) {
            TrafficSteeringHelper.getInstance().showTrafficSteeringDialog(new TrafficSteeringHelper.TrafficSelectListener() {
                @Override
                public void onSelect(int type) {
                    PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).playNext();
                }

                @Override
                public void onCancel() {
                    PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).stopService();
                }
            });
        } else if (NetworkUtils.isMobile(context) && !ListenSettings.isMobile4gListenAllowed(context) && nextItem != null && !nextItem.isOffline()) {
            NetworkChecker.create(context);
            NetworkChecker networkChecker = NetworkChecker.getInstance();
            if (networkChecker != null) {
                NetworkChecker.OnNetworkCheckListener mINetworkCheckListener = new NetworkChecker.OnNetworkCheckListener() {
                    @Override
                    public void onNetworkStateEnable() {
                        PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).playNext();
                    }

                    @Override
                    public void onNetworkStateDisable() {
                        PlaybackManager.getInstance(PlayerCardPagerAdapter.this.context).stopService();
                    }
                };
                networkChecker.checkNetwork(mINetworkCheckListener);
            }
        } else {
            PlaybackManager.getInstance(context).playNext();
        }
    }

    private void onSeekEnd(int progress, int isSpeed) {
        // Runs from the handler message. The spinner is shown only if the current card sits at the
        // selected position; then the manager seeks and the breakpoint flag is cleared, so no
        // history tip appears later.
        if (Integer.parseInt(currentCard.getTag().toString()) == currentPosition) {
            currentCard.toggleLoading(true);
        }
        PlaybackManager playerMgr = PlaybackManager.getInstance(context);
        playerMgr.seek(progress);
        playerMgr.setBreakPoint(false);

        String type;
        // Type "2" is logged for forward and "1" for backward: a target at or past the start
        // counts as forward unless isSpeed is 1, and a target before the start is always backward.
        // E.g. start 30000, target 45000 and isSpeed 0 give "2" and log 30 and 45.
        if (progress >= seekStartProgress) {
            switch (isSpeed) {
                case 0:
                    //快进
                    type = "2";
                    break;
                case 1:
                    //快退
                    type = "1";
                    break;
                default:
                    //快进
                    type = "2";
                    break;
            }
        } else {
            //快退
            type = "1";
        }
        LogConfig.debug(PlayerCardPagerAdapter.class, "TYPE类型:{},开始时间:{},结束时间:{}", type,
                String.valueOf(seekStartProgress / 1000), String.valueOf(progress / 1000));
        // The range event is logged only when both a current radio and a current item exist; it
        // carries the radio id, the item's audio id, the type, start and end divided by 1000, and
        // two pay flags from the item's pay type and buy status.
        if (RadioPlaylistManager.getInstance(context).getCurrentRadio() != null && PlaylistManager.getInstance(context).getCurPlayItem() != null) {
            String mFmId = String.valueOf(RadioPlaylistManager.getInstance(context).getCurrentRadio().getRadioId());
            PlayItem playItem = PlaylistManager.getInstance(context).getCurPlayItem();
            if (playItem == null) {
                return;
            }
            String mAlbumId = String.valueOf(playItem.getAudioId());
            StatisticsManager2.getInstance(context).logRangeEvent("300023", mFmId, mAlbumId, type,
                    String.valueOf(seekStartProgress / 1000), String.valueOf(progress / 1000), PayControlUtil.getInstance().getPayFlag(playItem.getPayType()),
                    PayControlUtil.getInstance().getPayFlagWithStatus(playItem.getPayType(), playItem.getBuyStatus()));
        }
        // Set last so the first progress tick after the seek does not pull the bar back;
        // onProgress clears it.
        ignoreProgressUpdate = true;
    }

    /**
     * EventBus delivers events posted with this tag because the constructor registered the
     * adapter; a non-null item refreshes the presenter's play button with false.
     */
    @Subscriber(tag = "AUDIO_NEXT_AD_TIMER")
    private void showRadioTitleForAd(final PlayItem pi) {
        if (pi != null) {
            presenter.refreshPlayButton(false);
        }
    }

    /**
     * Rebuild without the stream or start flags, used when the card shows no seek bar or when a
     * page is bound.
     */
    public void refreshPlayCard(PlayItem pi) {
        updatePlayCard(pi, false, false);
    }

    /**
     * Rebuilds the current card from pi and notifies the presenter; does nothing without an item,
     * a current card or a presenter. Timing fields are skipped while an ad plays, when
     * onAdProgress updates the card instead. The cover reloads only when its URL changes, and the
     * comparisons with currentRadio happen before currentRadio is overwritten at the end.
     */
    public void updatePlayCard(PlayItem pi, boolean isSoundStream, boolean needStart) {
        if (pi == null || currentCard == null || presenter == null) {
            return;
        }
        currentCard.showProgressViews();
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (radio != null) {
            String type = radio.getRadioType();
            PlayerDialogHelper.setAudioTitle(context, currentCard.titleTextView, type, pi);
        }

        PlaybackManager pm = PlaybackManager.getInstance(context);
        boolean isPlaying = pm.isPlaying();
        if (!pm.isAdPlaying()) {
            currentCard.setDefaultContentForAlbum(false);
            if (PlaybackManager.getInstance(context).isLivePlaying()) {
                PlayerDialogHelper.updateSeekBar(pi, currentCard.playBackSeekBar, ignoreProgressUpdate);
            }
            // The bar max becomes the item's duration. The start label shows the item position
            // when live or playing and 0 otherwise, and the end label shows the duration.
            int progress = pi.getPosition();
            int max = pi.getDuration();
            currentCard.playBackSeekBar.setMax(max);
            if (pm.isLivePlaying()) {
                PlayerDialogHelper.setStartTime(currentCard.beginTextView, progress);
            } else {
                PlayerDialogHelper.setStartTime(currentCard.beginTextView, isPlaying ? progress : 0);
            }

            PlayerDialogHelper.setEndTime(currentCard.endTextView, max);
        }

        if (pi.isOffline()) {
            // Offline covers prefer the local picture wrapped in the file scheme and fall back to
            // the album picture.
            String radioIcon = pi.getOfflinePicUrl();
            if (TextUtils.isEmpty(radioIcon)) {
                radioIcon = pi.getAlbumPic();
            } else {
                radioIcon = ImageLoaderAdapter.Scheme.FILE.wrap(radioIcon);
            }
            if (!StringUtils.isEquals(currentCard.coverUrl, radioIcon)) {
                currentCard.coverUrl = radioIcon;
                currentCard.loadCover(false);
                // In this branch pi is offline, so isNoNetWork is false and only the alarm
                // receiver preference equal to "1" leads to hiding the spinner.
                boolean isNoNetWork = !pi.isOffline() && NetworkUtils.isMobile(context) && !ListenSettings.isMobile4gListenAllowed(context);
                if (!isNoNetWork && !"1".equals(AlarmPreferences.getFromReceiver(context))) {
                    if (!isPlaying && !prefetchRequested && pm.canRestart() || !pm.isCurrentPlayItem(pi)) {
                        prefetchRequested = true;
                        if (pm.isAdPlaying() && isSoundStream || needStart) {
                        }
                    }
                } else {
                    currentCard.toggleLoading(false);
                }
            }
        } else if (radio != null && !StringUtils.isEquals(currentCard.coverUrl, "0".equals(radio.getRadioType()) ? pi.getAlbumPic() : pi.getAudioPic())) {
            // Online items compare the cover with the album picture for radio type "0" and with
            // the audio picture otherwise, and reach here only when it differs.
            boolean isNoNetWork = !pi.isOffline() && NetworkUtils.isMobile(context) && !ListenSettings.isMobile4gListenAllowed(context);
            if (!isPlaying && !prefetchRequested && !isNoNetWork && pm.canRestart()
                    || !pm.isCurrentPlayItem(pi) && !"1".equals(AlarmPreferences.getFromReceiver(context))) {
                prefetchRequested = true;
                if (pm.isAdPlaying() && isSoundStream || !needStart) {
                }
            }

            // The stored URL falls back to the audio picture and then to the radio's own picture
            // when empty, and the cover is reloaded.
            if ("0".equals(radio.getRadioType())) {
                currentCard.coverUrl = pi.getAlbumPic();
            } else {
                currentCard.coverUrl = pi.getAudioPic();
            }

            if (TextUtils.isEmpty(currentCard.coverUrl)) {
                if (!TextUtils.isEmpty(pi.getAudioPic())) {
                    currentCard.coverUrl = pi.getAudioPic();
                } else {
                    currentCard.coverUrl = radio.getPicUrl();
                }
            }
            currentCard.loadCover(false);
        }

        // 更新电台或者专辑详情
        if (currentRadio != null && radio != null
                && radio.getRadioId() != currentRadio.getRadioId()) {
            // 变换电台
            presenter.onRadioChanged(radio);
        }

        // Album reward data is requested for radio type "0" on the first update and whenever the
        // radio id changes; a radio change is reported to the presenter only when a previous radio
        // existed.
        if (radio != null && "0".equals(radio.getRadioType())
                && (currentRadio == null || (currentRadio != null && radio.getRadioId() != currentRadio.getRadioId()))) {
            presenter.loadAlbumReward(String.valueOf(radio.getRadioId()));
        }

        // Recorded before the presenter calls, so the next update compares against this radio.
        currentRadio = radio;
        presenter.onPlayItemChanged(pi);
        presenter.checkOfflineAvailable(pi);
        presenter.refreshPlayMode();
    }

    private void bindCardToPosition(PlayerCardView card, int position) {
        // 设置默认数据
        PlayItem pi = PlaylistManager.getInstance(context).getCurPlayItem();
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getRadioAt(position);
        if (radio == null) {
            card.loadCover(false);
        }
        if ((radio != null && pi == null) || (radio != null && position != currentPosition)) {
            card.coverUrl = radio.getPicUrl();
            card.loadCover(false);
            card.setDefaultContentForAlbum(true);
        }
        if (pi != null && radio != null &&
                (position == currentPosition || presenter.radioType == AlbumPGCPlayerPresenter.RadioType.ALBUM)) {
            refreshPlayCard(pi);
        }
    }

    public void setCardVisible(boolean visible) {
        // Resumes the current card's ad view.
        if (currentCard != null) {
            currentCard.resumeAd();
        }
    }

    public void resetCard() {
        // Makes the current card reload its pay state.
        if (currentCard != null) {
            currentCard.refreshPayState();
        }
    }

    public void releaseCard() {
        // Clears the current card's content; onItemChanged calls this on every item change.
        if (currentCard != null) {
            currentCard.clearCard();
        }
    }
}
