/*
 * Drives a pager of player cards for the broadcast radio playlist. It reuses a pool of card views:
 * instantiateItem pops a card and tags it with its page index, and destroyItem pushes it back.
 * currentPosition marks the selected page. loadCard fills a card from the playlist item at its
 * index, or with default content while no page is selected (-1). Card button clicks and seek
 * requests go to the shared PlayerController, and seeks pass through progressHandler first. Player
 * events come back through playerListener, which setHidden(false) registers; it only touches
 * currentCard while that card's tag still equals currentPosition, so recycled cards showing other
 * pages are left alone.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.AlbumIsRewardBean;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.home.NetworkChecker;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.home.player.PlayerProgrammePresenter;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.VlcMediaPlayer;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.TrafficSteeringHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.Stack;

public class CardPagerAdapter extends PagerAdapter implements PlayerCardView.PlayerCardListener {
    private Context context;
    /**
     * Shared with the caller and never refilled here: a card is popped for each page the pager
     * builds and pushed back when the pager drops it, so the pool's size limits how many pages can
     * hold a card at once.
     */
    private Stack<PlayerCardView> cardPool;

    private PlayerCardView currentCard;
    private PlayerCardView selectedCard;


    private BroadcastRadioListManager playListManager;
    /**
     * Stays -1 until selectPosition is called. While it is -1, loadCard shows default content
     * instead of reading the playlist, and no listener guard matches, because page tags are never
     * negative.
     */
    private int currentPosition = -1;
    private int seekStartProgress = 0;
    private PlayerProgrammePresenter presenter;
    /**
     * Together with currentCoverCard, this records the broadcast and card of the last cover load,
     * so loadCard can skip reloading the same cover into the same card.
     */
    private BroadcastRadioPlayItem currentRadioItem;
    private PlayerCardView currentCoverCard;
    private ViewGroup cardContainer;
    /**
     * seekTo sets this to false. onProgress then only sets it back to true on its next update, and
     * moves the seek bar from the update after that.
     */
    private boolean initialProgressSet;
    private ImageView mainPlayerView;

    public CardPagerAdapter(Context context, PlayerProgrammePresenter presenter, Stack<PlayerCardView> pool,
            ImageView player) {
        this.context = context;
        mainPlayerView = player;
        playListManager = BroadcastRadioListManager.getInstance(context);
        this.presenter = presenter;
        this.cardPool = pool;
        // Setting the adapter on each pooled card sends that card's button, seek and cover
        // callbacks to the onXxx methods below.
        if (cardPool != null) {
            for (PlayerCardView item : cardPool) {
                item.setOnPlayerCardClickListener(this);
            }
        }
    }

    @Override
    public int getCount() {
        // An empty playlist still yields one page, which gets the default content: a count of 0
        // becomes 1, while a count of 5 stays 5.
        int ret = playListManager.getCount();
        if (ret <= 0) {
            ret = 1;
        }
        return ret;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Only the selected card reports POSITION_NONE, so notifyDataSetChanged makes the pager
        // destroy and re-instantiate just that page, sending its card back through the pool and
        // loadCard. Other pages keep their cards as they are.
        PlayerCardView view = (PlayerCardView) object;
        int index = (Integer) view.getTag();
        if (index == currentPosition){
            return POSITION_NONE;
        }else {
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            LogConfig.debug(CardPagerAdapter.class,
                    "destroy page adapter position :{}",
                    position);
            container.removeView((View) object);
            // The removed card returns to the pool so a later instantiateItem can reuse it for
            // another page.
            cardPool.push((PlayerCardView) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PlayerCardView view = null;
        // With an empty pool no card is built, and null is returned as the page object.
        if (cardPool != null && cardPool.size() != 0) {
            view = cardPool.pop();
            // The tag carries the page index; findCardAt, getItemPosition, onCoverReady and every
            // listener guard read it back.
            view.setTag(position);
            container.addView(view);
            // Kept so that findCardAt and refreshCard can search the pager's children later on.
            cardContainer = container;
            loadCard(position,view);
            LogConfig.debug(CardPagerAdapter.class,
                    "initiate page adapter position :{}",
                    position);
        }
        return view;
    }

    public void selectPosition(int position, boolean isplay) {

        // Set before the lookup, so the following loadCard calls and the listener guards treat
        // this page as selected.
        currentPosition = position;
        currentCard = findCardAt(position);
        LogConfig.debug(CardPagerAdapter.class,
                "playerCardView cur pos reset:{}",
                position);

        // When isplay is true, the playlist's play index moves to this page before the controller
        // is asked to play. The card then shows its loading state until a player event clears it.
        if (isplay) {
            BroadcastRadioListManager.getInstance(context).setPlayIndex(position);
            PlayerController.getInstance(context).playNext();

            if (currentCard != null) {
                currentCard.toggleLoading(true);
            }
        }
    }


    /**
     * The card for the selected page becomes both selectedCard and currentCard, is marked
     * expanded, and gets the playing icon at once if the controller is already playing.
     */
    private void loadCard(int position, PlayerCardView cardView) {
        if(cardView != null){
            if (position == currentPosition) {
                cardView.isCardExpanded = true;
                selectedCard = cardView;
                selectedCard.setTag(position);
                currentCard = selectedCard;
                currentCard.setTag(position);
                if (selectedCard != null && PlayerController.getInstance(context).isPlaying()) {
                    PlayerDialogHelper.setPlayIcon(context, true, selectedCard.playImageView);
                }
            }


            BroadcastRadioPlayItem item = null;
            if (currentPosition == -1) {
                selectedCard = cardView;
                selectedCard.setTag(position);
                currentCard = selectedCard;
                cardView.setDefaultContent(true);
            } else {
                // Needs position to lie within the playlist, because the page index is used
                // directly as the list index.
                item = (BroadcastRadioPlayItem) playListManager.getPlayItems().get(position);
                cardView.setContent(item);
            }
            // reload cover only if changed
            if (currentRadioItem == null || item == null || cardView != currentCoverCard ||
                    !StringUtils.equals(currentRadioItem.getBroadcastId(),
                            item.getBroadcastId())) {
                // Remembering the loaded item and card lets a later load of the same broadcast id
                // into the same card skip the cover fetch.
                currentRadioItem = item;
                currentCoverCard = cardView;
                // Example: if card A last loaded broadcast id X, loading X into A again skips this
                // call. Loading X into card B fetches the cover, and so does any load while no
                // page is selected, because item is then null.
                cardView.loadCover(false);
            }
            LogConfig.debug(CardPagerAdapter.class, "load radio {}  into play card", position);
        }
    }

    /**
     * Does nothing before the first instantiateItem has recorded the container. If no child
     * carries the tag, a null card is passed on, which loadCard ignores.
     */
    public void refreshCard(int position) {
        if(cardContainer != null){
            PlayerCardView cardView = findCardAt(position);
            loadCard(position,cardView);
        }
    }

    /**
     * For position -1, returns the first child when one exists. Otherwise it scans all children
     * and keeps the last one whose tag equals position, or returns null if none matches.
     */
    public PlayerCardView findCardAt(int position) {
        PlayerCardView view = null;
        if (cardContainer != null) {
            int count = cardContainer.getChildCount();
            if (count > 0 && position == -1) {
                view = (PlayerCardView) cardContainer.getChildAt(0);
            } else {
                for (int i = 0; i < count; i++) {
                    PlayerCardView tmp = (PlayerCardView) cardContainer.getChildAt(i);
                    Integer tagPosie = (Integer) tmp.getTag();
                    if (tmp != null && position == tagPosie) {
                        view = tmp;
                    }
                }
            }
        }
        return view;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }

    /**
     * No adapter state is saved, so restoreState has nothing to read, and pages are rebuilt from
     * the playlist instead.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {

    }

    @Override
    public void finishUpdate(View arg0) {

    }


    public PlayerCardView getCurrentCard() {
        return currentCard;
    }

    /**
     * Drops queued seek messages, so a pending seekTo never reaches the player after the caller is
     * done with this adapter.
     */
    public void clearPendingMessages() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Toggles between resume and pause based on the controller's state read before the network
     * check. Without a connection only a toast appears, so even a pause is not applied.
     */
    @Override
    public void onPlayClick(PlayerCardView view) {
        currentCard = view;
        int pos = (Integer) view.getTag();

        PlayerController playerMgr = PlayerController.getInstance(context);
        boolean bplay = !playerMgr.isPlaying();
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
        } else {
            if (bplay) {
                playerMgr.resume();
            } else {
                playerMgr.pausePlayer();
            }
        }
    }

    @Override
    public void onNextClick(PlayerCardView view) {
        // The clicked card becomes currentCard, so the player events that follow update it.
        currentCard = view;
        playNext(null, false);
    }

    @Override
    public void onPrevClick(PlayerCardView view) {
        currentCard = view;
        playPrevious();
    }

    @Override
    public void onRatioExpand(PlayerCardView view) {

    }

    @Override
    public void onRatioCollapse(PlayerCardView view) {

    }

    @Override
    public void onPlaylistClick(PlayerCardView view) {
        presenter.refreshView();
    }

    /**
     * Turns the seek bar's current progress into a clamped target and posts it as a what-16
     * message, which progressHandler passes to seekTo. Without a network, only items reporting
     * isOffline get through.
     */
    @Override
    public void onSeekRequested(PlayerCardView view, int seekBarStartProgress,
                                boolean isSeekValid, int isSpeed) {
        seekStartProgress = seekBarStartProgress;
        PlayItem item = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
        // without network only items available offline can be seeked
        if (!NetworkUtils.isNetworkConnected(context)
                && (item == null || !item.isOffline())) {
            return;
        }
        int pos = view.playBackSeekBar.getProgress();
        int max = view.playBackSeekBar.getMax();
        Message msg = progressHandler.obtainMessage();
        msg.what = 16;
        // Clamping: a progress of 0 or 1 becomes 1, and anything within 1000 of max becomes max -
        // 1000; otherwise the progress is kept. With max 60000, a progress of 59500 gives 59000,
        // while 30000 stays 30000.
        if (pos - 1 <= 0) {
            msg.arg1 = 1;

        } else if (max - pos < 1000) {
            msg.arg1 = max - 1000;
        } else {
            msg.arg1 = pos;
        }

        // isSpeed travels in arg2 and reaches seekTo as its speed argument.
        msg.arg2 = isSpeed;
        progressHandler.sendMessage(msg);
    }

    @Override
    public void onRedPacketClick(PlayerCardView view,
                                 AlbumIsRewardBean albumBean) {

    }

    @Override
    public void onRewardUserClick(PlayerCardView view,
                                  AlbumIsRewardBean albumBean) {

    }

    @Override
    public void onPayNowClick(PlayerCardView view) {

    }

    @Override
    public void onCoverReady(PlayerCardView view, Bitmap bitmap) {
        // Only the selected page's cover is blurred into the player background; covers arriving
        // for other pooled cards are ignored.
        if ((Integer) view.getTag() == currentPosition) {
            tryLoadCover(view.player_card_cover_default_iv, bitmap);
        }
    }

    /**
     * Steps to the next programme after a chain of checks. With no connection, a toast is shown.
     * If traffic steering applies, the user's choice in its dialog either plays or pauses. On
     * mobile data with 4G listening not allowed, NetworkChecker decides between playing and
     * pausing in the same way. Otherwise the next programme plays at once.
     */
    private void playNext(PlayItem playItem, boolean bAutoPlay) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil2.showToastRes(context, R.string.no_net_error_str,
                    Toast.LENGTH_SHORT);
        } else {
            if (TrafficSteeringHelper.getInstance().checkTrafficSteering()) {
                TrafficSteeringHelper.getInstance()
                        .showTrafficSteeringDialog(
                                new TrafficSteeringHelper.TrafficSelectListener() {

                                    @Override
                                    public void onSelect(int type) {
                                        PlayerController
                                                .getInstance(context)
                                                .playNextProgram();
                                    }

                                    @Override
                                    public void onCancel() {
                                        PlayerController
                                                .getInstance(context)
                                                .pauseRadio();
                                    }
                                });
            } else {
                // mobile && not allowed
                if (NetworkUtils.isMobile(context)
                        && !ListenSettings
                        .isMobile4gListenAllowed(context)) {
                    // create runs before getInstance, and a null instance skips playback with no
                    // message.
                    NetworkChecker.create(context);
                    NetworkChecker networkManager = NetworkChecker
                            .getInstance();
                    if (networkManager != null) {
                        NetworkChecker.OnNetworkCheckListener mINetworkCheckListener = new NetworkChecker.OnNetworkCheckListener() {

                            @Override
                            public void onNetworkStateEnable() {
                                PlayerController playerMgr = PlayerController
                                        .getInstance(context);
                                playerMgr.playNextProgram();
                            }

                            @Override
                            public void onNetworkStateDisable() {
                                PlayerController.getInstance(context)
                                        .pauseRadio();
                            }
                        };
                        networkManager
                                .checkNetwork(mINetworkCheckListener);
                    }
                } else {
                    PlayerController playerMgr = PlayerController
                            .getInstance(context);
                    playerMgr.playNextProgram();
                }
            }
        }
    }

    /**
     * Follows the same decision chain as playNext, but each playing branch calls
     * playPreviousProgram instead.
     */
    private void playPrevious() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtil2.showToastRes(context, R.string.no_net_error_str,
                    Toast.LENGTH_SHORT);
        } else {
            if (TrafficSteeringHelper.getInstance().checkTrafficSteering()) {
                TrafficSteeringHelper.getInstance()
                        .showTrafficSteeringDialog(
                                new TrafficSteeringHelper.TrafficSelectListener() {

                                    @Override
                                    public void onSelect(int type) {
                                        PlayerController
                                                .getInstance(context)
                                                .playPreviousProgram();
                                    }

                                    @Override
                                    public void onCancel() {
                                        PlayerController
                                                .getInstance(context)
                                                .pauseRadio();
                                    }
                                });
            } else {

                // mobile && not allowed
                if (NetworkUtils.isMobile(context)
                        && !ListenSettings
                        .isMobile4gListenAllowed(context)) {
                    NetworkChecker.create(context);
                    NetworkChecker networkManager = NetworkChecker
                            .getInstance();
                    if (networkManager != null) {
                        NetworkChecker.OnNetworkCheckListener mINetworkCheckListener = new NetworkChecker.OnNetworkCheckListener() {

                            @Override
                            public void onNetworkStateEnable() {
                                PlayerController playerMgr = PlayerController
                                        .getInstance(context);
                                playerMgr.playPreviousProgram();
                            }

                            @Override
                            public void onNetworkStateDisable() {
                                PlayerController.getInstance(context)
                                        .pauseRadio();
                            }
                        };
                        networkManager
                                .checkNetwork(mINetworkCheckListener);
                    }
                } else {
                    PlayerController playerMgr = PlayerController
                            .getInstance(context);
                    playerMgr.playPreviousProgram();
                }
            }
        }
    }

    /**
     * Blurs the cover into both the card's default cover view and the main player view, sized to
     * the device's short side by its long side. A null or recycled bitmap, or a missing main
     * player view, changes nothing.
     */
    private void tryLoadCover(final ImageView target, final Bitmap coverBitmap) {
        if (mainPlayerView != null) {
            if (coverBitmap != null && !coverBitmap.isRecycled()) {
                BitmapUtil.BlurParams params = new BitmapUtil.BlurParams();
                params.view = target;
                params.targetView = mainPlayerView;
                params.bitmap = coverBitmap;
                params.width = DeviceInfo.getShortSide(context);
                params.height = DeviceInfo.getLongSide(context);
                BitmapUtil.applyBlur(params);
            }
        }
    }

    /**
     * Sends the seek to the controller and shows loading on the card only while it is still the
     * selected page. Clearing initialProgressSet makes onProgress skip the next update once more.
     */
    private void seekTo(int position, int speed) {
        PlayerController.getInstance(context).seek(position);
        PlayerCardView playerCardView = currentCard;
        if (currentCard != null && (Integer) playerCardView.getTag() == currentPosition) {
            currentCard.toggleLoading(true);
        }
        initialProgressSet = false;
    }

    /**
     * Each callback that changes the UI first checks that currentCard is set and still tagged with
     * currentPosition, because pooled cards are retagged as pages get recycled.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {

        @Override
        public void onPlayStart(PlayItem item) {
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                int dur = item.getDuration();
                int cur = item.getPosition();
                // A saved position within 1000 of the end is reset to 0 so playback starts over.
                // With a duration of 180000, position 179500 becomes 0, while position 60000 shows
                // loading and moves the bar to 60000.
                if (dur - cur < 1000) {
                    item.setPosition(0);
                } else {
                    currentCard.toggleLoading(true);
                    currentCard.playBackSeekBar.setProgress(cur);
                }
            }
        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {
            // Skipped while the user is dragging the seek bar, so player updates do not move the
            // thumb under the finger.
            if (currentCard != null && !currentCard.isSeekBarTracking()
                    && (Integer) currentCard.getTag() == currentPosition) {
                int max = currentCard.playBackSeekBar.getMax();
                // The bar's max follows the reported duration, so progress values and the clamping
                // in onSeekRequested share one scale.
                if (max != duration) {
                    currentCard.playBackSeekBar.setMax(duration);
                }

                // the first progress update after a seek is skipped
                if (!initialProgressSet) {
                    initialProgressSet = true;
                } else {
                    currentCard.playBackSeekBar.setProgress(position);
                }
            }
        }

        @Override
        public void onItemChanged(PlayItem item) {
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
            }
        }

        @Override
        public void onPlayError(PlayItem item, int what, int extra) {
            // Only errors whose what is -10000 are handled here. They branch on extra, and any
            // other extra value is ignored.
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition && what == -10000) {
                switch (extra) {
                    case -1:
                        // extra -1 pauses the radio and hides loading; 900 shows the paused icon
                        // with loading, and 901 hides loading and shows the playing icon.
                        PlayerController.getInstance(context).pauseRadio();
                        currentCard.toggleLoading(false);
                        break;
                    case 900: {
                        PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                        currentCard.toggleLoading(true);
                    }
                    break;
                    case 901: {
                        currentCard.toggleLoading(false);
                        PlayerDialogHelper.setPlayIcon(context, true, currentCard.playImageView);
                    }
                    break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onPlayFailed(PlayItem item) {
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                currentCard.toggleLoading(false);
            }
        }

        @Override
        public void onPaused(PlayItem item) {
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                PlayerDialogHelper.setPlayIcon(context, false, currentCard.playImageView);
                currentCard.toggleLoading(false);
            }
        }

        @Override
        public void onPlaying(PlayItem item) {
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                PlayerDialogHelper.setPlayIcon(context, true, currentCard.playImageView);
                currentCard.toggleLoading(false);
            }
        }

        @Override
        public void onDnsResolved(PlayItem item) {
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                currentCard.toggleLoading(true);
            }
        }

        @Override
        public void onBufferingStarted(String url) {
        }

        @Override
        public void onBufferingStopped(String url) {
            PlayerCardView playerCardView = currentCard;
            // Loading is hidden only on the selected card; onBufferingStarted above leaves the
            // card unchanged.
            if (currentCard != null && (Integer) playerCardView.getTag() == currentPosition) {
                currentCard.toggleLoading(false);
            }
        }

        @Override
        public void onRetry(PlayItem item) {
            if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {
                currentCard.toggleLoading(false);
            }
        }
    };
    /**
     * The size from the last download callback, kept so that a repeated size is ignored.
     */
    private long lastDownloadSize;

    /**
     * Player events are only received while this adapter is shown. Calls should come in pairs,
     * because each one adds or removes the same listener object.
     */
    public void setHidden(boolean bHidden) {
        PlayerController playerManager = PlayerController.getInstance(context);
        if (bHidden) {
            playerManager.removePlayerListener(playerListener);
        } else {
            playerManager.addPlayerListener(playerListener);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the adapter, so
     * seekTo runs on that thread; what 16 is the only message handled.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    seekTo(msg.arg1, msg.arg2);
                    break;
            }
        }
    };

    private VlcMediaPlayer.DownloadProgressListener downloadListener = new VlcMediaPlayer.DownloadProgressListener() {

        @Override
        public void onDownloadProgress(long size, long sizeTotal) {
            // Secondary progress shows the downloaded size on the bar's own scale. A finished
            // download fills it to max; otherwise the size is cast to int. With max 1000, a size
            // of 400 out of 900 sets 400.
            if (lastDownloadSize != size) {
                if (currentCard != null && (Integer) currentCard.getTag() == currentPosition) {

                    int max = currentCard.playBackSeekBar.getMax();
                    if (size == sizeTotal) {
                        currentCard.playBackSeekBar.setSecondaryProgress(max);
                    } else {
                        currentCard.playBackSeekBar.setSecondaryProgress((int) size);
                    }
                }
                // Recorded whether or not a card was updated, so the same size is not applied
                // again later.
                lastDownloadSize = size;
            }
        }
    };
}
