/*
 * Builds and refreshes the status-bar notifications for on-demand playback, live streams and push
 * messages, and fans push data out to registered listeners. Playback and live notifications share
 * one fixed id, so each replaces the other, and their content comes from the stored playItem,
 * radio and playing state. Cover images load asynchronously: a load-icon method starts a download,
 * the main-looper handler stores the finished bitmap and rebuilds the notification, and the
 * rebuild hits the URL cache instead of downloading again. Push messages are parsed, then built on
 * the main thread with a per-message id and a click intent to DispatchActivity.
 */
package com.pelvolio.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.PushBean;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.home.DispatchActivity;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.Defaults;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.UrlUtil2;

import java.util.ArrayList;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Process-wide singleton; every method reads and writes the same playback, cache and push state,
 * so calls are expected from the main thread or through the handler.
 */
public class MediaPlayerHelper {

    /**
     * Created once by getInstance; the Context given on that first call is kept for the life of
     * the process.
     */
    private static MediaPlayerHelper instance;
    private Context context;
    /**
     * Radio from RadioPlaylistManager when the play item was last accepted; it supplies the
     * subtitle and a fallback cover URL.
     */
    private PlayerRadioListItem radio;
    /**
     * Item shown in the player notification; shouldRefreshNotification compares incoming items
     * against it.
     */
    private PlayItem playItem;
    /**
     * Drives the play/pause icon in bindPlayerViews.
     */
    private boolean playing;

    /**
     * Only the values checked in clearPushNotifications have any effect on this class.
     */
    private int jpushCode;

    private final Logger log = LoggerFactory.getLogger(MediaPlayerHelper.class);
    /**
     * Each cached bitmap pairs with the cached URL below it; a cache hit needs both a URL match
     * and a non-null bitmap.
     */
    private Bitmap cachedIconBitmap = null;
    private Bitmap cachedBigIconBitmap = null;
    private Bitmap cachedLiveIconBitmap = null;
    /**
     * Initialised to empty strings rather than null so equals() in the load methods can be called
     * without a null check.
     */
    private String cachedIconUrl = "";
    private String cachedBigIconUrl = "";
    private String cachedLiveIconUrl = "";

    /**
     * Last URL each load method computed, before the cache comparison.
     */
    private String iconUrl = "";
    private String bigIconUrl = "";
    private String liveIconUrl = "";

    /**
     * Last non-empty title seen by shouldRefreshNotification, copied into entries that arrive with
     * an empty title.
     */
    private String lastTitle;
    /**
     * Resolved once in the constructor and reused by the bind methods for devices that are not
     * standard.
     */
    private int subtitleColor;

    /**
     * Message codes for the handler: 1 to 3 carry a loaded bitmap in obj, 4 and 5 carry no
     * payload.
     */
    private static final int BITMAP_FROM_SMALL_ICON = 1;
    private static final int BITMAP_FROM_BIG_ICON = 2;
    private static final int BITMAP_FROM_LIVE_ICON = 3;
    private static final int CANCEL_NOTIFICATION_REQUEST = 4;
    private static final int CANCEL_PUSH_NOTIFICATION_REQUEST = 5;
    /**
     * Last push arguments, stored so the handler can rebuild the push notification once its image
     * arrives.
     */
    private String pushExtra;
    private String pushTitle;
    private String pushMessage;
    /**
     * Last push notification built on the main thread; getNotification and getLiveNotification use
     * their own locals instead.
     */
    private Notification notification;
    /**
     * Raw push JSON attached to the push click intent; it is only replaced when a push carries a
     * non-empty kaolaId.
     */
    private String extraJson;

