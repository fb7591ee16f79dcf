/*
 * Manages PGC radio playlists through a process-wide singleton. It checks a stored radio playlist
 * against the server, fetches further pages of play items, and splices in items returned by an
 * interrupt request. Validation and load-more each run as an AsyncTask whose doInBackground starts
 * a callback-based request and then blocks on a CountDownLatch until the callback records a
 * result. Database writes therefore finish before the listener fires on the main thread. Each kind
 * of task cancels its predecessor before starting and uses its own PgcRequest, so a validation
 * never cancels a load-more request or the reverse.
 */
package com.pelvolio.playlist;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PGCRadioListEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.net.InterruptRequest;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.InterruptPlaylistData;
import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.net.model.UserPlaylistData;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.storage.PlaylistDbManager;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * PGC电台播放单管理
 */
public class PGCRadioManager extends AbsPlaylistManager {

    public static final String TAG = PGCRadioManager.class.getSimpleName();

    /**
     * Load-more is refused once the stored count of valid clock ids reaches this value. For
     * example, with 3 stored, the loader reports DISABLE_LOAD_MORE; with 2 stored, it fetches, and
     * afterwards items beyond 3 clock ids are trimmed.
     */
    public static final int MAX_CLOCK_SIZE = 3; //保持最大clock个数, 用于加载更多

    private static PGCRadioManager sPGCRadioManager;

    private final Context mContext;
    private final InterruptRequest mInterruptRequest;
    /**
     * Used only by load-more and cancelled by cancelLoadMore. It is kept apart from
     * mValidateRequest because each PgcRequest cancels its own previous request.
     */
    private PgcRequest mPgcRequest;
    private final PgcRequest mValidateRequest;

    /**
     * Both task fields are replaced on each call, and the previous task is cancelled first.
     */
    LoadMorePlaylistTask mLoadMorePlaylistTask;
    PlaylistValidateTask mPlaylistValidateTask;

    private PGCRadioManager(Context context) {
        super(context);
        mContext = context;
        mPgcRequest = new PgcRequest(mContext);
        mValidateRequest = new PgcRequest(mContext);
        mInterruptRequest = new InterruptRequest(mContext);
    }

    /**
     * Double-checked creation: the context passed by the first caller is kept for the singleton's
     * lifetime, and later calls ignore their argument.
     */
    public static PGCRadioManager getInstance(Context context) {
        if (null == sPGCRadioManager) {
            synchronized (PGCRadioManager.class) {
                if (null == sPGCRadioManager) {
                    sPGCRadioManager = new PGCRadioManager(context);
                }
            }
        }
        return sPGCRadioManager;
    }

    /**
     * Validates, then plays the resulting playlist from its stored position. A valid local
     * playlist and a freshly fetched replacement are treated alike; only a null or empty result,
     * or an error, shows the failure toast.
     */
    public void backgroundPlay(String id) {
        isPlaylistValidate(id, false, new IPlaylistCheckListener() {
            @Override
            public void onValidate(AbsPlaylistEntry entry) {
                if (null == entry || entry.getPlayItemList().size() == 0) {
                    toastBackgroundPlayError();
                } else {
                    play(entry, null, false);
                }
            }

            @Override
            public void onInValidate(AbsPlaylistEntry entry) {
                if (null == entry || entry.getPlayItemList().size() == 0) {
                    toastBackgroundPlayError();
                } else {
                    play(entry, null, false);
                }
            }

            @Override
            public void onError() {
                toastBackgroundPlayError();
            }
        });
    }

    private void toastBackgroundPlayError() {
        ToastUtil2.showToast(mContext, R.string.get_playlist_error, Toast.LENGTH_LONG);
    }

