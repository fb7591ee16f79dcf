/*
 * Runs one VlcMediaPlayer instance, routes every player callback into its own listener fields, and
 * passes those events on to the registered PlayerStateListener, DownloadProgressListener and
 * BufferListener lists. Clients control playback through PlayerBinder or through the broadcast
 * actions that actionReceiver handles. A new item goes through PayControlUtil first;
 * playQueueListener then sets currentItem and calls playCurrentItem. playCurrentItem can hold the
 * start behind a traffic dialog or a mobile-network check before startPlayer gives the URL and
 * start position to the player. Most binder methods read the shared fields currentItem,
 * playbackState and waitingForNetwork, so an item must be current before the play controls have
 * any effect.
 */
package com.pelvolio.mediaplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.home.NetworkChecker;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.mediaplayer.lock.play.LockActivity;
import com.pelvolio.mediaplayer.lock.play.LockScreenManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.TrafficSteeringHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;

/**
 * 播放服务，用于处理与媒体播放相关的工作。
 */
public class PlayerService extends Service {

	/**
	 * Each notify method loops over a clone of this list, so a listener can register or unregister
	 * during a callback without breaking the loop. Null entries are skipped, and registerListener
	 * keeps out duplicates.
	 */
	public ArrayList<PlayerStateListener> stateListeners = new ArrayList<PlayerStateListener>();
	private ArrayList<VlcMediaPlayer.DownloadProgressListener> downloadProgressListeners = new ArrayList<VlcMediaPlayer.DownloadProgressListener>();
	private ArrayList<VlcMediaPlayer.BufferListener> localFileListeners = new ArrayList<VlcMediaPlayer.BufferListener>();

	/**
	 * 播放状态
	 */
	private int playbackState;

	/**
	 * 当前播放的项目。
	 */
	private PlayItem currentItem;

	/**
	 * One binder instance is returned to every bind. playCurrentItem and actionReceiver also cast
	 * it back to PlayerBinder to call its methods inside the service.
	 */
	private IBinder binder = new PlayerBinder();
	/**
	 * Set true on the first onBind and cleared in onDestroy.
	 */
	private boolean bound = false;

	/**
	 * 是否已处于锁屏状态
	 */
	private boolean screenLocked = false;


