/*
 * Coordinates offline downloads through a bound DownloadService, keeping two independent serial
 * queues: one for program items and one for radio play items. Each queue has at most one current
 * item, held in its own slot; the next candidate is fetched from DownloadListManager only when
 * that slot is empty and the service binder is present. The service reports events by URL, and
 * these are matched against the current items' play URLs so they can be routed to database updates
 * and to listeners in DownloadCallbackHolder. Finishing, pausing, deleting or failing an item
 * clears its slot, and usually pulls the next candidate. Network-status changes and error codes
 * can pause both queues, and error codes are also shown as toasts through a Handler.
 */
package com.pelvolio.download;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.download.model.PlayItemEntry;
import com.pelvolio.download.model.DownloadException;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.download.model.DownloadRadio;
import com.pelvolio.home.NetworkManager;
import com.pelvolio.net.NetworkMonitor;
import com.pelvolio.net.NetworkSetting;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SDCardUtil;

import java.util.List;

/**
 * The lint warning is suppressed because mHandler is an anonymous Handler subclass that holds a
 * reference to this manager.
 */
@SuppressLint("HandlerLeak")
public class DownloadManager implements IDownloadManager {
	public static final String TAG = DownloadManager.class.getSimpleName();
	/**
	 * Routing codes returned by getDownloadingTypeByUrl. OTHER covers every URL that is not the
	 * play URL of a current item, including picture, image and cover URLs.
	 */
	private static final int DOWNLOADING_TYPE_PROGRAM = 1;
	private static final int DOWNLOADING_TYPE_RADIO = 2;
	private static final int DOWNLOADING_TYPE_OTHER = -1;
	/**
	 * Cleared in destroy, so that a later getInstance builds a fresh manager that binds again and
	 * registers its receivers again.
	 */
	private static DownloadManager sInstance;
	
	private Context mContext;
	/**
	 * Set only at the very end of the constructor. destroy returns early while it is false, so a
	 * second destroy does nothing.
	 */
	private boolean mIsInited = false;
	private NetworkMonitor mNetworkMonitor;
	private SDCardStateReceiver mSDCardStateReceiver;
	private DownloadListManager mDownloadListManager;
	/**
	 * Becomes true only in onServiceConnected, so destroy skips unbinding if the connection never
	 * arrived.
	 */
	private boolean mIsServiceBinded = false;
	/**
	 * Fans out add results, progress, start, finish, error and delete events to registered
	 * listeners.
	 */
	private DownloadCallbackHolder mCallbackHolder = new DownloadCallbackHolder();
	
	// 程序方节目下载项
	private DownloadItem mDownloadingProgramItem;
	// 电台播放单元下载项
	private DownloadItem mDownloadingRadioPlayItem;
	
	/**
	 * Null until onServiceConnected and again after a disconnect. Every path that starts or
	 * cancels a task checks it first and does nothing while it is null.
	 */
	private DownloadService.DownloadServiceBinder mDownloadManagerService;
	/**
	 * Passed to the service once the binder arrives. Each event is forwarded into a synchronized
	 * handler, so service callbacks and public calls do not interleave.
	 */
	private DownloadService.DownloadStatusListener mStatusListener = new DownloadService.DownloadStatusListener() {
		
		@Override
		public void onStop(String url) {
			onDownloadTaskStop(url);
		}
		
		@Override
		public void onStart(String url) {
			onDownloadTaskStart(url);
		}
		
		@Override
		public void onFinish(String url) {
			onDownloadTaskFinish(url);
		}
		
		@Override
		public void onError(String url, DownloadException exception) {
			onDownloadTaskError(url, exception);
		}
		
		@Override
		public void updateProgress(String url, long downloadedSize) {
			onDownloadTaskUpdateProgress(url, downloadedSize);
		}
		
		@Override
		public void updateTotalSize(String url, long totalSize) {
			onDownloadTaskUpdateTotalSize(url, totalSize);
		}
		
	};
	
	/**
	 * 单例模式：获取实例
	 * @param context
	 * @return
	 */
	public static DownloadManager getInstance(Context context) {
		// Double-checked locking. Only the context from the very first call is kept; contexts
		// passed on later calls are ignored.
		if (sInstance == null) {
			synchronized (DownloadManager.class) {
				if (sInstance == null) {
					sInstance = new DownloadManager(context);
				}
			}
		}
		return sInstance;
	}
	
