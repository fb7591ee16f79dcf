/*
 * Keeps the user-generated listening history, stored locally under DEFAULT_ID, in step with the
 * server through one shared singleton. Validation and load-more each run as an AsyncTask. The
 * task's background thread sends a request and blocks on a CountDownLatch until the callback has
 * recorded the result. Validation replaces the stored list when the server returns items.
 * Load-more appends a page and then trims the list toward MAX_PLAYLIST_SIZE, and deleting or
 * interrupting an item is reported to the server through one shared InterruptRequest.
 */
package com.pelvolio.playlist;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.bean.AbsPlaylistEntry;
import com.pelvolio.bean.PlayItemEntry;
import com.pelvolio.bean.RadioListEntry;
import com.pelvolio.bean.UGCRadioListEntry;
import com.pelvolio.net.InterruptRequest;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.UserPlaylistData;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.storage.PlaylistDbManager;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.ToastUtil2;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * UGC 收听历史管理类.
 */
public class UGCRadioManager extends AbsPlaylistManager {

	public final static String TAG = UGCRadioManager.class.getSimpleName();

    /**
     * Radio id under which the UGC history is stored in PlaylistDbManager and which both play
     * paths validate.
     */
    public final static String DEFAULT_ID = "ugc";

    // UGC 收听历史最大的保存个数
    public static final int MAX_PLAYLIST_SIZE = 30;
    /**
     * Load-more refuses to fetch when this many or more items remain after the playing one: with
     * 20 left nothing is requested, and with 19 a page is fetched.
     */
    public static final int LOADABLE_PLAYLIST_SIZE = 20;

    private final Context mContext;

    private static UGCRadioManager sUGCRadioManager;

    /**
     * Current validation task; isPlaylistValidate cancels it before starting another.
     */
    PlaylistValidateTask mPlaylistValidateTask;
    private LoadMorePlaylistTask mLoadMorePlaylistTask;

	/**
	 * Used only by load-more and cancelled by cancelLoadMore. It is kept apart from
	 * mValidateRequest because each UgcRequest cancels its own previous call, so sharing one would
	 * let a load-more cancel a pending validation.
	 */
	private UgcRequest mUgcRequest;
	private final UgcRequest mValidateRequest;
	/**
	 * Single request shared by delete and interrupt reports; see recyleRequest.
	 */
	private final InterruptRequest mInterruptRequest;

	private UGCRadioManager(Context context){
		super(context);
		this.mContext = context;
		mUgcRequest = new UgcRequest(mContext);
		mValidateRequest = new UgcRequest(mContext);
		mInterruptRequest = new InterruptRequest(mContext);
	}

    /**
     * Double-checked singleton: the context given on the first call is kept for the manager's
     * lifetime, and later contexts are ignored.
     */
    public static UGCRadioManager getInstance(Context context){
        if (sUGCRadioManager == null){
            synchronized (UGCRadioManager.class) {
                if (sUGCRadioManager == null){
                    sUGCRadioManager = new UGCRadioManager(context);
                }
            }
        }
        return sUGCRadioManager;
    }

    public void resetUgcAndBackgroundPlay(){

		// Validation is forced, so a stored list is never accepted as-is. A fetch that returns
		// items triggers onInValidate and plays the new list. A local fallback, such as a server
		// error with a stored list, plays nothing.
		AbsPlaylistEntry entry = PlaylistManager.getInstance(mContext).getCurPlaylist();

		if(entry != null){
			entry.isPlayType(AbsPlaylistEntry.PlayType.TYPE_UGC_RADIO);
			//更新ugc收听历史的信息
			isPlaylistValidate(DEFAULT_ID, true, new IPlaylistCheckListener() {
				@Override
				public void onValidate(AbsPlaylistEntry entry) {}

				@Override
				public void onInValidate(AbsPlaylistEntry newEntry) {
					play(newEntry, null, false);
				}

				@Override
				public void onError() {
					ToastUtil2.showToast(mContext, R.string.service_disable_and_retry, Toast.LENGTH_LONG);
				}
			});
		}

	}

