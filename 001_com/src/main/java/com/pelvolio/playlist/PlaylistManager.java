/*
 * Keeps one shared current playlist and the item last taken from it, and handles offline playlists
 * through OfflinePlaylistManager and online playlists through PlaylistDbManager. insertPlaylist
 * installs a playlist, records which playlist to return to, and broadcasts a play-on-demand
 * intent. The player then pulls items through getNextPlayItem. On the online path that method
 * re-reads the playlist from the database, removes the head item, stores it as playing and heard,
 * and starts a background load when fewer than three items remain. When an online playlist runs
 * dry, playback falls back once to the saved previous playlist, and registered listeners are
 * handed the current playlist after each change.
 */
package com.pelvolio.playlist;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.download.OfflinePlaylistManager;
import com.pelvolio.storage.PlaylistDbManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;

import java.util.LinkedList;
import java.util.List;

public class PlaylistManager extends AbsPlaylistManager {

    public static final String TAG = PlaylistManager.class.getSimpleName();
    private Context mContext;
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static PlaylistManager sPlaylistManager;

    /**
     * Threshold checked after an item is removed: with three items queued, taking one leaves two,
     * 2 < 3, so a background load starts unless the playlist is a special one.
     */
    private static final int MIN_PLAY_LIST_SIZE = 3;

    /**
     * Listeners are called in registration order; add does not check for duplicates, so a listener
     * registered twice is notified twice, and remove drops only one copy.
     */
    List<IPlaylistChangedListener> mPlaylistChangedListeners = new LinkedList<>();
    /**
     * Set only when switching from a UGC or PGC radio playlist to a program playlist; cleared by
     * every other switch and by offline inserts, and consumed once when the online playlist
     * empties.
     */
    private String mPrePlaylistId; // 保存重置前的播单的id，恢复时用
    /**
     * Holds whatever getNextPlayItem last returned, including null; setPlaylist resets it so a new
     * playlist starts with no playing item.
     */
    private PlayItemEntry mPlayItem;
    private AbsPlaylistEntry mPlaylistEntry;
    /**
     * Filled only by setLastPlaylist; insertPlaylist never touches it, so it survives later
     * switches until the next snapshot.
     */
    AbsPlaylistEntry mLastPlaylist; // 记录上一次播放的播单