	private DownloadManager(Context context) {
		LogUtil.Log(TAG, "----- init DownloadDbManager");
		
		this.mContext = context;
		this.mDownloadListManager = DownloadListManager.getInstance(mContext);
		// Binding is asynchronous. Until onServiceConnected runs, mDownloadManagerService stays
		// null, so any start attempted later in this constructor queues nothing.
		bindDownloadService();
		
		// 注册网络连接状态监听
		this.mNetworkMonitor = NetworkMonitor.getInstance(mContext);
		mNetworkMonitor.registerNetworkStatusChangeListener(mOnNetworkStatusChangeListener);
		
		// 注册SD卡变化状态监听
		this.mSDCardStateReceiver = new SDCardStateReceiver();
		// Paired with unregisterReceiver in destroy.
		mContext.registerReceiver(mSDCardStateReceiver, mSDCardStateReceiver.getIntentFilter());
		
		// 自动启动下载
		if (isAutoStartOnAppStart(mContext)) {
			resumeDownloadTaskForRadioAndProgram();
		}
		
		mIsInited = true;
	}
	
	/**
	 * Undoes the constructor's registrations in turn, then drops the singleton.
	 */
	public synchronized void destroy() {
		if (!mIsInited) {
			return;
		}
		if (mIsServiceBinded) {
			unBindDownloadService();
		}
		
		// 注销网络连接状态监听
		mNetworkMonitor.removeNetworkStatusChangeListener(mOnNetworkStatusChangeListener);
		// 注销SD卡变化状态监听
		mContext.unregisterReceiver(mSDCardStateReceiver);
		
		mIsInited = false;
		synchronized (DownloadManager.class) {
			// Compares against this instance so that a newer instance stored in sInstance is not
			// cleared.
			if (sInstance == this) {
				sInstance = null;
			}
		}
		LogUtil.Log(TAG, "----- DownloadManager destroyed !!");
	}
	
	
	/*------------------------------- 下载状态监听  ----------------------------------*/
	/**
	 * 更新文件总长度
	 * @param url
	 * @param totalSize
	 */
	private synchronized void onDownloadTaskUpdateTotalSize(String url, long totalSize) {
		LogUtil.LogV(TAG, "StatusListener:onDownloadTaskUpdateTotalSize, url: "
				+ url + "; totalSize:" + totalSize);
		
		// Only the current items' play URLs are recognised here. Total-size reports for picture
		// URLs resolve to OTHER and are dropped.
		int downloadingType = getDownloadingTypeByUrl(url);
		if (downloadingType == DOWNLOADING_TYPE_PROGRAM) {
			mDownloadingProgramItem.setTotalSize(totalSize);
			// Program items are saved whole, while a radio play item has only its total size
			// written, looked up by audio id.
			mDownloadListManager.updateProgramItemInDb(mDownloadingProgramItem);
		} else if (downloadingType == DOWNLOADING_TYPE_RADIO) {
			mDownloadingRadioPlayItem.setTotalSize(totalSize);
			mDownloadListManager.updatePlayItemDbTotalSize(mDownloadingRadioPlayItem.getAudioId(), totalSize);
		}
	}
	
	/**
	 * 更新下载进度
	 * @param url
	 * @param downloadedSize
	 */
	private synchronized void onDownloadTaskUpdateProgress(String url, long downloadedSize) {
		LogUtil.LogV(TAG, "StatusListener:onDownloadTaskUpdateProgress, url: "
				+ url + "; size:" + downloadedSize);
		
		int downloadingType = getDownloadingTypeByUrl(url);
		if (downloadingType == DOWNLOADING_TYPE_PROGRAM) {
			mDownloadingProgramItem.setDownloadedSize(downloadedSize);
		} else if (downloadingType == DOWNLOADING_TYPE_RADIO) {
			mDownloadingRadioPlayItem.setDownloadedSize(downloadedSize);
		}
		// Sent for every URL. A URL that matches no current item is reported with audio id "".
		mCallbackHolder.onUpdateProgress(getAudioIdByUrl(url), downloadedSize);
	}
	
	/**
	 * 文件开始下载
	 * @param url
	 */
	private synchronized void onDownloadTaskStart(String url) {
		LogUtil.LogV(TAG, "StatusListener:onDownloadTaskStart, url: " + url);
		// Only notifies listeners, because the slot was already filled when the task was queued.
		mCallbackHolder.onStart(getAudioIdByUrl(url));
	}
	
	private synchronized void onDownloadTaskStop(String url) {
		// A stop changes no slot and no stored status. Callers that cancel a task clear the slot
		// themselves.
		LogUtil.LogV(TAG, "StatusListener:onDownloadTaskStop, url: " + url);
	}
	
