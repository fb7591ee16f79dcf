/*
 * Process-wide singleton that relays player states, errors and alerts as command objects through
 * sendToService, keeps a lock flag that opens or closes PluginLockActivity when the app is in the
 * foreground, and caches downloaded programs and albums read from DownloadManager2. Each item
 * command is sent with the radio currently selected in RadioPlaylistManager. The download lists
 * live in fields and are rebuilt only when a refresh flag is true. A getter called before any
 * refresh therefore returns an empty list, or null for an album id.
 */
package com.auto.pelvolio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;
import com.auto.pelvolio.command.AlertCommand;
import com.auto.pelvolio.command.ErrorCommand;
import com.auto.pelvolio.command.PlayerCommand;
import com.auto.pelvolio.processor.Processor;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.model.DownloadAlbum;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.home.NetworkChecker;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides access to playback states of the application.
 *
 */
public class PlaybackManager {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static PlaybackManager instance;

    /**
     * Holds the last value passed to setLock; it starts false and changes on every setLock call,
     * even when no lock screen was launched.
     */
    private boolean locked;

    /**
     * Only stored here for other callers to fetch; nothing in this class invokes it.
     */
    private NetworkChecker.OnNetworkCheckListener networkCheckListener;

    /**
     * Cache rebuilt by refreshDownloadedItems. Callers get this same list object back, so a later
     * refresh clears and refills the list they already hold.
     */
    private List<DownloadItem> downloadedItems = new ArrayList<>();

    private List<DownloadAlbum> downloadedAlbums = new ArrayList<>();

    /**
     * Per-album program lists keyed by album id, filled one id at a time by refreshAlbumItems.
     */
    private Map<String, List<DownloadItem>> albumItems = new HashMap<>();

    public static PlaybackManager getInstance() {
        // The null check is repeated inside the class lock so that two threads racing past the
        // first check build only one instance.
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    private PlaybackManager() {
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * True while a car plug-in has been started and not stopped since.
     */
    public boolean isConnected() {
        return Processor.isRunning();
    }

    public void applyLock(Context context) {
        // Re-applies the stored state: for example, if locked is true and the app is now in the
        // foreground, the lock screen is launched again.
        setLock(context, isLocked());
    }

    public void setLock(Context context, boolean isLock) {
        // Locking needs only a foreground app, while unlocking also needs
        // PluginLockActivity.lockShowing, so no unlock intent is sent when no lock screen is up.
        // In the background neither intent is sent, but locked still changes, so applyLock can act
        // on it later.
        if (isLock && isAppForeground(context)) {
            launchLockScreen(context, true);
        } else if (!isLock && PluginLockActivity.lockShowing && isAppForeground(context)) {
            launchLockScreen(context, false);
        }
        locked = isLock;
    }

    private boolean isAppForeground(Context context) {
        if (context != null) {
            // Before Ice Cream Sandwich, the top activity of the most recent task is compared with
            // this package. Later versions ask KaolaApplication instead, which is only reached
            // from an Activity or Service context, so an application or other context yields
            // false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
                String currentPackageName = cn.getPackageName();
                if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
                    return true;
                }
            } else {
                KaolaApplication application = null;
                if (context instanceof Activity) {
                    application = (KaolaApplication) ((Activity) context).getApplication();
                } else if (context instanceof Service) {
                    application = (KaolaApplication) ((Service) context).getApplication();
                }
                if (application != null) {
                    return application.isInForeground();
                }
            }
        }
        return false;
    }

    private void launchLockScreen(Context context, boolean isLock) {
        Intent intent = new Intent(context, PluginLockActivity.class);
        // NEW_TASK is needed because the context may be a Service, and a non-Activity context
        // cannot start an activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PluginLockActivity tells the two requests apart only by this action string.
        intent.setAction(isLock ? "lock_screen" : "unlock_screen");
        context.startActivity(intent);
    }

    public NetworkChecker.OnNetworkCheckListener getNetworkCheckListener() {
        return networkCheckListener;
    }

    public void setNetworkCheckListener(NetworkChecker.OnNetworkCheckListener onNetworkCheckListener) {
        networkCheckListener = onNetworkCheckListener;
    }

    /**
     * Send NONE state of audio item to PlayerService.
     */
    public void sendNone(Context context, PlayItem item) {
        // Each item command carries the currently selected radio alongside the item; stop below
        // sends neither.
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        PlayerCommand.createWithItem(Player.State.NONE, item, radio).sendToService(context);
    }

