/*
 * Keeps one media session that feeds the system lock screen and media controls with the current
 * item's title, artist, artwork and play state. Player events from the listener bus drive it:
 * buffering on DNS resolution, playing with fresh metadata on playback, and paused on pause or
 * when pay control blocks an updated item. Lock screen button presses come back through the
 * session callback and are rebroadcast as player actions. After release the session is null, and
 * the next getInstance call rebuilds it and registers the listeners again.
 */
package com.pelvolio.mediaplayer.lock.play;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlayerListenerManager;
import com.pelvolio.receiver.MyRemoteControlEventReceiver;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.UrlUtil2;

/**
 * 给手机系统提供锁屏界面需要显示的内容和状态
 */
public class LockScreenManager {

    private static LockScreenManager sInstance;

    private static String[] SPECIAL_BRANDS = new String[]{"Xiaomi", "Meizu", "smartisan"};

    /**
     * Null after release; getInstance, setPlaybackState and the artwork callback check it before
     * use.
     */
    private MediaSessionCompat mediaSession;

    private final Context context;

    /**
     * Last state published, used to skip repeats; reset to null on release so the first state
     * after a rebuild is always published.
     */
    private PlaybackStateCompat playbackState;

    private PlayerListenerManager playerEventBus;

    private PlayerCallbackAdapter playerListener;

    private PlayItemListener playItemListener;

    /**
     * Item whose metadata was last built; updateMetadata replaces it whenever an event brings a
     * different non-null item.
     */
    private PlayItem currentPlayItem;

    private LockScreenManager() {
        this.context = KaolaApplication.appContext;
        init();
    }

    /**
     * Lazily creates the singleton through the holder class; if release has nulled the session,
     * runs init again, which builds a new session and registers both listeners again.
     */
    public static synchronized LockScreenManager getInstance() {
        LockScreenManager instance = InstanceHolder.instance;
        if (instance.mediaSession == null) {
            instance.init();
        }
        return instance;
    }

    /**
     * Releases the instance as it is, without building a new session first as getInstance does
     * after a release.
     */
    public static synchronized void releaseInstance() {
        InstanceHolder.instance.release();
    }

    private static class InstanceHolder {
        private static final LockScreenManager instance = new LockScreenManager();
    }

    /**
     * The session is built first because the listener callbacks and the final updateMetadata call
     * all publish to it.
     */
    private void init() {
        initMediaSession();
        playerEventBus = PlayerListenerManager.getInstance(context);
        currentPlayItem = PlaybackManager.getInstance(context).getCurrentItem();
        playerListener = new PlayerCallbackAdapter() {
            @Override
            public void onPlaying(PlayItem playItem) {
                updateMetadata(playItem, RadioPlaylistManager.getInstance(context).getCurrentRadio());
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
            }

            @Override
            public void onDnsResolved(PlayItem playItem) {
                super.onDnsResolved(playItem);
                setPlaybackState(PlaybackStateCompat.STATE_BUFFERING);
            }

            // Skips repeated pause events, so metadata is not rebuilt and artwork not reloaded
            // while the lock screen already shows paused.
            @Override
            public void onPaused(PlayItem playItem) {
                if (playbackState.getState() != PlaybackStateCompat.STATE_PAUSED) {
                    updateMetadata(playItem, RadioPlaylistManager.getInstance(context).getCurrentRadio());
                    setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                }
            }
        };
        playerEventBus.addPlayerStateListener(playerListener);
        playItemListener = new PlayItemListener() {
            @Override
            public void onPlayItemUpdated(PlayItem playItem) {
                super.onPlayItemUpdated(playItem);
                // An item that pay control will not play is shown as paused, so the lock screen
                // does not present it as playing.
                if (!PayControlUtil.getInstance().canPlayItem(playItem)) {
                    setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    updateMetadata(playItem, RadioPlaylistManager.getInstance(context).getCurrentRadio());
                }
            }
        };
        playerEventBus.addPlayerStateListener(playItemListener);
        // Publishes the item that was current at init time, so the lock screen has content before
        // any event arrives.
        updateMetadata(currentPlayItem, RadioPlaylistManager.getInstance(context).getCurrentRadio());
    }

    /**
     * 创建MediaSession，并为远程播放控制注册媒体按键接收器
     */
    private void initMediaSession() {
        ComponentName componentName = new ComponentName(KaolaApplication.appContext.getPackageName(),
                MyRemoteControlEventReceiver.class.getName());
        // Enables the media button receiver at runtime without killing the app, so the pending
        // intent below can reach it.
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager
                .COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(componentName);
        // FLAG_CANCEL_CURRENT replaces any pending intent with request code 0 left from an earlier
        // session.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                mediaButtonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mediaSession = new MediaSessionCompat(context, "NativeLockScreenSupport");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(pendingIntent);
        // The initial state is playing; setPlaybackState also activates the session for any state
        // except stopped and none.
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        // Callbacks run on a main-looper handler, so the broadcasts are sent from the main thread.
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                // Play and pause send the same toggle broadcast, so which button was pressed makes
                // no difference.
                context.sendBroadcast(new Intent("com.pelvolio.PlayerManager.action.PLAY_OR_PAUSE"));
            }