	/**
	 * 文件下载完成
	 * @param url
	 */
	private synchronized void onDownloadTaskFinish(String url) {
		LogUtil.LogV(TAG, "StatusListener:onDownloadTaskFinish, url: " + url);
		int downloadingFileType = getDownloadingTypeByUrl(url);
		// Read before the slot is cleared below, because getAudioIdByUrl resolves the id from the
		// slot.
		String audioId = getAudioIdByUrl(url);
		if (downloadingFileType == DOWNLOADING_TYPE_PROGRAM) {
			mDownloadListManager.updateProgramItemState(
					mDownloadingProgramItem.getAudioId(), 256);
			mDownloadingProgramItem.setDownloadStatus(256);
			// The slot must be null before startDownloadProgram runs, since that method fetches a
			// candidate only when the slot is empty.
			mDownloadingProgramItem = null;
			startDownloadProgram();
		} else if (downloadingFileType == DOWNLOADING_TYPE_RADIO) {
			mDownloadListManager.updatePlayItemDbDownloadStatus(
					mDownloadingRadioPlayItem.getAudioId(), 256);
			mDownloadingRadioPlayItem.setDownloadStatus(256);
			mDownloadingRadioPlayItem = null;
			startDownloadRadioPlay();
		}
		// Fired after the next item has been queued. For a picture URL the type is OTHER, so
		// nothing changes and listeners get "".
		mCallbackHolder.onFinish(audioId);
	}

	/**
	 * 文件下载异常
	 * @param url
	 * @param exception
	 */
	private synchronized void onDownloadTaskError(String url, DownloadException exception) {
		LogUtil.LogE(TAG, "StatusListener:onDownloadTaskError, url: "
				+ url + " ; exception:" + exception.toString());
		int code = exception.getCode();
		String audioId = getAudioIdByUrl(url);
		// Forwards the code to mHandler, which shows the matching toast on the handler's thread.
		mHandler.sendEmptyMessage(code);
		
		boolean isNeedPauseAllDownload = false;
		
		// Network, Wi-Fi, SD and space errors pause both queues. Every other code pauses only the
		// item whose play URL matched.
		switch (code) {
		case DownloadException.NETWORK_UNAVAILABLE:
		case DownloadException.WIFI_UNAVAILABLE:		// 网络错误
			isNeedPauseAllDownload = true;
			break;
		case DownloadException.SD_UNAVAILABLE:	// SD卡不可用
			isNeedPauseAllDownload = true;
			break;
		case DownloadException.NO_ENOUGH_SPACE:	// SD卡已满
			isNeedPauseAllDownload = true;
			break;
		default:
			break;
		}
		
		if (isNeedPauseAllDownload) {
			pauseAllDownloadTaskForRadioAndProgram();
		} else {
			int downloadingType = getDownloadingTypeByUrl(url);
			// With type OTHER, for example an error on a picture URL, this call does nothing and
			// both queues continue.
			pauseDownloadingItemAndStartNextOnError(downloadingType);
		}
		// Listeners are notified after the pause logic, with the audio id read before the slot changed.
		mCallbackHolder.onError(audioId, exception);
	}
	
