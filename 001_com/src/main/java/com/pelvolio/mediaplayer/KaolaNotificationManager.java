/*
 * Builds and posts status-bar notifications for three sources: on-demand audio playback, live
 * broadcasts and JPush push messages. Playback and live notifications share one fixed id, so
 * posting either replaces the other, while each push gets its own id. Every build fills a compact
 * and an expanded RemoteViews layout, wires their buttons to broadcast PendingIntents, and posts
 * the result at once. If the cover image is not cached, a new thread downloads it and hands the
 * bitmap to the handler. The handler caches the bitmap and rebuilds, and that second build finds
 * the cached image. The current play item, the playing flag and the last push's texts live in
 * singleton fields between these calls.
 */
package com.pelvolio.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.bean.PushBean;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.home.DispatchActivity;
import com.beltevel.myradio.pelvolio.home.HomeActivity;
import com.beltevel.myradio.pelvolio.home.LivePlayerManager;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;
import com.beltevel.myradio.pelvolio.util.UniversalImageUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KaolaNotificationManager {
    private static final Logger logger = LoggerFactory
            .getLogger(KaolaNotificationManager.class);
    /**
     * Shared by the playback and live notifications, so only one of them is visible at a time; it
     * is also the request code of their HomeActivity PendingIntent.
     */
    public static final int NOTIFICATION_ID = 101239999;
    public static final int PUSH_DEFAULT_NOTIFICATION_ID = 1012323;
    /**
     * Extra key under which createDispatchIntent puts the push message text for DispatchActivity.
     */
    public static final String PUSH_EXTRA_TEXT ="PUSH_EXTRA_TEXT";


    private Context mContext;
    /**
     * Read by initRemoteViews on every rebuild and set only through updateNotification(PlayItem,
     * boolean), so a handler-driven rebuild reuses the last item and playing flag.
     */
    private PlayItem mPlayItem;
    private boolean mIsPlaying;
    private Notification notification;
    /**
     * The last push's inputs are kept so the handler can rebuild the same push once its image has
     * arrived.
     */
    private String mExtraStr; // 极光推送的数据extra原始数据
    private String mTitleStr;
    private String mMessageStr;
    // 极光推送时候extra里面的数据，缓存一下
    private String pushData;

    /**
     * Each cached bitmap pairs with one imageIcon*Url field below; a cached bitmap is reused only
     * while that URL equals the URL the newest build asked for.
     */
    private Bitmap specialBitmap = null; // 缓存的专辑图片
    private Bitmap notifyBitmap = null; // 缓存的推送消息的图片
    private Bitmap liveBitmap = null; // 缓存的直播的图片

    // image的uri地址
    private String imageIconUrl = "";
    /**
     * Each imageIcon*Url field is overwritten on the loader thread just before its download
     * starts, so it names the last load begun rather than one known to have finished.
     */
    private String imageIconForPushUrl = "";
    private String imageIconForLiveUrl = "";
    // 当前执行的image的uri地址
    private String currentImageIconUrl = "";
    private String currentImageForPushIconUrl = "";
    private String currentImageForLiveIconUrl = "";

    /**
     * These codes travel in Message.what and tell the handler which bitmap cache to fill and which
     * notification to rebuild.
     */
    public static final int UPDATE_NOTIFICATION_IMAGE = 1;
    public static final int UPDATE_NOTIFICATION_IMAGE_FOR_PUSH = 2;
    public static final int UPDATE_NOTIFICATION_IMAGE_FOR_LIVE = 3;

    /**
     * The one shared instance holds the Context passed to the first getInstance call; contexts
     * passed later are ignored.
     */
    private static KaolaNotificationManager sKaolaNotificationManager;

    private KaolaNotificationManager(Context context) {
        mContext = context;
    }

    /**
     * The null check is repeated inside the lock, so two threads racing on the first call still
     * create only one instance.
     */
    public static KaolaNotificationManager getInstance(Context context) {
        if (sKaolaNotificationManager == null) {
            synchronized (KaolaNotificationManager.class) {
                if (sKaolaNotificationManager == null) {
                    sKaolaNotificationManager = new KaolaNotificationManager(
                            context);
                }
            }
        }
        return sKaolaNotificationManager;
    }

    /**
     * Builds the notification from the current mPlayItem and mIsPlaying without posting it.
     */
    public Notification getNotification() throws Exception {
        Notification notification = initNotification();
        return notification;
    }

    /**
     * Entry point for push messages, also re-entered by the handler after a push image loads. An
     * empty or null message is only logged and nothing is posted.
     */
    public void getJPushNotification(int notifyId, String extraStr, String title, String message) {
        if (!TextUtils.isEmpty(message))
            getJPushNotificationForId(notifyId, extraStr, title, message);
        else {
            logger.error("getJPushNotification error, {}");
        }
    }

    public Notification getLiveNotification() throws Exception {
        Notification notification = initLiveNotification();
        return notification;
    }

    /**
     * The item and flag are stored before posting, so later rebuilds triggered by image loads show
     * the same state.
     */
    public void updateNotification(PlayItem entry, boolean isPlaying) {
        mPlayItem = entry;
        mIsPlaying = isPlaying;

        updateNotification();
    }

    /**
     * Posts under NOTIFICATION_ID, replacing any live notification. Exceptions are printed and
     * swallowed, so callers, including the handler, never see a failure.
     */
    public void updateNotification() {
        try {
            NotificationManager nm = getNotificationManager();
            nm.notify(NOTIFICATION_ID, getNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNotification(int notifyId, Notification notification) {
        try {
            NotificationManager nm = getNotificationManager();
            nm.notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the live layout under the same NOTIFICATION_ID, replacing the playback notification if
     * one is shown.
     */
    public void updateLiveNotification() {
        try {
            NotificationManager nm = getNotificationManager();
            nm.notify(NOTIFICATION_ID, getLiveNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes whichever of the playback or live notification is showing; push notifications use
     * other ids and stay.
     */
    public void cancelNotification() {
        NotificationManager nm = getNotificationManager();
        nm.cancel(NOTIFICATION_ID);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressLint("NewApi")
    private Notification initNotification() {
        // Both layouts are filled identically; the expanded one is attached only on SDK 16 and
        // later.
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.layout_notification);
        RemoteViews bigRemoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.layout_notification_big);

        initRemoteViews(remoteViews);
        initRemoteViews(bigRemoteView);

        // Tapping the body opens HomeActivity; FLAG_UPDATE_CURRENT lets rebuilds reuse the same
        // PendingIntent under request code NOTIFICATION_ID.
        Intent intent = new Intent(mContext, HomeActivity.class);
        PendingIntent pendingintent = PendingIntent.getActivity(mContext,
                NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext);
        // Ongoing keeps the user from swiping it away, and only-alert-once stops the many re-posts
        // under the same id from sounding again.
        b.setOngoing(true);
        b.setOnlyAlertOnce(true);
        Notification notification = b.build();
        // Views, icon and intent are assigned straight on the built Notification rather than
        // through the builder.
        notification.contentView = remoteViews;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingintent;
        if (Build.VERSION.SDK_INT > 15) {
            notification.bigContentView = bigRemoteView;
        }

        // With no play item no image is requested, so the layout keeps whatever image it declares
        // for img_program_icon.
        if (mPlayItem != null) {
            updateNotifyImage(remoteViews, bigRemoteView, mPlayItem.getSmallPicUrl(),
                    UPDATE_NOTIFICATION_IMAGE, NOTIFICATION_ID);
        }

        return notification;
    }

    /**
     * Builds and immediately posts a push notification, then starts the image load that leads to a
     * second post with the picture. When the extra JSON holds a kaolaId, the id comes from its
     * hash; otherwise the caller's notifyId is used and no image is shown.
     */
    public void getJPushNotificationForId(int notifyId, String extraStr, String title, String message) {

        String imageUrl = "";
        mExtraStr = extraStr;
        mTitleStr = title;
        mMessageStr = message;

        try {
            if (!TextUtils.isEmpty(message)) {
                PushBean pushBean = JSON.parseObject(extraStr, PushBean.class);
                if (pushBean != null) {

                    // 用kaolaId生成唯一的notifyID
                    String kaolaId = pushBean.getKaolaId();
                    // Equal kaolaIds map to the same id, so a repeated push replaces its earlier
                    // notification; for example a kaolaId of "abc" gives 96354.
                    if (!TextUtils.isEmpty(kaolaId)) {
                        notifyId = kaolaId.hashCode();
                        imageUrl = pushBean.getImg();
                        //缓存这个pushData
                        pushData = extraStr;
                    }
                }
            }

            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                    R.layout.layout_customer_pic_notification);
            RemoteViews bigRemoteView = new RemoteViews(mContext.getPackageName(),
                    R.layout.layout_customer_pic_notification_big);

            initJPushRemoteViews(remoteViews, title, message);
            initJPushRemoteViews(bigRemoteView, title, message);

            NotificationCompat.Builder b = new NotificationCompat.Builder(mContext);
            // The push notification is kept in the shared field, unlike the playback and live
            // builds, which return a local one.
            notification = b.build();
            notification.defaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE;
            // Assigning flags replaces any the builder set; auto-cancel removes the notification
            // once it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.bg_notification_cover_default;

            // 带图片的推送
            notification.contentView = remoteViews;
            // The tap goes to DispatchActivity with the message text and cached push data, keyed
            // by this push's id.
            notification.contentIntent = createDispatchIntent(notifyId, message);

            if (Build.VERSION.SDK_INT > 16) {
                notification.bigContentView = bigRemoteView;
            }

            // An empty image URL puts the default cover in both layouts at once; otherwise the
            // cached bitmap is used or a download starts.
            updateNotifyForPushImage(remoteViews, bigRemoteView, imageUrl,
                    UPDATE_NOTIFICATION_IMAGE_FOR_PUSH, notifyId);

            // Posted now even without a picture; the handler posts it again under the same id when
            // the bitmap arrives.
            updateNotification(notifyId, notification);

        } catch (Exception e) {
            // Any failure here, such as malformed extra JSON, is logged at debug level and no
            // notification is posted.
            logger.debug("JPushNotification:", e);
        }
    }

    @SuppressLint("NewApi")
    private Notification initLiveNotification() {

        // The live entry comes from LivePlayerManager and may be null, in which case default texts
        // are shown and no image is loaded.
        LiveData mLiveData = LivePlayerManager.getInstance(mContext).getCurrentLive();

        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.layout_notification);
        RemoteViews bigRemoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.layout_notification_big);

        initLiveRemoteViews(mLiveData, remoteViews);
        initLiveRemoteViews(mLiveData, bigRemoteView);

        Intent intent = new Intent(mContext, HomeActivity.class);
        PendingIntent pendingintent = PendingIntent.getActivity(mContext,
                NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext);
        b.setOngoing(true);
        b.setOnlyAlertOnce(true);
        Notification notification = b.build();
        notification.contentView = remoteViews;
        notification.icon = R.drawable.ic_launcher;
        notification.contentIntent = pendingintent;
        // The expanded layout needs SDK 17 or later here, one level higher than the playback
        // notification requires.
        if (Build.VERSION.SDK_INT > 16) {
            notification.bigContentView = bigRemoteView;
        }

        if (mLiveData != null) {
            updateForLiveNotifyImage(remoteViews, bigRemoteView, mLiveData.getLivePic(),
                    UPDATE_NOTIFICATION_IMAGE_FOR_LIVE, NOTIFICATION_ID);
        }

        return notification;
    }

    @SuppressLint("NewApi")
    private void initRemoteViews(RemoteViews remoteViews) {
        // Below Honeycomb the whole play_layout is hidden, yet the click intents below are still
        // attached to its buttons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            remoteViews.setViewVisibility(R.id.play_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.img_prev, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_next, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_close, View.VISIBLE);
        }

        remoteViews.setOnClickPendingIntent(R.id.img_next, createNextIntent());
        remoteViews.setOnClickPendingIntent(R.id.img_prev, createPrevIntent());
        remoteViews.setOnClickPendingIntent(R.id.img_close, createCloseIntent());

        if (mPlayItem != null) {
            remoteViews.setTextViewText(R.id.tv_subtitle,
                    mPlayItem.getAlbumName());
            // The title is the formatted order label, two spaces, then the track title.
            String orderStr = String.format(mContext.getString(R.string.audio_order_num), mPlayItem.getOrderNum());
            String titleStr = orderStr + "  " + mPlayItem.getTitle();
            remoteViews.setTextViewText(R.id.tv_title, titleStr);
        } else {
            remoteViews.setTextViewText(R.id.tv_subtitle,
                    mContext.getString(R.string.default_notification_title));
            remoteViews.setTextViewText(R.id.tv_title,
                    mContext.getString(R.string.default_notification_subtitle));
        }

        // Both branches attach the same toggle broadcast; only the icon differs, pause while
        // playing and play while stopped, so the receiver decides what a tap does.
        if (mIsPlaying) {
            remoteViews.setOnClickPendingIntent(R.id.img_play,
                    createPlayOrPauseIntent());
            remoteViews.setImageViewResource(R.id.img_play,
                    R.drawable.btn_notification_pause);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.img_play,
                    createPlayOrPauseIntent());
            remoteViews.setImageViewResource(R.id.img_play,
                    R.drawable.btn_notification_play);
        }
    }

    /**
     * 推送的通知栏的组件显示
     */
    private void initJPushRemoteViews(RemoteViews remoteViews, String title, String text) {
        // The default cover is set first; updateNotifyForPushImage may later swap in the
        // downloaded or cached picture.
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_subtitle, text);
        remoteViews.setImageViewResource(R.id.img_program_icon,
                R.drawable.bg_notification_cover_default);
    }

    /**
     * 直播
     */
    @SuppressLint("NewApi")
    private void initLiveRemoteViews(LiveData mLiveData, RemoteViews remoteViews) {
        // Live playback has no previous or next, so those buttons are hidden; below Honeycomb
        // visibility is left as the layout declares it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            remoteViews.setViewVisibility(R.id.img_prev, View.GONE);
            remoteViews.setViewVisibility(R.id.img_next, View.GONE);
            remoteViews.setViewVisibility(R.id.img_play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.img_close, View.VISIBLE);
        }

        // Only close and play get click intents here; prev and next are hidden and left unwired.
        remoteViews.setOnClickPendingIntent(R.id.img_close, createCloseIntent());

        if (mLiveData != null) {
            remoteViews.setTextViewText(R.id.tv_subtitle, mLiveData.getLiveName());
            remoteViews.setTextViewText(R.id.tv_title, mLiveData.getProgrameName());
        } else {
            remoteViews.setTextViewText(R.id.tv_subtitle,
                    mContext.getString(R.string.default_notification_title));
            remoteViews.setTextViewText(R.id.tv_title,
                    mContext.getString(R.string.default_notification_subtitle));
        }

        // The play icon follows LivePlayerManager's own playing state, not mIsPlaying.
        if (LivePlayerManager.getInstance(mContext).isPlaying()) {
            remoteViews.setOnClickPendingIntent(R.id.img_play,
                    createLivePlayOrPauseIntent());
            remoteViews.setImageViewResource(R.id.img_play,
                    R.drawable.btn_notification_pause);
        } else {
            remoteViews.setOnClickPendingIntent(R.id.img_play,
                    createLivePlayOrPauseIntent());
            remoteViews.setImageViewResource(R.id.img_play,
                    R.drawable.btn_notification_play);
        }

    }

    private void updateNotifyImage(final RemoteViews remoteViews, final RemoteViews bigRemoteView, String imageStr, final int what, final int notifyId) {
        // The album picture URL is run through UrlUtil.getCustomPicUrl with "/250_250" before the
        // cache comparison, so the comparison uses the derived URL.
        currentImageIconUrl = UrlUtil.getCustomPicUrl("/250_250", imageStr); // 设置需要加载的图片路径
        if (!TextUtils.isEmpty(currentImageIconUrl)) {
            // A cache hit only happens on the rebuild that the handler triggers after a download,
            // or when the same item is shown again.
            if (imageIconUrl.equals(currentImageIconUrl) && specialBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.img_program_icon,
                        specialBitmap);
                bigRemoteView.setImageViewBitmap(R.id.img_program_icon,
                        specialBitmap);
            } else {
                // A new thread is started for every cache miss; the bitmap goes back through the
                // handler, which rebuilds the notification.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Setting imageIconUrl before the download makes the handler-triggered
                        // rebuild see a matching URL and use specialBitmap instead of downloading
                        // again.
                        imageIconUrl = currentImageIconUrl; // 设置需要加载的图片路径
                        UniversalImageUtil mUniversalImageUtil = new UniversalImageUtil();
                        Bitmap bitmap = mUniversalImageUtil.getImageBitmap(imageIconUrl);
                        Message message = Message.obtain();
                        message.what = what;
                        message.obj = bitmap;
                        // arg1 carries the notification id; only the push branch of the handler
                        // reads it.
                        message.arg1 = notifyId;
                        handler.sendMessage(message); // 发送返回码，通知UI主线程更新布局
                    }

                }).start();
            }
        }
    }

    private void updateNotifyForPushImage(final RemoteViews remoteViews,
                                          final RemoteViews bigRemoteView, String imageStr, final int what, final int notifyId) {

        // Unlike playback and live, the push image URL is used exactly as it came in the push
        // data.
        currentImageForPushIconUrl = imageStr; // 设置需要加载的图片路径
        if (!TextUtils.isEmpty(currentImageForPushIconUrl)) {
            if (imageIconForPushUrl.equals(currentImageForPushIconUrl) && notifyBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.img_program_icon, notifyBitmap);
                bigRemoteView.setImageViewBitmap(R.id.img_program_icon, notifyBitmap);
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // As with the playback image, the URL is recorded before the download so
                        // the rebuild finds a match.
                        imageIconForPushUrl = currentImageForPushIconUrl; // 设置需要加载的图片路径
                        UniversalImageUtil mUniversalImageUtil = new UniversalImageUtil();
                        Bitmap bitmap = mUniversalImageUtil
                                .getImageBitmap(imageIconForPushUrl);
                        Message message = new Message();
                        message.what = what;
                        message.obj = bitmap;
                        message.arg1 = notifyId;
                        handler.sendMessage(message); // 发送返回码，通知UI主线程更新布局
                    }

                }).start();
            }
        } else {
            remoteViews.setImageViewResource(R.id.img_program_icon,
                    R.drawable.bg_notification_cover_default);
            bigRemoteView.setImageViewResource(R.id.img_program_icon,
                    R.drawable.bg_notification_cover_default);
        }
    }


    private void updateForLiveNotifyImage(final RemoteViews remoteViews,
                                          final RemoteViews bigRemoteView, String imageStr, final int what, final int notifyId) {
        // The live picture goes through the same "/250_250" URL derivation as the album picture.
        currentImageForLiveIconUrl = UrlUtil.getCustomPicUrl("/250_250", imageStr); // 设置需要加载的图片路径
        if (!TextUtils.isEmpty(currentImageForLiveIconUrl)) {
           if (imageIconForLiveUrl.equals(currentImageForLiveIconUrl) && liveBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.img_program_icon,
                        liveBitmap);
                bigRemoteView.setImageViewBitmap(R.id.img_program_icon,
                        liveBitmap);
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Recording the URL first lets the rebuild from updateLiveNotification
                        // reuse liveBitmap.
                        imageIconForLiveUrl = currentImageForLiveIconUrl; // 设置需要加载的图片路径
                        UniversalImageUtil mUniversalImageUtil = new UniversalImageUtil();
                        Bitmap bitmap = mUniversalImageUtil
                                .getImageBitmap(imageIconForLiveUrl);
                        Message message = Message.obtain();
                        message.what = what;
                        message.obj = bitmap;
                        message.arg1 = notifyId;
                        handler.sendMessage(message); // 发送返回码，通知UI主线程更新布局
                    }

                }).start();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
     * first getInstance call must run on a thread with a Looper; rebuilds then run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) (msg.obj);
            // A failed download (null bitmap) is dropped: no cache change and no rebuild.
            if (bitmap != null) {
                try {
                    if (msg.what == UPDATE_NOTIFICATION_IMAGE) { // 更新ui显示
                        specialBitmap = bitmap;
                        updateNotification();
                    } else if (msg.what == UPDATE_NOTIFICATION_IMAGE_FOR_PUSH) {
                        int notifyId = msg.arg1;
                        notifyBitmap = bitmap;
                        // The rebuild uses the stored fields of the most recent push; its kaolaId
                        // hash overrides the id from arg1 whenever one is present.
                        getJPushNotification(notifyId, mExtraStr, mTitleStr, mMessageStr);
                    } else if (msg.what == UPDATE_NOTIFICATION_IMAGE_FOR_LIVE) {
                        liveBitmap = bitmap;
                        updateLiveNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures here are printed and logged but not rethrown, since they would stop
                    // the handler's thread.
                    logger.error("getNotification error, {}" + e);

                }
            }
        }
    };

    /**
     * Every player action broadcast uses request code 0; their distinct actions still keep them as
     * separate PendingIntents.
     */
    private PendingIntent createPlayOrPauseIntent() {
        Intent intent = new Intent("com.pelvolio.PlayerManager.action.PLAY_OR_PAUSE");
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createNextIntent() {
        Intent intent = new Intent("com.pelvolio.PlayerManager.action.NEXT");
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createPrevIntent() {
        Intent intent = new Intent("com.pelvolio.PlayerManager.action.PREV");
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 关闭
    private PendingIntent createCloseIntent() {
        Intent intent = new Intent("com.pelvolio.PlayerManager.action.CLOSE");
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The live toggle uses its own action string, so live taps go to a different receiver action
     * than on-demand playback.
     */
    private PendingIntent createLivePlayOrPauseIntent() {
        Intent intent = new Intent("com.pelvolio.LivePlayerManager.action.PLAY_OR_PAUSE");
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 极光推送的点击事件交由DispatchActivity处理
    private PendingIntent createDispatchIntent(int requestCode, String extraText) {
        // The request code is the push's notification id, so each push keeps its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras when that id repeats.
        Intent intent = new Intent(mContext, DispatchActivity.class);
        intent.putExtra(PUSH_EXTRA_TEXT, extraText);
        intent.putExtra(JPushInterface.EXTRA_EXTRA,pushData);
        return PendingIntent.getActivity(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
