/*
 * Captures microphone PCM on its own thread, hands each buffer to a KaoLaRecordCore for upload,
 * and posts a rough decibel level and the raw bytes on the EventBus. startSession builds the
 * AudioRecord and the upload core, and run then reads until the recording flag drops. Pausing
 * stops capture and upload while the reader blocks on pauseLock, and resuming restarts both.
 * stopSession ends the loop and tears everything down on a background task.
 */
package com.pelvolio.podcast;

import android.app.Activity;
import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.beltevel.myradio.R;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil2;

import java.io.IOException;

import org.simple.eventbus.EventBus;

public class AudioRecorder extends Thread {
	private Context context;
	private String liveUrl;

	private String liveId;
	private String programId;
	private String accessKey;

	private final String tag = "AudioRecorder";
	private ErrorListener errorListener;

	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * The core keeps its listener in a static field, so passing null here clears error callbacks
	 * for every KaoLaRecordCore, not just this one.
	 */
	public void clearErrorListener() {
		this.errorListener = null;
		if (recordCore != null) {
			recordCore.setOnErrorListener(null);
		}
	}

	public interface ErrorListener {
		void onError(int eventKey, int eventUser, int eventCode, int params);
	}

	private final String tempFileName = "record_temp.pcm";

	protected boolean active;
	protected boolean recording;
	private final int stateIdle = 0;
	private final int stateRecording = 1;

	private final long sleepMs = 1 * 1000;// 休眠时间

	/**
	 * 从麦克风读取数据的核心类
	 */
	private AudioRecord audioRecord;

	// 音频的采样率
	private final int sampleRate = AudioConfig.SAMPLE_RATE;

	/**
	 * 音频格式,其中AudioFormat.ENCODING_PCM_16BIT在所有的android系统中都支持。
	 */
	private final int audioFormat = AudioConfig.CHANNEL_COUNT;
	/**
	 * 音频通道,AudioFormat.CHANNEL_CONFIGURATION_MONO保证所有 Android 设备支持此方式，
	 * AudioFormat.CHANNEL_CONFIGURATION_STEREO不保证所有设备均支持
	 */
	private final int channelConfig = AudioConfig.CHANNEL_CONFIG;

	/**
	 * Set by createAudioRecord and used as the read size; the loop allocates its buffer from it
	 * only once, when it starts.
	 */
	protected int bufferSize;

	private KaoLaRecordCore recordCore;
	private Object pauseLock;
	private boolean paused;

	public boolean localLogEnabled;
	public boolean debugLogEnabled;

	public AudioRecorder(Context context, String liveUrl, String liveId, String programId, String accessKey) {
		super();
		this.context = context instanceof Activity ? context.getApplicationContext() : context;

		this.liveUrl = liveUrl;

		this.liveId = liveId;
		this.programId = programId;
		this.accessKey = accessKey;

		this.pauseLock = new Object();
		this.paused = false;
	}

	private int retryCount = 0;

	/**
	 * recording is set first so the loop in run can iterate. An uninitialized AudioRecord is
	 * released and built once more. Only an initialized one gets an upload core and is started;
	 * otherwise false is returned and no core is built.
	 */
	public boolean startSession() {
		boolean isSuccess = false;

		setRecording(true);

		retryCount = 0;

		createAudioRecord();

		if (audioRecord != null && audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			audioRecord = null;

			createAudioRecord();
		}

		if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			initRecordCore();

			startAudioRecord();

			isSuccess = true;
		}

