/*
 * Keeps the one offline playlist the player reads from: either the downloaded programs of one
 * radio or a caller-supplied list of downloaded programs, wrapped in an AbsPlaylistEntry and
 * handed to PlaylistManager. insertPlaylist builds the entry together with the parallel
 * mDownloadItemList, play only changes the playing item, and getNextPlayItem pops items off the
 * entry and writes heard status through DownloadListManager. initOfflinePlay registers a refresh
 * listener so that finished or deleted downloads call updatePlaylist, which requeries according to
 * mType and notifies PlaylistManager. unInitOfflinePlay undoes this only when an entry exists.
 * Most public methods are synchronized on the instance, so listener callbacks and player calls do
 * not interleave.
 */
package com.pelvolio.download;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.download.model.DownloadException;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.playlist.PlaylistManager;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 电台和节目列表管理器
 */

public class OfflinePlaylistManager {


    public static final String TAG = OfflinePlaylistManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the process; it holds the Context passed on the
     * first call.
     */
    private static OfflinePlaylistManager sPlaylistManager;

    // 电台
    public static final int TYPE_RADIO = 0;

    // 普通节目
    public static final int TYPE_PROGRAM_NORMAL = 1;

    // 音乐节目
    public static final int TYPE_PROGRAM_MUSIC = 2;

    /**
     * Null until an insertPlaylist call finds data; unInitOfflinePlay empties it but does not set
     * it back to null.
     */
    private AbsPlaylistEntry mPlaylistEntry;

    // 当前电台ID
    private String mRadioId = "";

    private Context mContext;
    // 当前的下载节目列表
    private List<DownloadItem> mDownloadItemList = new LinkedList<>();

    // 是否初始化
    private boolean mIsInited = false;

    // 电台 或 节目
    private int mType = TYPE_RADIO;

    // 下载完成或有下载项目被删除的回调
    private DownloadManager.UserInterfaceRefreshListener mUserInterfaceRefreshListener = new DownloadManager
            .UserInterfaceRefreshListener() {
        @Override
        public void onStart(String downloadId) {
            // do nothing
        }

        @Override
        public void onFinish(String downloadId) {
            // Finish events arriving while offline play is not initialised are ignored, so no
            // requery happens then.
            if (mIsInited) {
                LogUtil.Log(TAG, "onFinish.");
                updatePlaylist();
            }
        }

        @Override
        public void onError(String downloadId, DownloadException e) {
            // do nothing
        }

        // onDelete carries no download id, so the whole current list is re-read.
        @Override
        public void onDelete() {
            if (mIsInited) {
                updatePlaylist();
            }
        }
    };

    private OfflinePlaylistManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking; any context passed after the first call is ignored.
     */
    public static OfflinePlaylistManager getInstance(Context context) {
        if (sPlaylistManager == null) {
            synchronized (OfflinePlaylistManager.class) {
                if (sPlaylistManager == null) {
                    sPlaylistManager = new OfflinePlaylistManager(context);
                }
            }
        }

        return sPlaylistManager;
    }

    /**
     * 将一个播放列表实体通知播放器，即播放此列表数据
     */
    public synchronized void notifyPlayerToPlay(boolean needPlayHeard) {

        LogUtil.Log(TAG, "notifyPlayerToPlay");

        // Nothing is sent to the player while no list has been built.
        if(mPlaylistEntry != null){
            PlaylistManager.getInstance(mContext).insertPlaylist(mPlaylistEntry, needPlayHeard);
        }
    }

    /**
     * 初始化离线播放，注册下载状态的回调，以便更新播放的列表
     */
    public synchronized void initOfflinePlay() {
        // The flag keeps repeated calls from registering the listener a second time.
        if (!mIsInited) {

            LogUtil.Log(TAG, "initOfflinePlay");

            DownloadManager.getInstance(mContext).registeUserInterfaceRefreshListener(mUserInterfaceRefreshListener);

            mIsInited = true;
        }
    }

