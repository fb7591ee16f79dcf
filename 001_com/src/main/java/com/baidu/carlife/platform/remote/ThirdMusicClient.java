/*
 * Links a third-party music app, the platform service reached through a binder, and a socket
 * connection to the car unit. connect registers the app with the service, fetches a server address
 * and, 200 ms later, asks SocketConnector to connect. SocketConnector then calls onConnected,
 * which takes the Connection, makes this object its package handler, informs the app callback and
 * starts a one-time whitelist check. Incoming requests are parsed and passed to the app, which
 * answers through sendResponse; every answer is written into one reused response package. close
 * tears down the socket side and unregisters from the service, and connect returns false after
 * that.
 */
package com.baidu.carlife.platform.remote;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.carlife.platform.AppWhitelistChecker;
import com.baidu.carlife.platform.CLPlatformCallback;
import com.baidu.carlife.platform.SdkLog;
import com.baidu.carlife.platform.communication.CLPackage;
import com.baidu.carlife.platform.communication.Connection;
import com.baidu.carlife.platform.communication.Connection.PackageHandler;
import com.baidu.carlife.platform.communication.SocketConnector;
import com.baidu.carlife.platform.communication.SocketConnector.ConnectListener;
import com.baidu.carlife.platform.model.CLSongData;
import com.baidu.carlife.platform.request.CLGetAlbumListReq;
import com.baidu.carlife.platform.request.CLGetSongDataReq;
import com.baidu.carlife.platform.request.CLGetSongListReq;
import com.baidu.carlife.platform.request.CLRequest;
import com.baidu.carlife.platform.response.CLGetAlbumListResp;
import com.baidu.carlife.platform.response.CLGetSongDataResp;
import com.baidu.carlife.platform.response.CLGetSongListResp;
import com.baidu.carlife.platform.response.CLResponse;
import com.baidu.carlife.platform.response.CLUnsupportAPIResp;

/**
 * 第三方音乐服务与第三方应用和车机之间通信的中介类
 */
public class ThirdMusicClient implements PackageHandler, ConnectListener {
	/**
	 * Set in connect; it is used only to build the whitelist checker.
	 */
	private Context context = null;

	/**
	 * 平台服务
	 */
	private PlatformService service = null;

	/**
	 * 与车机之间的连接对象
	 */
	private Connection connection;

	/**
	 * 平台事件状态回调处理
	 */
	private CLPlatformCallback callback;

	/**
	 * 平台服务链接状态监听
	 */
	private PlatformStatusListener statusListener;

	/**
	 * Platform 服务器地址
	 */
	private String serverAddress;

	/**
	 * 应用名字
	 */
	private String appName;

	/**
	 * Passed to register and later to the whitelist check.
	 */
	private String appKey;

	/**
	 * 最近一次Request的ID。
	 */
	private long lastRequestId = 0;

	/**
	 * 应用白名单验证标签
	 */
	private boolean whitelistChecked = false;

	/**
	 * 最大的一个package，用作响应包。
	 */
	private CLPackage responsePackage = CLPackage.getLargestPackage();

	/**
	 * 回调接口的空实现
	 */
	private RemoteCallback.RemoteCallbackStub noopCallback = new RemoteCallback.RemoteCallbackStub() {
		// register receives this stub as its callback, so any error the service reports through it
		// is dropped.
		@Override
		public void onError(int errorNo, String errorMsg)
				throws RemoteException {
		}
	};

	/**
	 * 构造函数。
	 * 
	 * @param binder Service对象引索
	 */
	public ThirdMusicClient(IBinder binder) {
		// asInterface returns null for a null binder, and every later connect then returns false.
		this.service = PlatformService.PlatformServiceStub.asInterface(binder);
	}

