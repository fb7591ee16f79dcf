/*
 * Drives a live audio feed by switching between a server-list request (ServerLoader) and
 * single-file HTTP downloads (DownloadThread), with one Handler carrying every delayed retry and
 * reschedule. The server's answer, or the "Ret" header of a 404 on a file, holds a JSON reason
 * that picks the next step: download the newest listed file, retry the same file or the list after
 * one second, or tell the listener the show has not started or has stopped. Each finished file is
 * added to the shared buffer manager and may start the player. downloadNext then moves the entry
 * on to the next file name, checking again every 200 ms until DownloadScheduler allows it. init
 * creates the player and makes the first request, and release undoes all of this and deletes the
 * cache directory.
 */
package com.pelvolio.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvolio.util.FileUtils;
import com.pelvolio.traffic.TrafficProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the live download loop: fetch the server's file list, download one file at a time into the
 * cache dir, add it to the buffer manager, start the player if it is idle, then move on to the next
 * file. Every retry goes through the handler after a delay.
 */
public class KaolaLiveDownloader extends AbsDownloader {
	
	
	private static final Logger logger = LoggerFactory
			.getLogger(KaolaLiveDownloader.class);
	public static final String TAG = KaolaLiveDownloader.class.getSimpleName();

	
	/**
	 * Written only through setState. The only reader shown is isState, and no state blocks any
	 * call.
	 */
	enum DownloadState {
		STATE_IDLE,
		STATE_LOADING_SERVER,
		STATE_LOAD_SERVER_SUCCEED,
		STATE_LOAD_SERVER_FAILED,
		
		STATE_DOWNLOADING_FILE,
		STATE_DOWNLOAD_FILE_SUCCEED,
		STATE_DOWNLOAD_FILE_FAILED
	}
	
	/**
	 * Downloads one entry into the cache directory. startDownloadThread cancels the previous
	 * thread before starting a new one, so the field holds at most one live download. Cancellation
	 * is cooperative: the flags are checked between chunks and before each follow-up step.
	 */
	class DownloadThread extends Thread {
		private DownloadInfoEntry entry;
		private String filePath;
		private Context context;
		/**
		 * interrupted() is the static Thread method, which reports and clears the running thread's
		 * flag, so this field is the signal that stays set across the later checks.
		 */
		private boolean cancelled = false;
		
		public DownloadThread(Context context, DownloadInfoEntry downloadInfoEntry) {
			this.entry = downloadInfoEntry;
			this.context = context;
			// buildFilePath joins this path and the file name with no separator. The root path
			// must end in one, or resolveCacheFile rejects every name. For example, root "/c/live"
			// and name "x" give "/c/livex", which fails the "/c/live/" prefix test.
			this.filePath = KaolaLiveConstant.getRootPath(context);
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}	
		}
		
		/**
		 * Also drops every queued MSG_DOWNLOAD_FILE retry, whatever its entry, so a pending
		 * downloadAgain cannot start a new thread after this cancel.
		 */
		public void cancel() {
			interrupt();
			cancelled = true;
			if (handler.hasMessages(MSG_DOWNLOAD_FILE)) {
				handler.removeMessages(MSG_DOWNLOAD_FILE);
			}
		}
		