    /**
     * 首要判断本地播放单: id,
     * <p/>
     * 其次判断服务端播放单, 如果clockid也相等, 则有效, 否则无效
     *
     * @param radioId
     * @param forceUpdate
     * @param callback
     */
    @Override
    public void isPlaylistValidate(final String radioId, boolean forceUpdate,
                                   final IPlaylistCheckListener callback) {

        LogUtil.LogD(TAG, "Pgc playlist, isPlaylistValidate(), radioId: " + radioId);

        // A cancelled AsyncTask does not get onPostExecute, so the superseded check never reaches
        // its callback.
        if (mPlaylistValidateTask != null && !mPlaylistValidateTask.isCancelled()) {
            mPlaylistValidateTask.cancel(true);
        }

        mPlaylistValidateTask = new PlaylistValidateTask(callback) {

            @Override
            protected PlaylistValidator doInBackground(String... params) {
                // A latch of one turns the callback request into a blocking call on the worker
                // thread. Every path in both callbacks counts down exactly once; otherwise await
                // would never return.
                final CountDownLatch latch = new CountDownLatch(1);
                // Starts in ERROR, so any exception path that reaches the return reports an error
                // without further handling.
                final PlaylistValidator playlistValidator = new PlaylistValidator(null, ValidateState.ERROR);
                try {

                    final RadioListEntry localRadioList = PlaylistDbManager.getInstance(mContext).getRadioListEntry(radioId);
                    // If the stored playlist is the one currently playing, it is accepted without
                    // any network request.
                    if (null != localRadioList
                            && PlaylistManager.getInstance(mContext).isPlaying(localRadioList.getId())) { // 播放单是正在播放的单, 则有效
                        LogUtil.LogD(TAG, "PGC validate, onValidate(): " + localRadioList.toString());
                        playlistValidator.onValidate(localRadioList);
                    } else {
                        mValidateRequest.getRadioPlaylist(radioId, "1", "1", new JsonResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                LogUtil.Log(TAG, "onResult");
                                try {
                                    UserPlaylistData responseObject = (UserPlaylistData) obj;
                                    String clockId = null;
                                    if (null != responseObject && null != responseObject.getDataList()
                                            && responseObject.getDataList().size() > 0) {
                                        // clockId stays null when the response carries no items,
                                        // and isClockValidate is then asked with null.
                                        clockId = responseObject.getDataList().get(0).getClockId();
                                    } else {
                                        LogUtil.LogE(TAG, "Get PGC playlist error, no data responsed.");
                                    }

                                    // A matching clock id keeps the local playlist. Otherwise the
                                    // local rows are discarded and replaced by the server's
                                    // playlist, which is reported as invalid.
                                    if (PlaylistDbManager.getInstance(mContext).isClockValidate(radioId, clockId)) { //如果clock也相同, 则这个播放单表示有效
                                        LogUtil.LogD(TAG, "PGC validate, onValidate(): " + localRadioList.toString());
                                        playlistValidator.onValidate(localRadioList);
                                    } else {
                                        if (null != localRadioList) { // 上报回收事件
                                            List<PlayItemEntry> clearPlaylist = localRadioList.getPlayItemList();
                                            // The recycle event is tagged 0 for a
                                            // PGCRadioListEntry and 2 for any other
                                            // RadioListEntry.
                                            int contentType = 2;
                                            if (localRadioList instanceof PGCRadioListEntry) {
                                                contentType = 0;
                                            }
                                            StatisticsManager.getInstance(mContext).reportRecycleEvent("delete", contentType, clearPlaylist);
                                        }
                                        PlaylistDbManager.getInstance(mContext).clearPlayListEntry(radioId);
                                        // null is passed as the playing-item id here, whereas
                                        // load-more passes the current one.
                                        PGCRadioListEntry radioList = PGCRadioListEntry.translate(responseObject, radioId, null);
                                        PlaylistDbManager.getInstance(mContext).insertPlaylistEntry(radioList);
                                        LogUtil.LogD(TAG, "PGC validate onInValidate(): " + radioList.toString());
                                        playlistValidator.onInvalidate(radioList);
                                    }
                                } catch (Throwable e) {
                                    LogUtil.LogE(TAG, "Get PGC playlist error: ", e);
                                    playlistValidator.onError();
                                }
                                // Placed after the try/catch so the latch is released on both the
                                // success and the exception paths.
                                latch.countDown();
                            }

                            @Override
                            public void onError(int errorCode) {
                                LogUtil.LogE(TAG, "Get PGC playlist error. errorCode: " + errorCode);
                                playlistValidator.onError();
                                latch.countDown();
                            }
                        });
                        // Blocks this worker thread until onResult or onError counts down. A
                        // cancel(true) interrupt ends the wait by throwing, which the outer catch
                        // turns into ERROR.
                        latch.await();
                    }
                } catch (Throwable throwable) {
                    LogUtil.LogE(TAG, "Get current PGC playlist error: ", throwable);
                    playlistValidator.onError();
                }
                return playlistValidator;
            }
        };

        // From Honeycomb on, the task runs on the thread-pool executor so it does not queue behind
        // other AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPlaylistValidateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, radioId);
        } else {
            mPlaylistValidateTask.execute(radioId);
        }
    }

    public void insertPlayItemByInsertType(String id, List<PlayItemEntry> playItemEntryList) {
        LogUtil.LogD(TAG, "insertPlayItemByInsertType() radioId: " + id + " entry: " + playItemEntryList.size());
        try {
            PlaylistDbManager.getInstance(mContext).insertPlayItemByInsertType(id, playItemEntryList);
        } catch (Throwable throwable) {
            LogUtil.LogE(TAG, "insertPlayItemByInsertType error: ", throwable);
        }
    }

    /**
     * Returns 0 when the read throws, and load-more then proceeds as if no clock ids were stored.
     */
    public int getValidateClockIdSize(String radioId) {
        int size = 0;
        try {
            size = PlaylistDbManager.getInstance(mContext).getValidateClockIdSize(radioId);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        LogUtil.LogD(TAG, "getValidateClockIdSize() radioId: " + radioId + " size: " + size);
        return size;
    }

    public void clearFirstClockPlayItem(String radioId) {
        LogUtil.LogD(TAG, "clearFirstClockPlayItem() radioId: " + radioId);
        try {
            PlaylistDbManager.getInstance(mContext).clearFirstClockPlayItem(radioId);
        } catch (Throwable throwable) {
            LogUtil.LogE(TAG, "clearFirstClockPlayItem() error: ", throwable);
        }
    }

    /**
     * synchronized so that two callers cannot interleave cancelling and replacing
     * mLoadMorePlaylistTask.
     */
    @Override
    public synchronized void loadMorePlaylist(final AbsPlaylistEntry playlist, ILoadMorePlaylistListener loadMorePlaylistListener) {

        cancelLoadMore();

        mLoadMorePlaylistTask = new LoadMorePlaylistTask(loadMorePlaylistListener) {
            @Override
            protected PlaylistLoader doInBackground(AbsPlaylistEntry... params) {
                PlaylistLoader playlistLoader = new PlaylistLoader(null, LoadMoreState.ERROR);
                final CountDownLatch latch = new CountDownLatch(1);
                try {
                    // A playlist that is not a PGCRadioListEntry throws ClassCastException here,
                    // which the outer catch reports as ERROR.
                    final PGCRadioListEntry pgcPlaylist = (PGCRadioListEntry) params[0];
                    LogUtil.LogD(TAG, "loadMorePlaylist()");

                    int clockIdsSize = getValidateClockIdSize(pgcPlaylist.getId());
                    LogUtil.LogD(TAG, "Pgc playlist clock size: " + clockIdsSize);

                    if (clockIdsSize >= MAX_CLOCK_SIZE) {
                        LogUtil.LogD(TAG, "Can't load more data, because  " + clockIdsSize + ">=" + MAX_CLOCK_SIZE);
                        playlistLoader.onCannotLoadMore();
                    } else {

                        // The last item's clock id is the cursor for the next page; an empty item
                        // list throws here and ends as ERROR.
                        final String clockId = pgcPlaylist.getPlayItemList().get(pgcPlaylist.getPlayItemList().size() - 1).getClockId();
                        LogUtil.LogD(TAG, "Pgc playlist last clockId: " + clockId);
                        //加载更多数据
                        mPgcRequest.getRadioPlaylist(pgcPlaylist.getId(), clockId, "1", new JsonResultCallback() {
                            @Override
                            public void onResult(Object obj) {
                                LogUtil.Log(TAG, "getRadioPlaylist() onResult");
                                try {
                                    UserPlaylistData responseObject = (UserPlaylistData) obj;
                                    if (null != responseObject && null != responseObject.getDataList() && responseObject.getDataList().size() > 0) {
                                        // If the server answers with the cursor's own clock id,
                                        // there is nothing newer and the result is
                                        // NO_MORE_PLAY_ITEM. The latch is released before
                                        // returning because the later countDown is skipped.
                                        if (responseObject.getDataList().get(0).getClockId().equals(clockId)) {
                                            LogUtil.LogD(TAG, "No more playlist data on server. responsed same clockId: " + clockId);
                                            playlistLoader.onNoMorePlayItem();
                                            latch.countDown();
                                            return;
                                        }
                                        // The current playing-item id is carried into the
                                        // translated page.
                                        RadioListEntry moreEntry = PGCRadioListEntry.translate(responseObject, pgcPlaylist.getId(), pgcPlaylist.getPlayingItemId());
                                        if (null != moreEntry) {
                                            // The new items are appended to the caller's own
                                            // playlist object and the whole playlist is saved
                                            // before trimming. Trimmed items are then removed from
                                            // both the in-memory list and the database.
                                            pgcPlaylist.getPlayItemList().addAll(moreEntry.getPlayItemList()); // 追加到当前播放单中

                                            PGCRadioManager.getInstance(mContext).insertPlaylistEntry(pgcPlaylist);
                                            //去除多余的playlist
                                            List<PlayItemEntry> clearList = pgcPlaylist.getClearClockId(MAX_CLOCK_SIZE);
                                            if (clearList.size() > 0) {
                                                LogUtil.LogD(TAG, "Only keep " + MAX_CLOCK_SIZE + " clock size, clear playlist size: " + clearList.size());
                                                pgcPlaylist.getPlayItemList().removeAll(clearList);
                                                PlaylistDbManager.getInstance(mContext).clearPlayItemList(pgcPlaylist.getId(), clearList);
                                            }
                                            LogUtil.LogD(TAG, "Load more PGC playlist succeed. moreEntry: " + moreEntry.toString());
                                            LogUtil.LogD(TAG, "Load more PGC playlist succeed: pgcPlaylist: " + pgcPlaylist.toString());
                                            // Returns the same mutated object the caller passed
                                            // in, not a copy.
                                            playlistLoader.onLoadSucceed(pgcPlaylist);
                                        } else {
                                            LogUtil.LogD(TAG, "Load more PGC playlist error, no more data responsed.");
                                            playlistLoader.onError();
                                        }

                                    } else {
                                        LogUtil.LogE(TAG, "Load more PGC Playlist error. no data responsed. ");
                                        playlistLoader.onError();
                                    }
                                } catch (Throwable throwable) {
                                    LogUtil.LogE(TAG, "Load more PGC Playlist error: ", throwable);
                                    playlistLoader.onError();
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onError(int errorCode) {
                                LogUtil.LogE(TAG, "Load more PGC Playlist error, error code: " + errorCode);
                                playlistLoader.onError();
                                latch.countDown();
                            }
                        });
                        //同步
                        latch.await();
                    }
                } catch (Throwable throwable) {
                    LogUtil.LogE(TAG, "Load more PGC Playlist error: ", throwable);
                    playlistLoader.onError();
                }
                return playlistLoader;
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mLoadMorePlaylistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
        } else {
            mLoadMorePlaylistTask.execute(playlist);
        }
    }

    /**
     * Adds only a log line before delegating; entry must be non-null because its title is read
     * first.
     */
    @Override
    public void deletePlayItem(String playlistId, PlayItemEntry entry) throws Throwable {
        LogUtil.LogD(TAG, "Delete play item, radioId: " + playlistId + " playItem: " + entry.getTitle());
        super.deletePlayItem(playlistId, entry);
    }

    public void interruptPlay(final String id, final PlayItemEntry playItemEntry) {
        LogUtil.LogD(TAG, "Interrupt play, radioId: " + id + " playItem: " + playItemEntry.getTitle());
        recyleRequest("play", id, playItemEntry);
    }

    /**
     * Any earlier interrupt request is cancelled first, so only the latest response is handled.
     * enventType is used only to clear the matching cache item when a response arrives.
     */
    public void recyleRequest(final String enventType, final String id, final PlayItemEntry playItemEntry) {
        mInterruptRequest.cancelRequest();

        mInterruptRequest.getInterruptPlaylist("play", id, "1", playItemEntry, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                mInterruptRequest.clearCacheItem(enventType);

                if (null != obj && obj instanceof InterruptPlaylistData) {

                    InterruptPlaylistData interruptPlaylistData = (InterruptPlaylistData) obj;
                    // Items are built only when hasInterrupted is positive. Each item takes the
                    // clock id of the triggering item, so it belongs to that clock group when
                    // inserted.
                    if (interruptPlaylistData.getHasInterrupted() > 0) {
                        List<PlaylistItem> dataList = interruptPlaylistData.getPlayList();

                        List<PlayItemEntry> playItemEntrylist = new ArrayList<>();
                        for (PlaylistItem item : dataList) {
                            PlayItemEntry entry = PlayItemEntry.translate(item);
                            LogUtil.LogD(TAG, "Interrupt play, responsed playItem: " + entry.getTitle());
                            entry.setClockId(playItemEntry.getClockId());
                            playItemEntrylist.add(entry);
                        }
                        // The insert wrapper already swallows database errors, and PlaylistManager
                        // is then told the playlist changed so listeners can reload.
                        try {
                            insertPlayItemByInsertType(id, playItemEntrylist);
                            PlaylistManager.getInstance(mContext).refreshPlaylistChanged();
                        } catch (Throwable throwable) {
                            LogUtil.LogE(TAG, "Interrupt play insert playItem error: ", throwable);
                        }
                    }
                } else {
                    // Reached only for a null or non-InterruptPlaylistData response; a valid
                    // response with hasInterrupted at 0 logs nothing.
                    LogUtil.LogD(TAG, "Interrupt play, response no more interrupt data.");
                }
            }

            @Override
            public void onError(int errorCode) {
                // Errors are only logged; nothing is retried and no listener is told.
                LogUtil.LogD(TAG, "Interrupt play, response error: " + errorCode);
            }
        });
    }

    @Override
    public void cancelLoadMore() {
        // The network request is cancelled before the task, so the pending callback is dropped.
        // cancel(true) then interrupts the worker's latch wait.
        if (null != mPgcRequest) {
            LogUtil.LogD(TAG, "Cancel PGC request");
            mPgcRequest.cancelRequest();
        }

        if (null != mLoadMorePlaylistTask) {
            mLoadMorePlaylistTask.cancel(true);
        }
    }

    /**
     * Holds a single request. Each getRadioPlaylist call cancels the previous one made through the
     * same instance, so validation and load more each use their own instance.
     */
    class PgcRequest {
        private Context mContext;
        /**
         * Holds the most recent request so the next call or cancelRequest can cancel it; null
         * until the first call.
         */
        private StringRequest mPgcRequest;

        PgcRequest(Context context) {
            mContext = context;
        }

        public void getRadioPlaylist(String radioId, String clockId, String pageSize, JsonResultCallback jsonResultCallback) {
            cancelRequest();
            mPgcRequest = RequestManager.getInstance(mContext).getRadioPlaylist(radioId, clockId, pageSize, jsonResultCallback);
        }

        public void cancelRequest() {
            // Skips requests that are already cancelled, so calling this repeatedly has no further
            // effect.
            if (null != mPgcRequest && !mPgcRequest.isCanceled()) {
                mPgcRequest.cancel();
            }
        }
    }
}