	/**
	 * Plays the UGC history whether the stored list is kept (onValidate) or replaced
	 * (onInValidate); only an error shows the retry toast.
	 */
	public void backgroundPlay(){
		isPlaylistValidate(DEFAULT_ID, false, new IPlaylistCheckListener() {
			@Override
			public void onValidate(AbsPlaylistEntry entry) {
				play(entry, null, false);
			}

			@Override
			public void onInValidate(AbsPlaylistEntry newEntry) {
				play(newEntry, null, false);
			}

			@Override
			public void onError() {
				ToastUtil2.showToast(mContext, R.string.service_disable_and_retry, Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * With no stored list, or when forced, it asks the server for a fresh list (empty time, opt
	 * 2). Otherwise, unless that list is already playing, it sends the stored list's time with opt
	 * 1. The stored list is kept when the server returns nothing or fails, and is replaced in the
	 * database when the server returns items.
	 */
	@Override
    public void isPlaylistValidate(final String radioId, final boolean isForceUpdate, final IPlaylistCheckListener listener){
        if(mPlaylistValidateTask != null && !mPlaylistValidateTask.isCancelled()){
            mPlaylistValidateTask.cancel(true);
        }
		LogUtil.LogD(TAG, "isPlaylistValidate() radioId: " + radioId);
        mPlaylistValidateTask = new PlaylistValidateTask(listener){
            @Override
            protected PlaylistValidateTask.PlaylistValidator doInBackground(String... params) {

				LogUtil.LogD(TAG, "isPlaylistValidate doInBackground()");

                // doInBackground must not return before the callback runs, because the validator's
                // state is only set there. A cancel(true) interrupts this thread, so await throws
                // and the outer catch records an error.
                final CountDownLatch latch = new CountDownLatch(1);
				// Starts as ERROR, so a response with no items and no stored list ends as an error
				// result.
				final PlaylistValidator playlistValidator = new PlaylistValidator(null, ValidateState.ERROR);
				try{
					RadioListEntry entry = PlaylistDbManager.getInstance(mContext).getRadioListEntry(radioId);

					final String time;
					final String opt;
					if(entry == null || isForceUpdate){
						LogUtil.LogD(TAG, "Validate UGC playlist, local playlist is null.");
						time = "";
						opt = "2";
					} else {
						boolean isPlaying = PlaylistManager.getInstance(mContext).isPlaying(entry.getId());
						// A playing list is reported valid without any request, so the list in use
						// is not replaced.
						if (isPlaying) {
							LogUtil.LogD(TAG, "Validate UGC playlist, current playlist is playing.");
							playlistValidator.onValidate(entry);
							return playlistValidator;
						}
						// The cast is needed for the time; an entry under this id that is not a
						// UGCRadioListEntry throws and ends as an error.
						time = ((UGCRadioListEntry) entry).getTime()+ "";
						opt = "1";
					}
					final RadioListEntry radioList = entry;

					LogUtil.LogD(TAG, "UGC validate param, time: "+time +"   opt: " + opt);

					// 创建一个执行查询新的收听历史的任务
					mValidateRequest.getRadioPlaylist(time, opt, new JsonResultCallback() {
						@Override
						public void onResult(Object result) {
							try{
								if(result != null && result instanceof UserPlaylistData
										&& ((UserPlaylistData) result).getDataList() != null
										&& ((UserPlaylistData) result).getDataList().size() > 0) {

									// The old items are reported to statistics as deleted before
									// being replaced; isUgc is 1 for a UGC list and 2 otherwise.
									if(radioList != null){
										List<PlayItemEntry> playList = radioList.getPlayItemList();
										int isUgc = radioList instanceof UGCRadioListEntry ? 1 : 2;
										StatisticsManager.getInstance(mContext).reportRecycleEvent("delete", isUgc, playList);
									}

                                    UserPlaylistData data = (UserPlaylistData)result;
                                    //更新ugc收听历史的信息
                                    UGCRadioListEntry newRadioList = UGCRadioListEntry.translate(data, radioId, null);
									// Clear then insert, so the database holds only the new list
									// under radioId.
									PlaylistDbManager.getInstance(mContext).clearPlayListEntry(radioId);
									PlaylistDbManager.getInstance(mContext).insertPlaylistEntry(newRadioList);

									LogUtil.LogD(TAG, "onInValidate(): " + newRadioList.toString());
									playlistValidator.onInvalidate(newRadioList);
								}else if(radioList != null){
									LogUtil.LogD(TAG, "onValidate(): " + radioList.toString());
									playlistValidator.onValidate(radioList);
								}

							}catch (Throwable e){
                            	LogUtil.LogE(TAG, "validate error, onResult parse error. ", e);
								playlistValidator.onError();
							}

							latch.countDown();
						}

						@Override
						public void onError(int errorCode) {
							// On a server error a stored list is still usable, so it is reported
							// valid; only with nothing stored is this an error.
							if(radioList != null){
								LogUtil.LogD(TAG, "onValidate() response error: "+ errorCode + "\nentry: " + radioList.toString());
								playlistValidator.onValidate(radioList);
							}else{
								LogUtil.LogE(TAG, "validate error, error code: " + errorCode);
								playlistValidator.onError();
							}

							latch.countDown();
						}
					});

					latch.await();

				}catch(Throwable e){
					LogUtil.LogE(TAG, "UGC playlist validate error.", e);
					playlistValidator.onError();
				}

				return playlistValidator;
            }
        };

		// From Honeycomb on, execute() runs tasks one at a time, so the pool executor keeps this
		// blocking task from holding up other AsyncTasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			mPlaylistValidateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, radioId);
		}else{
			mPlaylistValidateTask.execute(radioId);
		}
	}

	/**
	 * Fetches the next page of history from the entry's time with opt 2, appends it, saves the
	 * merged list and trims it. The listener gets the list re-read from storage, or
	 * cannot-load-more.
	 */
	@Override
    public void loadMorePlaylist(final AbsPlaylistEntry entry, final ILoadMorePlaylistListener loadMorePlaylistListener){
		LogUtil.LogD(TAG, "Ugc lodMorePlaylist()");
        // Cancels any running load-more request and task first, so only this call's result is
        // delivered.
        cancelLoadMore();

        mLoadMorePlaylistTask = new LoadMorePlaylistTask(loadMorePlaylistListener){
            @Override
            protected PlaylistLoader doInBackground(AbsPlaylistEntry... params) {
				final PlaylistLoader playlistLoader = new PlaylistLoader(null, LoadMoreState.ERROR);

                final CountDownLatch latch = new CountDownLatch(1);
                try{
                    // The entry must be a UGCRadioListEntry; otherwise the cast throws and the
                    // catch reports an error.
                    final UGCRadioListEntry entry = (UGCRadioListEntry) params[0];

					int leftPlaylistSize = entry.getAfterPlayingItemList().size();
					if (leftPlaylistSize >= LOADABLE_PLAYLIST_SIZE) {
						LogUtil.LogD(TAG, "Can't load more playlist, playlistSize "+leftPlaylistSize+">="+ LOADABLE_PLAYLIST_SIZE);
						playlistLoader.onCannotLoadMore();
						return playlistLoader;
					}

					LogUtil.LogD(TAG, "UGC load more time: " + entry.getTime() + "  playingItemId: " + entry.getPlayingItemId());
                    // 创建一个加载新的收听历史的任务
                    mUgcRequest.getRadioPlaylist(""+entry.getTime(), "2", new JsonResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            try {
								// A result of another type throws here and is reported as an error
								// by the catch below.
								UserPlaylistData data = (UserPlaylistData) result;
								UGCRadioListEntry moreEntry = UGCRadioListEntry.translate(data, entry.getId(), entry.getPlayingItemId());

                                // A null translation is reported as an error, not as the end of
                                // the history.
                                if (moreEntry != null) {
									// The next load-more request sends this updated time.
									entry.setTime(moreEntry.getTime());
									entry.getPlayItemList().addAll(moreEntry.getPlayItemList());

                                    //更新ugc收听历史的信息
									getInstance(mContext).insertPlaylistEntry(entry);
									LogUtil.LogD(TAG, "Load more UGC playlist succeed. moreEntry:\n"+moreEntry.toString());
									LogUtil.LogD(TAG, "Load more UGC playlist succeed. total Entry:\n"+entry.toString());
									// Trimming runs after saving. The list handed to the listener
									// is read back from storage so it reflects any removed items.
									removePlayItemList(entry.getId(), entry);

									UGCRadioListEntry radioList = (UGCRadioListEntry) getInstance(mContext).getRadioListEntry(entry.getId());

									playlistLoader.onLoadSucceed(radioList);
                                }else{
                                    LogUtil.LogE(TAG, "Load more UGC playlist failed, no data responsed");
                                    playlistLoader.onError();
                                }
                            }catch(Throwable e){
                                LogUtil.LogE(TAG, "Load more UGC error. ", e);
                                playlistLoader.onError();
                            }

							latch.countDown();
                        }

                        @Override
                        public void onError(int errorCode) {
							LogUtil.LogE(TAG, "Load more UGC error, error code: " + errorCode);
							playlistLoader.onError();

							latch.countDown();
                        }
                    });

                    latch.await();

                } catch(Exception e) {
					LogUtil.LogE(TAG, "Load more UGC error. ", e);
					playlistLoader.onError();
                }

				return playlistLoader;
            }
        };

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			mLoadMorePlaylistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, entry);
		}else{
			mLoadMorePlaylistTask.execute(entry);
		}
    }