    /**
     * 离线播放结束
     */
    public synchronized void unInitOfflinePlay() {

        LogUtil.Log(TAG, "unInitOfflinePlay");

        // With no entry the call does nothing, leaving mIsInited and the listener registration
        // unchanged.
        if(mPlaylistEntry!=null){
            mIsInited = false;
            mRadioId = "";
            mDownloadItemList.clear();
            mPlaylistEntry.setPlayingItemId("");
            // transferPlayItemList(null) returns a new empty list, so the entry is given an empty
            // list rather than null.
            mPlaylistEntry.setPlayItemList(transferPlayItemList(null));

            DownloadManager.getInstance(mContext).unRegisteUserInterfaceRefreshListener(mUserInterfaceRefreshListener);
        }

    }

    /**
     * 初始化某个电台的列表并通知播放器播放
     */
    public synchronized void insertPlaylist(String radioId, DownloadItem playingItem, boolean needPlayHeard) {

        LogUtil.Log(TAG, "insertPlaylist, radioId: " + radioId );

        // The id is stored even when empty; an empty id skips the rest, leaving the previous entry
        // and mType as they were.
        mRadioId = radioId;

        if (!TextUtils.isEmpty(mRadioId)) {
            mType = TYPE_RADIO;

            DownloadRadio radioInfo = DownloadListManager.getInstance(mContext).getDownloadRadioByRadioId(mRadioId);
            // UGC radios get a UGCRadioListEntry; every other radio type gets a PGCRadioListEntry.
            if (radioInfo.getRadioType() == DownloadRadio.TYPE_UGC_RADIO) {
                mPlaylistEntry = new UGCRadioListEntry(null, "", "",0L);
            } else {
                mPlaylistEntry = new PGCRadioListEntry(null, "", "");
            }
            mPlaylistEntry.setOffline(true);
            mPlaylistEntry.setId(radioId);

            List<DownloadItem> downloadItems = DownloadListManager.getInstance(mContext)
                    .getDownloadedItemListByRadioId(mRadioId);


            // mDownloadItemList is kept in step with the entry's items, since play requires it to
            // be non-empty.
            mDownloadItemList.clear();
            mDownloadItemList.addAll(downloadItems);
            List<PlayItemEntry> playItemList = transferPlayItemList(mDownloadItemList);
            mPlaylistEntry.setPlayItemList(playItemList);
            // Without a usable playing item the playing id is cleared and needPlayHeard is forced
            // to false before the player is told.
            if (playingItem != null && playingItem.getPlayItemEntry() != null) {
                playingItem.getPlayItemEntry().setHeard(false);
                mPlaylistEntry.setPlayingItemId(playingItem.getPlayItemEntry().getAudioId());
            } else {
                mPlaylistEntry.setPlayingItemId("");
                needPlayHeard = false;
            }

            notifyPlayerToPlay(needPlayHeard);
        }

    }

    /**
     * Builds a separate entry for the given radio without touching the fields, because the locals
     * shadow mPlaylistEntry, mDownloadItemList and mRadioId. Returns null when DownloadListManager
     * returns no radio for the id. It reads no instance state besides mContext, which is why it
     * works without the lock.
     */
    public AbsPlaylistEntry getPlaylistById(String radioId) {

        AbsPlaylistEntry mPlaylistEntry = null;
        List<DownloadItem> mDownloadItemList = new LinkedList<>();
        String mRadioId = radioId;

        DownloadRadio downloadRadio = DownloadListManager.getInstance(mContext).getDownloadRadioByRadioId(mRadioId);
        if (downloadRadio != null) {
            if (downloadRadio.getRadioType() == DownloadRadio.TYPE_UGC_RADIO) {
                mPlaylistEntry = new UGCRadioListEntry(null, "", "",0L);
            } else {
                mPlaylistEntry = new PGCRadioListEntry(null, "", "");
            }
            mPlaylistEntry.setOffline(true);
            mPlaylistEntry.setId(radioId);

            List<DownloadItem> downloadItems = DownloadListManager.getInstance(mContext)
                    .getDownloadedItemListByRadioId(mRadioId);


            mDownloadItemList.clear();
            mDownloadItemList.addAll(downloadItems);
            List<PlayItemEntry> playItemList = transferPlayItemList(mDownloadItemList);
            mPlaylistEntry.setPlayItemList(playItemList);
        }

        return mPlaylistEntry;
    }

