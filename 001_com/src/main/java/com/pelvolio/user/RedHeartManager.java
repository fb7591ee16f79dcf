/*
 * Keeps an album's red-heart state in step across the server, the local playlist database,
 * statistics and UI listeners, through one process-wide instance. Each toggle entry point reads
 * the current hearted state and reports a statistics event. It then fires the add or cancel
 * request through toggleRedHeartRequest, writes the opposite state through PlaylistDbManager and
 * notifies registered listeners. Listeners are notified in the same call, not from the request
 * callback, and the callbacks only log, so local state and notifications never wait for the server
 * result. Playing-item events fire only when the affected album id matches that of
 * PlaylistManager's playing item.
 */
package com.pelvolio.user;

import android.content.Context;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.storage.PlaylistDbManager;
import com.pelvolio.util.DataTypeUtil;
import com.pelvolio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红心管理器.
 *
 */

public class RedHeartManager {

    public static final String TAG = RedHeartManager.class.getSimpleName();

    /**
     * Single shared instance, created lazily by getInstance under a class lock.
     */
    private static RedHeartManager sRedHeartManager;

    private Context mContext;

    /**
     * Registered observers in registration order; notifyRedHeartChangedListener walks this list
     * once per event.
     */
    private List<IRedHeartChangedListener> mRedHeartChangedListeners;

    /**
     * Playing-item callbacks take no argument and fire when the changed album is the one now
     * playing; album callbacks carry the affected album id.
     */
    public interface IRedHeartChangedListener {
        void onPlayingItemAddSuccess();

        void onPlayingItemCancelSuccess();

        void onAlbumAddSuccess(String albumId);

        void onAlbumCancelSuccess(String albumId);
    }

    /**
     * Selects which IRedHeartChangedListener callback notifyRedHeartChangedListener invokes, one
     * value per callback.
     */
    private enum RequestState {
        ADD_PLAYING_SUCCEED, CANCEL_PLAYING_SUCCEED,
        ADD_ALBUM_SUCCEED, CANCEL_ALBUM_SUCCEED;
    }

    /**
     * Double-checked creation: the context passed on the first call is the one kept, and contexts
     * passed on later calls are ignored.
     */
    public static RedHeartManager getInstance(Context context) {
        if (sRedHeartManager == null) {
            synchronized (RedHeartManager.class) {
                if (sRedHeartManager == null) {
                    sRedHeartManager = new RedHeartManager(context);
                }
            }
        }

        return sRedHeartManager;
    }

    private RedHeartManager(Context context) {
        mRedHeartChangedListeners = new ArrayList<>();
        mContext = context;
    }

    /**
     * Duplicates, judged by equals, are skipped, so registering the same listener twice still
     * yields one callback per event.
     */
    public void addRedHeartChangedListener(IRedHeartChangedListener listener) {
        if (!mRedHeartChangedListeners.contains(listener)) {
            mRedHeartChangedListeners.add(listener);
        }
    }

    public void removeRedHeartChangedListener(IRedHeartChangedListener listener) {
        mRedHeartChangedListeners.remove(listener);
    }