    /**
     * Play audio item with PlayerService.
     */
    public void play(Context context, PlayItem item) {
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        PlayerCommand.createWithItem(Player.State.PLAY, item, radio).sendToService(context);
    }

    /**
     * Pause audio item with PlayerService.
     */
    public void pause(Context context, PlayItem item) {
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        PlayerCommand.createWithItem(Player.State.PAUSE, item, radio).sendToService(context);
    }

    /**
     * Stop playback of PlayerService.
     */
    public void stop(Context context) {
        PlayerCommand.create(Player.State.STOP).sendToService(context);
    }

    /**
     * Seek audio item with PlayerService.
     */
    public void seek(Context context, PlayItem item) {
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        PlayerCommand.createWithItem(Player.State.SEEK, item, radio).sendToService(context);
    }

    /**
     * Send LOADING state of audio item to PlayerService.
     */
    public void showLoading(Context context, PlayItem item) {
        PlayerRadioListItem radio = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        PlayerCommand.createWithItem(Player.State.LOADING, item, radio).sendToService(context);
    }

    /**
     * Show error on player UI with PlayerService.
     */
    public void showError(Context context, int errCode) {
        ErrorCommand.create(errCode).sendToService(context);
    }

    /**
     * Show alert with PlayerService.
     */
    public void showAlert(Context context, Alert.Type type) {
        AlertCommand.create(type).sendToService(context);
    }

    /**
     * Show alert with PlayerService and listener.
     */
    public void showAlertWithListener(Context context, Alert.Type type, NetworkChecker.OnNetworkCheckListener listener) {
        // The listener travels inside the command; it is not stored in networkCheckListener.
        AlertCommand.createWithListener(type, listener).sendToService(context);
    }

    /**
     * Returns downloaded items(programs of album).
     */
    public List<DownloadItem> getDownloadedItems(Context context) {
        return refreshDownloadedItems(context, false);
    }

    /**
     * Refresh downloaded items(programs of album)
     */
    public List<DownloadItem> refreshDownloadedItems(Context context, boolean isRefresh) {
        // With isRefresh false the cached list is returned untouched, and it stays empty until the
        // first refresh.
        if (isRefresh) {
            downloadedItems.clear();
            DownloadManager2 downloadManagerHelper = DownloadManager2.getInstance();
            List<DownloadItem> musicProgram = downloadManagerHelper.getDownloadedPrograms();
            // Standalone programs go first, sorted by DownloadItem's natural ordering;
            // Collections.sort reorders the list returned by DownloadManager2 in place.
            if (musicProgram.size() > 0) {
                Collections.sort(musicProgram);
                downloadedItems.addAll(musicProgram);
            }
            List<DownloadAlbum> albums = downloadManagerHelper.queryDownloadedAlbums();
            // Each album's programs are sorted on their own and appended in album order, so
            // standalone [P2, P1] followed by one album's [A2, A1] yields [P1, P2, A1, A2].
            for (DownloadAlbum album : albums) {
                List<DownloadItem> items = downloadManagerHelper.getAlbumPrograms(album.getAlbumId());
                if (items.size() > 0) {
                    Collections.sort(items);
                    downloadedItems.addAll(items);
                }
            }
        }
        return downloadedItems;
    }

    /**
     * Refresh downloaded albums
     */
    public List<DownloadAlbum> refreshDownloadedAlbums(Context context, boolean isRefresh) {
        if (isRefresh) {
            // The contents are replaced wholesale from queryDownloadedAlbums, but callers keep the
            // same list object.
            downloadedAlbums.clear();
            List<DownloadAlbum> albumList = DownloadManager2.getInstance().queryDownloadedAlbums();
            downloadedAlbums.addAll(albumList);
        }
        return downloadedAlbums;
    }

    /**
     * Returns downloaded items(programs of album).
     */
    public List<DownloadItem> getAlbumItems(Context context, String albumId) {
        // Returns null for an album id that has never been refreshed, because HashMap.get finds no
        // key.
        return refreshAlbumItems(context, albumId, false);
    }

    /**
     * Refresh downloaded items(programs of album)
     */
    public List<DownloadItem> refreshAlbumItems(Context context, String albumId, boolean isRefresh) {
        if (isRefresh) {
            List<DownloadItem> albumPrograms = DownloadManager2.getInstance().queryAlbumPrograms(albumId);
            // Overwrites any earlier list for this id; other ids keep their cached lists.
            albumItems.put(albumId, albumPrograms);
        }
        return albumItems.get(albumId);
    }
}
