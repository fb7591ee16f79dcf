/*
 * Relays media-player and download events to the in-package PlaybackManager, which always gets
 * this service as its context, and runs commands sent in start intents. The two listeners are
 * added to their sources in onCreate and removed in onDestroy, so they only get events while the
 * service exists. Player callbacks skip any PlayItem whose isIgnoredByAuto() is true. onBind
 * returns null, so the service can only be started, not bound. Each start intent may carry a
 * parcelable Command and a package name; the name is stored in PluginBridge before the command
 * runs.
 */
package com.auto.pelvolio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.PluginBridge;
import com.auto.pelvolio.command.Command;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;

/**
 * 车载后台服务
 */
public class AutoService extends Service {

    /**
     * PlaybackManager here is the one in this package, not the com.pelvolio.mediaplayer class that
     * this listener is registered with.
     */
    PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onPlayError(PlayItem playItem, int what, int extra) {
            if (!playItem.isIgnoredByAuto()) {
                // The error path passes only this fixed code, not the what and extra values from
                // the player.
                PlaybackManager.getInstance().showError(AutoService.this, 50502);
            }
        }

        @Override
        public void onBufferingStarted(String url) {

        }

        @Override
        public void onBufferingStopped(String url) {

        }

        @Override
        public void onPlayStart(PlayItem playItem) {
            if (!playItem.isIgnoredByAuto()) {
                PlaybackManager.getInstance().showLoading(AutoService.this, playItem);
            }
        }

        @Override
        public void onPlaying(PlayItem playItem) {
            if (!playItem.isIgnoredByAuto()) {
                PlaybackManager.getInstance().play(AutoService.this, playItem);
            }
        }

        @Override
        public void onPaused(PlayItem playItem) {
            if (!playItem.isIgnoredByAuto()) {
                PlaybackManager.getInstance().pause(AutoService.this, playItem);
            }
        }

        @Override
        public void onItemChanged(PlayItem playItem) {
            if (!playItem.isIgnoredByAuto()) {
                PlaybackManager.getInstance().sendNone(AutoService.this, playItem);
            }
        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {
            // The callback gives only a URL, so the item comes from the playlist's current entry,
            // which can be null when nothing is selected.
            PlayItem playItem = PlaylistManager.getInstance(AutoService.this).getCurrentPlayItem();
            if (playItem != null && !playItem.isIgnoredByAuto()) {
                PlaybackManager.getInstance().seek(AutoService.this, playItem);
            }
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {

        }

        @Override
        public void onRetry(PlayItem playItem) {

        }

        @Override
        public void onPlayFailed(PlayItem playItem) {
            if (!playItem.isIgnoredByAuto()) {
                PlaybackManager.getInstance().stop(AutoService.this);
            }
        }
    };

    DownloadManager2.DataLoadListener downloadListener = new DownloadManager2.DataLoadListener() {
        @Override
        public void onLoaded() {
        }

        // Only a locked screen gets the offline-update alert; while unlocked, a data change does
        // nothing here.
        @Override
        public void onChanged() {
            // 数据已经变化了，更新锁屏页面的内容
            if (PlaybackManager.getInstance().isLocked()) {
                PlaybackManager.getInstance().showAlert(AutoService.this, Alert.Type.UPDATE_OFFLINE);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is paired with removal in onDestroy; without it the singletons would keep
        // calling into a destroyed service.
        com.pelvolio.mediaplayer.PlaybackManager.getInstance(this).addPlayerListener(playerListener);
        DownloadManager2.getInstance().addDataLoadListener(downloadListener);
    }

    @Override
    public void onDestroy() {
        com.pelvolio.mediaplayer.PlaybackManager.getInstance(this).removePlayerListener(playerListener);
        DownloadManager2.getInstance().removeDataLoadListener(downloadListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped, so the service just returns.
        if (intent != null) {
            Command command = getCommand(intent);
            if (command != null) {
                // The package name is set before execute() so the command can read it through
                // PluginBridge.
                PluginBridge.setLockPackageName(readPackageName(intent));
                command.execute(this);
                Log.e("acme.nova", "Acme(AutoService)<--接收到<--插件,发来的command并执行:" + command.getClass().getSimpleName());
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after a kill unless new
        // start intents arrive.
        return START_NOT_STICKY;
    }

    private Command getCommand(Intent intent) {
        Command command = null;
        try {
            // Any exception while reading the extra is printed and yields null, so the caller
            // ignores the intent.
            command = intent.getParcelableExtra("command");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    private String readPackageName(Intent intent) {
        return intent.getStringExtra("packageName");
    }
}