    /**
     * Runs on the main looper so notification updates from image callbacks and cancel requests run
     * on the UI thread whatever thread sent them.
     */
    private Handler handler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Cancels the shared player/live notification and also clears every
                    // JPush-shown notification.
                    if (msg.what == CANCEL_NOTIFICATION_REQUEST) {
                        MediaPlayerHelper.this.cancelNotification();
                        JPushInterface.clearAllNotifications(context);
                    } else if (msg.what == CANCEL_PUSH_NOTIFICATION_REQUEST) {
                        JPushInterface.clearAllNotifications(context);
                    } else {
                        // The bitmap codes re-enter the build path; the cache was already keyed to
                        // the URL, so the rebuild finds the bitmap and does not start another
                        // download.
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (null != bitmap) {
                            try {
                                if (msg.what == BITMAP_FROM_SMALL_ICON) {
                                    cachedIconBitmap = bitmap;
                                    refreshNotification();
                                } else if (msg.what == BITMAP_FROM_BIG_ICON) {
                                    // arg1 carries the id the push was shown under, but
                                    // postPushNotification recomputes it from kaolaId when the
                                    // extra has one.
                                    int notifyId = msg.arg1;
                                    cachedBigIconBitmap = bitmap;
                                    // Reuses the stored push fields, so if a newer push arrived
                                    // during the download the image is applied to the newer push.
                                    showPushNotification(notifyId, pushExtra, pushTitle, pushMessage);
                                } else if (msg.what == BITMAP_FROM_LIVE_ICON) {
                                    cachedLiveIconBitmap = bitmap;
                                    refreshLiveNotification();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                log.error("getNotification error, {}" + e);
                            }
                        }
                    }
                }

            };
    private boolean pushEnabled = true;
    private ArrayList<PushListener> pushListeners = new ArrayList<>();
    private PushConfig pushConfig;

    /**
     * Private so that getInstance is the only way to create the object.
     */
    private MediaPlayerHelper(Context ctx) {
        context = ctx;
        subtitleColor = ActivityUtil.getThemeColorWithTheme(context, R.color.black_50_transparent_color, null);
    }

    /**
     * Stores the code that clearPushNotifications checks.
     */
    public void setJpushCode(int mCurrentJpushCode) {
        this.jpushCode = mCurrentJpushCode;
    }

    /**
     * 取消通知栏上一些不需要继续显示的通知
     */
    public void cancelNotificationRequest() {
        // Sent through the handler so the cancellation happens on the main thread even when called
        // from a background thread.
        handler.sendEmptyMessage(CANCEL_NOTIFICATION_REQUEST);
    }

    /**
     * 清除所有Push通知
     */
    public void clearPushNotifications() {
        // JPush notifications are cleared only for these three stored codes; any other code leaves
        // them in place.
        if (jpushCode == 12
                || jpushCode == 14
                || jpushCode == 13) {
            handler.sendEmptyMessage(CANCEL_PUSH_NOTIFICATION_REQUEST);
        }
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two racing threads from both constructing it.
     */
    public static MediaPlayerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPlayerHelper.class) {
                if (instance == null) {
                    instance = new MediaPlayerHelper(context);
                }
            }
        }

        return instance;
    }

    /**
     * Builds a new notification from the current playItem, radio and playing state on every call;
     * nothing is cached here except cover bitmaps.
     */
    public Notification getNotification() throws Exception {
        @SuppressWarnings("deprecation") final Notification notification = buildNotification();
        return notification;
    }

    /**
     * An empty message is logged and dropped. Off the main thread the post runs directly; on the
     * main thread it moves to a KaolaTask so JSON parsing and statistics work stay off the UI
     * thread, and postPushNotification posts the view work back to the handler.
     */
    public void showPushNotification(final int notifyId, final String pushExtra, final String pushTitle, final String pushMessage) {
        if (TextUtils.isEmpty(pushMessage)) {
            log.error("getJPushNotification error, {}");
        } else {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                postPushNotification(notifyId, pushExtra, pushTitle, pushMessage);
            } else {
                new KaolaTask() {

                    @Override
                    protected Object doInBackground(Object[] params) {
                        postPushNotification(notifyId, pushExtra, pushTitle, pushMessage);

                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Can return null (see buildLiveNotification), in which case the notify call in
     * refreshLiveNotification throws and its catch absorbs it.
     */
    public Notification getLiveNotification() throws Exception {
        @SuppressWarnings("deprecation") final Notification notification = buildLiveNotification();
        return notification;
    }

    /**
     * Unlike updatePlayItem, this always accepts the entry, resets the state to not playing and
     * redraws, with no change check.
     */
    public void setPlayItem(PlayItem entry) {
        playItem = entry;
        radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        playing = false;

        refreshNotification();
    }

    /**
     * Ignores updates for an item that is not PlaybackManager's current item (when both are
     * non-null), so late callbacks from a previous track cannot overwrite the notification.
     */
    public void updatePlayItem(PlayItem entry, boolean playing) {
        PlayItem playItem = PlaybackManager.getInstance(context).getCurrentItem();
        if (playItem != null && entry != null) {
            if (playItem.getAudioId() != entry.getAudioId()) {
                return;
            }
        }
        // Live audition items never replace the stored item here; buildLiveNotification handles
        // them.
        boolean flag = shouldRefreshNotification(entry, playing);
        if (flag && entry.getType() != PlayItem.PlayItemType.LIVE_AUDITION
                && entry.getType() != PlayItem.PlayItemType.LIVE_AUDITION_EDIT) {
            this.playItem = entry;
            radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            this.playing = playing;

            refreshNotification();
        }
    }

    /**
     * Returns true only when an entry exists and either nothing is stored yet, the playing state
     * flipped, or some metadata differs and the new title is non-empty. Example: stored title "A"
     * while playing, incoming entry with the same playing state, a different album and an empty
     * title: the entry's title is set to "A" and the result is false, so no redraw.
     */
    private boolean shouldRefreshNotification(PlayItem entry, boolean playing) {
        boolean result = false;
        if (entry != null) {
            if (playItem == null) {
                result = true;
            } else {
                if (!AudioIdUtil.isSame(playItem.getTitle(), entry.getTitle())
                        || !AudioIdUtil.isSame(playItem.getAlbumName(), entry.getAlbumName())
                        || !AudioIdUtil.isSame(playItem.getAlbumPic(), entry.getAlbumPic())
                        || this.playing != playing) {
                    // A state flip is always a refresh, and in that case the title is neither
                    // checked nor remembered.
                    if (this.playing != playing) {
                        result = true;
                    } else {
                        String tempTitle = entry.getTitle();
                        if (TextUtils.isEmpty(tempTitle)) {
                            // title为空时用上一次非空title
                            if (!TextUtils.isEmpty(lastTitle)) {
                                // This changes the caller's entry object, not a copy.
                                entry.setTitle(lastTitle);
                            }
                        } else {
                            lastTitle = tempTitle;
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Uses the same fixed id as refreshLiveNotification and cancelNotification, so playback and
     * live notifications replace each other. Any failure, including image or view errors, is
     * caught and only printed.
     */
    public void refreshNotification() {
        try {
            NotificationManager notificationManager = getNotificationManager();
            if (null != notificationManager) {
                notificationManager.notify(
                        101239999, getNotification());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Push notifications go through here with their own ids, so they sit beside the player
     * notification instead of replacing it.
     */
    private void showNotification(int id, Notification notification) {
        try {
            NotificationManager notificationManager = getNotificationManager();
            if (null != notificationManager) {
                notificationManager.notify(
                        id, notification);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called from the handler once a live cover bitmap arrives, and it rebuilds the whole live
     * notification.
     */
    public void refreshLiveNotification() {
        try {
            NotificationManager notificationManager = getNotificationManager();
            if (null != notificationManager) {
                notificationManager.notify(
                        101239999, getLiveNotification());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whichever of the player or live notification currently holds the shared id; push
     * notifications are left alone.
     */
    public void cancelNotification() {
        NotificationManager notificationManager = getNotificationManager();
        if (null != notificationManager) {
            notificationManager.cancel(
                    101239999);
        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Both the compact and expanded layouts get identical bindings; the expanded view is attached
     * only on API 16 and above. Tapping the body opens HomeActivity as a launcher-style intent.
     */
    private Notification buildNotification() {
        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.layout_notification);
        RemoteViews bigRemoteView = new RemoteViews(packageName, R.layout.layout_notification_big);

        bindPlayerViews(remoteViews);
        bindPlayerViews(bigRemoteView);

        Intent mIntent = new Intent(Intent.ACTION_MAIN);
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mIntent.setClass(context, HomeActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and no flags, so the same PendingIntent is reused across rebuilds.
        PendingIntent pendingintent = PendingIntent.getActivity(context, 0, mIntent, 0);

        int iconRes;
        if (ActivityUtil.isSdkAbove20()) {
            iconRes = R.drawable.notification_icon;
        } else {
            iconRes = R.drawable.ic_launcher;
        }

        // The views are attached after the builder runs, so they replace whatever default layout
        // the builder produced.
        final Notification notification = createNotification(pendingintent, iconRes);
        notification.contentView = remoteViews;
        if (ActivityUtil.isSdkAtLeast16()) {
            notification.bigContentView = bigRemoteView;
        }

        // Cover choice: an offline item prefers its offline picture and falls back to the album
        // picture; an online item prefers its own picture and falls back to the album picture. The
        // radio picture is the last fallback when the result is still empty.
        if (playItem != null) {
            String picUrl;
            if (playItem.isOffline()) {
                picUrl = playItem.getOfflinePicUrl();
                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = playItem.getAlbumPic();
                }
            } else {
                if (!AudioIdUtil.isEmpty(playItem.getPicUrl())) {
                    picUrl = playItem.getPicUrl();
                } else {
                    picUrl = playItem.getAlbumPic();
                }
            }

            if (TextUtils.isEmpty(picUrl) && radio != null) {
                picUrl = radio.getPicUrl();
            }

            // Called after the notification object exists but before it is returned; on a cache
            // hit the bitmap is set on the views already attached to it.
            loadIconImage(remoteViews, bigRemoteView, picUrl, BITMAP_FROM_SMALL_ICON, 101239999);
        } else {
            if (radio != null) {
                loadIconImage(remoteViews, bigRemoteView, radio.getPicUrl(), BITMAP_FROM_SMALL_ICON, 101239999);
            }
        }

        return notification;
    }

    /**
     * Stores its arguments first so the handler's image callback can rebuild this push later. Any
     * exception, including a JSON parse failure, is logged at debug level and no notification is
     * shown.
     */
    @SuppressWarnings("deprecation")
    public void postPushNotification(int notifyId, String pushExtra, final String title, final String message) {
        this.pushExtra = pushExtra;
        this.pushTitle = title;
        this.pushMessage = message;

        String picUrl = "";
        boolean shouldShow = true;
        try {
            if (!TextUtils.isEmpty(message)) {
                // Parsed with fastjson into PushBean; a null result skips the type handling and
                // the push is still shown with its incoming id and no image.
                PushBean pushBean = JSON.parseObject(pushExtra, PushBean.class);
                if (pushBean != null) {
                    int pushType = pushBean.getType();
                    // This type is reported to statistics and broadcast with its value, and no
                    // notification is shown for it.
                    if (pushType == 9) { //酷币
                        CommonEvent event = new CommonEvent(context);
                        event.setRefer("101011");
                        event.setFlow("101011");
                        event.setEventId(pushBean.getKaolaId());
                        event.setEventType(String.valueOf(pushType));
                        StatisticsManager2.getInstance(context).dispatchEvent(event);

                        Intent intents = new Intent("com.beltevel.myradio.pelvolio.home.getCoin");
                        intents.putExtra("kaolaCoinValue", pushBean.getValue());
                        context.sendBroadcast(intents);

                        shouldShow = false;
                    } else {
                        String kaolaId = pushBean.getKaolaId();
                        if (!TextUtils.isEmpty(kaolaId)) {
                            // The id comes from the kaolaId, so a repeat push for the same kaolaId
                            // replaces its earlier notification. Example: "abc".hashCode() is
                            // 96354.
                            notifyId = kaolaId.hashCode();
                            picUrl = pushBean.getImg();
                            extraJson = pushExtra;
                        }
                    }
                }
            }

            if (shouldShow) {
                // Copied into finals because the Runnable below needs them and notifyId was
                // reassigned above.
                final int id = notifyId;
                final String pic = picUrl;
                // View building and notify run on the main looper through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String packageName = context.getPackageName();
                        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.layout_customer_pic_notification);
                        RemoteViews bigRemoteView = new RemoteViews(packageName, R.layout.layout_customer_pic_notification_big);
                        bindPushViews(remoteViews, title, message);
                        bindPushViews(bigRemoteView, title, message);

                        int iconRes;
                        if (ActivityUtil.isSdkAbove20()) {
                            iconRes = R.drawable.notification_icon;
                        } else {
                            iconRes = R.drawable.ic_launcher;
                        }
                        notification = createSimpleNotification(iconRes);
                        // Sound and vibration apply to the push notification only; player
                        // notifications set no defaults.
                        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                        // Assigning flags replaces any flags the builder set, leaving auto-cancel
                        // and only-alert-once as the only ones.
                        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                        notification.contentView = remoteViews;
                        // The id is also the request code, so each push keeps its own extras
                        // instead of sharing one PendingIntent.
                        notification.contentIntent = getPushPendingIntent(id, message);
                        if (ActivityUtil.isSdkAtLeast16()) {
                            notification.bigContentView = bigRemoteView;
                        }

                        // On a cache hit the cover is set before the notify call below; on a miss
                        // the default cover from bindPushViews shows until the handler rebuilds.
                        loadBigIconImage(remoteViews, bigRemoteView, pic, BITMAP_FROM_BIG_ICON, id);
                        MediaPlayerHelper.this.showNotification(id, notification);
                    }
                });
            }
        } catch (Exception e) {
            log.debug("JPushNotification:", e);
        }
    }

    /**
     * Returns null when LivePlayerManager has no live item or the item has no type, and also on
     * the audition path when the stored item is not a live type.
     */
    @SuppressWarnings("deprecation")
    private Notification buildLiveNotification() {
        Notification notification = null;

        PlayItem playItem = LivePlayerManager.getInstance(context).getCurrentLivePlayItem();
        if (playItem != null && playItem.getType() != null) {
            String packageName = context.getPackageName();
            RemoteViews remoteViews = new RemoteViews(packageName, R.layout.layout_notification);
            RemoteViews bigRemoteView = new RemoteViews(packageName, R.layout.layout_notification_big);

            PlayItem.PlayItemType type = playItem.getType();
            if (type == PlayItem.PlayItemType.LIVE_AUDITION_EDIT
                    || type == PlayItem.PlayItemType.LIVE_AUDITION) {
                // Reads the helper's stored item, not the live item, to decide whether an audition
                // is running on top of a live session.
                PlayItem.PlayItemType currentType = this.playItem.getType();
                if (currentType == PlayItem.PlayItemType.LIVING
                        || currentType == PlayItem.PlayItemType.LIVE_PLAYBACK) {
                    // This branch shows a live play button and opens the chat screen, but it does
                    // not bind titles or the expanded layout.
                    remoteViews.setOnClickPendingIntent(R.id.img_play, getLivePlayPendingIntent());
                    remoteViews.setImageViewResource(R.id.img_play, R.drawable.btn_notification_play);
                    Intent mIntent = new Intent(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mIntent.setClass(context, ChatActivityNIM.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    PendingIntent pendingintent = PendingIntent.getActivity(context, 0, mIntent, 0);

                    int iconRes;

                    if (ActivityUtil.isSdkAbove20()) {
                        iconRes = R.drawable.notification_icon;
                    } else {
                        iconRes = R.drawable.ic_launcher;
                    }

                    notification = createNotification(pendingintent, iconRes);
                    notification.contentView = remoteViews;
                    if (ActivityUtil.isSdkAtLeast16()) {
                        notification.bigContentView = bigRemoteView;
                    }
                } else {
                    // Otherwise the regular player notification is redrawn as paused;
                    // updatePlayItem only does this if shouldRefreshNotification finds a change.
                    updatePlayItem(this.playItem, false);
                }
            } else {
                // The live item becomes the stored item, so a later updatePlayItem compares
                // against it.
                this.playItem = playItem;

                LiveData liveData = LivePlayerManager.getInstance(context).getCurrentLive();
                bindLiveViews(liveData, remoteViews);
                bindLiveViews(liveData, bigRemoteView);

                Intent mIntent = new Intent(Intent.ACTION_MAIN);
                mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mIntent.setClass(context, ChatActivityNIM.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent pendingintent = PendingIntent.getActivity(context, 0, mIntent, 0);

                int iconRes;

                if (ActivityUtil.isSdkAbove20()) {
                    iconRes = R.drawable.notification_icon;
                } else {
                    iconRes = R.drawable.ic_launcher;
                }
                notification = createNotification(pendingintent, iconRes);
                notification.contentView = remoteViews;
                if (ActivityUtil.isSdkAtLeast16()) {
                    notification.bigContentView = bigRemoteView;
                }

                if (liveData != null) {
                    // Uses the same shared id as the player notification for the image callback.
                    loadLiveIconImage(remoteViews, bigRemoteView, liveData.getProgramPic(), BITMAP_FROM_LIVE_ICON, 101239999);
                }
            }
        }

        return notification;
    }

    /**
     * Same API split as createNotification but without the ongoing flag, only-alert-once or
     * content intent, which postPushNotification assigns afterwards.
     */
    @SuppressWarnings("deprecation")
    private Notification createSimpleNotification(int iconRes) {
        Notification notification;
        if (ActivityUtil.isSdkAtLeast11()) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(iconRes);
            if (ActivityUtil.isSdkAtLeast16()) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(iconRes);
            notification = builder.build();
        }

        return notification;
    }

    /**
     * The notification is ongoing, so the user cannot swipe it away, and only-alert-once keeps
     * rebuilds for progress or covers silent. API 16 and above use build(), API 11 to 15 use
     * getNotification(), and older versions use the support builder.
     */
    @SuppressWarnings("deprecation")
    private Notification createNotification(PendingIntent pendingIntent, int iconRes) {
        Notification notification;
        if (ActivityUtil.isSdkAtLeast11()) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(iconRes);
            if (ActivityUtil.isSdkAtLeast16()) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(iconRes);
            notification = builder.build();
        }

        return notification;
    }

    /**
     * Before API 11 the whole button row is hidden, but click intents are still set on the hidden
     * buttons.
     */
    private void bindPlayerViews(RemoteViews remoteViews) {
        if (Build.VERSION.SDK_INT < 11) {
            remoteViews.setViewVisibility(R.id.play_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.img_prev, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_close, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.img_prev, R.drawable.btn_notification_prev);
            remoteViews.setImageViewResource(R.id.img_next, R.drawable.btn_notification_next);
        }
        remoteViews.setOnClickPendingIntent(R.id.img_prev, getPrevPendingIntent());
        remoteViews.setOnClickPendingIntent(R.id.img_next, getNextPendingIntent());
        remoteViews.setOnClickPendingIntent(R.id.img_close, getClosePendingIntent());

        // Subtitle priority: radio name, then album name, then the default title string.
        if (radio != null) {
            remoteViews.setTextViewText(R.id.tv_subtitle, radio.getRadioName());
        } else {
            if (playItem != null) {
                remoteViews.setTextViewText(R.id.tv_subtitle, playItem.getAlbumName());
            } else {
                remoteViews.setTextViewText(R.id.tv_subtitle, context.getString(R.string.default_notification_title));
            }
        }

        if (playItem != null) {
            String title;
            // When the controller is not active the title gets the formatted order number and two
            // spaces before it, except for radio type "3", which gets no prefix.
            if (!PlayerController.getInstance(context).isActive()) {
                title = String.format(context.getString(R.string.audio_order_num), playItem.getOrderNum()) + "  ";

                if (radio != null) {
                    String radioType = radio.getRadioType();
                    if ("3".equals(radioType)) {
                        title = "";
                    }
                }

                title = title + playItem.getTitle();
            } else {
                title = playItem.getTitle();
            }

            // An empty result here is only possible on the active path, where the title is the raw
            // item title.
            if (TextUtils.isEmpty(title)) {
                remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.default_notification_subtitle));
            } else {
                remoteViews.setTextViewText(R.id.tv_title, title);
            }
        } else {
            // With no play item both lines use defaults, overwriting the radio name set above.
            remoteViews.setTextViewText(R.id.tv_subtitle, context.getString(R.string.default_notification_title));
            remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.default_notification_subtitle));
        }

        // Fixed black or white text is forced for two device channels and dark text on
        // non-standard devices; standard devices keep the layout's own colours.
        if (DeviceInfo.isXiaomiChannel(context) || DeviceInfo.isMeizuChannel(context)) {
            if (Defaults.UNSET != -1) {
                remoteViews.setTextColor(R.id.tv_title, 0xFF000000);
                remoteViews.setTextColor(R.id.tv_subtitle, ActivityUtil.getThemeColorWithTheme(context, R.color.black_50_transparent_color, null));
            } else {
                remoteViews.setTextColor(R.id.tv_title, 0xFFFFFFFF);
                remoteViews.setTextColor(R.id.tv_subtitle, ActivityUtil.getThemeColorWithTheme(context, R.color.white_50_transparent_color, null));
            }
        } else {
            if (!DeviceInfo.isStandardDevice()) {
                remoteViews.setTextColor(R.id.tv_title, 0xFF000000);
                remoteViews.setTextColor(R.id.tv_subtitle, subtitleColor);
            }
        }

        // Both branches attach the same toggle intent; only the icon differs, showing pause while
        // playing.
        if (playing) {
            remoteViews.setOnClickPendingIntent(R.id.img_play, getPlayPendingIntent());
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.btn_notification_pause);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.img_play, getPlayPendingIntent());
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.btn_notification_play);
        }
    }

    /**
     * Push layouts get fixed text, the same device colour rules as the player, a timestamp and the
     * default cover, which the image loader may replace later.
     */
    private void bindPushViews(RemoteViews remoteViews, String title, String subtitle) {
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_subtitle, subtitle);

        if (DeviceInfo.isXiaomiChannel(context) || DeviceInfo.isMeizuChannel(context)) {
            if (Defaults.UNSET != -1) {
                remoteViews.setTextColor(R.id.tv_title, 0xFF000000);
                remoteViews.setTextColor(R.id.tv_subtitle, ActivityUtil.getThemeColorWithTheme(context, R.color.black_50_transparent_color, null));
            } else {
                remoteViews.setTextColor(R.id.tv_title, 0xFFFFFFFF);
                remoteViews.setTextColor(R.id.tv_subtitle, ActivityUtil.getThemeColorWithTheme(context, R.color.white_50_transparent_color, null));
            }
        } else {
            if (!DeviceInfo.isStandardDevice()) {
                remoteViews.setTextColor(R.id.tv_title, 0xFF000000);
                remoteViews.setTextColor(R.id.tv_subtitle, subtitleColor);
            }
        }

        // Time of building, in 24-hour form zero-padded to two digits each: 9:05 gives "09:05".
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        String MIN = null;
        if (min < 10) {
            MIN = "0" + min;
        } else {
            MIN = String.valueOf(min);
        }

        String HOU = null;
        if (hour < 10) {
            HOU = "0" + hour;
        } else {
            HOU = String.valueOf(hour);
        }

        remoteViews.setTextViewText(R.id.customer_msg_notification_time, HOU + ":" + MIN);
        remoteViews.setImageViewResource(R.id.img_program_icon, R.drawable.bg_notification_cover_default);
    }

    /**
     * Live streams cannot skip, so prev and next show disabled images and get no click intents,
     * while close and play still work.
     */
    private void bindLiveViews(LiveData liveData, RemoteViews remoteViews) {
        if (Build.VERSION.SDK_INT >= 11) {
            remoteViews.setViewVisibility(R.id.img_prev, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_next, View.VISIBLE);
            remoteViews.setImageViewResource(R.id.img_prev, R.drawable.ic_notification_play_pre_disable);
            remoteViews.setImageViewResource(R.id.img_next, R.drawable.ic_notification_play_next_disable);
            remoteViews.setViewVisibility(R.id.img_play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_close, View.VISIBLE);
        }

        remoteViews.setOnClickPendingIntent(R.id.img_close, getClosePendingIntent());

        if (liveData != null) {
            remoteViews.setTextViewText(R.id.tv_subtitle, liveData.getLiveName());
            remoteViews.setTextViewText(R.id.tv_title, liveData.getProgramName());
        } else {
            remoteViews.setTextViewText(R.id.tv_subtitle, context.getString(R.string.default_notification_title));
            remoteViews.setTextViewText(R.id.tv_title, context.getString(R.string.default_notification_subtitle));
        }

        if (DeviceInfo.isXiaomiChannel(context) || DeviceInfo.isMeizuChannel(context)) {
            if (Defaults.UNSET != -1) {
                remoteViews.setTextColor(R.id.tv_title, 0xFF000000);
                remoteViews.setTextColor(R.id.tv_subtitle, ActivityUtil.getThemeColorWithTheme(context, R.color.black_50_transparent_color, null));
            } else {
                remoteViews.setTextColor(R.id.tv_title, 0xFFFFFFFF);
                remoteViews.setTextColor(R.id.tv_subtitle, ActivityUtil.getThemeColorWithTheme(context, R.color.white_50_transparent_color, null));
            }
        } else {
            if (!DeviceInfo.isStandardDevice()) {
                remoteViews.setTextColor(R.id.tv_title, 0xFF000000);
                remoteViews.setTextColor(R.id.tv_subtitle, subtitleColor);
            }
        }

        // Play state comes from LivePlayerManager's cached flag, not from the playing field used
        // for regular playback.
        if (LivePlayerManager.getInstance(context).isPlayingCached()) {
            remoteViews.setOnClickPendingIntent(R.id.img_play, getLivePlayPendingIntent());
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.btn_notification_pause);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.img_play, getLivePlayPendingIntent());
            remoteViews.setImageViewResource(R.id.img_play, R.drawable.btn_notification_play);
        }
    }

    /**
     * HTTP URLs are resized through UrlUtil2; anything else, including an empty value, is wrapped
     * with the file scheme, and loading goes ahead only if the result is non-empty. A URL change
     * clears the cached bitmap before the download starts, so an older bitmap is never shown for a
     * new cover.
     */
    private void loadIconImage(final RemoteViews remoteViews, final RemoteViews bigRemoteView, String picUrl, final int what, final int arg1) {
        if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http")) {
            iconUrl = UrlUtil2.resizeImageUrl("/250_250", picUrl);
        } else {
            iconUrl = ImageLoaderAdapter.Scheme.FILE.wrap(picUrl);
        }

        if (!TextUtils.isEmpty(iconUrl)) {
            if (cachedIconUrl.equals(iconUrl) && cachedIconBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.img_program_icon, cachedIconBitmap);
                bigRemoteView.setImageViewBitmap(R.id.img_program_icon, cachedIconBitmap);
            } else {
                cachedIconUrl = iconUrl;
                cachedIconBitmap = null;
                // Uses the application context so the loader view does not hold on to an activity.
                UniversalView mView = new UniversalView(KaolaApplication.appContext);
                mView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onComplete(View view, Bitmap bitmap, String s) {
                        // Recycled or missing bitmaps are dropped; the rest are sent to the
                        // handler with the caller's message code and notification id.
                        if (null != bitmap && !bitmap.isRecycled()) {
                            Message message = handler.obtainMessage();
                            message.what = what;
                            message.obj = bitmap;
                            message.arg1 = arg1;
                            handler.sendMessage(message);
                        }
                    }
                });
                mView.setUri(cachedIconUrl);
                mView.getBitmap();
            }
        }
    }

    /**
     * The URL is used as given, with no resizing; an empty URL sets the default cover on both
     * views instead of loading.
     */
    private void loadBigIconImage(final RemoteViews remoteViews, final RemoteViews bigRemoteView, final String bigPicUrl, final int what, final int arg1) {
        bigIconUrl = bigPicUrl;
        if (!TextUtils.isEmpty(bigIconUrl)) {
            if (cachedBigIconUrl.equals(bigIconUrl) && cachedBigIconBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.img_program_icon, cachedBigIconBitmap);
                bigRemoteView.setImageViewBitmap(R.id.img_program_icon, cachedBigIconBitmap);
            } else {
                cachedBigIconUrl = bigIconUrl;
                cachedBigIconBitmap = null;
                UniversalView mView = new UniversalView(KaolaApplication.appContext);
                mView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onComplete(View view, Bitmap bitmap, String s) {
                        if (null != bitmap && !bitmap.isRecycled()) {
                            Message message = handler.obtainMessage();
                            message.what = what;
                            message.obj = bitmap;
                            message.arg1 = arg1;
                            handler.sendMessage(message);
                        }
                    }
                });
                mView.setUri(cachedBigIconUrl);
                mView.getBitmap();
            }
        } else {
            remoteViews.setImageViewResource(R.id.img_program_icon, R.drawable.bg_notification_cover_default);
            bigRemoteView.setImageViewResource(R.id.img_program_icon, R.drawable.bg_notification_cover_default);
        }
    }

    /**
     * Always passes the URL through the resize helper, with no HTTP check; an empty result skips
     * loading and leaves the cover unchanged.
     */
    private void loadLiveIconImage(final RemoteViews remoteViews, final RemoteViews bigRemoteView, String picUrl, final int what, final int arg1) {
        liveIconUrl = UrlUtil2.resizeImageUrl("/250_250", picUrl);
        if (!TextUtils.isEmpty(liveIconUrl)) {
            if (cachedLiveIconUrl.equals(liveIconUrl) && cachedLiveIconBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.img_program_icon, cachedLiveIconBitmap);
                bigRemoteView.setImageViewBitmap(R.id.img_program_icon, cachedLiveIconBitmap);
            } else {
                cachedLiveIconUrl = liveIconUrl;
                cachedLiveIconBitmap = null;
                UniversalView mView = new UniversalView(KaolaApplication.appContext);
                mView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                    @Override
                    public void onFailed() {

                    }

                    @Override
                    public void onComplete(View view, Bitmap bitmap, String s) {
                        if (null != bitmap && !bitmap.isRecycled()) {
                            Message message = handler.obtainMessage();
                            message.what = what;
                            message.obj = bitmap;
                            message.arg1 = arg1;
                            handler.sendMessage(message);
                        }
                    }
                });
                mView.setUri(cachedLiveIconUrl);
                mView.getBitmap();
            }
        }
    }

    /**
     * Each button action string gets its own PendingIntent even with request code 0, because the
     * intents differ by action; FLAG_UPDATE_CURRENT keeps an existing one in place.
     */
    private PendingIntent getPlayPendingIntent() {
        Intent play = new Intent("com.pelvolio.PlayerManager.action.PLAY_OR_PAUSE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private PendingIntent getNextPendingIntent() {
        Intent next = new Intent("com.pelvolio.PlayerManager.action.NEXT");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, next, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private PendingIntent getPrevPendingIntent() {
        Intent prev = new Intent("com.pelvolio.PlayerManager.action.PREV");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, prev, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    private PendingIntent getClosePendingIntent() {
        Intent close = new Intent("com.pelvolio.PlayerManager.action.CLOSE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, close, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Goes to the live player's toggle action, separate from the playback toggle.
     */
    private PendingIntent getLivePlayPendingIntent() {
        Intent play = new Intent("com.pelvolio.LivePlayerManager.action.PLAY_OR_PAUSE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, play, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Carries the message text and the stored extraJson, which may belong to an earlier push if
     * this one had no kaolaId.
     */
    private PendingIntent getPushPendingIntent(int id, String text) {
        Intent pushIntent = new Intent(context, DispatchActivity.class);
        pushIntent.putExtra("PUSH_EXTRA_TEXT", text);
        pushIntent.putExtra("cn.jpush.android.EXTRA", extraJson);
        PendingIntent pushPendingIntent = PendingIntent.getActivity(context, id, pushIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pushPendingIntent;
    }

    /**
     * Null until setPushConfig is called.
     */
    public PushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * With no config every type is allowed. A type equal to the configured one is blocked, a
     * configured type of -1 blocks all types, and otherwise the result follows pushEnabled, which
     * starts true and is not changed by any method here. Example: configured type 5 blocks 5 and
     * allows 7.
     */
    public boolean isPushAllowed(int pushType) {
        if (pushConfig == null) {
            return true;
        } else {
            if (pushConfig.pushType == pushType) {
                return false;
            }
        }

        if (pushConfig.pushType == -1) {
            return false;
        } else if (pushEnabled) {
            return true;
        } else {
            return false;
        }
    }

    public void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener is called at most once per
     * dispatch.
     */
    public void addPushListener(PushListener pushListener) {
        if (!pushListeners.contains(pushListener)) {
            pushListeners.add(pushListener);
        }
    }

    public void removePushListener(PushListener pushListener) {
        if (pushListeners.contains(pushListener)) {
            pushListeners.remove(pushListener);
        }
    }

    public void dispatchPushData(PushData pushData) {
        // Iterates over a copy, so listeners that add or remove themselves during onPushData do
        // not disturb this loop.
        ArrayList<PushListener> pushListeners1= (ArrayList<PushListener>) pushListeners.clone();
        if (!ListUtil.isEmpty(pushListeners1)) {
            int size = pushListeners1.size();
            for (int i = 0; i < size; i++) {
                PushListener pushListener = pushListeners1.get(i);
                if (pushListener != null) {
                    pushListener.onPushData(pushData);
                }
            }
        }
    }

    /**
     * Read by isPushAllowed through pushType; the message and userId fields are not read by this
     * class.
     */
    public static class PushConfig {
        public int pushType;
        public String message;
        public String userId;
    }

    /**
     * Data handed unchanged to each listener by dispatchPushData.
     */
    public static class PushData {
        public int pushId;
        public String title;
        public String content;
        public int pushType;
        public String id;
        public String nickName;
        public int officialUser;
    }

    /**
     * Called on whatever thread calls dispatchPushData.
     */
    public interface PushListener {
        void onPushData(PushData pushData);
    }
}