	private void setDownloadStatusListener(DownloadService.DownloadStatusListener listener) {
		if (mDownloadManagerService != null) {
			try {
				// A RemoteException here is only printed, and the service keeps whatever listener
				// it had.
				mDownloadManagerService.setDownloadStatusListener(listener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void bindDownloadService() {
		try {
			// BIND_AUTO_CREATE creates the service if needed. Any exception is printed so that
			// construction continues.
			mContext.bindService(new Intent(mContext, DownloadService.class),
					mDownloadManagerServiceConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void unBindDownloadService() {
		try {
			if (mDownloadManagerServiceConnection != null && mContext != null) {
				mContext.unbindService(mDownloadManagerServiceConnection);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private ServiceConnection mDownloadManagerServiceConnection = new ServiceConnection() {
	    
	    @Override
	    public void onServiceConnected(ComponentName name, IBinder service) {
	        LogUtil.Log(TAG, "DownloadManagerServiceConnection connected");
	        // The cast works only for DownloadService's own local binder type.
	        mDownloadManagerService = (DownloadService.DownloadServiceBinder) service;
	        // Registering the listener does not start any download. Queues begin on the next
	        // start, add or network call after this point.
	        setDownloadStatusListener(mStatusListener);
	        mIsServiceBinded = true;
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	        LogUtil.Log(TAG, "DownloadManagerServiceConnection disconnected");
	        // The next bind is made only by a new instance's constructor.
	        mDownloadManagerService = null;
	        mIsServiceBinded = false;
	    }
	};
	
	
	/*------------------------------- 节目下载方法  ----------------------------------*/
	/**
	 * 添加程序下载任务
	 * @param item
	 * @param listener
	 */
	@Override
	public synchronized void addProgramTask(DownloadItem item, AddDownloadTaskListener listener) {
		// Null items and items without a play item return before the listener is set, so the
		// listener gets no callback at all.
		if (item == null || item.hasNoPlayItem()) {
			return;
		}
		LogUtil.LogV(TAG, "addProgramTask, audioId: " + item.getAudioId());
		// The listener is set on the holder before the add, so the success or failure callback
		// that follows reaches it.
		mCallbackHolder.setAddDownloadTaskListener(listener);
		boolean result = mDownloadListManager.addProgramTask(item);
		if (result) {
			mCallbackHolder.onAddSuccess();
		} else {
			mCallbackHolder.onAddFail();
		}
		// This call does not start downloading directly; it registers a network-check callback,
		// and downloading waits for that callback.
		checkToStartDownloadProgram();
	}
	
	/**
	 * 添加程序下载任务集合
	 * @param newProgramList
	 * @param listener
	 */
	@Override
	public synchronized void addProgramTasks(List<DownloadItem> newProgramList, AddDownloadTaskListener listener) {
		if (ListUtils.equalsNull(newProgramList)) {
			return;
		}
		LogUtil.LogV(TAG, "addProgramTasks, count: " + newProgramList.size());
		mCallbackHolder.setAddDownloadTaskListener(listener);
		boolean result = mDownloadListManager.addProgramTasks(newProgramList);
		if (result) {
			mCallbackHolder.onAddSuccess();
		} else {
			mCallbackHolder.onAddFail();
		}
		checkToStartDownloadProgram();
	}
	
	@Override
	public synchronized void startProgramTask(String audioId) {
		if (TextUtils.isEmpty(audioId)) {
			return;
		}
		LogUtil.LogV(TAG, "startProgramTask, audioId: " + audioId);
		// Writes status 1 to the item. The queue is checked only if the database write succeeded.
		boolean result = mDownloadListManager.updateProgramItemState(audioId, 1);
		if (result) {
			checkToStartDownloadProgram();
		}
	}
	
	@Override
	public synchronized void startAllProgramTask() {
		LogUtil.LogV(TAG, "startAllProgramTask");
		mDownloadListManager.updateAllDownloadingProgramsState(1);
		checkToStartDownloadProgram();
	}
	
	@Override
	public synchronized void pauseProgramTask(String audioId) {
		if (TextUtils.isEmpty(audioId)) {
			return;
		}
		LogUtil.LogV(TAG, "pauseProgramTask, audioId: " + audioId);
		// Writes status 3. If the paused item is the current one, its play task is cancelled and
		// the slot is freed, and startDownloadProgram then pulls the next candidate. If another
		// item is current, it keeps running.
		boolean result = mDownloadListManager.updateProgramItemState(audioId, 3);
		if (result) {
			if (!TextUtils.isEmpty(audioId) && mDownloadingProgramItem != null) {
				PlayItemEntry playItem = mDownloadingProgramItem.getPlayItemEntry();
				if (audioId.equals(playItem.getAudioId())) {
					pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_PROGRAM);
					mDownloadingProgramItem = null;
				}
			}
			startDownloadProgram();
		}
	}
	
	@Override
	public synchronized void pauseAllProgramTask() {
		LogUtil.LogV(TAG, "pauseAllProgramTask");
		// Unlike the single pause, this leaves the program slot empty and fetches nothing new, so
		// the queue stays idle until a start call.
		mDownloadListManager.updateAllDownloadingProgramsState(3);
		pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_PROGRAM);
		mDownloadingProgramItem = null;
	}

	/**
	 * 删除程序下载任务
	 * @param audioIds
	 */
	@Override
	public synchronized void deleteProgramTasks(List<String> audioIds) {
		if (ListUtils.equalsNull(audioIds)) {
			return;
		}
		LogUtil.LogV(TAG, "deleteProgramTasks, count: " + audioIds.size());
		// Rows are deleted before the current item is checked. The current download is interrupted
		// and replaced only when its own audio id is among those deleted.
		mDownloadListManager.deleteAllProgramTask(audioIds);
		if (mDownloadingProgramItem != null) {
			String downloadAudioId = mDownloadingProgramItem.getPlayItemEntry().getAudioId();
			if (audioIds.contains(downloadAudioId)) {
				pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_PROGRAM);
				mDownloadingProgramItem = null;
				startDownloadProgram();
			}
		}
		mCallbackHolder.onDelete();
	}

	/**
	 * Registers a callback with NetworkManager. When it reports the network as enabled, the
	 * program queue is started; when it reports it as disabled, both queues are paused. If
	 * NetworkManager.getInstance returns null, nothing starts.
	 */
	private void checkToStartDownloadProgram() {
		NetworkManager networkManager = NetworkManager.getInstance();
		if(networkManager != null){
			networkManager.setOfflineNetowrkCheckListener(new NetworkManager.INetworkCheckListener() {
				
				@Override
				public void onNetworkStateEnable() {
					startDownloadProgram();
				}
				
				@Override
				public void onNetworkStateDisable() {
					onNetworkDisable();
				}
			});
		}
	}

	/**
	 * Same as checkToStartDownloadProgram, except that an enabled network starts the radio queue.
	 */
	private void checkToStartDownloadRadioPlay() {
		NetworkManager networkManager = NetworkManager.getInstance();
		if(networkManager != null){
			networkManager.setOfflineNetowrkCheckListener(new NetworkManager.INetworkCheckListener() {
				
				@Override
				public void onNetworkStateEnable() {
					startDownloadRadioPlay();
				}
				
				@Override
				public void onNetworkStateDisable() {
					onNetworkDisable();
				}
			});
		}
	}
	
	/**
	 * On an enabled network, the radio's image and cover are queued before the next radio play
	 * item.
	 */
	private void checkToStartDownloadRadioPlayAndImage(final DownloadRadio radioItem){
		NetworkManager networkManager = NetworkManager.getInstance();
		if(networkManager != null){
			networkManager.setOfflineNetowrkCheckListener(new NetworkManager.INetworkCheckListener() {
				
				@Override
				public void onNetworkStateEnable() {
					startDownloadRadioImage(radioItem);
					startDownloadRadioPlay();
				}
				
				@Override
				public void onNetworkStateDisable() {
					onNetworkDisable();
				}
			});
		}
	}
	
	private void startDownloadProgram() {
		if (mDownloadingProgramItem == null && mDownloadManagerService != null) {
			mDownloadingProgramItem = mDownloadListManager.getNextCandidateProgram();
			if (mDownloadingProgramItem == null || mDownloadingProgramItem.hasNoPlayItem()) {
				return;
			}
			
			LogUtil.LogV(TAG, "getNextCandidateProgram, audioId: "
					+ mDownloadingProgramItem.getAudioId());
			// The picture is queued before the audio. Only the play URL is tracked by
			// getDownloadingTypeByUrl. With no bound service no item is fetched and no task
			// starts.
			try {
				if (mDownloadManagerService != null) {
					mDownloadManagerService.startTask(mDownloadingProgramItem.getPicUrl());
					mDownloadManagerService.startTask(mDownloadingProgramItem.getPlayUrl());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors startDownloadProgram for radio play items: it fetches only into an empty slot with a
	 * bound service, and queues the picture before the play URL.
	 */
	private void startDownloadRadioPlay() {
		if (mDownloadingRadioPlayItem == null && mDownloadManagerService != null) {
			mDownloadingRadioPlayItem = mDownloadListManager.getNextCandidateRadioPlayItem();
			if (mDownloadingRadioPlayItem == null || mDownloadingRadioPlayItem.hasNoPlayItem()) {
				return;
			}
			
			LogUtil.LogV(TAG, "getNextCandidateRadioPlayItem, audioId: "
					+ mDownloadingRadioPlayItem.getAudioId());
			try {
				if (mDownloadManagerService != null) {
					mDownloadManagerService.startTask(mDownloadingRadioPlayItem.getPicUrl());
					mDownloadManagerService.startTask(mDownloadingRadioPlayItem.getPlayUrl());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Image and cover URLs never match getDownloadingTypeByUrl, so their service events change no
	 * state and reach listeners with audio id "".
	 */
	private void startDownloadRadioImage(DownloadRadio radio) {
		try {
			if (radio != null && mDownloadManagerService != null) {
				mDownloadManagerService.startTask(radio.getImageUrl());
				mDownloadManagerService.startTask(radio.getCoverUrl());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels only the play-URL task through deleteTask; a picture task already queued is not
	 * cancelled. The slot is left as it is, and every caller sets it to null afterwards.
	 */
	private void pauseCurrentDownloadingItemTask(int type) {
		PlayItemEntry playItem = null;
		if (type == DOWNLOADING_TYPE_PROGRAM && mDownloadingProgramItem != null) {
			playItem = mDownloadingProgramItem.getPlayItemEntry();
		} else if (type == DOWNLOADING_TYPE_RADIO && mDownloadingRadioPlayItem != null) {
			playItem = mDownloadingRadioPlayItem.getPlayItemEntry();
		}
		
		try {
			if (playItem != null && mDownloadManagerService != null) {
				mDownloadManagerService.deleteTask(playItem.getPlayUrl());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callers pass a type that came from matching the slot, so the slot for that type is non-null
	 * here. Program items get status 3 and radio play items get status 4, then the next candidate
	 * for that queue is started.
	 */
	private void pauseDownloadingItemAndStartNextOnError(int type) {
		if (type == DOWNLOADING_TYPE_PROGRAM) {
			mDownloadListManager.updateProgramItemState(
					mDownloadingProgramItem.getAudioId(), 3);
			mDownloadingProgramItem.setDownloadStatus(3);
			pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_PROGRAM);
			mDownloadingProgramItem = null;
			startDownloadProgram();
		} else if (type == DOWNLOADING_TYPE_RADIO) {
			mDownloadListManager.updatePlayItemDbDownloadStatus(
					mDownloadingRadioPlayItem.getAudioId(), 4);
			mDownloadingRadioPlayItem.setDownloadStatus(4);
			pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_RADIO);
			mDownloadingRadioPlayItem = null;
			startDownloadRadioPlay();
		}
		
		
	}

	
	/*------------------------------- 电台下载方法  ----------------------------------*/
	@Override
	public synchronized void addRadioTask(DownloadRadio radioItem,
			AddDownloadTaskListener listener) {
		// Unlike addProgramTask, the radio itself has no play-item check. The result is reported
		// first, then the image and play downloads wait for the network check.
		if (radioItem == null) {
			return;
		}
		LogUtil.LogV(TAG, "addRadioTask, radioId: " + radioItem.getRadioId());
		mCallbackHolder.setAddDownloadTaskListener(listener);
		boolean result = mDownloadListManager.addRadioTask(radioItem);
		if (result) {
			mCallbackHolder.onAddSuccess();
		} else {
			mCallbackHolder.onAddFail();
		}
		checkToStartDownloadRadioPlayAndImage(radioItem);
	}

	@Override
	public synchronized void updateRadioTask(DownloadRadio radioItem, AddDownloadTaskListener listener) {
		if (radioItem == null) {
			return;
		}
		LogUtil.LogV(TAG, "updateRadioTask, radioId: " + radioItem.getRadioId());
		mCallbackHolder.setAddDownloadTaskListener(listener);
		
		// 删除正在下载的任务
		if (mDownloadListManager.isPlayItemExistInRadio(mDownloadingRadioPlayItem,
				radioItem.getRadioId())) {
			// If the current play item belongs to the radio being updated, it is cancelled before
			// the list is rewritten, so the queue does not keep downloading an entry that may be
			// replaced.
			pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_RADIO);
			mDownloadingRadioPlayItem = null;
		}
		
		boolean result = mDownloadListManager.updateRadioTask(radioItem);
		if (result) {
			mCallbackHolder.onAddSuccess();
		} else {
			mCallbackHolder.onAddFail();
		}
		// The radio queue restarts through the network check, and listeners also get onDelete
		// because entries may have been removed.
		checkToStartDownloadRadioPlay();
		mCallbackHolder.onDelete();
	}
	
	@Override
	public synchronized void startRadioTask(String radioId) {
		if (TextUtils.isEmpty(radioId)) {
			return;
		}
		LogUtil.LogV(TAG, "startRadioTask, radioId: " + radioId);
		// Writes status 1 for the radio; the queue is checked only if that write succeeds.
		boolean result = mDownloadListManager.updateRadioTaskStatus(
				radioId, 1);
		if (result) {
			checkToStartDownloadRadioPlay();
		}
	}

	@Override
	public synchronized void pauseRadioTask(String radioId) {
		if (TextUtils.isEmpty(radioId)) {
			return;
		}
		LogUtil.LogV(TAG, "pauseRadioTask, radioId: " + radioId);
		boolean result = mDownloadListManager.updateRadioTaskStatus(
				radioId, 3);
		if (result) {
			if (mDownloadingRadioPlayItem != null &&
					mDownloadListManager.isPlayItemExistInRadio(
							mDownloadingRadioPlayItem, radioId)) {
				pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_RADIO);
				String audioId = mDownloadingRadioPlayItem.getAudioId();
				// Uses the overload keyed by both radio id and audio id, then mirrors the new
				// status on the in-memory item before freeing the slot.
				mDownloadListManager.updatePlayItemDbDownloadStatus(
						radioId, audioId, 3);
				mDownloadingRadioPlayItem.setDownloadStatus(3);
				mDownloadingRadioPlayItem = null;
			}
			startDownloadRadioPlay();
		}
	}
	
	/**
	 * Unlike pauseAllProgramTask, this also writes status 3 to the current play item before
	 * freeing the slot. The slot stays empty afterwards.
	 */
	private synchronized void pauseAllRadioTask() {
		LogUtil.LogV(TAG, "pauseAllRadioTask");
		mDownloadListManager.updateAllDownloadingRadioTaskStatus(3);
		pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_RADIO);
		if (mDownloadingRadioPlayItem != null) {
			mDownloadListManager.updatePlayItemDbDownloadStatus(
					mDownloadingRadioPlayItem.getAudioId(), 3);
			mDownloadingRadioPlayItem.setDownloadStatus(3);
			mDownloadingRadioPlayItem = null;
		}
		mDownloadingRadioPlayItem = null;
	}

	@Override
	public synchronized void deleteRadioTask(String radioId) {
		if (TextUtils.isEmpty(radioId)) {
			return;
		}
		LogUtil.LogV(TAG, "deleteRadioTask, radioId: " + radioId);
		// The current item is cancelled before the radio is deleted, and startDownloadRadioPlay
		// then moves on to the next candidate.
		if (mDownloadingRadioPlayItem != null &&
				mDownloadListManager.isPlayItemExistInRadio(mDownloadingRadioPlayItem, radioId)) {
			pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_RADIO);
			mDownloadingRadioPlayItem = null;
		}
		mDownloadListManager.deleteRadioTask(radioId);
		startDownloadRadioPlay();
		mCallbackHolder.onDelete();
	}

	@Override
	public synchronized void deleteRadioPlayItem(String radioId, String audioId) {
		if (TextUtils.isEmpty(radioId) || TextUtils.isEmpty(audioId)) {
			return;
		}
		LogUtil.LogV(TAG, "deleteRadioPlayItem, radioId: " + radioId + ", audioId: " + audioId);
		// Matched by audio id alone, so the current item is cancelled whenever its audio id equals
		// the one deleted.
		if (mDownloadingRadioPlayItem != null &&
				audioId.equals(mDownloadingRadioPlayItem.getAudioId())) {
			pauseCurrentDownloadingItemTask(DOWNLOADING_TYPE_RADIO);
			mDownloadingRadioPlayItem = null;
		}
		mDownloadListManager.deleteRadioPlayItem(radioId, audioId);
		startDownloadRadioPlay();
		mCallbackHolder.onDelete();
	}

	@Override
	public synchronized void registeProgressUpdateListener(ProgressUpdateListener listener) {
		mCallbackHolder.registeProgressUpdateListener(listener);
	}
	@Override
	public synchronized void unRegisteProgressUpdateListener(ProgressUpdateListener listener) {
		mCallbackHolder.unRegisteProgressUpdateListener(listener);
	}

	@Override
	public synchronized void registeUserInterfaceRefreshListener(UserInterfaceRefreshListener listener) {
		mCallbackHolder.registeUserInterfaceRefreshListener(listener);
	}

	@Override
	public synchronized void unRegisteUserInterfaceRefreshListener(UserInterfaceRefreshListener listener) {
		mCallbackHolder.unRegisteUserInterfaceRefreshListener(listener);
	}

	public synchronized void setAddDownloadTaskListener(AddDownloadTaskListener listener) {
		mCallbackHolder.setAddDownloadTaskListener(listener);
	}

	/**
	 * Returns "" for a URL of type OTHER. Otherwise the slot cannot be null, because the type was
	 * found by matching it.
	 */
	private String getAudioIdByUrl(String url) {
		int downloadingType = getDownloadingTypeByUrl(url);
		return downloadingType == DOWNLOADING_TYPE_PROGRAM ?
				mDownloadingProgramItem.getAudioId() : 
					downloadingType == DOWNLOADING_TYPE_RADIO ?
							mDownloadingRadioPlayItem.getAudioId() : "";
	}
	
	/**
	 * An empty or null URL is OTHER. The program slot is checked first, so if both current items
	 * had the same play URL, the event would go to the program queue.
	 */
	private int getDownloadingTypeByUrl(String url) {
		int type = DOWNLOADING_TYPE_OTHER;
		if (TextUtils.isEmpty(url)) {
			return type;
		}
		
		if (mDownloadingProgramItem != null && !mDownloadingProgramItem.hasNoPlayItem() &&
				url.equals(mDownloadingProgramItem.getPlayUrl())) {
			type = DOWNLOADING_TYPE_PROGRAM;
		} else if (mDownloadingRadioPlayItem != null && !mDownloadingRadioPlayItem.hasNoPlayItem() &&
				url.equals(mDownloadingRadioPlayItem.getPlayUrl())) {
			type = DOWNLOADING_TYPE_RADIO;
		}
		return type;
	}
	
	
	/*------------------------ 网络连接状态监听  ------------------------*/
	private NetworkMonitor.OnNetworkStatusChangedListener mOnNetworkStatusChangeListener =
			new NetworkMonitor.OnNetworkStatusChangedListener() {

				@Override
				public void onStatusChanged(int newStatus, int oldStatus) {
					LogUtil.LogV(TAG, "NetworkMonitor: newStatus " + newStatus
							+ ", oldStatus " + oldStatus);
					
					// Statuses 2 and 1 both run onNetworkConnected, 0 runs onNetworkDisconnected,
					// and any other value is only logged.
					if (newStatus == 2) {
						onNetworkConnected();
					} else if (newStatus == 1) {
						onNetworkConnected();
					} else if (newStatus == 0) {
						onNetworkDisconnected();
					}
				}
			};
	
	/** 从节目和电台中获取下载项，加入下载列表 */
	private void resumeDownloadTaskForRadioAndProgram() {
		// Each call fills only an empty slot, so a queue that is already downloading is left as it
		// is.
		startDownloadProgram();
		startDownloadRadioPlay();
	}
	
	/** 暂停节目和电台已开启的下载任务 */
	private void pauseAllDownloadTaskForRadioAndProgram() {
		// Calls the synchronized pause methods of both queues, so the program queue is always
		// paused before the radio queue.
		pauseAllProgramTask();
		pauseAllRadioTask();
	}
	
	private void onNetworkDisconnected() {
		LogUtil.Log(TAG, "NetworkMonitor: onNetworkDisconnected");
	}
	
	/**
	 * Resumes only if auto-start on connect is enabled. With the Wi-Fi-only setting on, it also
	 * requires the current connection to be Wi-Fi.
	 */
	private void onNetworkConnected() {
		LogUtil.Log(TAG, "NetworkMonitor: onNetworkConnected");

		if(isAutoStartOnNetworkConnect(mContext)) {
			if(isDownloadOnlyOnWifi(mContext)) {
				if(NetworkUtils.isWifi(mContext)) {
					resumeDownloadTaskForRadioAndProgram();
				}
			} else {
				resumeDownloadTaskForRadioAndProgram();
			}
		}
	}
	
	private void onNetworkDisable() {
		// Listeners receive onError with audio id "" and an exception built from "", because no
		// single item failed.
		pauseAllDownloadTaskForRadioAndProgram();
		mCallbackHolder.onError("", new DownloadException(""));
	}
	
	/**
	 * Reports SD card writability to the log only; it neither pauses nor resumes any queue.
	 */
	private class SDCardStateReceiver extends BroadcastReceiver {
		private final String TAG = SDCardStateReceiver.class.getSimpleName();

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.Log(TAG, "SDCardStateReceiver: action - " + action);
			
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
					|| action.equals(Intent.ACTION_MEDIA_REMOVED)
					|| action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
					|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				if (SDCardUtil.isSDcardWritable()) {
					LogUtil.Log(TAG, "SDCardStateReceiver: available now!");
				} else {
					LogUtil.LogE(TAG, "SDCardStateReceiver: not available!");
				}
			}
		}
		
		public IntentFilter getIntentFilter() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
			intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
			intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			// Media mount broadcasts carry file URIs, and without this data scheme the filter
			// would not match them.
			intentFilter.addDataScheme("file");
			return intentFilter;
		}
	}
	
	/**
	 * The no-argument Handler constructor uses the looper of the thread that creates the manager,
	 * so toasts appear on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.Log(TAG, "handler, receive msg code : " + msg.what);
			switch (msg.what) {
			case DownloadException.NETWORK_UNAVAILABLE:
			case DownloadException.WIFI_UNAVAILABLE:		// 网络错误
				showToast(R.string.error_network_disconnected);
				break;
			case DownloadException.SD_UNAVAILABLE:	// SD卡不可用
				showToast(R.string.offline_error_no_sdcard);
				break;
			case DownloadException.CONNECTION_ERROR:
				showToast(R.string.error_network_disconnected);
				break;
			case DownloadException.READ_ERROR:
				showToast(R.string.error_network_disconnected);
				break;
			case DownloadException.RESOURCE_NOT_FOUND:	// 音频资源不存在
				showToast(R.string.offline_error_server_resource_not_found);
				break;
			case DownloadException.NO_ENOUGH_SPACE:	// SD卡已满
				showToast(R.string.offline_error_space_not_enough);
				break;
			case 256:	// 未知错误
				showToast(R.string.offline_error_unknown);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Uses the context kept from the first getInstance call.
	 */
	private void showToast(int resId) {
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}
	
	
	/*------------------------ 离线功能判断  ------------------------*/
    public static boolean isAutoStartOnNetworkConnect(Context context) {
		return false;
    }

    public static void setAutoStartOnNetworkConnect(Context context, boolean autoStart) {
    }

    public static boolean isAutoStartOnAppStart(Context context) {
    	return false;
    }

    public static void setAutoStartOnAppStart(Context context, boolean autoStart) {
    }

    /**
     * Downloads are limited to Wi-Fi whenever the 3G offline setting is off.
     */
    public static boolean isDownloadOnlyOnWifi(Context context) {
    	return !NetworkSetting.is3gOfflineOn(context);
    }
    
    /**
     * Delegates to DownloadFileUtil's check of whether the SD card has enough space for offline
     * files.
     */
    public static boolean isDownloadAvailable() {
		return DownloadFileUtil.isSDCardSpaceEnough4Offline();
    }
    
    /**
     * Called with the current item's audio id, or with "" for URLs of type OTHER.
     */
    public interface ProgressUpdateListener {
    	public void updateProgress(String audioId, long downloadedSize);
    }
    
    /**
     * onError may receive audio id "" when both queues are paused because the network was reported
     * unavailable.
     */
    public interface UserInterfaceRefreshListener {
    	public void onFinish(String audioId);
    	public void onError(String audioId, DownloadException exception);
    	public void onStart(String audioId);
    	public void onDelete();
    }
    
    /**
     * Only the most recently set listener on the callback holder receives the result of an add or
     * update.
     */
    public interface AddDownloadTaskListener {
    	public void onAddSuccess();
    	public void onAddFail();
    }
}