    /**
     * albumId reaches only the album callbacks; for the two playing events it is ignored.
     */
    public void notifyRedHeartChangedListener(RequestState result, String albumId) {
        for (IRedHeartChangedListener listener : mRedHeartChangedListeners) {
            switch (result) {
                case ADD_PLAYING_SUCCEED:
                    listener.onPlayingItemAddSuccess();
                    break;
                case CANCEL_PLAYING_SUCCEED:
                    listener.onPlayingItemCancelSuccess();
                    break;
                case ADD_ALBUM_SUCCEED:
                    listener.onAlbumAddSuccess(albumId);
                    break;
                case CANCEL_ALBUM_SUCCEED:
                    listener.onAlbumCancelSuccess(albumId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 从节目列表加入或取消红心.
     *
     */
    public void toggleRedHeart(ProgramListEntry programListEntryList, String albumId, boolean
            isHearted, String page, String parentCategoryId) {

        // Captured before any change, so the album-id comparison below decides whether the
        // playing-item events are also sent.
        PlayItemEntry playingItemEntry = PlaylistManager.getInstance(mContext).getPlayingItem();

        // The callback only logs; the database write and listener events below run whatever the
        // server outcome.
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                LogUtil.LogD(TAG, "Toggle red heart album success. ");
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.LogE(TAG, "Toggle red heart album error. " + errorCode);
            }
        };

        // Statistics are skipped when no program entry is given, but the request, database update
        // and notifications still run.
        if (programListEntryList != null) {
            if (isHearted) {
                StatisticsManager.getInstance(mContext).reportRedHeartByParam(mContext, "300035", page, programListEntryList, albumId, parentCategoryId);
            } else {
                StatisticsManager.getInstance(mContext).reportRedHeartByParam(mContext, "300034", page, programListEntryList, albumId, parentCategoryId);
            }
        }

        // 请求红心联网接口
        toggleRedHeartRequest(albumId, isHearted, jsonResultCallback);

        // isHearted is the state before the toggle: true means the heart is being removed, so the
        // database gets false and cancel events go out. No in-memory entry flag is changed here,
        // only the database and listeners.
        if (isHearted) {
            try {
                PlaylistDbManager.getInstance(mContext).updateRedHeart(albumId, false);

            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            // The playing event goes first, then the album event, both for the same album id.
            if (playingItemEntry != null && playingItemEntry.getAlbumId().equals(albumId)) {
                notifyRedHeartChangedListener(RequestState.CANCEL_PLAYING_SUCCEED, albumId);
            }
            notifyRedHeartChangedListener(RequestState.CANCEL_ALBUM_SUCCEED, albumId);
        } else {
            try {
                PlaylistDbManager.getInstance(mContext).updateRedHeart(albumId, true);

            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
            if (playingItemEntry != null && playingItemEntry.getAlbumId().equals(albumId)) {
                notifyRedHeartChangedListener(RequestState.ADD_PLAYING_SUCCEED, albumId);
            }
            notifyRedHeartChangedListener(RequestState.ADD_ALBUM_SUCCEED, albumId);
        }
    }

    /**
     * 从专辑列表加入或取消红心.
     *
     */
    public void toggleRedHeartPlayItem(RadioListEntry radioListEntry, PlayItemEntry
                                       playItemEntry, String page) {
        // A null item makes the whole call do nothing.
        if (playItemEntry != null) {
            PlayItemEntry playingItemEntry = PlaylistManager.getInstance(mContext).getPlayingItem();

            JsonResultCallback jsonResultCallback = new JsonResultCallback() {
                @Override
                public void onResult(Object result) {
                    LogUtil.LogD(TAG, "Toggle red heart album success. " + playItemEntry.getAlbumName());
                }

                @Override
                public void onError(int errorCode) {
                    LogUtil.LogE(TAG, "Toggle red heart album error. " + errorCode);
                }
            };

            if (radioListEntry != null) {
                // isHearted is read before setHearted below flips it, so the report and the
                // request both see the old state: true leads to a cancel request, false to an add.
                if (playItemEntry.isHearted()) {
                    StatisticsManager.getInstance(mContext).reportRedHeart(mContext, "300035", page, radioListEntry, playItemEntry);
                } else {
                    StatisticsManager.getInstance(mContext).reportRedHeart(mContext, "300034", page, radioListEntry, playItemEntry);
                }
            }

            // 请求红心联网接口
            toggleRedHeartRequest(playItemEntry.getAlbumId(), playItemEntry.isHearted(), jsonResultCallback);

            // The entry's own flag is flipped in place, so the caller's object already shows the
            // new state when listeners run.
            if (playItemEntry.isHearted()) {
                playItemEntry.setHearted(false);
                try {
                    PlaylistDbManager.getInstance(mContext).updateRedHeart(playItemEntry.getAlbumId(), false);

                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                if (playingItemEntry != null && playingItemEntry.getAlbumId().equals(playItemEntry.getAlbumId())) {
                    notifyRedHeartChangedListener(RequestState.CANCEL_PLAYING_SUCCEED, playItemEntry.getAlbumId());
                }
                notifyRedHeartChangedListener(RequestState.CANCEL_ALBUM_SUCCEED, playItemEntry.getAlbumId());
            } else {
                playItemEntry.setHearted(true);
                try {
                    PlaylistDbManager.getInstance(mContext).updateRedHeart(playItemEntry.getAlbumId(), true);

                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                if (playingItemEntry != null && playingItemEntry.getAlbumId().equals(playItemEntry.getAlbumId())) {
                    notifyRedHeartChangedListener(RequestState.ADD_PLAYING_SUCCEED, playItemEntry.getAlbumId());
                }
                notifyRedHeartChangedListener(RequestState.ADD_ALBUM_SUCCEED, playItemEntry.getAlbumId());
            }
        }
    }

    /**
     * 从播放器加入或取消红心
     *
     */
    public void togglePlayingRedHeart(String page) {
        // Both the current playlist and the playing item must exist; otherwise nothing is
        // reported, sent or stored.
        AbsPlaylistEntry playlistEntry = PlaylistManager.getInstance(mContext).getCurPlaylist();
        PlayItemEntry playingItemEntry = PlaylistManager.getInstance(mContext).getPlayingItem();
        if (playlistEntry != null && playingItemEntry != null) {
            JsonResultCallback jsonResultCallback = new JsonResultCallback() {
                @Override
                public void onResult(Object result) {
                    LogUtil.LogD(TAG, "Toggle playing red heart album success. " + playingItemEntry.getAlbumName());
                }

                @Override
                public void onError(int errorCode) {
                    LogUtil.LogE(TAG, "Toggle playing red heart album error. " + errorCode);
                }
            };

            // Here statistics are reported whenever the guard passes, with the current playlist as
            // the context entry.
            if (playingItemEntry.isHearted()) {
                StatisticsManager.getInstance(mContext).reportRedHeart(mContext, "300035", page, playlistEntry, playingItemEntry);
            } else {
                StatisticsManager.getInstance(mContext).reportRedHeart(mContext, "300034", page, playlistEntry, playingItemEntry);
            }
            // 请求红心联网接口
            toggleRedHeartRequest(playingItemEntry.getAlbumId(), playingItemEntry.isHearted(), jsonResultCallback);

            // This path sends only playing-item events; album listeners get no add or cancel event
            // from it.
            if (playingItemEntry.isHearted()) {
                playingItemEntry.setHearted(false);
                try {
                    PlaylistDbManager.getInstance(mContext).updateRedHeart(playingItemEntry.getAlbumId(), false);

                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
                notifyRedHeartChangedListener(RequestState.CANCEL_PLAYING_SUCCEED, playingItemEntry.getAlbumId());
            } else {
                playingItemEntry.setHearted(true);
                try {
                    PlaylistDbManager.getInstance(mContext).updateRedHeart(playingItemEntry.getAlbumId(), true);

                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }

                notifyRedHeartChangedListener(RequestState.ADD_PLAYING_SUCCEED, playingItemEntry.getAlbumId());
            }
        }
    }

    /**
     * Clears every heart in the local database only; no network request or statistics are issued.
     */
    public void clearAllRedHearts() {
        PlayItemEntry playingItemEntry = PlaylistManager.getInstance(mContext).getPlayingItem();
        PlaylistManager.getInstance(mContext).getCurPlaylist();
        PlaylistDbManager.getInstance(mContext).clearRedHearts();

        // With nothing playing the database is still cleared, but no listener hears about it;
        // otherwise both cancel events go out for the playing album.
        if (playingItemEntry != null) {
            notifyRedHeartChangedListener(RequestState.CANCEL_PLAYING_SUCCEED, playingItemEntry.getAlbumId());
            notifyRedHeartChangedListener(RequestState.CANCEL_ALBUM_SUCCEED, playingItemEntry.getAlbumId());
        }
    }

    /**
     * Turns the old hearted state into a server call: for "123" with isHearted true, 123L is
     * wrapped in a one-element list for cancelRedHeart; with isHearted false the bare 123L goes to
     * addRedHeart.
     */
    private void toggleRedHeartRequest(String albumIdStr, boolean isHearted, JsonResultCallback
            jsonResultCallback) {
        long albumId = DataTypeUtil.StringToLong(albumIdStr);
        List<Long> ids = new ArrayList<>();
        ids.add(albumId);

        if (isHearted) {
            UserAccount.getInstance(mContext).cancelRedHeart(ids, jsonResultCallback);
        } else {
            UserAccount.getInstance(mContext).addRedHeart(albumId, jsonResultCallback);
        }
    }

    /**
     * 从我的红心取消红心.
     *
     */
    public void cancelRedHeart(String albumId) {
        // Only notifies listeners; it touches neither the database nor the server and sends no
        // statistics.
        PlayItemEntry playingItemEntry = PlaylistManager.getInstance(mContext).getPlayingItem();
        if (playingItemEntry != null && playingItemEntry.getAlbumId().equals(albumId)) {
            notifyRedHeartChangedListener(RequestState.CANCEL_PLAYING_SUCCEED, albumId);
        }
        notifyRedHeartChangedListener(RequestState.CANCEL_ALBUM_SUCCEED, albumId);
    }
}