		return isSuccess;
	}

	/**
	 * The listener is attached before init so callbacks raised during setup already reach it; an
	 * IOException from setup is only logged, and capture still starts.
	 */
	private void initRecordCore() {
		recordCore = new KaoLaRecordCore();
		recordCore.setOnErrorListener(errorListener);

		try {
			initUpload(liveUrl, liveId, programId, accessKey);
		} catch (IOException e) {
			e.printStackTrace();

			logMessage("");
		}

		logMessage("");
	}

	private void startAudioRecord() {
		if (audioRecord != null) {
			try {
				audioRecord.startRecording();
			}
			catch (IllegalStateException e) {
				e.printStackTrace();

				ToastUtil2.showShortToast(context, context.getString(R.string.record_audio_fail));
			}
		}
	}

	private void stopAudioRecord() {
		try {
			if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
				audioRecord.stop();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			ToastUtil2.showShortToast(context, context.getString(R.string.stop_audio_fail));
		}
	}

	private void initUpload(String host, String liveId, String appId, String token) throws IOException {
		retryCount = 0;
		recordCore.init(host, liveId, appId, token);
		recordCore.setLogsEnable(localLogEnabled, debugLogEnabled);
		// 启动上传模块
		recordCore.startUpload();
	}

	public void createAudioRecord() {

		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig, audioFormat, bufferSize);
		} catch (IllegalArgumentException ill) {
			ill.printStackTrace();
		}
	}

	@Override
	public void run() {
		super.run();

		readAudioLoop();
	}

	/**
	 * The buffer is sized once from bufferSize, so startSession must have run before the thread
	 * starts; any exception ends the loop after logging.
	 */
	private void readAudioLoop() {
		// 初始化buffer
		byte[] buffer = new byte[bufferSize];
		try {
			while (recording) {

				int read = audioRecord.read(buffer, 0, bufferSize);

				AppLogger.info(AudioRecorder.class, "AudioThread_# 开始获取音频TTT：{}", buffer.length);

				// 在Android中这个错误代码常出现在对AudioRecord操作

				if ((AudioRecord.ERROR_INVALID_OPERATION != read) && (0 != read) && retryCount <= 3) {

					AppLogger.info(AudioRecorder.class, "AudioThread_# 发出的音频TTT：{}", buffer.length);
					retryCount = 0;
					// 开始发射数据
					recordCore.upload(buffer, buffer.length);

					// 获取分贝
					long v = 0;
					// 将 buffer 内容取出，进行平方和运算
					for (int i = 0; i < buffer.length; i += 2) {
						// Rebuilds a little-endian 16-bit sample: the high byte at i+1 is scaled
						// by 256 and the low byte at i is masked to 0..255, so bytes 0x34, 0x12
						// give 0x1234.
						short buf1 = buffer[i + 1];
						short buf2 = buffer[i];

						buf1 = (short) ((buf1 * 0x100));
						buf2 = (short) (buf2 & 0xff);
						short res = (short) (buf1 + buf2);

						v += res * res;
					}

					// 平方和除以读取长度，得到音量大小。
					double amplitude = v / (double) read;

					// v sums squares per sample but is divided by bytes read, so the factor 2
					// restores a per-sample mean: samples all at 100 give amplitude 5000, and
					// 10*log10(10000) = 40. Silence gives negative infinity, which the int cast
					// turns into Integer.MIN_VALUE.
					double volume = 10 * Math.log10(2 * amplitude);

					LogConfig.debug(AudioRecorder.class, "AudioThread_# 分贝值:" + volume);

					// 发送音量大小
					EventBus.getDefault().post((int) volume, "tag_voice_db");
					// 发送录音数据
					EventBus.getDefault().post(buffer, "tag_record_byte_data");
				} else {

					AppLogger.info(AudioRecorder.class, "TTT录音权限可能有问题，暂时不能录音: read={}, retry:{}", read, retryCount);

					// Each bad read (an invalid-operation code or 0 bytes) adds one to retryCount,
					// and the second one also rebuilds and restarts the recorder. Once the count
					// reaches 4, the next pass lands here whatever it read, stops the loop and
					// posts the permission message.
					if (retryCount > 3) {
						recording = false;

						EventBus.getDefault().post(context.getString(R.string.podcast_record_permission), "tag_mic_forbid_state");

						return;
					}

					retryCount++;

					if (retryCount == 2) {
						releaseAudioRecord();
						createAudioRecord();
						startAudioRecord();
					}
				}
				// The pause check runs only while recording, so a thread that already sees the
				// stop does not start waiting.
				Thread.sleep(10);
				if (isRecording()) {
					waitIfPaused();
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AppLogger.info(AudioRecorder.class, "上传出现异常");
		}

	}

	/**
	 * recordCore must exist, so this needs a successful startSession; clearing paused last lets
	 * the blocked reader continue.
	 */
	public void resumeSession() {
		retryCount = 0;

		if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			startAudioRecord();

		}

		recordCore.resumeUpload();

		notifyResumed();
	}

	public void pauseSession() {

		retryCount = 0;

		stopAudioRecord();

		recordCore.pauseUpload();

		markPaused();

	}

	/**
	 * Teardown runs on a KaolaTask, so the recorder and core may still be live when this returns;
	 * finalizeRecordCore runs even if release or stopUpload throws.
	 */
	public synchronized void stopSession() {

		retryCount = 0;
		setRecording(false);
		// A recording thread waiting in a pause is woken, so that it sees recording end and exits.
		notifyResumed();

		// 在子线程中停止上传
		new KaolaTask() {
			@Override
			protected Object doInBackground(Object... param) {

				try {
					logMessage("");

					releaseAudioRecord();// 释放录音组件

					// 退出之前调用的方法
					recordCore.stopUpload();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
					AppLogger.error(AudioRecorder.class, throwable.toString());

				} finally {
					finalizeRecordCore();
				}

				return null;
			}
		}.execute();

	}

	public void releaseAudioRecord() {
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	public void finalizeRecordCore() {
		new KaolaTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					recordCore.finalize();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				return null;
			}
		}.execute();

	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	private void markPaused() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	private void notifyResumed() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	/**
	 * Waits at most once per call; if the wait throws, the message is logged and the loop carries
	 * on reading.
	 */
	private void waitIfPaused() {
		synchronized (pauseLock) {
			if (paused) {
				try {
					pauseLock.wait();
				} catch (Exception e) {
					AppLogger.info(AudioRecorder.class, e.getMessage());
				}
			}
		}
	}

	private void logMessage(String msg) {
		AppLogger.info(AudioRecorder.class, "录音日志开启：{}", msg);
	}

	/**
	 * 开启全部日志打印
	 */
	public void enableLogs() {
		enableLocalLog();
		enableDebugLog();
	}

	public void enableDebugLog() {
		this.debugLogEnabled = true;
	}

	public void enableLocalLog() {
		this.localLogEnabled = true;
	}

}
