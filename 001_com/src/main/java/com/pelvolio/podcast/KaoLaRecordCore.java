/*
 * Wraps one native upload session behind a long handle that the constructor creates, and forwards
 * each call with that handle to KaolaCoreNative. The expected order is init, startUpload, repeated
 * upload calls with PCM, optional pause or resume, then stopUpload and finalize, which destroys
 * the handle. Errors come back through the static audioRecordCallBack, which passes them to a
 * listener shared by all instances.
 */
package com.pelvolio.podcast;

import com.pelvolio.task.KaolaTask;
import com.pelvolio.traffic.TrafficManager;

import java.io.IOException;

/**
 * 录制的帮助类
 * The JNI functions of libkaolaCore are served by the stand-in KaolaCoreNative.
 */
public class KaoLaRecordCore {

	/**
	 * 发射端传入的参数采样率
	 */
	private final int rateHz = 32000;
	/**
	 * 代理端口
	 */
	private final int proxyPort = 8143;
	/**
	 * 底层相关代理的Url
	 */
	private final String proxyUrl = "";
	/**
	 * 底层相关UnicomInfo
	 */
	private final String unicomInfo = "";

	/**
	 * Static, so the most recent setOnErrorListener call from any instance decides where every
	 * callback goes; while it is null, callbacks are dropped.
	 */
	private static AudioRecorder.ErrorListener onErrorListener;

	/**
	 * Reset to 0 after destroy, which lets finalize run more than once without destroying the same
	 * handle twice.
	 */
	private long kaolaHandle = 0;

	public KaoLaRecordCore() {
		super();
		kaolaHandle = create();
	}

	public void setOnErrorListener(AudioRecorder.ErrorListener onErrorListener) {
		KaoLaRecordCore.onErrorListener = onErrorListener;
	}

	/**
	 * 回调函数
	 */
	public static void audioRecordCallBack(int iKey, int iUser, int iCode, int iValue) {
		if (onErrorListener != null) {
			onErrorListener.onError(iKey, iUser, iCode, iValue);
		}
	}

	/**
	 * The destroy runs on a KaolaTask, so the handle is zeroed only later; calls made in between
	 * still pass the old handle.
	 */
	protected void finalize() throws Throwable {

		new KaolaTask() {
			@Override
			protected Object doInBackground(Object... params) {
				if (kaolaHandle != 0) {
					destroy(kaolaHandle);
					kaolaHandle = 0;
				}
				return null;
			}
		}.execute();
	}

	private static long create() {
		return KaolaCoreNative.create();
	}

	private static void destroy(long handle) {
		KaolaCoreNative.destroy(handle);
	}

	/**
	 * With a proxy available, proxy mode is switched on before the parameters are passed and
	 * proxyPort is sent; otherwise port 0 is passed and setProxy is not called. The native result
	 * code is returned unchanged.
	 */
	public int init(String host, String liveId, String appId, String token) throws IOException {
		if (TrafficManager.isProxyAvailable()) {
			setProxy(true);
			return initParam(kaolaHandle, host, liveId, appId, token, rateHz, proxyUrl, proxyPort, unicomInfo);
		} else {
			return initParam(kaolaHandle, host, liveId, appId, token, rateHz, proxyUrl, 0, unicomInfo);
		}
	}

	private static int initParam(long handle, String host, String liveId, String appId, String token, int rateHz, String proxyUrl,
			int proxyPort, String unicomInfo) {
		return KaolaCoreNative.initParam(handle, host, liveId, appId, token, rateHz, proxyUrl, proxyPort, unicomInfo);
	}

	public int startUpload() {
		return startUpload(kaolaHandle);
	}

	public void pauseUpload() {
		pauseUpload(kaolaHandle, true);
	}

	public void resumeUpload() {
		pauseUpload(kaolaHandle, false);
	}

	public void stopUpload() {
		stopUpload(kaolaHandle);
	}

	public int upload(byte[] array, int length) {
		return upload(kaolaHandle, array, length);
	}

	public void setProxy(boolean bProxy) {
		setProxy(kaolaHandle, bProxy);
	}

	public int monitor() {
		return monitor(kaolaHandle);
	}

	/**
	 * An exception from the native lookup becomes its text, so callers get a description instead
	 * of a throw.
	 */
	public String getErrDesc() {
		try {
			return getuploadErrDesc(kaolaHandle);
		} catch (Exception ex) {
			ex.printStackTrace();
			return ex.toString();
		}
	}

	public void setLogsEnable(boolean localLog, boolean debuglog) {
		setlogsEnable(kaolaHandle, localLog, debuglog);
	}

	private static int startUpload(long handle) {
		return KaolaCoreNative.startUpload(handle);
	}

	private static void pauseUpload(long handle, boolean pause) {
		KaolaCoreNative.pauseUpload(handle, pause);
	}

	private static void stopUpload(long handle) {
		KaolaCoreNative.stopUpload(handle);
	}

	private static int upload(long handle, byte[] array, int length) {
		return KaolaCoreNative.upload(handle, array, length);
	}

	private static void setProxy(long handle, boolean bProxy) {
		KaolaCoreNative.setProxy(handle, bProxy);
	}

	private static int monitor(long handle) {
		return KaolaCoreNative.monitor(handle);
	}

	private static void setlogsEnable(long handle, boolean localLog, boolean debuglog) {
		KaolaCoreNative.setlogsEnable(handle, localLog, debuglog);
	}

	private static String getuploadErrDesc(long handle) {
		return KaolaCoreNative.getuploadErrDesc(handle);
	}

	/**
	 * Both enums render as their number, so E_SEND_RATE.toString() is "2" rather than the constant
	 * name.
	 */
	public enum CallBackEnum {
		/**
		 * 错误码回调
		 */
		ERROR_CODE_TYPE(1),
		/**
		 * 发送速率
		 */
		E_SEND_RATE(2);

		private int value = 0;

		private CallBackEnum(int value) {
			this.value = value;
		}

		public String toString() {
			return String.valueOf(this.value);
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * 直播状态
	 */
	public enum CallStatus {
		/**
		 * 直播前的状态
		 */
		E_STATUS_NO_START(0),
		/**
		 * 正常直播
		 */
		E_STATUS_NORMAL(1),
		/**
		 * 重连直播状态
		 */
		E_STATUS_RECON(2),
		E_STATUS_SLIENT(3);

		private int value = 0;

		private CallStatus(int value) {
			this.value = value;
		}

		public String toString() {
			return String.valueOf(this.value);
		}

		public int getValue() {
			return value;
		}

	}

}
