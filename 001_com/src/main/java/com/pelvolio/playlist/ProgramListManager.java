/*
 * Loads, stores and starts program playlists, fetching them from the server in pages of 20 for a
 * radio or album id and reporting results to listener callbacks. Each load runs in an AsyncTask
 * whose doInBackground starts a request through a ProgramRequest, then blocks on a CountDownLatch
 * until the JSON callback fills a PlaylistValidator or PlaylistLoader, which the task returns.
 * History and validation loads share mValidateRequest and mPlaylistValidateTask, while
 * previous-page and next-page loads share mProgramRequest and mLoadMorePlaylistTask; starting any
 * load cancels the earlier one that uses the same pair. playOthers and playFavorite build
 * ProgramListEntry objects directly, replace the stored copy and pass it to PlaylistManager.
 * Callers reach the single process-wide instance through getInstance.
 */
package com.pelvolio.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.ProgramListEntry;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.mediaplayer.VLCMediaPlayClient;
import com.pelvolio.net.InterruptRequest;
import com.pelvolio.net.PlayItemRequest;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.PlaylistItem;
import com.pelvolio.net.model.ProgramPlaylistData;
import com.pelvolio.storage.PlaylistDbManager;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ProgramListManager extends AbsPlaylistManager {
    public static final String TAG = ProgramListManager.class.getSimpleName();

    public static final int MAX_PLAYLIST_SIZE = 30;
    /**
     * Fixed playlist ids for lists that are built locally rather than paged from the server;
     * isSinglePlayItem and isSpecialPlaylist compare ids against these.
     */
    public static final String ID_RED_HEART_SONG = "redheart";
    public static final String ID_PUSH = "push";
    public static final String ID_SEARCH = "search";
    public static final String ID_FLASH = "flash";
    public static final String ID_FAVORITE = "favorite";

    /**
     * Current previous-page or next-page task. cancelLoadMore cancels it at the start of
     * loadPrePage and loadMorePlaylist, so at most one page load is reported at a time.
     */
    private LoadMorePlaylistTask mLoadMorePlaylistTask;
    private final Context mContext;
    private static ProgramListManager sProgramListManager;
    /**
     * Used only by the page loads, so cancelLoadMore can stop their HTTP call without touching a
     * validation that is in flight.
     */
    private ProgramRequest mProgramRequest;
    /**
     * Separate request for isPlaylistValidate and loadPageByHistory, so a page load and a
     * validation never cancel each other's call through ProgramRequest.cancelRequest.
     */
    private ProgramRequest mValidateRequest;
    /**
     * Shared by isPlaylistValidate and loadPageByHistory; each of them cancels the previous task
     * before storing a new one here.
     */
    PlaylistValidateTask mPlaylistValidateTask;
    /**
     * Created lazily on the first playOthers call and then reused, so a later call's request goes
     * out on the same object.
     */
    PlayItemRequest mPlayItemRequest;

    InterruptRequest mInterruptRequest;

    public static ProgramListManager getInstance(Context context) {
        // Double-checked creation. Only the context passed on the very first call is kept; the
        // context argument of every later call is ignored.
        if (sProgramListManager == null) {
            synchronized (ProgramListManager.class) {
                if (sProgramListManager == null) {
                    sProgramListManager = new ProgramListManager(context);
                }
            }
        }
        return sProgramListManager;
    }

    /**
     * Builds both ProgramRequest objects and the interrupt request up front, so the load methods
     * never have to null-check them.
     */
    private ProgramListManager(Context context) {
        super(context);
        mContext = context;
        mProgramRequest = new ProgramRequest(mContext);
        mValidateRequest = new ProgramRequest(mContext);
        mInterruptRequest = new InterruptRequest(mContext);
    }

    /**
     * playItem must be non-null, because the log line calls getTitle on it before the request is
     * sent.
     */
    public void interruptClick(String radioId, PlayItemEntry playItem) {
        LogUtil.LogD(TAG, "Interrupt play, radioId: " + radioId + " playItem: "
                + playItem.getTitle());
        recyleRequest("click", radioId, playItem);
    }

    /**
     * Returns true only for the search, redheart, push and flash ids, and false for null. Unlike
     * isSpecialPlaylist, it also returns false for ID_FAVORITE.
     */
    public boolean isSinglePlayItem(String id) {
        return id != null && (ID_SEARCH.equals(id) || ID_RED_HEART_SONG.equals(id)
                || ID_PUSH.equals(id) || ID_FLASH.equals(id)
        );
    }

    /**
     * Cancels any interrupt request still pending, then sends a new one. As a result, rapid
     * repeated clicks leave only the last request active.
     */
    private void recyleRequest(final String enventType, String radioId, PlayItemEntry playItem) {
        mInterruptRequest.cancelRequest();
        mInterruptRequest.getInterruptPlaylist("play", radioId, "0", playItem,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        // The cached item for this event type is cleared only after the server
                        // answers. On error nothing is cleared, so the cached item stays.
                        mInterruptRequest.clearCacheItem(enventType);
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                });
    }

    /**
     * Wraps one Volley StringRequest at a time and keeps the last one so that it can be cancelled.
     */
    class ProgramRequest {
        private Context mContext;
        private StringRequest mRequest;

        ProgramRequest(Context context) {
            mContext = context;
        }

        public void getProgramPlaylist(String albumId, int pageSize,
                                       int pageNum, String audioId, JsonResultCallback resultback) {
            // Only one request is outstanding per ProgramRequest. Starting a new one cancels the
            // previous one, whatever method started it.
            cancelRequest();
            // Page size and page number are sent as strings; for example, pageSize 20 and pageNum
            // 3 become "20" and "3".
            mRequest = RequestManager.getInstance(mContext).getProgramPlaylist(albumId, pageSize + "",
                    pageNum + "", audioId, resultback);
        }

        /**
         * Does nothing when no request has been made yet or when the last one is already
         * cancelled, so it can be called repeatedly.
         */
        public void cancelRequest() {
            if (mRequest != null && !mRequest.isCanceled()) {
                mRequest.cancel();
            }
        }
    }

    @Override
    public void cancelLoadMore() {
        if (mProgramRequest != null) {
            mProgramRequest.cancelRequest();
        }
        if (mLoadMorePlaylistTask != null) {
            mLoadMorePlaylistTask.cancel(true);
        }
    }

    /**
     * Fetches the first page of 20 items for radioId with audioId passed to the server. It
     * replaces the stored playlist, restores position on the item whose audio id matches, and
     * reports the result through checkListener.
     */
    public void loadPageByHistory(final String radioId, final String audioId, final long position,
                                  IPlaylistCheckListener checkListener) {
        cancelPlaylistValidate();
        LogUtil.LogD(TAG, "Load page by history, radioId: " + radioId + " audioId: " + audioId);
        mPlaylistValidateTask = new PlaylistValidateTask(checkListener) {

            @Override
            protected PlaylistValidator doInBackground(String... param) {
                // The network callback arrives on a different thread, so the background thread
                // waits here until exactly one of onResult or onError counts down.
                final CountDownLatch latch = new CountDownLatch(1);
                // Starts in the ERROR state. If translate returns null, no branch changes it, and
                // the task returns it as ERROR.
                final PlaylistValidator playlistValidator =
                        new PlaylistValidator(null, ValidateState.ERROR);
                mValidateRequest.getProgramPlaylist(radioId, 20,
                        1, audioId, new JsonResultCallback() {
                            @Override
                            public void onResult(Object response) {
                                try {
                                    ProgramPlaylistData data = (ProgramPlaylistData) response;
                                    ProgramListEntry entry = ProgramListEntry.translate(data,
                                            radioId, 20, null);
                                    if (entry != null) {
                                        // The old stored playlist is cleared before the new first
                                        // page is inserted, so items from earlier pages do not
                                        // stay mixed in.
                                        getInstance(mContext).clearPlaylist(radioId);
                                        List<PlayItemEntry> playItems = entry.getPlayItemList();
                                        // Only the first item with a matching audio id gets the
                                        // saved position, because of the break. An item with a
                                        // null audio id throws here, and the catch below reports
                                        // onError.
                                        for (PlayItemEntry playItem : playItems) {
                                            if (playItem.getAudioId().equals(audioId)) {
                                                playItem.setPosition(position);
                                                break;
                                            }
                                        }
                                        getInstance(mContext).insertPlaylistEntry(entry);
                                        LogUtil.LogD(TAG, "Program playlist load page by history." + entry.toString());
                                        playlistValidator.onInvalidate(entry);
                                    }
                                } catch (Exception e) {
                                    LogUtil.LogE(TAG, "Get program playlist by history error.", e);
                                    playlistValidator.onError();
                                }
                                // Counts down on both the success path and the exception path, so
                                // doInBackground is always released once a response arrives.
                                latch.countDown();
                            }

                            @Override
                            public void onError(int errCode) {
                                LogUtil.LogE(TAG, "Get program playlist by history error." + errCode);
                                playlistValidator.onError();
                                latch.countDown();
                            }
                        });
                try {
                    // If cancel(true) interrupts the wait, the exception is only printed, and the
                    // validator is returned in whatever state it reached.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return playlistValidator;

            }

        };
        // On API 11 and later, the plain execute runs AsyncTasks one after another. The thread
        // pool lets this blocking task run alongside the other tasks in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPlaylistValidateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, radioId);
        } else {
            mPlaylistValidateTask.execute(radioId);
        }
    }

    /**
     * Prepends the page before the entry's current first page. The result goes to listener through
     * the LoadMorePlaylistTask base class.
     */
    public void loadPrePage(AbsPlaylistEntry playlistEntry, ILoadMorePlaylistListener listener) {
        LogUtil.LogD(TAG, "Program playlist load prepage.");
        cancelLoadMore();
        mLoadMorePlaylistTask = new LoadMorePlaylistTask(listener) {
            @Override
            protected PlaylistLoader doInBackground(AbsPlaylistEntry... absPlaylistEntries) {
                final PlaylistLoader playlistLoader = new PlaylistLoader(null,
                        LoadMoreState.ERROR);
                final CountDownLatch latch = new CountDownLatch(1);
                try {
                    final ProgramListEntry programList = (ProgramListEntry) absPlaylistEntries[0];
                    // A previous-page number of zero or less means the list already starts at page
                    // 1. In that case no request is made, and the loader reports onCannotLoadMore.
                    if (programList.getPrePage() <= 0) {
                        LogUtil.LogD(TAG, "Progam playlist no pre page.");
                        playlistLoader.onCannotLoadMore();
                    } else {
                        LogUtil.LogD(TAG, "Program playlist load pre page. prePage: " + programList.getPrePage());
                        // The request always asks for 20 items, while translate below is given the
                        // entry's own page size and playing item id.
                        mProgramRequest.getProgramPlaylist(programList.getId(), 20,
                                programList.getPrePage(), "", new JsonResultCallback() {
                            @Override
                            public void onResult(Object response) {
                                try {
                                    ProgramPlaylistData data = (ProgramPlaylistData) response;
                                    ProgramListEntry moreEntry = ProgramListEntry.
                                            translate(data, programList.getId(), programList.getPageSize(),
                                                    programList.getPlayingItemId());
                                    // Both cursors are replaced with the values from the page just
                                    // fetched. They are not merged with the entry's old values.
                                    programList.setNextPage(moreEntry.getNextPage());
                                    programList.setPrePage(moreEntry.getPrePage());
                                    // Prepends the new items in place on the caller's entry. For
                                    // example, if the entry holds page 3 and prePage is 2, page
                                    // 2's items go before page 3's items. The grown entry is then
                                    // stored again.
                                    programList.getPlayItemList().addAll(0, moreEntry.getPlayItemList());
                                    getInstance(mContext).insertPlaylistEntry(programList);
                                    LogUtil.LogD(TAG, "Load pre program playlist succeed. moreEntry: " + moreEntry.toString());
                                    LogUtil.LogD(TAG, "Load pre program playlist succeed. entry: " + programList.toString());
                                    playlistLoader.onLoadSucceed(programList);
                                } catch (Throwable e) {
                                    LogUtil.LogE(TAG, "Load pre program playlist response error.", e);
                                    playlistLoader.onError();
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onError(int errCode) {
                                LogUtil.LogE(TAG, "Load pre program playlist error." + errCode);
                                playlistLoader.onError();
                                latch.countDown();
                            }
                        });
                        // Waits for the callback. An interrupt from cancelLoadMore lands in the
                        // outer catch and is reported as onError.
                        latch.await();
                    }
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "Load pre program playlist error.", e);
                    playlistLoader.onError();
                }
                return playlistLoader;
            }

        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mLoadMorePlaylistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlistEntry);
        } else {
            mLoadMorePlaylistTask.execute(playlistEntry);
        }
    }

    @Override
    public void isPlaylistValidate(final String radioId,
                                   boolean isFourceUpdate,
                                   IPlaylistCheckListener listener) {
        cancelPlaylistValidate();
        mPlaylistValidateTask = new PlaylistValidateTask(listener) {

            @Override
            protected PlaylistValidator doInBackground(String... param) {
                final CountDownLatch latch = new CountDownLatch(1);
                final PlaylistValidator playlistValidator =
                        new PlaylistValidator(null, ValidateState.ERROR);
                try {
                    final AbsPlaylistEntry playlist =
                            PlaylistDbManager.getInstance(mContext).getPlaylistEntry(radioId);
                    // The stored copy counts as valid only when PlaylistManager reports that it is
                    // currently playing. A stored but idle playlist is always fetched again from
                    // the server.
                    if (playlist != null && PlaylistManager.getInstance(mContext)
                            .isPlaying(playlist.getId())) {
                        LogUtil.LogD(TAG, "Program playlist onValidate, Get local program playlist.");
                        playlistValidator.onValidate(playlist);
                    } else {
                        // Requests page 1 of 20 items with an empty audio id. Unlike
                        // loadPageByHistory, it does not position the list on a particular item.
                        mValidateRequest.getProgramPlaylist(radioId, 20,
                                1, "", new JsonResultCallback() {
                                    @Override
                                    public void onResult(Object response) {
                                        try {
                                            ProgramPlaylistData data = (ProgramPlaylistData) response;
                                            ProgramListEntry entry = ProgramListEntry.
                                                    translate(data, radioId, 20, null);
                                            // Inserted without clearing the stored playlist first,
                                            // unlike the history path, which calls clearPlaylist
                                            // before inserting.
                                            getInstance(mContext).insertPlaylistEntry(entry);
                                            LogUtil.LogD(TAG, "Program playlist onInValidate, Get program playlist from server.");
                                            playlistValidator.onInvalidate(entry);
                                        } catch (Exception e) {
                                            LogUtil.LogE(TAG, "Get program playlist error.", e);
                                            playlistValidator.onError();
                                        }
                                        latch.countDown();
                                    }

                                    @Override
                                    public void onError(int errCode) {
                                        LogUtil.LogE(TAG, "Get program playlist error." + errCode);
                                        playlistValidator.onError();
                                        latch.countDown();
                                    }
                                });
                        latch.await();
                    }
                } catch (Throwable e) {
                    LogUtil.LogE(TAG, "Get program playlist error.", e);
                    playlistValidator.onError();
                }
                return playlistValidator;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPlaylistValidateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, radioId);
        } else {
            mPlaylistValidateTask.execute(radioId);
        }
    }


    /**
     * Cancels only the task. The HTTP call on mValidateRequest is cancelled when the next
     * getProgramPlaylist call on it starts.
     */
    private void cancelPlaylistValidate() {
        if (mPlaylistValidateTask != null && !mPlaylistValidateTask.isCancelled()) {
            mPlaylistValidateTask.cancel(true);
        }
    }

    @Override
    public void loadMorePlaylist(AbsPlaylistEntry playlistEntry, ILoadMorePlaylistListener listener) {
        LogUtil.LogD(TAG, "Program playlist loadMorePlaylist.");
        cancelLoadMore();
        mLoadMorePlaylistTask = new LoadMorePlaylistTask(listener) {
            @Override
            protected PlaylistLoader doInBackground(AbsPlaylistEntry... absPlaylistEntries) {
                final PlaylistLoader playlistLoader = new PlaylistLoader(null,
                        LoadMoreState.ERROR);
                final CountDownLatch latch = new CountDownLatch(1);
                try {
                    final ProgramListEntry programList = (ProgramListEntry) absPlaylistEntries[0];
                    // A next-page number of zero or less means the server has no further page. In
                    // that case onNoMorePlayItem is reported, not onCannotLoadMore.
                    if (programList.getNextPage() <= 0) {
                        LogUtil.LogD(TAG, "Progam playlist no next page.");
                        playlistLoader.onNoMorePlayItem();
                    } else {
                        LogUtil.LogD(TAG, "Program playlist load more. nextPage: " + programList.getNextPage());
                        mProgramRequest.getProgramPlaylist(programList.getId(), 20,
                                programList.getNextPage(), "", new JsonResultCallback() {
                            @Override
                            public void onResult(Object response) {
                                try {
                                    ProgramPlaylistData data = (ProgramPlaylistData) response;
                                    ProgramListEntry moreEntry = ProgramListEntry.
                                            translate(data, programList.getId(), programList.getPageSize(),
                                                    programList.getPlayingItemId());
                                    programList.setNextPage(moreEntry.getNextPage());
                                    programList.setPrePage(moreEntry.getPrePage());
                                    // Appends in place. For example, an entry holding pages 1 and
                                    // 2 with nextPage 3 gains page 3's items at the end and takes
                                    // the new cursors from that response.
                                    programList.getPlayItemList().addAll(moreEntry.getPlayItemList());
                                    getInstance(mContext).insertPlaylistEntry(programList);
                                    LogUtil.LogD(TAG, "Load more program playlist succeed. moreEntry: " + moreEntry.toString());
                                    LogUtil.LogD(TAG, "Load more program playlist succeed. entry: " + programList.toString());
                                    playlistLoader.onLoadSucceed(programList);
                                } catch (Throwable e) {
                                    LogUtil.LogE(TAG, "Load more program playlist response error.", e);
                                    playlistLoader.onError();
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onError(int errCode) {
                                LogUtil.LogE(TAG, "Load more program playlist error." + errCode);
                                playlistLoader.onError();
                                latch.countDown();
                            }
                        });
                        latch.await();
                    }
                } catch (Exception e) {
                    LogUtil.LogE(TAG, "Load more program playlist error.", e);
                    playlistLoader.onError();
                }
                return playlistLoader;
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mLoadMorePlaylistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlistEntry);
        } else {
            mLoadMorePlaylistTask.execute(playlistEntry);
        }
    }

    /**
     * Replaces the playlist playlistId with a one-item list fetched for audioId, loads it into
     * PlaylistManager and, if asked, opens HomeActivity.
     */
    public void playOthers(final String audioId, final String playlistId,
                           final boolean isGoToPlayPage) {
        if (mPlayItemRequest == null) {
            mPlayItemRequest = new PlayItemRequest(mContext);
        }
        LogUtil.LogD(TAG, "playOthers(). audioId: " + audioId + ", playlistId: " + playlistId);
        // Playback is stopped and released before the item is fetched, so playback stays stopped
        // even if the fetch fails.
        VLCMediaPlayClient.getInstance().sendStopAndReleaseActionToService();
        mPlayItemRequest.getPlayItem(audioId,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object response) {
                        if (response != null && response instanceof PlaylistItem) {
                            PlaylistItem thisPlayItem = (PlaylistItem) response;
                            PlayItemEntry playItemEntry = PlayItemEntry.
                                    translate(thisPlayItem);
                            List<PlayItemEntry> items = new ArrayList<>();
                            items.add(playItemEntry);
                            // Wraps the single fetched item in a ProgramListEntry with a null
                            // second argument and zero for its remaining numeric fields.
                            final AbsPlaylistEntry absPlaylistEntry =
                                    new ProgramListEntry(items, null,
                                            playlistId, 0,
                                            0,
                                            0);
                            try {
                                // The stored entry is cleared before insert, so a previous list
                                // under the same id is fully replaced before PlaylistManager
                                // receives the new one.
                                PlaylistDbManager.getInstance(mContext).clearPlayListEntry(absPlaylistEntry.getId());
                                PlaylistDbManager.getInstance(mContext).insertPlaylistEntry(absPlaylistEntry);
                                PlaylistManager.getInstance(mContext).insertPlaylist(absPlaylistEntry, false);
                            } catch (Throwable e) {
                                LogUtil.LogE(TAG, "Play " + playlistId + " error.", e);
                                ToastUtil2.showToast(mContext, R.string.service_disable_and_retry, Toast.LENGTH_LONG);
                            }
                            try {
                                if (isGoToPlayPage) {
                                    Intent intent = new Intent(mContext, HomeActivity.class);
                                    // HomeActivity reads the launch_state extra, and the value 3
                                    // is passed as it stands.
                                    intent.putExtra("launch_state", 3);
                                    mContext.startActivity(intent);
                                }
                            }catch (Exception e){
                                LogUtil.LogE(TAG, "ProgramListManager play others, gotopage error. ", e);
                            }
                        } else {
                            // Reached when the response is null or not a PlaylistItem; the user
                            // gets a toast instead of playback.
                            LogUtil.LogE(TAG, "No " + playlistId + " data responsed.");
                            ToastUtil2.showToast(mContext, R.string.program_producing, Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        LogUtil.LogE(TAG, "Get " + playlistId + " play item error. " + errCode);
                        ToastUtil2.showToast(mContext, R.string.service_disable_and_retry, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Stores playItems as the favorite playlist and loads it into PlaylistManager, using the same
     * clear, insert and load order as playOthers.
     */
    public void playFavorite(List<PlayItemEntry> playItems) {
        final AbsPlaylistEntry absPlaylistEntry =
                new ProgramListEntry(playItems, null,
                        ID_FAVORITE, 0,
                        0,
                        0);
        try {
            PlaylistDbManager.getInstance(mContext).clearPlayListEntry(absPlaylistEntry.getId());
            PlaylistDbManager.getInstance(mContext).insertPlaylistEntry(absPlaylistEntry);
            PlaylistManager.getInstance(mContext).insertPlaylist(absPlaylistEntry, false);
        } catch (Throwable e) {
            LogUtil.LogE(TAG, "Play favorite error.", e);
        }
    }

    /**
     * True for all five fixed ids, including ID_FAVORITE, and false for null or any other id.
     */
    public static boolean isSpecialPlaylist(String playlistId) {
        return ID_RED_HEART_SONG.equals(playlistId) || ID_PUSH.equals(playlistId)
                || ID_SEARCH.equals(playlistId) || ID_FLASH.equals(playlistId)
                || ID_FAVORITE.equals(playlistId);
    }
}