    /**
     * @param downloadItems 播放列表的下载项
     * @param playingItem   要播放的项
     */
    public synchronized void insertPlaylist(List<DownloadItem> downloadItems, DownloadItem playingItem, int type, boolean needPlayHeard) {

        LogUtil.Log(TAG, "insertPlaylist, downloadItems. " );

        if (!ListUtils.equalsNull(downloadItems)) {
            // The entry id comes from the first item's album id, so a list mixing albums is tagged
            // by its head.
            mPlaylistEntry = new ProgramListEntry(null, "", "",0, 0, 0);

            mPlaylistEntry.setOffline(true);
            // updatePlaylist picks its requery from this value; with TYPE_RADIO it would requery
            // by whatever mRadioId holds.
            mType = type;
            mPlaylistEntry.setId(downloadItems.get(0).getPlayItemEntry().getAlbumId());

            mDownloadItemList.clear();
            mDownloadItemList.addAll(downloadItems);
            List<PlayItemEntry> playItemList = transferPlayItemList(mDownloadItemList);
            mPlaylistEntry.setPlayItemList(playItemList);

            if (playingItem != null && playingItem.getPlayItemEntry() != null) {
                playingItem.getPlayItemEntry().setHeard(false);
                mPlaylistEntry.setPlayingItemId(playingItem.getPlayItemEntry().getAudioId());
            } else {
                mPlaylistEntry.setPlayingItemId("");
                needPlayHeard = false;
            }

            notifyPlayerToPlay(needPlayHeard);
        }
    }

    /**
     * 播放指定的条目，电台或节目类
     */
    public synchronized void play(DownloadItem playingItem, boolean needPlayHeard) {
        LogUtil.Log(TAG, "play");
        // Does nothing unless a list was inserted and both the entry's items and mDownloadItemList
        // are non-empty.
        if (mPlaylistEntry != null && !ListUtils.equalsNull(mPlaylistEntry.getPlayItemList()) && !ListUtils.equalsNull(mDownloadItemList)) {

            if (playingItem != null && playingItem.getPlayItemEntry() != null) {
                playingItem.getPlayItemEntry().setHeard(false);
                mPlaylistEntry.setPlayingItemId(playingItem.getPlayItemEntry().getAudioId());
            } else {
                mPlaylistEntry.setPlayingItemId("");
                needPlayHeard = false;
            }

            notifyPlayerToPlay(needPlayHeard);

        }
    }


    public synchronized void updatePlaylist() {

        LogUtil.Log(TAG, "updatePlaylist.");
        // 更新播放列表
        if (mPlaylistEntry != null) {
            // Radio mode requeries by radio id; normal programs requery by the album of the
            // current head item; music requeries all downloaded music.
            if (mType == TYPE_RADIO) {

                if (TextUtils.isEmpty(mRadioId)) {
                    return;
                }

                List<DownloadItem> newDownloadItemList = DownloadListManager.getInstance(mContext)
                        .getDownloadedItemListByRadioId(mRadioId);
                // This branch refills the same list object, while the program branches replace it,
                // so a list returned earlier by getOfflinePlaylist stops tracking updates after a
                // program requery.
                mDownloadItemList.clear();
                mDownloadItemList.addAll(newDownloadItemList);


            } else if (mType == TYPE_PROGRAM_NORMAL) {

                // With no items there is no album id to requery by, so it returns without
                // notifying the player.
                if (ListUtils.equalsNull(mDownloadItemList)) {
                    return;
                }
                // 非音乐节目通过列表第一项的album ID拿到专辑的播放列表
                String albumId = mDownloadItemList.get(0).getPlayItemEntry().getAlbumId();
                mDownloadItemList = DownloadListManager.getInstance(mContext).getDownloadedNormalProgramByAlbumId(albumId);


            } else if (mType == TYPE_PROGRAM_MUSIC) {
                // The music list is rebuilt from every downloaded music program, regardless of
                // which items were first inserted.
                mDownloadItemList = DownloadListManager.getInstance(mContext).getDownloadedMusicProgram();
            }

            List<PlayItemEntry> newPlayItemList = transferPlayItemList(mDownloadItemList);

            mPlaylistEntry.setPlayItemList(newPlayItemList);
            // PlaylistManager is told only after the entry holds the new items.
            PlaylistManager.getInstance(mContext).notifyPlaylistChanged();
        }
    }