	/**
	 * Removes the item locally through the base class first; if that throws, the server is not
	 * told.
	 */
	@Override
	public void deletePlayItem(String radioId, PlayItemEntry entry) throws Throwable {
		LogUtil.LogD(TAG, "Delete play item, radioId: "+radioId + " playItem: " + entry.getTitle());
		super.deletePlayItem(radioId, entry);
		delRecycleRequest(radioId, entry);
	}

	public void delRecycleRequest(String radioId, PlayItemEntry playItem){
		LogUtil.LogD(TAG, "Delete play item, tell server to recyle: "+radioId + ", played: " + playItem.getTitle());
		recyleRequest("delete", radioId, playItem);
	}

	public void interruptPlay(String radioId, PlayItemEntry playItem){
		LogUtil.LogD(TAG, "Interrupt play, radioId: "+radioId + " playItem: " + playItem.getTitle());
		recyleRequest("play", radioId, playItem);
	}

	/**
	 * Only one report is live at a time: a delete followed quickly by an interrupt cancels the
	 * delete. On success the cached item for this event type is cleared; errors are ignored.
	 */
	private void recyleRequest(final String enventType, String radioId, PlayItemEntry playItem){
		// 先取消旧的请求，以防有旧的请求覆盖掉新的
		mInterruptRequest.cancelRequest();
		mInterruptRequest.getInterruptPlaylist(enventType, radioId, "0", playItem, new JsonResultCallback() {
			@Override
			public void onResult(Object result) {
				mInterruptRequest.clearCacheItem(enventType);
			}

			@Override
			public void onError(int errorCode) {
			}
		});
	}

