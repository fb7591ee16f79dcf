/*
 * Runs a live program's downloader inside a bound service and relays its state to one client over
 * Messenger IPC. The client binds and then sends message 1025, whose data carries live_id, img_url
 * and server_url and whose replyTo becomes the reply channel. The service stores the URLs in
 * KaolaLiveConstant, attaches both listeners to the downloader and starts it for that live id.
 * After that, player and downloader callbacks return to the client as Messages carrying
 * KaolaLiveConstant codes. Message 1027 restarts the current live id and 1024 releases the
 * downloader.
 */
package com.pelvolio.live;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.pelvolio.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 直播的具体内容service
 */
public class LiveProgramService extends Service {
	private static final Logger logger = LoggerFactory.getLogger(LiveProgramService.class);

	/**
	 * Set by message 1025 or by start extras; message 1027 reinitialises the downloader with it.
	 */
	private String liveId;
	private String imgUrl;
	private String serverUrl;
	/**
	 * Static, so every instance of the service shares it; onCreate replaces it and onDestroy sets
	 * it to null.
	 */
	private static KaolaLiveDownloader downloader;
	/**
	 * Reply channel taken from the replyTo of message 1025; it is null until then and again after
	 * onUnbind, and while it is null the listeners send nothing.
	 */
	private Messenger replyMessenger;

	/**
	 * Forwards player state to the client as 924 from onPlaying or 925. Interrupt and next buffer send
	 * nothing.
	 */
	private AbsLivePlayer.OnPlayerStateChangedListener playerListener = new AbsLivePlayer.OnPlayerStateChangedListener() {
		@Override
		public void onPlaying(AbsLivePlayer audioPlayer) {
			if (replyMessenger != null) {
				Message msg = new Message();
				msg.what = KaolaLiveConstant.MSG_BTN_PAUSE;
				try {
					replyMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onInterrupt(AbsLivePlayer audioPlayer) {
		}

		@Override
		public void onNextBuffer(AbsLivePlayer audioPlayer) {
			logger.info("onPlaying");
		}

		@Override
		public void onCompletion(AbsLivePlayer audioPlayer) {
			if (replyMessenger != null) {
				Message msg = new Message();
				msg.what = KaolaLiveConstant.MSG_BTN_PLAY;
				try {
					replyMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onStopped(AbsLivePlayer audioPlayer) {
			if (replyMessenger != null) {
				Message msg = new Message();
				msg.what = KaolaLiveConstant.MSG_BTN_PLAY;
				try {
					replyMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(AbsLivePlayer audioPlayer) {
			// The AudioTrack player reports no errors of its own.
		}
	};

	/**
	 * Forwards downloader errors as MSG_ERROR_HAPPENED and stops as MSG_STOPPED; not-started and
	 * latest send nothing, and any exception from sending is only printed.
	 */
	AbsDownloader.OnDownloaderStateChangedListener downloadListener = new AbsDownloader.OnDownloaderStateChangedListener() {
		public void onError() {
			if (replyMessenger != null) {
				Message msg = new Message();
				try {
					msg.what = KaolaLiveConstant.MSG_ERROR_HAPPENED;
					replyMessenger.send(msg);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		@Override
		public void onNotStarted() {
		}

		@Override
		public void onStopped() {
			
			if (replyMessenger != null) {
				Message msg = new Message();
				try {
					msg.what = KaolaLiveConstant.MSG_STOPPED;
					replyMessenger.send(msg);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		@Override
		public void onLatest() {
			
		};
	};

	/**
	 * Created on the thread that constructs the service, so incoming messages are handled one at a
	 * time, in order, on that thread's looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 重新加载当前直播
			case 1027: {
				// Releases the current session, then starts it again with the live id stored by
				// message 1025 or by the start extras.
				if (downloader != null) {
					downloader.release();
					downloader.init(liveId);
				}
				break;
			}
			
			case 1024: {
				if (downloader != null) {
					downloader.release();
				}
				break;
			}
			
			// 客户端传入直播参数并注册回复用的Messenger
			case 1025: {
				liveId = (String) msg.getData().get("live_id");
				imgUrl = (String) msg.getData().get("img_url");
				serverUrl = (String) msg.getData().get("server_url");
				replyMessenger = msg.replyTo;
				KaolaLiveConstant.setDownloadURL(imgUrl);
				KaolaLiveConstant.setServerURL(serverUrl);
				downloader.setOnPlayerStateChangedListener(playerListener);
				downloader.setOnDownloaderStateChangedListener(downloadListener);
				// A null or empty live id keeps the URLs and reply channel but starts nothing; a
				// later 1027 would still call init with that id.
				if (!StringUtils.isEmpty(liveId)) {
					downloader.init(liveId);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private Messenger messenger = new Messenger(handler);

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Only stores the extras; playback starts through message 1025 or 1027.
			liveId = intent.getStringExtra("live_id");
			imgUrl = intent.getStringExtra("img_url");
			serverUrl = intent.getStringExtra("server_url");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
        downloader = new KaolaLiveDownloader(this);
		downloader.setOnPlayerStateChangedListener(playerListener);
		downloader.setOnDownloaderStateChangedListener(downloadListener);
		
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Clearing the reply channel stops the listeners from sending to a client that has
		// unbound.
		replyMessenger = null;
		stopForeground(true);
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloader != null) {
			downloader.release();
		}
		downloader = null;
	}
	 
	
}