    /**
     * Skips null download items and always returns a new list, empty for null or empty input.
     */
    private List<PlayItemEntry> transferPlayItemList(List<DownloadItem> downloadItemList) {

        List<PlayItemEntry> newPlayItemList = new LinkedList<>();
        if (!ListUtils.equalsNull(downloadItemList)) {
            for (DownloadItem downloadItem : downloadItemList) {
                if (downloadItem != null) {
                    newPlayItemList.add(downloadItem.getPlayItemEntry());
                }
            }
        }

        return newPlayItemList;
    }

    public synchronized PlayItemEntry getNextPlayItem() {
        PlayItemEntry nextPlayItem = null;

        LogUtil.LogD(TAG, "getNextPlayItem");
        if (mPlaylistEntry != null) {
            try {
                // An empty list clears the playing id and returns null; otherwise the head of
                // getPlaylist's list becomes the playing item and is marked heard.
                List<PlayItemEntry> playItemEntryList = mPlaylistEntry.getPlaylist();
                if (ListUtils.equalsNull(playItemEntryList)) {
                    LogUtil.LogD(TAG, "Update no playing item now.");
                    mPlaylistEntry.setPlayingItemId("");
                } else {
                    nextPlayItem = playItemEntryList.remove(0);
                    mPlaylistEntry.setPlayingItemId(nextPlayItem.getAudioId());

                    nextPlayItem.setHeard(true);

                    // Radio items record heard status and the playing id under the radio id;
                    // program items record heard status by audio id alone.
                    if (mType == TYPE_RADIO) {
                        DownloadListManager.getInstance(mContext).updatePlayItemDbHeardStatus(mRadioId, nextPlayItem.getAudioId(), true);
                        DownloadListManager.getInstance(mContext).updatePlayingItemId(mRadioId, nextPlayItem.getAudioId());
                    } else {
                        DownloadListManager.getInstance(mContext).updateProgramDbHeardStatus(nextPlayItem.getAudioId(), true);

                    }
                    LogUtil.LogD(TAG, "Get next offline playItem: " + nextPlayItem.toString());
                }
            } catch (Throwable throwable) {
                LogUtil.LogE(TAG, "Get next offline playItem error.", throwable);
                nextPlayItem = null;
            }
        }
        return nextPlayItem;
    }

    public synchronized List<DownloadItem> getOfflinePlaylist() {

        LogUtil.Log(TAG, "getOfflinePlaylist.");

        // Radio mode returns getDownloadItemListByRadioId, a different query from the
        // getDownloadedItemListByRadioId used to build the entry, or null for an empty id; program
        // mode returns the internal list itself.
        return mType == TYPE_RADIO ?
                TextUtils.isEmpty(mRadioId) ?
                        null
                        : DownloadListManager.getInstance(mContext).getDownloadItemListByRadioId(mRadioId)
                : mDownloadItemList;
    }

    public synchronized boolean isRadioPlaying() {

        // mType starts as TYPE_RADIO and unInitOfflinePlay does not reset it, so this is true
        // before any program list is inserted.
        return mType == TYPE_RADIO;
    }

    public synchronized String getPlayingRadioId() {

        // Returns the empty string unless an entry exists, mode is radio and a radio id is set.
        return mPlaylistEntry != null && !TextUtils.isEmpty(mRadioId) && mType == TYPE_RADIO ? mRadioId : "";
    }

    public synchronized String getPlayingItemId() {

        // Returns the empty string until a list has been built.
        return mPlaylistEntry != null ? mPlaylistEntry.getPlayingItemId() : "";
    }

    public synchronized AbsPlaylistEntry getPlayingListEntry() {

        return mPlaylistEntry;
    }


}