		@Override
		public void run() {
			super.run();
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(entry.getFullUrl());
				logger.info("downloading: {}" ,entry.getFullUrl());
				if (TrafficProxy.shouldUseProxy()) {
					connection = TrafficProxy.getProxyConnection(url);
				} else {
					logger2.debug("---------->getUnicomProxyConnection un = "+url.toString());
					connection = (HttpURLConnection) url.openConnection(); 
				}  
				// A connect or read timeout surfaces as an IOException, which leads to
				// downloadAgain for the same entry after one second.
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					logger.debug("download success");
					input = connection.getInputStream();
					// Throws IllegalArgumentException for a name that resolves outside the cache
					// dir. That lands in the generic catch below, which reloads the server list
					// instead of retrying the file.
					File file = resolveCacheFile(entry);
					output = new FileOutputStream(file);
					byte data[] = new byte[8192];
					int count;
					// Cancellation is checked before each write, so a cancel stops within one 8 KB
					// chunk and leaves a partial file that is never added to the buffer manager.
					while ((count = input.read(data)) > 0) {
						if (interrupted() || cancelled) { 
							break;
						}
						output.write(data, 0, count);
					}
					output.flush();
					
					// Only a copy finished without cancellation is published. downloadNext then
					// runs on this same thread and may start the next thread from here.
					if (!interrupted() && !cancelled) {
						logger.info("KaolaLiveDownloader to play");
						setState(DownloadState.STATE_DOWNLOAD_FILE_SUCCEED);
						DownloadedFileEntry downloadedFileEntry = new DownloadedFileEntry(buildFilePath(entry), false);
						KaolaLiveConstant.getBufferManager().insertFileSeq(downloadedFileEntry);
						// player is null until init. play() is only triggered from idle, because a
						// playing player keeps pulling from the buffer manager by itself.
						if (player != null && player.isState(KaolaLivePlayer.PlayerState.STATE_IDLE)) {
							player.play();
						}
						downloadNext(entry);
					} else {
						logger.info("no play");
					}
				} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					setState(DownloadState.STATE_DOWNLOAD_FILE_FAILED);
					// 如果找不到这个文件， 则判断原因
					try {
						String ret = connection.getHeaderField("Ret");
						JSONObject jsonRet = new JSONObject(ret);
						String reason = jsonRet.getString("reason");
						
						if ("latest".equals(reason) && !interrupted() && !cancelled) {
							logger.info("Downloading file, download error, show latest files.");
							
							String[] files = parseFiles(jsonRet.getString("files"));
							ServerInfoEntry serverInfoEntry = new ServerInfoEntry(files);
							
							// Names are compared as strings, so for example "b".compareTo("a") > 0
							// jumps ahead to the newer file through prepareDownload. An equal or
							// older first name, or an empty or null list, retries the current file
							// after one second.
							if (files != null && files.length > 0 && files[0].compareTo(entry.getFileName()) > 0) {
								// 有最新的直播文件可供下载
								prepareDownload(serverInfoEntry);
							} else {
								downloadAgain(entry);
							}
						
						} else if ("none".equals(reason) && !interrupted() && !cancelled) {
							logger.info("Downloading file, there is no files now.");
							downloadAgain(entry);
						} else if ("notstart".equals(reason)) {
							// 该节目尚未开播
							logger.info("Downloading file, the live show isn't start");
						} else if ("stopped".equals(reason)) {
							// 该节目已经下线
							logger.info("Downloading file, live show is stopped now.");
							// For "stopped", the empty-path entry marked as end of stream makes
							// the player post its end-of-show message when it reaches it. Nothing
							// is rescheduled, and neither branch for "notstart" nor "stopped"
							// checks cancellation.
							KaolaLiveConstant.getBufferManager().insertFileSeq(new DownloadedFileEntry("", true));
							if (downloaderListener != null) {
								downloaderListener.onStopped();
							}
							
						} else if (!interrupted() && !cancelled){
							logger.info("Downloading file response 404, no reasons.");
							downloadAgain(entry);
						}
							
					} catch (Exception e) {
						e.printStackTrace();
						logger.info("Downloading file parse json error");
						// 获取响应头信息失败
						if (!interrupted() && !cancelled) {
							getServerAgain();
						}
					}
				
				} else if (!interrupted() && !cancelled) {
					logger.info("Downloading file response {}, retry.", responseCode);
					setState(DownloadState.STATE_DOWNLOAD_FILE_FAILED);
					downloadAgain(entry);
				}
			} catch (IOException e) {
				e.printStackTrace();
				logger.info("Downloading file IO exception.");
				setState(DownloadState.STATE_DOWNLOAD_FILE_FAILED);
				if (!interrupted() && !cancelled) {
					downloadAgain(entry);
				}
			} catch (Exception e) {
				e.printStackTrace();
				setState(DownloadState.STATE_DOWNLOAD_FILE_FAILED);
				// 文件下载失败， 尝试重新加载服务器数据
				if (!interrupted() && !cancelled) {
					logger.info("Downloading file response error");
					getServerAgain();
				}
			} finally {
				// Streams are closed on every path, and close errors are ignored.
				if (output != null) {
					try {
						output.close();
					} catch (Exception e2) {
					}
				}
				if (input != null) {
					try {
						input.close(); 
					} catch (Exception e2) {
					}
				}
			}
		}

		/**
		 * Plain concatenation: root "/c/live/" and name "x.pcm" give "/c/live/x.pcm".
		 */
		private String buildFilePath(DownloadInfoEntry downloadInfoEntry) {
			return filePath + downloadInfoEntry.getFileName();
		}

		/**
		 * Compares canonical paths, so ".." segments and links are resolved first. base gets a
		 * trailing separator so that a sibling such as "/c/live2" cannot pass a "/c/live" prefix
		 * test.
		 */
		private File resolveCacheFile(DownloadInfoEntry downloadInfoEntry) throws IOException {
			File file = new File(buildFilePath(downloadInfoEntry));
			String base = new File(filePath).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			if (!file.getCanonicalPath().startsWith(base)) {
				throw new IllegalArgumentException("File name outside cache dir: " + downloadInfoEntry.getFileName());
			}
			return file;
		}
	}
	
	
	/**
	 * 获取直播源文件信息的Loader, 引入了Volley库， 三方。
	 */
	class ServerLoader {
		
		private Context context;
		private KaolaGetServerRequest request;
		private String pid;
		
		public ServerLoader(Context context, String pid) {
			this.context = context;
			this.pid = pid;
			request = new KaolaGetServerRequest(this.context, 0,
					this.pid, mGetServerListener, mErrorListener);
		}
		
		
		public void start() {
			request.execute();
		}
		
		/**
		 * Also removes queued MSG_LOAD_SERVER retries, so a pending getServerAgain cannot start a
		 * new loader after the cancel.
		 */
		public void cancel() {
			if (request != null && !request.isCanceled()) {
				request.cancel();
			}		
			if (handler.hasMessages(MSG_LOAD_SERVER)) {
				handler.removeMessages(MSG_LOAD_SERVER);
			}
		}

		/**
		 * The success callback only logs. Every next step is taken from the error callback, driven
		 * by the 404 reason.
		 */
		private Response.Listener<String> mGetServerListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				logger.info("mGetServerListener onResponse: {}\n" + response);
			}
		};

		private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only a 404 that has a network response carries a reason. Other errors and
				// timeouts fall to the last branch and retry the list after one second.
				if (error != null && error.networkResponse != null && error.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
					// 根据错误类型进行处理
					try {
						String ret = error.networkResponse.headers.get("Ret");
						logger.debug("ret:{}" ,ret);
						JSONObject jsonRet = new JSONObject(ret);
						logger.debug("jsonRet:{}" ,jsonRet);
						String reason = jsonRet.getString("reason");
						logger.debug("reason:{}" + reason);
						// "none" counts as a failure: the listener's onError fires and the list is
						// requested again.
						if ("none".equals(reason)) {
							// 服务器没有生成任何直播源文件
							logger.info("Loading server, there is no files now.");
							setState(DownloadState.STATE_LOAD_SERVER_FAILED);
							getServerAgain();
							if (downloaderListener != null) {
								downloaderListener.onError();
							}
							
						} else if ("notstart".equals(reason)) {
							// 该节目尚未开播
							setState(DownloadState.STATE_LOAD_SERVER_SUCCEED);
							logger.info("Loading server, the live show isn't start");
							if (downloaderListener != null) {
								downloaderListener.onNotStarted();
							}
							
						} else if ("stopped".equals(reason)) {
							setState(DownloadState.STATE_LOAD_SERVER_SUCCEED);
							// 该节目已经下线
							logger.info("Loading server, the live show stopped");
							if (downloaderListener != null) {
								downloaderListener.onStopped();
							}
							
						} else if ("latest".equals(reason)) {
							// Unlike the download-thread path, "latest" here starts the first
							// listed file without comparing it to any current file.
							setState(DownloadState.STATE_LOAD_SERVER_SUCCEED);
							logger.info("jsonRet.getString(KEY_FILE):{}", jsonRet.getString("files"));
							String[] files = parseFiles(jsonRet.getString("files"));
							ServerInfoEntry serverInfoEntry = new ServerInfoEntry(files);
							prepareDownload(serverInfoEntry);
							if (downloaderListener != null) {
								downloaderListener.onLatest();
							}
						} else {
							logger.info("Loading server response 404, no reason.");
							setState(DownloadState.STATE_LOAD_SERVER_FAILED);
							getServerAgain();
							if (downloaderListener != null) {
								downloaderListener.onError();
							}
							
						}
					} catch (Exception e) {
						// A missing or unparsable "Ret" header is handled like a generic failure.
						e.printStackTrace();
						logger.info("Loading server response parson json error.");
						// 直播源文件获取失败， 尝试重新加载服务器数据
						setState(DownloadState.STATE_LOAD_SERVER_FAILED);
						getServerAgain();
						if (downloaderListener != null) {
							downloaderListener.onError();
						}
						
					}
				} else {
					logger.info("Loading server response error.");
					// 直播源文件获取失败， 尝试重新加载服务器数据
					setState(DownloadState.STATE_LOAD_SERVER_FAILED);
					getServerAgain();
					if (downloaderListener != null) {
						downloaderListener.onError();
					}
				}
			}
		};
	}
	
	/**
	 * These are the handler message codes. release() removes all three.
	 */
	private static final int MSG_LOAD_SERVER = 0;
	private static final int MSG_DOWNLOAD_FILE = 1;
	private static final int MSG_SCHEDULE_DOWNLOAD = 2;
	
	/**
	 * Starts as null, so the first init also runs release().
	 */
	private DownloadState state;
	private DownloadThread downloadThread;
	private ServerLoader serverLoader;
	private String pid;
	private OnDownloaderStateChangedListener downloaderListener;
	private AbsLivePlayer.OnPlayerStateChangedListener playerListener;
	private KaolaLivePlayer player;
	private Context context;
	
	/**
	 * Stores the context only. init(pid) must follow before any loading starts.
	 */
	public KaolaLiveDownloader(Context context) {
		this.context = context;
	}

	public void setOnDownloaderStateChangedListener(OnDownloaderStateChangedListener listener) {
		this.downloaderListener = listener;
	}
	
	public void setOnPlayerStateChangedListener(AbsLivePlayer.OnPlayerStateChangedListener listener) {
		this.playerListener = listener;
	}
	
	/**
	 * Only logs and stores the value; it schedules nothing.
	 */
	private void setState(DownloadState state) {
		logger.info("onState: {}", state);
		this.state = state;
	}
	
	public boolean isState(DownloadState state) {
		return this.state == state;
	}
	
	/**
	 * The state starts as null, not STATE_IDLE, so the first call also runs release() and deletes
	 * the cache dir. The player is created here, so setOnPlayerStateChangedListener must be called before init.
	 */
	@Override
	public void init(String pid) {
		logger.info("init");
		this.pid = pid;
		if (!isState(DownloadState.STATE_IDLE)) {
			release();
		}
		// A new player is made on each init, with whatever listener was set before this call.
		player = new KaolaLivePlayer();
		player.setListener(playerListener);
		KaolaLiveConstant.getBufferManager();
		setState(DownloadState.STATE_IDLE);
		
		getServerInfo();
	}

	@Override
	public void release() {
		if (serverLoader != null) {
			serverLoader.cancel();
		}
		
		if (downloadThread != null) {
			downloadThread.cancel();
		}
		
		if (player != null) {
			player.stop();
		}
		
		if (handler.hasMessages(MSG_LOAD_SERVER)) {
			handler.removeMessages(MSG_LOAD_SERVER);
		}
		if (handler.hasMessages(MSG_DOWNLOAD_FILE)) {
			handler.removeMessages(MSG_DOWNLOAD_FILE);
		}
		if (handler.hasMessages(MSG_SCHEDULE_DOWNLOAD)) {
			handler.removeMessages(MSG_SCHEDULE_DOWNLOAD);
		}
		// Deletion runs on its own thread, and release returns without waiting for it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FileUtils.deleteFile(new File(KaolaLiveConstant.getRootPath(context)));
				logger.info("deleted files: {}", KaolaLiveConstant.getRootPath(context));
			}
		}).start();
		
		// The buffer manager, unlike the files, is cleared before release returns.
		KaolaLiveConstant.getBufferManager().clear();
		setState(DownloadState.STATE_IDLE);
	}
	
	@Override
	void getServerInfo() {
		this.startServerLoader(pid);
		setState(DownloadState.STATE_LOADING_SERVER);
	}
	
	@Override
	void prepareDownload(ServerInfoEntry serverInfoEntry) {
		// Always starts from the server info's default address and first URL.
		DownloadInfoEntry downloadInfoEntry = new DownloadInfoEntry(serverInfoEntry.getDefaultAddress(), serverInfoEntry.getFirstUrl());
		downloadFile(downloadInfoEntry);
	}
	
	
	@Override
	void getServerAgain() {
		// MSG_LOAD_SERVER is handled after one second, and the handler starts a fresh
		// ServerLoader.
		Message msg = Message.obtain();
		msg.what = MSG_LOAD_SERVER;
		handler.sendMessageDelayed(msg, 1 * 1000 );
	}
	
	@Override
	void downloadFile(DownloadInfoEntry downloadInfoEntry) {
		this.startDownloadThread(downloadInfoEntry);
		setState(DownloadState.STATE_DOWNLOADING_FILE);
	}
	
	@Override
	void downloadNext(DownloadInfoEntry downloadInfoEntry) {
		
		// When the scheduler is not ready, the same entry is posted again every 200 ms. The name
		// shift runs only once, in the ready branch. When this is called from a finished
		// DownloadThread, startDownloadThread cancels that same thread, and run() does nothing
		// after downloadNext returns.
		boolean ready = DownloadScheduler.getInstance().canDownloadNext();
		if (ready) {
			// 直接开始下载
			downloadInfoEntry.shiftFileNameTime();
			startDownloadThread(downloadInfoEntry);
			setState(DownloadState.STATE_DOWNLOADING_FILE);
		} else {
			// 间隔200ms再检查
			Message msg = new Message();
			msg.what = MSG_SCHEDULE_DOWNLOAD;
			msg.obj = downloadInfoEntry;
			handler.sendMessageDelayed(msg, 200);
		}
	}
	
	@Override
	void downloadAgain(DownloadInfoEntry downloadInfoEntry) {
		// Retries the same entry without shifting its file name.
		Message msg = Message.obtain();
		msg.what = MSG_DOWNLOAD_FILE;;
		msg.obj = downloadInfoEntry;
		handler.sendMessageDelayed(msg, 1 * 1000);
	}
	
	private void startDownloadThread(DownloadInfoEntry downloadInfoEntry) {
		if (downloadThread != null) {
			downloadThread.cancel();
		}
		downloadThread = new DownloadThread(context, downloadInfoEntry);
		downloadThread.start();
	}
	
	private void startServerLoader(String pid) {
		if (serverLoader != null) {
			serverLoader.cancel();
		}
		serverLoader = new ServerLoader(context, pid);
		serverLoader.start();
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so every
	 * delayed retry runs there and that thread needs a looper.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SERVER:
				// 加载服务器节目单文件
				setState(DownloadState.STATE_LOADING_SERVER);
				startServerLoader(pid);
				break;
			case MSG_DOWNLOAD_FILE:
				// 更新节目单源文件状态
				setState(DownloadState.STATE_DOWNLOADING_FILE);
				// 下载当前文件
				DownloadInfoEntry downloadInfoEntry = (DownloadInfoEntry) msg.obj;
				
				startDownloadThread(downloadInfoEntry);
				break;
			// Re-enters downloadNext, which either starts the download or posts this message
			// again.
			case MSG_SCHEDULE_DOWNLOAD:
				downloadInfoEntry = (DownloadInfoEntry) msg.obj;
				downloadNext(downloadInfoEntry);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Same logger category as logger. It is used only on the direct-connection branch.
	 */
	private Logger logger2 = LoggerFactory
			.getLogger(KaolaLiveDownloader.class);
	
	/**
	 * Turns a JSON array of strings into an array, for example '["a","b"]' gives {"a","b"}. Bad
	 * JSON returns null. A non-string element throws ClassCastException, which reaches the
	 * caller's catch.
	 */
	private String[] parseFiles(String files) {
		String fs[] = null;
		try {
			JSONArray jsonArray = new JSONArray(files);
			fs = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				fs[i] = (String) jsonArray.get(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			fs = null;
		}
		return fs;
	}
}