	/**
	 * Stops both the HTTP request and the task; cancelling the task interrupts its thread, so a
	 * pending latch wait ends in an error result.
	 */
	@Override
	public void cancelLoadMore(){
		if(mUgcRequest != null){
			LogUtil.LogD(TAG, "Cancel UGC request");
			mUgcRequest.cancelRequest();
		}
		if(mLoadMorePlaylistTask != null){
            mLoadMorePlaylistTask.cancel(true);
        }
	}

    /**
     * 删除旧的playItem的信息，一个playlist只保存{@link #MAX_PLAYLIST_SIZE}个items
     */
    private void removeOldPlayItemList(String radioId){
        // Deletes from the database the items at the front of the stored list beyond the limit:
        // with 35 items, indexes 0 to 4 go. Only storage changes, and a missing entry throws and
        // is just logged.
        try{
            RadioListEntry entry = PlaylistDbManager.getInstance(mContext).getRadioListEntry(radioId);

            List<PlayItemEntry> playItemEntryList = entry.getPlayItemList();
            int size = playItemEntryList.size();
            if(size > MAX_PLAYLIST_SIZE){
                int maxSize = size - MAX_PLAYLIST_SIZE;
                for(int i = 0;i < maxSize;i++){
                    PlaylistDbManager.getInstance(mContext).deletePlayItemEntry(radioId, playItemEntryList.get(i));

					LogUtil.LogD(TAG, "Delete playItem, radioId: "+radioId + " playItem: " + playItemEntryList.get(i).getTitle());
                }
            }
        }catch (Throwable e){
            LogUtil.LogE(TAG, "Delete old playItem error. ", e);
        }
    }

	private void removePlayItemList(String radioId, AbsPlaylistEntry entry){
		// Trims only when the whole list is over the limit and no more than MAX_PLAYLIST_SIZE
		// items lie after the playing one. With 45 items and 25 after the playing one it trims;
		// with 35 after it, nothing is removed. Each chosen item leaves both memory and database
		// before listeners are notified once.
		try{
			// 若现在的playlist超过最大值，并且 去除正在播放后的playlist小于等于MAX_PLAYLIST_SIZE
			if(entry.getPlayItemList().size() > MAX_PLAYLIST_SIZE
					&& entry.getAfterPlayingItemList().size() <= MAX_PLAYLIST_SIZE){
				LogUtil.LogD(TAG, "Only keep "+MAX_PLAYLIST_SIZE+" in playlist, remove old playlsits. toal size: "+ entry.getPlayItemList().size());

				List<PlayItemEntry> delPlaylist = entry.getDelPlayingItemList(MAX_PLAYLIST_SIZE);
				for(int i = 0;i < delPlaylist.size();i++){
					PlayItemEntry playItem = delPlaylist.get(i);

					entry.getPlayItemList().remove(playItem);
					PlaylistDbManager.getInstance(mContext).deletePlayItemEntry(radioId, playItem);

					LogUtil.LogD(TAG, "Delete playItem, radioId: "+radioId + " playItem: " + playItem.getTitle());
				}

				PlaylistManager.getInstance(mContext).notifyPlaylistChanged();
			}
		}catch (Throwable e){
			LogUtil.LogE(TAG, "Delete old playItem error. ", e);
		}
	}

	/**
	 * Each instance cancels its own previous call before sending, so it has at most one live
	 * request.
	 */
	class UgcRequest{
		private Context mContext;
		private StringRequest mUgcRequest;
		UgcRequest(Context context){
			this.mContext = context;
		}

		public void getRadioPlaylist(String time, String opt, JsonResultCallback callback){
			cancelRequest();
			mUgcRequest = RequestManager.getInstance(mContext).getUserPlaylist("", time, opt, callback);
		}

		public void cancelRequest(){
			// Skips a null or already cancelled request, so cancelRequest can be called at any
			// time.
			if (mUgcRequest != null && !mUgcRequest.isCanceled()) {
				mUgcRequest.cancel();
			}
		}
	}
}