            @Override
            public void onPause() {
                super.onPause();
                context.sendBroadcast(new Intent("com.pelvolio.PlayerManager.action.PLAY_OR_PAUSE"));
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                context.sendBroadcast(new Intent("com.pelvolio.PlayerManager.action.PREV"));
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                context.sendBroadcast(new Intent("com.pelvolio.PlayerManager.action.NEXT"));
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /**
     * 更新锁屏播放状态，状态未变化时不更新
     */
    public void setPlaybackState(int state) {
        // No-op when released or when the state is unchanged; for example, two STATE_PAUSED calls
        // in a row publish only once.
        if (mediaSession != null && (playbackState == null || playbackState.getState() != state)) {
            // Every state advertises the same action set, with unknown position and speed 1.0
            // stamped with the current elapsed realtime.
            playbackState =
                    new PlaybackStateCompat.Builder()
                            .setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat
                                            .ACTION_PLAY | PlaybackStateCompat.ACTION_FAST_FORWARD

                                    | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            )
                            .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
                                    1.0f, SystemClock.elapsedRealtime()).build();
            mediaSession.setPlaybackState(playbackState);
            // Stopped or none deactivates the session; any other state keeps it active.
            mediaSession.setActive(state != PlaybackStateCompat.STATE_STOPPED &&
                    state != PlaybackStateCompat.STATE_NONE);
        }
    }

    /**
     * Builds title, artist and image URL for the item and hands them to loadArtwork; a null item
     * publishes nothing.
     */
    public void updateMetadata(PlayItem playItemOfEvent, final PlayerRadioListItem playRadio) {
        PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
        //广播电台播放时使用其当前播放对象
        if (broadcastRadioPlayerManager.isActive()) {
            // While the broadcast player is active, its current item replaces the event's item,
            // even when that item is null.
            playItemOfEvent = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
        }

        if (playItemOfEvent != null) {
            if (currentPlayItem != playItemOfEvent) {
                currentPlayItem = playItemOfEvent;
            }

            // Image priority is the detail image, then the item picture, then the radio's picture
            // when a radio is given; the result may still be empty.
            String imgUrl = currentPlayItem.getDetailImageUrl();
            //使详情页图片优先于其他图片
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = currentPlayItem.getPicUrl();
                //如果item没有图片，使用Radio的资源
                if (TextUtils.isEmpty(imgUrl) && playRadio != null) {
                    imgUrl = playRadio.getPicUrl();
                }
            }

            final String title;
            final String artist;

            if (playRadio != null) {
                artist = playRadio.getRadioName();
                String mCurrentPlayRadioType = playRadio.getRadioType();
                // Radio type "0" prefixes the title with the item's order number formatted through
                // the audio_num string; any other type uses the bare title.
                if ("0".equals(mCurrentPlayRadioType)) {
                    title = AudioIdUtil.format(
                            KaolaApplication.appContext.getString(R.string.audio_num),
                            currentPlayItem.getOrderNum()) + currentPlayItem.getTitle();
                } else {
                    title = currentPlayItem.getTitle();
                }

            } else {
                // Without a radio, the item's anchor is shown as the artist.
                artist =  currentPlayItem.getAnchor();
                title = currentPlayItem.getTitle();
            }

            // Titles and artists that AudioIdUtil.isEmpty rejects become empty strings, so the
            // metadata never carries null text.
            final String finalTitle = AudioIdUtil.isEmpty(title) ? "" : title;

            final String finalArtist = AudioIdUtil.isEmpty(artist) ? "" : artist;

            loadArtwork(finalTitle, finalArtist, imgUrl);
        }
    }

    /**
     * 加载图片并更新播放信息到锁屏
     */
    private void loadArtwork(final String finalTitle, final String finalArtist, String imgUrl) {
        // If the image view cannot be built, the exception is printed and nothing is published,
        // not even title and artist.
        UniversalView view = null;
        try {
            view = new UniversalView(KaolaApplication.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (view != null) {
            view.setImageChangeListener(
                    new UniversalView.OnImageChangeListener() {
                        @Override
                        public void onFailed() {
                            // With no bitmap, onComplete sends title and artist alone.
                            onComplete(null, null, null);
                        }

                        @Override
                        public void onComplete(View view, Bitmap loadedImage, String imageUri) {
                            // The session may have been released while the image loaded; in that
                            // case the result is dropped.
                            if (mediaSession != null) {
                                MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, finalTitle);
                                builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, finalArtist);
                                // A recycled bitmap is left out, so title and artist are still
                                // sent without art.
                                if (loadedImage != null && !loadedImage.isRecycled()) {
                                    builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, loadedImage);
                                }
                                mediaSession.setMetadata(builder.build());
                            }
                        }
                    }
            );
            // The URL is passed through resizeImageUrl with the 250_250 size; getBitmap starts the
            // load, and the listener above receives the result.
            view.setUri(UrlUtil2.resizeImageUrl("/250_250", imgUrl));
            view.getBitmap();
        }
    }

    /**
     * True only when ActivityUtil.isSdkAbove20 holds and Build.MANUFACTURER exactly equals one of
     * SPECIAL_BRANDS; the match is case-sensitive, so "xiaomi" would not count.
     */
    public static boolean isSpecialBrand() {
        if (ActivityUtil.isSdkAbove20()) {
            for (String brand : SPECIAL_BRANDS) {
                if (brand.equals(Build.MANUFACTURER)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Releases the session and clears the published state, then unregisters both player listeners;
     * the instance stays in the holder, so getInstance can rebuild it.
     */
    public void release() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
            playbackState = null;
            sInstance = null;
        }

        if (playerEventBus != null) {
            playerEventBus.removePlayerStateListener(playerListener);
            playerEventBus.removePlayerStateListener(playItemListener);
        }
    }
}