    private PlaylistManager(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void isPlaylistValidate(String radioId, boolean isForceUpdate, IPlaylistCheckListener iPlaylistCheckListener) {

    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static PlaylistManager getInstance(Context context) {
        if (sPlaylistManager == null) {
            synchronized (PlaylistManager.class) {
                if (sPlaylistManager == null) {
                    sPlaylistManager = new PlaylistManager(context);
                }
            }
        }
        return sPlaylistManager;
    }

    public void removePlaylistChangedListener(IPlaylistChangedListener playlistChangedListener) {
        mPlaylistChangedListeners.remove(playlistChangedListener);
    }

    public void addPlaylistChangedListener(IPlaylistChangedListener playlistChangedListener) {
        mPlaylistChangedListeners.add(playlistChangedListener);
    }

    /**
     * 设置当前播单（离线播单与在线播单分别处理），并通知播放器按需播放
     */
    public synchronized void insertPlaylist(AbsPlaylistEntry entry, final boolean isBreakpointPlay) {
        // A null entry leaves all state unchanged and sends no broadcast.
        if (null == entry) {
            return;
        }
        // Captured before either branch replaces mPlaylistEntry, so the broadcast describes the
        // playlist being left rather than the new one.
        AbsPlaylistEntry prePlaylist = mPlaylistEntry;
        LogUtil.LogD(TAG, "Insert playlist, id: " + entry.getId() + " type: " + entry.getPlayType()
                + " size: " + entry.getPlayItemList().size() + " offline: " + entry.isOffline());
        // The offline path drops the saved return id and the stored playing playlist id; a
        // database failure is only printed, so offline initialisation still runs.
        if (entry.isOffline()) {
            setPrePlaylistId(null);
            mPlaylistEntry = entry;
            try {
                PlaylistDbManager.getInstance(mContext).deletePlaylistId();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            OfflinePlaylistManager.getInstance(mContext).initOfflinePlay();
        } else {
            // If insertOnlinePlaylist throws, unInitOfflinePlay is skipped, but the broadcast
            // below is still sent.
            try {
                insertOnlinePlaylist(entry);
                OfflinePlaylistManager.getInstance(mContext).unInitOfflinePlay();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        playOnDemand(prePlaylist, isBreakpointPlay);
    }

    public synchronized void playOnDemand(AbsPlaylistEntry prePlaylist, final boolean isBreakpointPlay) {
        try {
            // Without a previous playlist, only the breakpoint flag is sent; the type is sent as
            // an enum ordinal, so reordering PlayType changes what receivers read.
            Intent intent = new Intent("com.pelvolio.action.PLAY_ON_DEMAND");
            if (null != prePlaylist) {
                intent.putExtra("playlist_id", prePlaylist.getId());
                intent.putExtra("playlist_offline", prePlaylist.isOffline());
                intent.putExtra("playlist_type", prePlaylist.getPlayType().ordinal());
            }
            intent.putExtra("break_point_play", isBreakpointPlay);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtil.LogE(TAG, "Send broadcast to PlayerService error.", e);
        }
    }

    /**
     * 用于播放器预加载的当前播放的下一首节目
     */
    public synchronized PlayItemEntry preloadNextPlayItem() {
        LogUtil.LogD(TAG, "preloadNextPlayItem()");
        try {

            // The offline path never preloads; the online path reloads from the database and
            // returns the head item without removing it, so the next getNextPlayItem returns that
            // same item; any throwable becomes null.
            if (mPlaylistEntry.isOffline()) { //离线播单
                LogUtil.LogD(TAG, "current playing playItem is offline.");
                return null;
            } else {
                mPlaylistEntry = PlaylistDbManager.getInstance(mContext).getPlaylistEntry(mPlaylistEntry.getId());

                if (mPlaylistEntry == null) {
                    return null;
                }

                List<PlayItemEntry> playlist = mPlaylistEntry.getPlaylist();
                if (playlist.size() == 0) {
                    LogUtil.LogD(TAG, "preload next playItem is null.");
                    return null;
                } else {
                    LogUtil.LogD(TAG, "preload next playItem: " + playlist.get(0).getTitle());
                    return playlist.get(0);
                }
            }
        } catch (Throwable t) {
            LogUtil.LogD(TAG, "preload next playItem error: " + t.getMessage());
            return null;
        }
    }

    /**
     * 获取下一首播放的歌曲
     */
    public synchronized PlayItemEntry getNextPlayItem() {
        // The result, null included, is also stored as the playing item.
        if (mPlaylistEntry == null) {
            return null;
        }
        PlayItemEntry playItem = null;
        if (mPlaylistEntry.isOffline()) {
            playItem = getOfflineNextPlayItem();
        } else {
            playItem = getOnlineNextPlayItem();
        }
        // 记录当前播放的节目
        mPlayItem = playItem;
        return playItem;
    }

    private PlayItemEntry getOfflineNextPlayItem() {
        // Listeners are notified on every offline pull, even when it yields nothing.
        PlayItemEntry playItem = OfflinePlaylistManager.getInstance(mContext).getNextPlayItem();
        notifyPlaylistChanged();
        return playItem;
    }

    private PlayItemEntry getOnlineNextPlayItem() {
        PlayItemEntry playItem = null;
        try {
            // 从数据库获取最新的当前播单
            mPlaylistEntry = PlaylistDbManager.getInstance(mContext).getPlaylistEntry(mPlaylistEntry.getId());
            List<PlayItemEntry> playlist = mPlaylistEntry.getPlaylist();
            // An empty queue clears the playing id in memory and in the database, notifies
            // listeners, and cancels any pending load for this playlist's type.
            if (playlist.size() == 0) {
                LogUtil.LogD(TAG, "Update no playing item now.");
                mPlaylistEntry.setPlayingItemId("");
                PlaylistDbManager.getInstance(mContext).updatePlayingItemId(mPlaylistEntry.getId(), "");
                notifyPlaylistChanged();

                //播单加载完了，通知取消之前的加载更多的请求
                cancelLoadMore(mPlaylistEntry);

                // The saved id is cleared before the recursive call, which limits the fallback to
                // one step: if the restored playlist is also empty, the second pass finds no saved
                // id and returns null.
                if (mPrePlaylistId != null) {
                    // 恢复到之前的播单
                    mPlaylistEntry = PlaylistDbManager.getInstance(mContext).getPlaylistEntry(mPrePlaylistId);
                    LogUtil.LogD(TAG, "Back to prePlaylist. id: " + mPrePlaylistId + "type: " + mPlaylistEntry.getPlayType());
                    // 设置当前播放的播单为前一个播单
                    PlaylistDbManager.getInstance(mContext).insertPlayListId(mPlaylistEntry.getId());
                    setPrePlaylistId(null);

                    playItem = getNextPlayItem();
                } else {
                    // With nothing to return to, the result stays null; the UGC radio manager is
                    // asked to play in the background only when the survey flag is set.
                    if (DataUtil.isSurveySelected(mContext)) {
                        UGCRadioManager.getInstance(mContext).backgroundPlay();
                    }
                }
            } else {
                // Taking the head makes it the playing item; its audio id and heard flag are
                // written to the database before listeners are told.
                playItem = playlist.remove(0);
                mPlaylistEntry.setPlayingItemId(playItem.getAudioId());
                PlaylistDbManager.getInstance(mContext).updatePlayingItemId(mPlaylistEntry.getId(), playItem.getAudioId());

                // 设置item已播放
                playItem.setHeard(true);
                PlaylistDbManager.getInstance(mContext).updateIsHeard(mPlaylistEntry.getId(), playItem);
                notifyPlaylistChanged();

                if (playlist.size() < MIN_PLAY_LIST_SIZE) {
                    if (!ProgramListManager.getInstance(mContext).isSpecialPlaylist(mPlaylistEntry.getId())) {
                        LogUtil.LogD(TAG, "Load more data background.");
                        loadMore(mPlaylistEntry, mLoadMorePlaylistListener);
                    }
                }
                LogUtil.LogD(TAG, "Get next online playItem: " + playItem.toString());
            }
        } catch (Throwable throwable) {
            LogUtil.LogE(TAG, "Get next online playItem error.", throwable);
            playItem = null;
        }
        return playItem;
    }

    /**
     * Listeners receive the current in-memory playlist, which may be null, and must not register
     * or unregister during the callback, because the list is iterated directly.
     */
    public void notifyPlaylistChanged() {
        LogUtil.LogD(TAG, "Notify playlist changed.");
        for (IPlaylistChangedListener listener : mPlaylistChangedListeners) {
            listener.onPlaylistChanged(mPlaylistEntry);
        }
    }

    public void refreshPlaylistChanged() {
        // Reloads the playing playlist from the database first, so listeners see stored changes.
        getPlaylist();
        notifyPlaylistChanged();
    }

    /**
     * 更新播放播单，并同时记录上一个播放的播单的ID，用于自动恢复前一个播单, 无预更新功能。
     */
    private void insertOnlinePlaylist(AbsPlaylistEntry entry) throws Throwable {

        // With no current playlist, the entry is installed and no return id is kept. If either
        // type falls outside the three handled ones, neither the current playlist nor the saved id
        // changes.
        if (mPlaylistEntry == null) {
            LogUtil.LogD(TAG, "Insert online playlist. null -> " + entry.getPlayType());
            // 如果当前没有播放播单，直接更新当前播放播单ID，不需要记录上一次播放播单ID。
            setPlaylist(entry);
        } else {
            if (mPlaylistEntry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {

                LogUtil.LogD(TAG, "Insert online playlist. "
                        + AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO
                        + " -> " + entry.getPlayType());

                // 上次播放的是用户台，后播放点播
                if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                    // For example, while PGC radio "r1" plays and program "p1" is inserted, "r1"
                    // is saved; when "p1" empties, getOnlineNextPlayItem switches back to "r1".
                    setPrePlaylistId(mPlaylistEntry);
                    setPlaylist(entry);
                } else if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {
                    // 上次播放用户台，后播放用户台
                    setPrePlaylistId(null);
                    setPlaylist(entry);
                } else if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) { // 上次播放的是用户台，后播放台
                    setPrePlaylistId(null);
                    setPlaylist(entry);
                }

            } else if (mPlaylistEntry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {

                LogUtil.LogD(TAG, "Insert online playlist. "
                        + AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO
                        + " -> " + entry.getPlayType());

                // 上次播放的是公共台，后播放点播
                if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                    setPrePlaylistId(mPlaylistEntry);
                    setPlaylist(entry);
                } else if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) { // 上次播放的是公共台，后播放用户台
                    setPrePlaylistId(null);
                    setPlaylist(entry);
                } else if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) { // 上次播放公共台，后播放公共台
                    setPrePlaylistId(null);
                    setPlaylist(entry);
                }
            } else if (mPlaylistEntry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {

                LogUtil.LogD(TAG, "Insert online playlist. "
                        + AbsPlaylistEntry.PlayType.TYPE_PROGRAM
                        + " -> " + entry.getPlayType());

                // Leaving a program playlist never keeps a return target, whatever comes next.
                setPrePlaylistId(null); // 普通点播，无须重置
                if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                    setPlaylist(entry);
                } else if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {
                    setPlaylist(entry);
                } else if (entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {
                    setPlaylist(entry);
                }
            }
        }
    }

    /**
     * 记录上一个播单的ID，传入null时清空
     */
    private void setPrePlaylistId(AbsPlaylistEntry entry) {
        if (null == entry) {
            mPrePlaylistId = null;
        } else {
            mPrePlaylistId = entry.getId();
        }
    }

    /**
     * 返回的当前播单
     */
    public AbsPlaylistEntry getCurPlaylist() {
        // May lag behind the database, because only getPlaylist and the online pull paths refresh
        // it.
        return mPlaylistEntry;
    }

    public PlayItemEntry getPlayingItem() {
        return mPlayItem;
    }

    /**
     * Each type is routed to the manager that owns it, and results go to the given listener; any
     * other type does nothing.
     */
    private void loadMore(AbsPlaylistEntry playlistEntry, ILoadMorePlaylistListener loadMorePlaylistListener) {
        LogUtil.LogD(TAG, "Load more data from PlaylisManager, type: " + playlistEntry.getPlayType());

        if (playlistEntry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
            ProgramListManager.getInstance(mContext).loadMorePlaylist(playlistEntry, loadMorePlaylistListener);
        } else if (playlistEntry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {
            PGCRadioManager.getInstance(mContext).loadMorePlaylist(playlistEntry, loadMorePlaylistListener);
        } else if (playlistEntry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)) {
            UGCRadioManager.getInstance(mContext).loadMorePlaylist(playlistEntry, loadMorePlaylistListener);
        }
    }

    /**
     * Cancellation is chosen by concrete class rather than by PlayType, so an entry of another
     * class cancels nothing.
     */
    private void cancelLoadMore(AbsPlaylistEntry playlistEntry) {
        LogUtil.LogD(TAG, "Can load more data from PlaylistManager. type: " + playlistEntry.getPlayType());
        if (playlistEntry instanceof ProgramListEntry) {
            ProgramListManager.getInstance(mContext).cancelLoadMore();
        } else if (playlistEntry instanceof PGCRadioListEntry) {
            PGCRadioManager.getInstance(mContext).cancelLoadMore();
        } else if (playlistEntry instanceof UGCRadioListEntry) {
            UGCRadioManager.getInstance(mContext).cancelLoadMore();
        }
    }

    public boolean isPlaying(String id) {
        // An offline playlist never counts as playing, even when its id matches.
        return mPlaylistEntry != null && mPlaylistEntry.getId().equals(id) && !mPlaylistEntry.isOffline();
    }

    @Override
    public void loadMorePlaylist(AbsPlaylistEntry playlist, ILoadMorePlaylistListener iLoadMorePlaylistListener) {
        loadMore(playlist, iLoadMorePlaylistListener);
    }

    @Override
    public void cancelLoadMore() {
        cancelLoadMore(mPlaylistEntry);
    }

    /**
     * Used for loads started by getOnlineNextPlayItem: success notifies listeners so appended
     * items appear, and each failure kind shows a long toast.
     */
    private ILoadMorePlaylistListener mLoadMorePlaylistListener = new ILoadMorePlaylistListener() {

        @Override
        public void onLoadSucceed(AbsPlaylistEntry playlistEntry) {
            notifyPlaylistChanged();
        }

        @Override
        public void onError() {
            ToastUtil2.showToast(mContext, R.string.service_disable_and_retry, Toast.LENGTH_LONG);
        }

        @Override
        public void onDisableLoadMore() {
            ToastUtil2.showToast(mContext, R.string.so_many_programs_left, Toast.LENGTH_LONG);
        }

        @Override
        public void onNoMorePlayItem() {
            ToastUtil2.showToast(mContext, R.string.program_producing, Toast.LENGTH_LONG);
        }
    };

    public AbsPlaylistEntry getPlaylist() {
        try {
            // On failure the previous in-memory playlist is kept and returned.
            mPlaylistEntry = PlaylistDbManager.getInstance(mContext).getPlayingPlaylist();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return mPlaylistEntry;
    }

    /**
     * 记录当前播放的播单，供之后恢复播放使用
     */
    public void setLastPlaylist() {
        try {
            // On failure the older snapshot is kept.
            mLastPlaylist = PlaylistDbManager.getInstance(mContext).getPlayingPlaylist();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public AbsPlaylistEntry getLastPlaylist() {
        return mLastPlaylist;
    }

    /**
     * 是否存在上次播单
     */
    public boolean isExistLastPlaylist() {
        // True only for a stored, non-UGC-radio playlist that has at least one item.
        return mLastPlaylist != null && !mLastPlaylist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO)
                && mLastPlaylist.getPlayItemList().size() != 0 && mLastPlaylist.getPlayItemList().size() > 0;
    }

    /**
     * 获取上次播单需要播放的节目，单节目取列表中的第一个节目。
     */
    public PlayItemEntry getLastPlayItemToPlay() {
        // Requires a stored last playlist; single-item playlists restart from their first item,
        // and others resume at the first item after the one that was playing.
        return ProgramListManager.getInstance(mContext).isSinglePlayItem(mLastPlaylist.getId()) ? mLastPlaylist.getPlayItemList().get(0) : mLastPlaylist.getAfterPlayingItemList().get(0);
    }

    public void playLastPlaylist() {
        try {
            if (mLastPlaylist != null) {
                LogUtil.LogD(TAG, "Play last playlist, radioId: " + mLastPlaylist.getId());

                // A single-item playlist has its stored playing id cleared so it restarts. A
                // program has its playing item marked unheard so it is queued again, and both
                // resume at the breakpoint. Radio playlists do not resume at the breakpoint.
                if (ProgramListManager.getInstance(mContext).isSinglePlayItem(mLastPlaylist.getId())) {
                    PlaylistDbManager.getInstance(mContext).updatePlayingItemId(mLastPlaylist.getId(), null);
                    // 播放单节目
                    insertPlaylist(mLastPlaylist, true);
                } else if (mLastPlaylist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
                    PlayItemEntry playItem = mLastPlaylist.getPlayingItem();
                    // 设置正在播放的节目为未播放
                    if (playItem != null) {
                        playItem.setHeard(false);
                        PlaylistDbManager.getInstance(mContext).updateIsHeard(mLastPlaylist.getId(), playItem);
                    }
                    insertPlaylist(mLastPlaylist, true);
                } else {
                    // 电台
                    insertPlaylist(mLastPlaylist, false);
                }
            } else {
                LogUtil.LogD(TAG, "Don't have last playlist.");
            }
        } catch (Throwable throwable) {
            LogUtil.LogE(TAG, "Play last playlist error.", throwable);
        }
    }

    /**
     * 设置当前播单Id
     */
    private void setPlaylist(AbsPlaylistEntry entry) throws Throwable {
        // The in-memory fields change before the database write, so if insertPlayListId throws
        // they already point at the new entry.
        mPlayItem = null;
        mPlaylistEntry = entry;
        PlaylistDbManager.getInstance(mContext).insertPlayListId(entry.getId());
    }

    public void interruptPlay(AbsPlaylistEntry playlist, PlayItemEntry playItem) {
        LogUtil.LogD(TAG, "PlaylistManger interrupt play " + playItem.getTitle());
        // Only PGC radio forwards interrupts; other types are logged and ignored.
        if (playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PGC_RADIO)) {
            PGCRadioManager.getInstance(mContext).interruptPlay(playlist.getId(), playItem);
        }
    }

    public void loadPrePage(AbsPlaylistEntry playlist, ILoadMorePlaylistListener loadMorePlaylistListener) {
        // 目前只有点播有翻页
        if (playlist != null && playlist.isPlayType(AbsPlaylistEntry.PlayType.TYPE_PROGRAM)) {
            ProgramListManager.getInstance(mContext).loadPrePage(playlist, loadMorePlaylistListener);
        } else {
            if (loadMorePlaylistListener != null) {
                loadMorePlaylistListener.onDisableLoadMore();
            }
        }
    }
}
