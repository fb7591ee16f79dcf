/*
 * Publishes playback state and track metadata to the system's remote controls through
 * RemoteControlClient. A lazily created singleton registers a media-button receiver and a
 * RemoteControlClient when constructed, and release unregisters both. updateMetadata and
 * updateLiveMetadata load cover art asynchronously through UniversalView. They then write title,
 * album, duration, track index and a copy of the bitmap into the client's metadata. For list
 * items, the artist is filled in separately from a RadioDao request that joins host names.
 * isEnabled returns false unconditionally.
 */
package com.pelvolio.util;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteControlClient.MetadataEditor;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.Host;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.SmartRadio;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.receiver.MyRemoteControlEventReceiver;

import java.util.List;

/**
 * 远程控制
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
@Deprecated
public class RemoteControlManager {
    /**
     * Passed to each RadioDao as its tag.
     */
    private static final String TAG = RemoteControlManager.class.getSimpleName();
    private RemoteControlClient remoteClient;

    private ComponentName mediaButtonReceiver;
    private AudioManager audioManager;
    /**
     * The last state sent through setPlaybackState, starting at 0. The constructor sets the client
     * to playing without touching this field, so a first setPlaybackState(PLAYSTATE_PLAYING) is
     * still sent.
     */
    private int playbackState;

    public static boolean isEnabled() {
        return false;
    }

    /**
     * The holder class is initialized on the first call, so the instance is created once, lazily,
     * even across threads. KaolaApplication.appContext must already be set by then.
     */
    public static RemoteControlManager getInstance() {

        return InstanceHolder.instance;
    }

    /**
     * The receiver component is registered first. A PendingIntent aimed at it then backs the
     * RemoteControlClient, which is registered with AudioManager before its state and transport
     * flags are set.
     */
    private RemoteControlManager() {
        mediaButtonReceiver = new ComponentName(KaolaApplication.appContext.getPackageName(),
                MyRemoteControlEventReceiver.class.getName());
        audioManager = (AudioManager) KaolaApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(mediaButtonReceiver);
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(KaolaApplication.appContext, 0, intent, 0);
        remoteClient = new RemoteControlClient(mediaPendingIntent);
        audioManager.registerRemoteControlClient(remoteClient);
        if(CompatUtils.isSdkAtLeast14()){
            remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
        applyTransportFlags();
    }

    private static class InstanceHolder {
        private static RemoteControlManager instance = new RemoteControlManager();
    }

    /**
     * Applied only on API 14 and up. These flags decide which buttons the remote controls offer:
     * previous, next, play, pause, play/pause and position updates.
     */
    private void applyTransportFlags() {
        if (CompatUtils.isSdkAtLeast14()) {
            int flags = RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                    RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                    RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE;
            remoteClient.setTransportControlFlags(flags);
        }
    }

    /**
     * Starts an asynchronous load of the URL after passing it through UrlUtil2.resizeImageUrl. On
     * completion, updateMetadataWithBitmap writes the full metadata with the bitmap. onFailed does
     * nothing, so no metadata is written when the image fails, and none when the UniversalView
     * cannot be built.
     */
    private void loadArtwork(final PlayItem playItem,
                             final PlayerRadioListItem playerRadioListItem, String uri) {

        UniversalView loadIconImage = null;
        try {
            loadIconImage = new UniversalView(KaolaApplication.appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadIconImage != null) {
            loadIconImage.setImageChangeListener(new UniversalView.OnImageChangeListener() {

                @Override
                public void onFailed() {

                }

                @Override
                public void onComplete(View view, Bitmap bitmap,
                                       String loadedImageFileUri) {
                    updateMetadataWithBitmap(playItem, playerRadioListItem,
                            bitmap);
                }
            });
            loadIconImage.setUri(UrlUtil2.resizeImageUrl("/250_250", uri));
            loadIconImage.getBitmap();
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void updateMetadata(final Context context, final PlayItem playItem,
                               final PlayerRadioListItem playerRadioListItem) {

        // With a list item, the image comes from the play item with a fallback to the list item's
        // picture, then a DAO request adds the artist. With a null play item nothing happens.
        if (playItem != null) {
            if (playerRadioListItem != null) {
                String uri = playItem.getPicUrl();
                if (TextUtils.isEmpty(uri)) {
                    uri = playerRadioListItem.getPicUrl();
                }
                String type = playerRadioListItem.getRadioType();
                String cid = String.valueOf(playerRadioListItem.getRadioId());
                loadArtwork(playItem, playerRadioListItem, uri);
                if (TextUtils.isEmpty(cid)) {
                    ToastUtil2.showToastRes(context,
                            R.string.update_miui_failed_str, Toast.LENGTH_SHORT);
                } else if ("0".equals(type)) {
                    RadioDao dao = new RadioDao(context, TAG);
                    dao.getAlbumInfo(cid, new JsonResultCallback() {

                        @Override
                        public void onResult(Object result) {

                            if (result instanceof AlbumDetailData) {
                                AlbumDetailData album = (AlbumDetailData) result;
                                List<Host> hosts = album.getHost();
                                StringBuilder sb = new StringBuilder();
                                if (!ListUtil.isEmpty(hosts)) {
                                    for (int i = 0, N = hosts.size(); i < N; i++) {
                                        Host host = hosts.get(i);

                                        sb.append(host.getName());

                                    }
                                }
                                if (!TextUtils.isEmpty(sb)) {
                                    // editMetadata(false) keeps the fields already set and
                                    // overwrites only the artist. A failing apply is printed and
                                    // ignored.
                                    MetadataEditor editor = remoteClient
                                            .editMetadata(false);

                                    editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                                            sb.toString());
                                    try {
                                        editor.apply();
                                    } catch (IllegalStateException il) {
                                        il.printStackTrace();
                                    }
                                }

                            }

                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
                } else {
                    RadioDao radioDao = new RadioDao(context, TAG);
                    radioDao.getPgcInfo(cid, new JsonResultCallback() {

                        @Override
                        public void onResult(Object result) {

                            if (result instanceof SmartRadio) {
                                SmartRadio smartRadio = (SmartRadio) result;
                                List<Host> hosts = smartRadio.getHost();
                                StringBuilder sb = new StringBuilder();
                                if (!ListUtil.isEmpty(hosts)) {
                                    for (int i = 0, N = hosts.size(); i < N; i++) {
                                        Host host = hosts.get(i);

                                        sb.append(host.getName());

                                    }
                                }
                                if (!TextUtils.isEmpty(sb)) {
                                    MetadataEditor editor = remoteClient
                                            .editMetadata(false);

                                    editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                                            sb.toString());

                                    try {
                                        editor.apply();
                                    } catch (IllegalStateException il) {
                                        il.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {


                        }
                    });
                }

            } else {
                // Without a list item, the album picture is tried first and the track picture
                // second. No artist request is made.
                String uri = playItem.getAlbumPicUrl();
                if (TextUtils.isEmpty(uri)) {
                    uri = playItem.getPicUrl();
                }
                loadArtwork(playItem, playerRadioListItem, uri);
            }

        }
    }

    /**
     * Metadata is written only after the resized live picture loads. Failure writes nothing.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void updateLiveMetadata(Context context, final LiveData liveData) {
        if (liveData != null) {
            UniversalView liveImageView = new UniversalView(KaolaApplication.appContext);
            liveImageView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                @Override
                public void onFailed() {

                }

                @Override
                public void onComplete(View view, Bitmap bitmap, String imageUri) {
                    // Starts from empty metadata, so fields from a previous track such as duration
                    // are dropped. Title, album and artist come from the live data, and the track
                    // number from the playlist's current index.
                    MetadataEditor editor = remoteClient.editMetadata(true);
                    if (CompatUtils.isSdkAtLeast10()) {
                        editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
                                liveData.getLiveName());
                        editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                                liveData.getProgramName());
                        editor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
                                liveData.getComperes());
                        editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                                PlaylistManager.getInstance(KaolaApplication.appContext).getCurrentIndex());
                    }
                    if (CompatUtils.isSdkAtLeast14()) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The client receives a mutable copy rather than the loader's bitmap.
                            // A recycled source is skipped because copying it would throw.
                            Bitmap artwork = bitmap.copy(bitmap.getConfig(), true);
                            if (artwork != null) {
                                editor.putBitmap(MetadataEditor.BITMAP_KEY_ARTWORK,
                                        artwork);
                            }
                        }
                    }
                    try {
                        editor.apply();
                    } catch (IllegalStateException e) {
                        LogConfig.d(RemoteControlManager.class, "Cantx parcel a recycled bitmap error");
                        e.printStackTrace();
                    }
                }
            });
            liveImageView.setUri(UrlUtil2.resizeImageUrl("/550_550", liveData.getLivePic()));
            liveImageView.getBitmap();
        }
    }

    /**
     * Undoes both registrations made by the constructor. The singleton is not reset, so
     * getInstance afterwards returns this same, unregistered instance.
     */
    public void release() {
        audioManager.unregisterRemoteControlClient(remoteClient);
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    }

    /**
     * Starts from empty metadata. Items of radio type "0" get a title made of the audio_num string
     * formatted with the play item's order number, followed by the track title. Other items get
     * the plain title.
     */
    private void updateMetadataWithBitmap(PlayItem playItem,
                                          PlayerRadioListItem playerRadioListItem, Bitmap bitmap) {
        RemoteControlClient.MetadataEditor editor = remoteClient.editMetadata(true);
        // Text and number fields are written only on API 10 and up, and the bitmap only on API 14
        // and up. The album comes from the list item's radio name, or from the play item's album
        // name when there is no list item.
        if (CompatUtils.isSdkAtLeast10()) {
            String title = null;
            if (playerRadioListItem != null) {
                String radioType = playerRadioListItem.getRadioType();
                if ("0".equals(radioType)) {
                    title = StringUtils.format(
                            KaolaApplication.appContext
                                    .getString(R.string.audio_num),
                            new Object[]{playItem.getOrderNum()})
                            + playItem.getTitle();
                } else {
                    title = playItem.getTitle();
                }
                editor.putString(
                        MediaMetadataRetriever.METADATA_KEY_ALBUM,
                        playerRadioListItem.getRadioName());

            } else {
                title = playItem.getTitle();
                editor.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
                        playItem.getAlbumName());
            }

            editor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, title);
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                    playItem.getDuration());
            editor.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
                    PlaylistManager.getInstance(KaolaApplication.appContext).getCurrentIndex());
        }
        try {
            if (CompatUtils.isSdkAtLeast14()) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap artwork = bitmap.copy(bitmap.getConfig(), true);
                    if (artwork != null) {
                        editor.putBitmap(MetadataEditor.BITMAP_KEY_ARTWORK,
                                artwork);
                    }
                }
            }

            // An IllegalStateException from copying or applying is only logged, so a bad bitmap
            // loses this whole update.
            editor.apply();
        } catch (IllegalStateException e) {
            LogConfig.d(RemoteControlManager.class, "Cant parcel a recycled bitmap error");
        }
    }

    /**
     * Skips the call when the state is unchanged, so repeated reports of the same state do not
     * reach the client.
     */
    public void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            remoteClient.setPlaybackState(playbackState);
        }
    }
}