	/**
	 * 连接车机端。
	 * 
	 * @param context 上下文
	 * @param callback app回调接口实现
	 * @param handler 平台服务链接状态监听
	 * @param appName 应用APP名称
	 * @param appKey 应用白名单查询的Key
	 * @return 是否成功
	 */
	public boolean connect(Context context, CLPlatformCallback callback, PlatformStatusListener handler, String appName, String appKey) {
		boolean success = false;
		if (this.service == null) {
			success = false;
		} else {
			this.context = context;
			this.appName = appName;
			this.appKey = appKey;

			// SocketConnector is a shared singleton, so the client that called connect most
			// recently is the one that receives onConnected and onThreadQuit.
			SocketConnector.getInstance().setListener(this);
			SocketConnector.getInstance().setAppName(appName);
			this.statusListener = handler;
			this.callback = callback;
			// The context, names and listeners are stored before startServer runs, so its error
			// paths and the later onConnected can use them.
			success = startServer();
		}
		return success;
	}

	/**
	 * 启动服务，并检查 SDK 和 Service 版本。
	 * 
	 * @return 是否成功
	 */
	private boolean startServer() {
		boolean success = false;
		try {
			// "3" is sent as the protocol version. A return of 0 means accepted; any other value
			// is reported below as error 8.
			int ret = this.service.register(this.appName, "3", this.appKey, noopCallback);
			if (ret == 0) {
				// The address is looked up under "port" plus the app name; for example, app name
				// "MyMusic" gives "portMyMusic".
				this.serverAddress = this.service.getServerAddress("port" + this.appName);
				SdkLog.debug("ThirdMusic", "mBinder.startServer:" + this.serverAddress);
				// new Handler() binds to the calling thread's Looper, so connect must run on a
				// thread that has one. The socket connect runs 200 ms later on that thread, and
				// true is returned before it happens.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 连接车机的Server端
						SocketConnector.getInstance().connectServer(ThirdMusicClient.this.serverAddress);
					}
				}, 200);
				success = true;
			} else// 返回其它值表示车机端的SDK版本过低，需要提升版本才可以进行连接
			{
				if (this.statusListener != null) {
					statusListener.onError(8, "SDK版本过低，请升级SDK后使用");
				}
			}
		} catch (RemoteException e) {
			// 远程访问过程出现异常
			SdkLog.error("ThirdMusic", e);
			if (this.statusListener != null) {
				this.statusListener.onRemoteError(e);
			}
		}
		return success;
	}

	/**
	 *  停止平台服务
	 */
	private void stopServer() {
		if (this.service != null) {
			try {
				// Reason code 7 goes with the message that the SDK closed the link itself.
				this.service.disconnect(this.appName, 7,	"SDK主动断开连接");
			} catch (RemoteException e) {
				SdkLog.warn("ThirdMusic", e);
			}
			// Clearing the service makes teardown one-shot: a later stopServer does nothing and a
			// later connect returns false.
			this.service = null;
		}
	}

	/**
	 * 与车机断开连接
	 */
	public void close() {
		SocketConnector.getInstance().setListener(null);
		SocketConnector.getInstance().release();

		if (this.connection != null) {
			this.connection.setPackageHandler(null);
			this.connection.close();
			this.connection = null;
		}
		// 释放 Client 端的 Service
		stopServer();
	}

	// ConnectListener
	/**
	 * 与车机的连接建立后回调
	 * 
	 * @param name 连接名称
	 */
	@Override
	public void onConnected(String name) {
		// 连接成功后从SocketService获取Client对象。
		this.connection = SocketConnector.getInstance().takeClient(name);
		if (this.connection != null) {
			// If the connection is null, no package handler is installed. The app is still told it
			// is connected, and the whitelist check still runs.
			this.connection.setPackageHandler(this);
		}
		if (this.callback != null) {
			this.callback.onConnected();
		}
		// Runs only once per instance; later connections skip it.
		verifyAppWhitelist();
	}

	// PacketHandler
	/**
	 * 处理车机端接收到的Package。处理完成后需要返回相应的Package或者null。
	 * 
	 * @param pack 需要处理的请求
	 * @return 处理完成后需要的返回信息
	 */
	@Override
	public CLPackage onPackageReceived(CLPackage pack) {
		// Only packages with a positive service number are examined. Every package, handled or
		// not, is returned unchanged.
		if (pack != null && pack.service > 0) {
			SdkLog.debug("ThirdMusic", "ReadThread onReveive:" + pack.type + " service:" + pack.service);
			// type 1: 请求包
			if (pack.type == 1) {
				// Only type 1 packages are treated as requests; the replies built in this class
				// use type 2.
				CLRequest request = null;
				// 判断请求类型: 2 歌曲列表, 3 歌曲数据, 5 歌单列表
				switch (pack.service) {
				case 2:
					request = CLGetSongListReq.fromJson(pack.getDataInString());
					break;
				case 3:
					request = CLGetSongDataReq.fromJson(pack.getDataInString());
					if (request != null) {
						// Records the newest song-data request so that buildSongDataPackage drops
						// answers to older ones.
						lastRequestId = request.requestId;
					}
					break;
				case 5:
					SdkLog.debug("ThirdMusic", "CLPACKAGE_SERVICE_GET_ALBUM_LIST");
					request = CLGetAlbumListReq.fromJson(pack.getDataInString());
					break;
				default:
					// Any other service number gets an "unsupported API" reply; a parse failure
					// there is logged and the package is otherwise ignored.
					try {
						handleUnsupported(pack);
					} catch (IllegalArgumentException e) {
						SdkLog.error("ThirdMusic", e);
						// Ignore.
					}
				}
				// A null request, from a failed parse or an unsupported service, is never passed
				// to the app.
				if (request != null && this.callback != null) {
					this.callback.onCarlifeRequest(request);
				}
			}
		}
		return pack;
	}

	/**
	 * CarLife与手机端通信中发送JSON类型数据的时候，对不支持的命令的处理
	 * 
	 * @param pack 收到的请求包
	 * @throws IllegalArgumentException 当转换为Json格式发生的异常
	 */
	private void handleUnsupported(CLPackage pack) throws IllegalArgumentException {
		// 只有JSON类型(0)的数据才能用fromJson解析
		if (pack.getDataType() == 0) {
			// Only the requestId of the parsed request is used, so the reply carries the same id.
			CLRequest unsupport = CLRequest.fromJson(pack.getDataInString());
			if (unsupport != null) {
				CLUnsupportAPIResp resp = new CLUnsupportAPIResp(
						unsupport.requestId);

				// A fresh package is built here rather than responsePackage; it keeps the incoming
				// service number and uses type 2.
				CLPackage p = new CLPackage();
				p.service = pack.service;
				p.type = 2;
				p.setData(resp.toJson());

				if (this.connection != null) {
					this.connection.sendPackage(p);
				}
			}
		}
	}

	/**
	 * 生成歌曲数据包
	 * 
	 * @param resp 歌曲数据响应
	 * @return 生成的数据包，失败时为null
	 */
	private CLPackage buildSongDataPackage(CLGetSongDataResp resp) {
		CLPackage clp = null;
		// Any error turns the response into an empty tag-2 result, so it goes out as JSON on
		// service 3 instead of as binary song data.
		if (resp.errorNo != 0) {
			if (resp.songData == null) {
				resp.songData = new CLSongData();
			}
			resp.songData.data = null;
			resp.songData.tag = 2;
		}
		// A response whose requestId differs from lastRequestId is dropped and null is returned.
		// For example, after requests 5 and then 6, a late answer to 5 is not sent.
		if ((resp.songData != null) && (resp.requestId == lastRequestId)) {
			switch (resp.songData.tag) {
			case 1:
				// 二进制歌曲数据
				this.responsePackage.type = 2;
				this.responsePackage.service = 4;
				this.responsePackage.dataId = resp.requestId;
				try {
					this.responsePackage.setData(resp.songData.data, resp.songData.len);
				} catch (IllegalArgumentException e) {
					SdkLog.debug("ThirdMusic", "sendResponse generateGetSongPackage error2:" + e.getMessage());
					SdkLog.error("ThirdMusic", e);

					return clp;
				}
				clp = this.responsePackage;
				break;
			// Tags 0 and 2 go out as JSON on service 3; any other tag leaves clp null.
			case 0:
			case 2:
				this.responsePackage.type = 2;
				this.responsePackage.service = 3;
				try {
					this.responsePackage.setData(resp.toJson());
				} catch (IllegalArgumentException e) {
					SdkLog.debug("ThirdMusic", "sendResponse generateGetSongPackage error:" + e.getMessage());
					SdkLog.error("ThirdMusic", e);
					return clp;
				}
				clp = this.responsePackage;
				break;
			}
		}
		return clp;
	}

	/**
	 * 生成歌曲列表数据包
	 * 
	 * @param resp 歌曲列表响应
	 * @return 生成的数据包，失败时为null
	 */
	private CLPackage buildSongListPackage(CLGetSongListResp resp) {
		try {
			// setData runs before service and type are set. If it fails, the shared package keeps
			// the header from its last use, but null is returned, so that package is not sent.
			this.responsePackage.setData(resp.toJson());
		} catch (IllegalArgumentException e) {
			SdkLog.error("ThirdMusic", e);
			return null;
		}
		this.responsePackage.service = 2;
		this.responsePackage.type = 2;
		return this.responsePackage;
	}

	/**
	 * 生成歌单数据包
	 * 
	 * @param resp 歌单列表响应
	 * @return 生成的数据包，失败时为null
	 */
	private CLPackage buildAlbumListPackage(CLGetAlbumListResp resp) {
		// Same steps as the song-list case, but on service 5.
		try {
			this.responsePackage.setData(resp.toJson());
		} catch (IllegalArgumentException e) {
			SdkLog.error("ThirdMusic", e);
			return null;
		}
		this.responsePackage.service = 5;
		this.responsePackage.type = 2;
		return this.responsePackage;
	}

	/**
	 * 向车机端发送响应包。
	 * 
	 * @param response 待发送到车机端的响应包
	 * @return 发送成功或者失败
	 */
	public synchronized boolean sendResponse(CLResponse response) {
		// synchronized because every builder writes into the single responsePackage; two
		// concurrent sends would otherwise mix headers and data.
		boolean ret = false;
		// A missing response or a requestId of 0 is rejected at once.
		if ((response == null) || (response.requestId == 0L)) {
			return ret;
		}
		CLPackage clPackage = null;
		// 响应类型: 3 歌曲数据, 2 歌曲列表, 1 歌单列表
		switch (response.getResponseType()) {
		case 3:
			CLGetSongDataResp songResp = (CLGetSongDataResp) response;
			clPackage = buildSongDataPackage(songResp);
			break;
		case 2:
			CLGetSongListResp listResp = (CLGetSongListResp) response;
			clPackage = buildSongListPackage(listResp);
			break;
		case 1:
			CLGetAlbumListResp albumListResp = (CLGetAlbumListResp) response;
			clPackage = buildAlbumListPackage(albumListResp);
			break;
		// An unknown response type returns false without touching responsePackage.
		default:
			return ret;
		}
		SdkLog.debug("ThirdMusic", "sendResponse response:" + clPackage);

		// true means the package was handed to the connection, not that the car unit received it.
		if ((clPackage != null) && (this.connection != null)) {
			this.connection.send(clPackage);
			ret = true;
		}
		return ret;
	}

	/**
	 * 监控线程退出
	 * 
	 * @param thread 退出的线程
	 * @param e 引起的异常
	 */
	@Override
	public void onThreadQuit(Thread thread, Exception e) {
		SdkLog.debug("ThirdMusic", "onThreadQuit");
		// close runs before the listener is told, so the listener already sees the client torn
		// down.
		this.close();
		if (this.statusListener != null) {
			this.statusListener.onThreadError(thread, e);
		}
	}

	/**
	 *  异步查询第三方应用白名单
	 */
	private void verifyAppWhitelist() {
		if (!whitelistChecked) {
			// The flag is set before the query starts, so a second onConnected never launches
			// another query.
			whitelistChecked = true;
			AppWhitelistChecker checker = new AppWhitelistChecker(context,
					new AppWhitelistChecker.WhitelistListener() {
						@Override
						public void onResult(boolean result) {
							// Only a false result is reported, through onDisconnected. The checker
							// reports true on failure, so an unreachable server does not trigger
							// it.
							if (!result && statusListener != null) {
								statusListener.onDisconnected();
							}
						}
					});
			// appName is sent as bundle_id and appKey as skey.
			checker.checkWhitelist(appName, appKey);
		}
	}
}