	@Override
	public void onCreate() {
		super.onCreate();
		// The player is initialised first, then its callbacks are attached, and only then is the
		// receiver registered, so a broadcast that arrives early finds a player that is already
		// set up.
		VlcMediaPlayer.getInstance().init(getApplicationContext());
		registerListeners();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelvolio.action.START_NEW_PLAY");
		intentFilter.addAction("com.pelvolio.action.PLAY");
		intentFilter.addAction("com.pelvolio.action.PAUSE");
		intentFilter.addAction("com.pelvolio.action.STOP_PLAYER_SERVICE");
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction("com.pelvolio.action.lock.screen");
		// From Android 13 an export flag is passed. RECEIVER_NOT_EXPORTED stops other apps from
		// sending these custom actions to the receiver; system broadcasts such as SCREEN_OFF still
		// arrive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, intentFilter);
		}
		// Paired with removeListener in onDestroy. Without it, requestPlayItem would never lead to
		// playback, because playback starts only from playQueueListener.
		PayControlUtil.getInstance().addListener(playQueueListener);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The intent is
		// ignored, because all commands come through the binder or the broadcast receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销监听器
		VlcMediaPlayer.getInstance().release();
		unregisterReceiver(actionReceiver);
		stopForeground(true);
		bound = false;
		PayControlUtil.getInstance().removeListener(playQueueListener);
	}

	/**
	 * currentItem must be non-null, because it is dereferenced straight after the listeners are
	 * told about the change. notifyItemChanged resets the state to 0 first. A local item then
	 * starts at once. A remote item either waits for the traffic dialog, waits for a
	 * mobile-network check, or starts at once.
	 */
	private void playCurrentItem() {
		notifyItemChanged(currentItem);

		if (currentItem.isLocal()) {
			startPlayer(currentItem);
		} else {
			// 如果不是WIFI网络，则检测是否允许消耗流量播放音频
			Context context = getApplicationContext();

			// While the dialog is open, prepare() resets the player to the current URL. onSelect
			// starts playback. onCancel leaves the item prepared, with the state still 0 from
			// notifyItemChanged.
			if (TrafficSteeringHelper.getInstance().isTrafficSteeringNeeded(currentItem)) {
				TrafficSteeringHelper.getInstance().showTrafficSteeringDialog(new TrafficSteeringHelper.TrafficSelectListener() {
					@Override
					public void onSelect(int type) {
						startPlayer(currentItem);
					}

					@Override
					public void onCancel() {
					}
				});
				try {
					((PlayerBinder) binder).prepare();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (NetworkUtils.isMobile(context) && !ListenSettings.isMobile4gListenAllowed(context) && !waitingForNetwork) {
				NetworkChecker.create(context);
				NetworkChecker networkManager = NetworkChecker.getInstance();
				if (networkManager != null) {
					// The flag is set before the check begins. While it is true, notifyProgress
					// drops all progress updates.
					waitingForNetwork = true;
					networkListener = new NetworkChecker.OnNetworkCheckListener() {

						@Override
						public void onNetworkStateEnable() {
							// This reads currentItem when the callback runs, so it plays whichever
							// item is current at that moment, which need not be the one that
							// started the check.
							startPlayer(currentItem);
							waitingForNetwork = false;
						}

						@Override
						public void onNetworkStateDisable() {
							waitingForNetwork=false;
						}
					};
					networkManager.checkNetwork(networkListener);
					try {
						((PlayerBinder) binder).prepare();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else {
				waitingForNetwork = false;
				startPlayer(currentItem);
			}
		}
	}

	/**
	 * 播放指定的项目。
	 * 
	 * @param playItem
	 */
	private void playItem(PlayItem playItem) {
		// Unlike requestPlayItem, this goes straight to playback and skips the PayControlUtil
		// step.
		currentItem = playItem;
		playCurrentItem();
	}

	/**
	 * The item goes through PayControlUtil, which reports back through playQueueListener. Playback
	 * only begins when onPlayStarted calls playCurrentItem.
	 */
	private void requestPlayItem(PlayItem playItem) {
		PayControlUtil.getInstance().playItem(playItem);
	}

	public class PlayerBinder extends Binder {

		/**
		 * Holds the getUrlType result for the item last passed to play(); it starts at 1.
		 */
		private int urlType = 1;

		/**
		 * Returns the position stored on the item, which notifyProgress and seekTo update; the
		 * player itself is not queried. Returns 0 when there is no item.
		 */
		public long getCurrentPosition() {
			if (currentItem != null) {
				return currentItem.getPosition();
			} else {
				return 0;
			}
		}
		public void request(PlayItem playItem) throws RemoteException {
			requestPlayItem(playItem);
		}

		/**
		 * 播放指定的项目
		 * 
		 * @param playItem
		 * @throws RemoteException
		 */
		public void play(PlayItem playItem) throws RemoteException {
			// The type is worked out before the item is played, so it matches the item that play()
			// has just made current.
			urlType = getUrlType(playItem.getUrl());
			PlayerService.this.playItem(playItem);
		}

		/**
		 * 判断是否处于指定状态。
		 * 
		 * @param state
		 * @return
		 * @throws RemoteException
		 */
		public boolean isState(int state) throws RemoteException {
			// Compares against the codes that setPlaybackState assigns. Because notifyPlayFailed
			// moves straight on to state 0, isState(5) is true only while onPlayFailed callbacks
			// are running.
			return playbackState == state;
		}

		public String getPlayInfo() {
			return currentItem == null ? null : currentItem.getPlayInfo();
		}

		public boolean isPlaying() {
			return VlcMediaPlayer.getInstance().isPlaying();
		}

		/**
		 * Items with pay flag "1" play only while PayControlUtil reports a valid URL. Otherwise it
		 * retries, and playback resumes through onItemRefreshed.
		 */
		public void start() {
			// Throws if there is no current item. When a retry is requested here, playback later
			// continues through playQueueListener.onItemRefreshed.
			if(currentItem.getPayFlag()!=null && currentItem.getPayFlag().equals("1")){
				if(PayControlUtil.getInstance().isUrlValid()){
					startPlayback();
				}else {
					PayControlUtil.getInstance().retryPlay();
				}
			}else {
				startPlayback();
			}
		}

		/**
		 * Calls the player's start with the local path or the remote URL. Unlike startPlayer, it
		 * passes no start position and does not change playbackState.
		 */
		public void startPlayback() {
			String  playUrl = getPlayUrl();
			VlcMediaPlayer.getInstance().start(playUrl,
					currentItem.getAudioId(), currentItem.getAlbumId());
		}

		/**
		 * Throws if there is no current item. When paused (state 4), a live item goes back through
		 * play(), which runs the whole playCurrentItem path again, network checks included; an
		 * on-demand item continues through start(). In any other state, startPlayer plays from the
		 * position stored on the item.
		 */
		public void resume() {
			if (playbackState == 4) {
				if (currentItem.isLiving()) {
					try {
						play(currentItem);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					start();
				}
			} else {
				startPlayer(currentItem);
			}
		}

		/**
		 * Acts only when the state is idle (0) or paused (4) and an item exists; for example, it
		 * does nothing in state 2. Unlike playCurrentItem, it neither checks nor sets
		 * waitingForNetwork and never calls NetworkChecker.create, so a null checker instance
		 * means nothing happens.
		 */
		public void playCurrent() throws RemoteException {
			if ((playbackState == 4 || playbackState == 0) && currentItem != null) {
				// 如果不是WIFI网络，则检测是否允许消耗流量播放音频
				Context context = getApplicationContext();

				if (!currentItem.isLocal() && TrafficSteeringHelper.getInstance().isTrafficSteeringNeeded(currentItem)) {
					TrafficSteeringHelper.getInstance().showTrafficSteeringDialog(new TrafficSteeringHelper.TrafficSelectListener() {
						@Override
						public void onSelect(int type) {
							resume();
						}

						@Override
						public void onCancel() {
						}
					});
				} else if (!currentItem.isLocal() && NetworkUtils.isMobile(context) && !ListenSettings.isMobile4gListenAllowed(context)) {
					NetworkChecker networkManager = NetworkChecker.getInstance();
					if (networkManager != null) {
						networkListener = new NetworkChecker.OnNetworkCheckListener() {

							@Override
							public void onNetworkStateEnable() {
								resume();
							}

							@Override
							public void onNetworkStateDisable() {
							}
						};
						networkManager.checkNetwork(networkListener);
					}
				} else if (playbackState == 4) {
					if (currentItem.isLiving()) {
						play(currentItem);
					} else {
						start();
					}
				} else {
					startPlayer(currentItem);
				}
			}
		}

		/**
		 * Acts only while the player reports that it is playing. A live item is reset through
		 * prepare() rather than paused. An on-demand item is paused, identified by its URL, audio
		 * id and album id.
		 */
		public void pause() throws RemoteException {
			if (isPlaying() && currentItem != null ) {
				if (currentItem.isLiving()) {
					prepare();
				} else {
					String  playUrl = getPlayUrl();
					VlcMediaPlayer.getInstance().pause(playUrl,
							currentItem.getAudioId(),currentItem.getAlbumId());

				}
			}
		}

		/**
		 * Calls the player only while playbackState is 1. In every other state, including 2, the
		 * call has no effect.
		 */
		public void stop() {
			if (playbackState == 1 && currentItem != null) {
				String  playUrl = getPlayUrl();
				VlcMediaPlayer.getInstance().stop(playUrl,
						currentItem.getAudioId(), currentItem.getAlbumId());
			}
		}

		/**
		 * Resets the player to the current URL and audio id. playbackState is left unchanged.
		 */
		public void prepare() throws RemoteException {
			if (currentItem != null) {
				String  playUrl = getPlayUrl();
				VlcMediaPlayer.getInstance().reset(playUrl,
						currentItem.getAudioId());
			}
		}

		/**
		 * In states 1, 2 and 4 the position is stored on the item and the player seeks. In the
		 * other states the position is only stored and buffering is announced. For example,
		 * seekTo(30000) in state 0 stores 30000, and the next startPlayer of an on-demand item
		 * begins at 30000. theUrl stays null when there is no item.
		 */
		public void seekTo(int progress) throws RemoteException {
			if(playbackState==1 || playbackState==2 ||playbackState ==4) {
				if (currentItem != null ) {
					currentItem.setPosition(progress);
				}
				VlcMediaPlayer.getInstance().seekTo(progress);
			}else{
				String theUrl = null;
				if (currentItem != null ) {
					if (currentItem.isLocal()) {
						theUrl = currentItem.getLocalUrl();
					} else {
						theUrl = currentItem.getUrl();
					}
					currentItem.setPosition(progress);
				}
				notifyBufferingStarted(theUrl);
			}
		}

		/**
		 * A new listener first gets one callback matching the current state, from dispatchStateTo,
		 * and only then joins the list. A listener that is already registered gets neither.
		 */
		public void registerListener(PlayerStateListener listener) throws RemoteException {
			if (!stateListeners.contains(listener)) {
				dispatchStateTo(listener);
				stateListeners.add(listener);
			}
		}

		public void unregisterListener(PlayerStateListener listener) throws RemoteException {
			if (stateListeners.contains(listener)) {
				stateListeners.remove(listener);
			}
		}

		/**
		 * Duplicates are ignored, and downloadProgressListener loops over this list directly
		 * rather than over a copy.
		 */
		public void registerDownloadListener(VlcMediaPlayer.DownloadProgressListener listener) {
			if (!downloadProgressListeners.contains(listener)) {
				downloadProgressListeners.add(listener);
			}
		}

		public void unregisterDownloadListener(VlcMediaPlayer.DownloadProgressListener listener) {
			if (downloadProgressListeners.contains(listener)) {
				downloadProgressListeners.remove(listener);
			}
		}

		/**
		 * Listeners here receive onLoadFromLocal through localFileListener; duplicates are
		 * ignored.
		 */
		public void registerLocalFileListener(VlcMediaPlayer.BufferListener listener) {
			if (!localFileListeners.contains(listener)) {
				localFileListeners.add(listener);
			}
		}

		public void unregisterLocalFileListener(VlcMediaPlayer.BufferListener listener) {
			if (localFileListeners.contains(listener)) {
				localFileListeners.remove(listener);
			}
		}

		/**
		 * Passes the ratio straight to the player.
		 */
		public void setRatio(float ratio) {
			VlcMediaPlayer.getInstance().setRatio(ratio);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (!bound) {

			bound = true;
		}
		return binder;
	}

	/**
	 * Removing the app's task stops the service, which leads to onDestroy releasing the player.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		stopService();
	}

	private void stopService() {
		stopSelf();
	}

	/**
	 * Each listener field is set by a field initializer, and those run when the service is
	 * constructed, before onCreate. So none of the values passed here is null.
	 */
	private void registerListeners() {
		VlcMediaPlayer vlcMediaPlayClient = VlcMediaPlayer.getInstance();

		vlcMediaPlayClient.setPlaybackListener(playbackListener);
		vlcMediaPlayClient.setStartListener(startListener);
		// 绑定缓冲进度监听
		vlcMediaPlayClient.setProgressListener(progressListener);
		// 播放错误监听器
		vlcMediaPlayClient.setErrorListener(errorListener);
		// 绑定准备完毕监听器
		vlcMediaPlayClient.setPrepareListener(prepareListener);
		vlcMediaPlayClient.setPositionListener(positionListener);
		// 播放暂停监听器
		vlcMediaPlayClient.setPausedListener(pauseListener);
		vlcMediaPlayClient.setSeekListener(seekListener);
		vlcMediaPlayClient.setDummyListener(dummyListener);
		// 播放位置更新监听
		vlcMediaPlayClient.setPlaybackPositionListener(playbackPositionListener);
		// 下载进度监听
		vlcMediaPlayClient.setDownloadProgressListener(downloadProgressListener);
		// 加载本地文件监听
		vlcMediaPlayClient.setBufferListener(localFileListener);
		vlcMediaPlayClient.setStreamUrlListener(streamUrlListener);
		vlcMediaPlayClient.setPlayStartListener(playStartListener);
		vlcMediaPlayClient.setDnsListener(dnsListener);
	}

	/**
	 * 通知监听器（播放项目改变）
	 * 
	 * @param playItem
	 */
	public void notifyItemChanged(PlayItem playItem) {
		// Always sets state 0, and listeners receive currentItem rather than the argument. Every
		// caller shown passes currentItem, so the two are the same.
		setPlaybackState(0);
		ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
				.clone();
		int size = clone.size();
		for (int i = 0; i < size; i++) {
			PlayerStateListener stateListener = clone.get(i);
			if (stateListener != null) {
				stateListener.onItemChanged(currentItem);
			}
		}
	}

	/**
	 * 启动播放器。
	 */
	private void startPlayer(PlayItem playItem) {
		// State 1 is set before the URL is checked, so a failure goes 1, then 5, then 0. An empty
		// URL, from no item or an empty path, counts as a failure. Live streams start at 0 and
		// other items at their stored position. The URL comes from currentItem, but the ids and
		// duration come from the argument.
		setPlaybackState(1);
		String  playUrl = getPlayUrl();
		if (TextUtils.isEmpty(playUrl)) {
			notifyPlayFailed();
		} else {
			boolean isLivingStream = currentItem != null ? currentItem.isLiving() : false;
			int startPosition = isLivingStream ? 0 : playItem.getPosition();
			VlcMediaPlayer.getInstance().play(playUrl, playItem.getAudioId(), startPosition, playItem.getAlbumId(),playItem.getDuration(), 0, isLivingStream);
		}
	}

	private VlcMediaPlayer.PlaybackListener playbackListener = new VlcMediaPlayer.PlaybackListener() {
	};

	private VlcMediaPlayer.DownloadProgressListener downloadProgressListener = new VlcMediaPlayer.DownloadProgressListener() {

		@Override
		public void onDownloadProgress(long downloadSize, long totalSize) {
			// Loops over the live list with its size captured first; nulls are skipped.
			int size = downloadProgressListeners.size();
			for (int i = 0; i < size; i++) {
				VlcMediaPlayer.DownloadProgressListener listener = downloadProgressListeners.get(i);
				if (listener != null) {
					listener.onDownloadProgress(downloadSize, totalSize);
				}
			}
		}
	};
	private VlcMediaPlayer.StreamUrlListener streamUrlListener = new VlcMediaPlayer.StreamUrlListener() {

		@Override
		public void onBufferingStart(String url) {
			// Buffering events go to listeners unchanged and do not alter playbackState.
			notifyBufferingStarted(url);
		}

		@Override
		public void onBufferingEnd(String url) {
			notifyBufferingStopped(url);
		}
	};

	private void notifyBufferingStopped(String url) {
		ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
				.clone();
		int size = clone.size();
		for (int i = 0; i < size; i++) {
			PlayerStateListener stateListener = clone.get(i);
			if (stateListener != null) {
				stateListener.onBufferingStopped(url);
			}
		}
	}

	private void notifyBufferingStarted(String url) {
		ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
				.clone();
		int size = clone.size();
		for (int i = 0; i < size; i++) {
			PlayerStateListener stateListener = clone.get(i);
			if (stateListener != null) {
				stateListener.onBufferingStarted(url);
			}
		}
	}

	/**
	 * Listeners receive currentItem rather than the URL the player reports, and playbackState is
	 * not changed.
	 */
	private VlcMediaPlayer.PlayStartListener playStartListener = new VlcMediaPlayer.PlayStartListener() {
		@Override
		public void onPlayStart(String url) {
			ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
					.clone();
			int size = clone.size();
			for (int i = 0; i < size; i++) {
				PlayerStateListener stateListener = clone.get(i);
				if (stateListener != null) {
					stateListener.onPlayStart(currentItem);
				}
			}
		}
	};

	private VlcMediaPlayer.BufferListener localFileListener = new VlcMediaPlayer.BufferListener() {

		@Override
		public void onLoadFromLocal(boolean bLocal) {
			ArrayList<VlcMediaPlayer.BufferListener> clone = (ArrayList<VlcMediaPlayer.BufferListener>) localFileListeners
					.clone();
			int size = clone.size();
			for (int i = 0; i < size; i++) {
				VlcMediaPlayer.BufferListener listener = clone.get(i);
				if (listener != null) {
					listener.onLoadFromLocal(bLocal);
				}
			}
		}
	};

	/**
	 * onDnsResolved needs a non-null currentItem: it stores the resolved DNS on the item before
	 * passing the item on. onDnsUnavailable is reported to listeners as onRetry.
	 */
	private VlcMediaPlayer.DnsListener dnsListener = new VlcMediaPlayer.DnsListener() {

		@Override
		public void onDnsResolved(String dns) {
			currentItem.setDns(dns);
			ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners.clone();
			int size = clone.size();
			for (int i = 0; i < size; i++) {
				PlayerStateListener stateListener = clone.get(i);
				if (stateListener != null) {
					stateListener.onDnsResolved(currentItem);
				}
			}
		}

		@Override
		public void onDnsUnavailable() {
			ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners.clone();
			int size = clone.size();
			for (int i = 0; i < size; i++) {
				PlayerStateListener stateListener = clone.get(i);
				if (stateListener != null) {
					stateListener.onRetry(currentItem);
				}
			}
		}
	};

	private VlcMediaPlayer.ProgressListener progressListener = new VlcMediaPlayer.ProgressListener() {

		@Override
		public void onBufferingUpdate(String theUrl, int position, int duration, boolean preDownloadComplete) {
			// Forwarded to notifyProgress, which can drop the update while a network check is
			// pending.
			notifyProgress(theUrl,position,duration,preDownloadComplete);
		}
	};

	private VlcMediaPlayer.ErrorListener errorListener = new VlcMediaPlayer.ErrorListener() {

		@Override
		public void onFailure() {
			// A failure with no details is reported as error 0/0, which puts the state at 3.
			notifyError(0, 0);
		}

		@Override
		public void onError(String theUrl,String dns,int what, int extra) {
			// The statistics event is built on a background task, so it reads currentItem when the
			// task runs. The dns string is split on commas and its first entry is reported as the
			// server IP; for example, "a,b" gives "a". Network state is "0" when connected and "1"
			// otherwise. notifyError runs at once and does not wait for the task.
			new KaolaTask() {
				@Override
				protected Object doInBackground(Object... params) {
					CommonEvent commonEvent = new CommonEvent();
					commonEvent.setEventCode("992000");
					commonEvent.setResult(String.valueOf(extra));
					commonEvent.setPlayUrl(currentItem.getUrl());
					commonEvent.setLocalDns(DeviceInfo.getDnsServer());
					commonEvent.setRadioId(String.valueOf(currentItem.getRadioId()));
					commonEvent.setAudioType(String.valueOf(currentItem.getAudioType()));

					if (dns != null && dns.length() > 0) {
						commonEvent.setDns(dns);
						String[] strings = dns.split(",");
						if (strings != null && strings.length > 0) {
							commonEvent.setServerIp(strings[0]);
						}
					}
					commonEvent.setNetworkState(
							NetworkUtils.isNetworkConnected(null) ?"0" :"1");
					StatisticsManager2.getInstance(getApplicationContext()).dispatchEvent(commonEvent);

					return null;

				}
			}.execute();


			notifyError(what, extra);
		}
	};

	private VlcMediaPlayer.PrepareListener prepareListener = new VlcMediaPlayer.PrepareListener() {

		@Override
		public void onPrepared(String theUrl) {
			// Being prepared resets the state to 0 and sends onItemChanged to listeners.
			refreshState();
		}
	};

	private VlcMediaPlayer.PositionListener positionListener = new VlcMediaPlayer.PositionListener() {

		@Override
		public void onPosition(String theUrl, float duration, int position) {
			// A position callback is handled as a play failure: the state goes to 5, then back to
			// 0.
			notifyPlayFailed();
		}
	};

	private VlcMediaPlayer.PausedListener pauseListener = new VlcMediaPlayer.PausedListener() {

		@Override
		public void onPaused(String theUrl) {
			// Sets state 4, which lets resume() and playCurrent() tell a paused item from an idle
			// one.
			notifyPaused();
		}
	};

	private VlcMediaPlayer.SeekListener seekListener = new VlcMediaPlayer.SeekListener() {

		@Override
		public void onSeekComplete(String theUrl, int currentPosition) {
			// A completed seek with a URL sets state 2 and notifies onPlaying; a null URL is
			// ignored.
			if (theUrl != null) {
				notifyPlaying();
			}
		}
	};

	private VlcMediaPlayer.DummyListener dummyListener = new VlcMediaPlayer.DummyListener() {


	};

	private VlcMediaPlayer.PlaybackPositionListener playbackPositionListener = new VlcMediaPlayer.PlaybackPositionListener() {
		@Override
		public void onPositionUpdate(String url, long length, long position) {

			// Position updates reach listeners as onPlayStart with currentItem. Neither the state
			// nor the stored position changes.
			ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
					.clone();
			int size = clone.size();
			for (int i = 0; i < size; i++) {
				PlayerStateListener stateListener = clone.get(i);
				if (stateListener != null) {

					stateListener.onPlayStart(currentItem);

				}
			}
		}

	};

	private VlcMediaPlayer.EmptyStartListener startListener = new VlcMediaPlayer.EmptyStartListener() {

		@Override
		public void onStart(String theUrl) {
		}
	};

	/**
	 * 调用所有状态监听类的方法，以同步当前状态。
	 * 
	 * @param listener
	 *            目标监听器。
	 */
	private void dispatchStateTo(PlayerStateListener listener) {
		// States 0 and 5 send nothing. Since a failure ends in state 0, a listener that registers
		// after a failure hears nothing until the next event.
		switch (playbackState) {
			case 1:
				listener.onPlayStart(currentItem);
				break;
			case 2:
				listener.onPlaying(currentItem);
				break;
			case 3:
				listener.onPlayError(currentItem, 0, 0);
				break;
			case 4:
				listener.onPaused(currentItem);
				break;
		}
	}

	private void notifyProgress(String theURL, int position, int duration, boolean preDownloadComplete) {
		// While a mobile-network check is pending, progress neither updates the item's stored
		// position nor reaches listeners.
		if (!waitingForNetwork) {
			if (currentItem != null ) {
				currentItem.setPosition(position);
			}

			ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
					.clone();
			int size = clone.size();
			for (int i = 0; i < size; i++) {
				PlayerStateListener stateListener = clone.get(i);
				if (stateListener != null) {
					stateListener.onProgress(theURL, position, duration, preDownloadComplete);
				}
			}
		}
	}

	/**
	 * 通知所有监听器（播放失败）
	 *
	 */
	private void notifyPlayFailed() {
		// State 5 lasts only for these callbacks, because notifyItemChanged then sets 0.
		setPlaybackState(5);
		ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
				.clone();
		int size = clone.size();
		for (int i = 0; i < size; i++) {
			PlayerStateListener stateListener = clone.get(i);
			if (stateListener != null) {
				stateListener.onPlayFailed(currentItem);
			}
		}
		notifyItemChanged(currentItem);
	}

	private void notifyPaused() {
		setPlaybackState(4);
		ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
				.clone();
		int size = clone.size();
		for (int i = 0; i < size; i++) {
			PlayerStateListener stateListener = clone.get(i);
			if (stateListener != null) {
				stateListener.onPaused(currentItem);
			}
		}
	}

	private void notifyPlaying() {
		setPlaybackState(2);
		ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners
				.clone();
		int size = clone.size();
		for (int i = 0; i < size; i++) {
			PlayerStateListener stateListener = clone.get(i);
			if (stateListener != null) {
				stateListener.onPlaying(currentItem);
			}
		}
	}

	private void refreshState() {
		notifyItemChanged(currentItem);
	}

	private void notifyError(int what, int extra) {

		// When extra is 901, the state becomes 2 (playing) instead of 3, but listeners still
		// receive onPlayError with the original values.
		if (extra == 901) {
			setPlaybackState(2);
		} else {
			setPlaybackState(3);
		}
		ArrayList<PlayerStateListener> clone = (ArrayList<PlayerStateListener>) stateListeners.clone();
		int size = clone.size();
		for (int i = 0; i < size; i++) {
			PlayerStateListener stateListener = clone.get(i);
			if (stateListener != null) {
				stateListener.onPlayError(currentItem, what, extra);
			}
		}
	}

	/**
	 * 设置播放状态（0 空闲，1 缓冲，2 播放，3 错误，4 暂停，5 失败）。
	 * 
	 * @param state
	 */
	private void setPlaybackState(int state) {
		playbackState = state;
	}

	/**
	 * 获取播放URL。
	 * 
	 * @return
	 */
	private String getPlayUrl() {
		// Returns an empty string when there is no item, and startPlayer treats that as a failure.
		String url = "";
		if (currentItem != null) {
			url = currentItem.isLocal() ? currentItem.getLocalPath() : currentItem.getUrl();
		}
		return url;
	}

	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.pelvolio.action.START_NEW_PLAY".equals(action)) {
				PlayItem item = intent
						.getParcelableExtra("KEY_PLAY_ITEM");
				// currentItem is replaced at once with the parcelled item, or with null if the
				// extra is missing. PayControlUtil then sets it again through onPlayStarted.
				currentItem = item;
				requestPlayItem(currentItem);
			} else if ("com.pelvolio.action.PLAY".equals(action)) {
				// binder is set by a field initializer, so this check always passes. A
				// RemoteException here is silently dropped.
				if (binder != null) {
					try {
						((PlayerBinder) binder).playCurrent();
					} catch (RemoteException e) {
					}
				}
			} else if ("com.pelvolio.action.PAUSE".equals(action)) {
				if (binder != null) {
					try {
						((PlayerBinder) binder).pause();
					} catch (RemoteException e) {
					}
				}
			} else if ("com.pelvolio.action.STOP_PLAYER_SERVICE"
					.equals(action)) {
				stopService();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// Acts only when the lock-screen setting is on and at least one of the three
				// players reports that it is playing. LockActivity is launched unless the screen
				// is already marked as locked or LockScreenManager reports a special brand;
				// otherwise the lock screen metadata is updated with the current item and radio.
				if (ListenSettings.isLockScreenShow(context)
						&& (PlaybackManager.getInstance(context).isPlaying() || PlayerController.getInstance(context).isPlaying() || LivePlayerManager.getInstance(context).isPlaying())) {
					if (!screenLocked && !LockScreenManager.isSpecialBrand()) {
						Intent secIntent = new Intent(context, LockActivity.class);
						secIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
								| Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(secIntent);
					} else {
						LockScreenManager
								.getInstance().updateMetadata(currentItem, RadioPlaylistManager.getInstance(context)
										.getCurrentRadio());
					}
				}
			} else if ("com.pelvolio.action.lock.screen".equals(action)) {
				//锁屏广播接收
				screenLocked = intent.getBooleanExtra("is_lock", true);
			}
		}

	};

	/**
	 * 播放器状态监听接口
	 */
	public interface PlayerStateListener {
		/**
		 * 当音频处于缓冲状态时被调用。
		 */
		public void onPlayStart(PlayItem currentItem);


		/**
		 * 当有进度更新时调用
		 *
		 * @param theURL
		 * @param position
		 * @param duration
		 * @param preDownloadComplete
		 */
		public void onProgress(String theURL,int position,int duration,boolean preDownloadComplete);

		/**
		 * 当音频开始播放时被调用。
		 */
		public void onPlaying(PlayItem currentItem);

		/**
		 * 播放暂停时被调用。
		 */
		public void onPaused(PlayItem currentItem);

		/**
		 * 播放失败时被调用。
		 */
		public void onPlayFailed(PlayItem currentItem);

		/**
		 * 播放错误时被调用。
		 */
		public void onPlayError(PlayItem currentItem, int what, int extra);

		/**
		 * 获取到DNS信息时被调用
		 *
		 * @param playItem
		 */
		public void onDnsResolved(PlayItem playItem);

		/**
		 * Called from dnsListener when no DNS result is available.
		 */
		public void onRetry(PlayItem playItem);

		/**
		 * 当项目改变时被调用
		 *
		 * @param playItem
		 */
		public void onItemChanged(PlayItem playItem);

		/**
		 * 当缓冲结束时被调用。
		 *
		 * @param url
		 *            播放地址
		 */
		public void onBufferingStopped(String url);

		/**
		 * 当开始缓冲时被调用。
		 *
		 * @param url
		 *            缓冲地址
		 */
		public void onBufferingStarted(String url);

	}

	/**
	 * The extension is taken from the last dot, and a dot at index 0 counts as none. It is
	 * lowercased, then .mp3 gives 2 and .m3u8 or .aac gives 3; anything else gives 1. For example,
	 * "x/a.MP3" gives 2, while "x/a.mp3?t=1" gives ".mp3?t=1" and so 1. An empty path gives 1.
	 */
	public int getUrlType(String path) {
		int urlType = 1;
		if (TextUtils.isEmpty(path)) {
			return urlType;
		} else {
			String extension = null;
			int idx = path.lastIndexOf('.');
			if (idx > 0) {
				extension = path.substring(idx, path.length());
			}
			if (extension != null) {
				extension = extension.toLowerCase();
				if (extension.endsWith(".mp3")) {
					urlType = 2;
				} else if (extension.endsWith(".m3u8") || extension.endsWith(".aac")) {
					urlType = 3;
				}
			}
		}
		return urlType;
	}

	/**
	 * Set only in playCurrentItem and cleared by its network callbacks or by its direct-start
	 * branch.
	 */
	private boolean waitingForNetwork;
	/**
	 * Replaced on every network check and holds the most recent listener.
	 */
	private NetworkChecker.OnNetworkCheckListener networkListener;

	private PayControlUtil.PlayListener playQueueListener = new PayControlUtil.PlayListener() {
		@Override
		public void onPlayStarted(PlayItem item) {
			// Makes the item from PayControlUtil current and runs the full playCurrentItem path,
			// including the traffic and network checks.
			currentItem = item;
			playCurrentItem();
		}

		@Override
		public void onPlayUrlError(String errorMsg) {
			// Shows the given message, or the generic unavailable string when it is empty. The
			// state and current item are unchanged.
			if (StringUtils.isNotEmpty(errorMsg)) {
				ToastUtil2.showToast(KaolaApplication.appContext, errorMsg, Toast.LENGTH_SHORT);
			} else {
				ToastUtil2.showToast(KaolaApplication.appContext, getString(R.string.current_content_unavailable), Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onItemRefreshed(PlayItem item) {
			// Starts the player directly, skipping the traffic dialog, the network check and the
			// item-change notification.
			startPlayer(item);
		}

		@Override
		public void onLoadError(String errorMsg) {
			// Handled in the same way as onPlayUrlError: a short toast, with the generic string as
			// a fallback.
			if (StringUtils.isNotEmpty(errorMsg)) {
				ToastUtil2.showToast(KaolaApplication.appContext, errorMsg, Toast.LENGTH_SHORT);
			} else {
				ToastUtil2.showToast(KaolaApplication.appContext, getString(R.string.current_content_unavailable), Toast.LENGTH_SHORT);
			}
		}
	};
}
