/*
 * Turns app actions into statistics events and queues them in a local store for upload. Each log
 * method fills a CommonEvent (or an AudioEvent) with event code, page and item fields, then hands
 * it to submitEvent, either directly or through dispatchEvent, which first copies a missing page
 * code from the event code. submitEvent writes the event into StatisticsStore on a background
 * KaolaTask and, once that finishes, starts StatisticsService if the network is connected. The
 * service is also started when the singleton is built and whenever the network monitor reports
 * state 1 or 2 while connected. A persisted action sequence counter is read from preferences at
 * construction and advanced and saved by nextSequence.
 */
package com.pelvolio.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.NetworkMonitor;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;

public class StatisticsManager2 {

	/**
	 * Single shared instance, created lazily by getInstance and kept for the process lifetime.
	 */
	private static StatisticsManager2 instance;

	/**
	 * Guards the read, increment and save of sequence in nextSequence.
	 */
	private Object lock = new Object();
	/**
	 * Next sequence value to hand out; replaced by the stored value in loadSequence.
	 */
	private static long sequence = 1;
	private Context context;
	/**
	 * Stays empty until setSessionId receives a non-empty id.
	 */
	private String sessionId = "";
	private NetworkMonitor.OnNetworkStatusChangedListener networkListener;
	private NetworkMonitor networkMonitor;

	/**
	 * Double-checked lazy creation. A null context falls back to the application context, and an
	 * Activity is swapped for its application context so the singleton does not hold the activity.
	 * Once the instance exists, the context passed on later calls is ignored.
	 */
	public static StatisticsManager2 getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				context = KaolaApplication.appContext;
			}
			synchronized (StatisticsManager2.class) {
				if (instance == null) {
					if(context instanceof Activity){
						instance = new StatisticsManager2(context.getApplicationContext());
					}else{
						instance = new StatisticsManager2(context);
					}
				}
			}
		}

		return instance;
	}

	/**
	 * The listener is built first so it can be registered at the end, after the context, the
	 * sequence and the first service start are in place.
	 */
	private StatisticsManager2(Context context) {
		networkListener = new NetworkMonitor.OnNetworkStatusChangedListener() {

			@Override
			public void onStatusChanged(int newState, int oldState) {
				// States 1 and 2 both re-check connectivity through onNetworkChanged; any other
				// state is ignored.
				if (newState == 2) {
					onNetworkChanged();
				} else if (newState == 1) {
					onNetworkChanged();
				}
			}

		};
		// Must be set before loadSequence and startStatisticsService, which both read it.
		this.context = context;
		loadSequence();

		startStatisticsService();
		networkMonitor = NetworkMonitor.getInstance(this.context);
		networkMonitor.registerNetworkStatusChangeListener(networkListener);
	}

	private void onNetworkChanged() {
		// The service is started only while a connection exists, so a change to a disconnected
		// state does nothing here.
		if (NetworkUtils.isNetworkConnected(context)) {
			startStatisticsService();
		}
	}

	public void loadSequence() {
		sequence = AppPreferenceUtils.getActionIndex(context);
	}

	/**
	 * Returns the current value and saves the incremented one under the lock. For example, with
	 * sequence 5 the call returns 5, and both the field and the stored index become 6.
	 */
	public long nextSequence() {
		long nextValue = 0;
		synchronized (lock) {
			nextValue = sequence;
			sequence = sequence + 1;
			AppPreferenceUtils.setActionIndex(context, sequence);
		}
		return nextValue;
	}

	/**
	 * Hashes the id together with the current time in milliseconds, so two calls with the same id
	 * give different session ids. A null or empty id keeps the previous session id.
	 */
	public void setSessionId(String mediaId) {
		if (!StringUtils.isEmpty(mediaId)) {
			sessionId = AccountUtils
					.hash(mediaId + System.currentTimeMillis());
		}
	}

	public String getSessionId() {
		return sessionId;
	}
	
	/**
	 * The parameter c is unused; the event is built with the stored context, and the page is set
	 * to the event code. An empty event code logs nothing.
	 */
	public void logRadioEvent(Context c, String eventCode, String radioId) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(eventCode);
			event.setRadioId(radioId);
			dispatchEvent(event);
		}
	}

	public void logEvent(Context c, String eventCode) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(eventCode);
			dispatchEvent(event);
		}
	}

	/**
	 * Builds the same event as logRadioEvent.
	 */
	public void logRadioStat(Context c, String eventCode, String radioId) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(eventCode);
			event.setRadioId(radioId);
			dispatchEvent(event);
		}
	}

	/**
	 * pageCode may be empty; dispatchEvent then fills the page from the event code.
	 */
	public void logPageEvent(Context c, String eventCode, String pageCode) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(pageCode);
			dispatchEvent(event);
		}
	}

	/**
	 * Carries play details; the page is always the event code.
	 */
	public void logPlayEvent(Context c, String eventCode, String eventId,
			String radioId, String audioId, String playTime) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(eventCode);
			event.setEventId(eventId);
			event.setRadioId(radioId);
			event.setAudioId(audioId);
			event.setPlayTime(playTime);
			dispatchEvent(event);
		}
	}
	
	/**
	 * 上报内容来源统计
	 * @param type 上报类型
	 * @param pageCode 来源页面
	 * @param radioId 电台编码
	 * @param audioId 音频编码
	 * @param refer 点击的按钮
	 */
	public void logReferEvent(String type, String pageCode, String radioId, String audioId, String refer, String eventId) {
		// No empty check here; the event code is fixed, and the caller's type decides what kind of
		// source report this is.
		CommonEvent event = new CommonEvent(this.context);
		event.setEventType(type);
		event.setEventCode("300008");
		event.setPage(pageCode);
		event.setRadioId(radioId);
		event.setAudioId(audioId);
		event.setRefer(refer);
		event.setEventId(eventId);
		dispatchEvent(event);
	}
	
	/**
	 * 上报内容来源统计
	 * @param type 上报类型
	 * @param pageCode 来源页面
	 * @param radioId 电台编码
	 * @param audioId 音频编码
	 * @param refer 点击的按钮
	 */
	public void logReferEventNoId(String type, String pageCode, String radioId, String audioId, String refer) {
		// Passes an empty event id.
		logReferEvent(type, pageCode, radioId, audioId, refer, "");
	}

	/**
	 * Events with no event code are dropped. This goes straight to submitEvent, so an empty page
	 * is not filled in.
	 */
	public void logCommonEvent(CommonEvent event) {
		if (event != null && !TextUtils.isEmpty(event.getEventCode())) {
			submitEvent(event);
		}
	}

	/**
	 * Unlike the dispatchEvent path, an empty pageCode is stored as given.
	 */
	public void logResultEvent(String eventCode, int type, String result,
			String pageCode) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventType(String.valueOf(type));
			event.setResult(result);
			event.setPage(pageCode);
			event.setEventCode(eventCode);
			submitEvent(event);
		}
	}

	public void logAreaResultEvent(Context c, String eventType, String areaTag,
			String result, String refer) {
		// Built with the caller's context c rather than the stored one, and without any empty
		// checks.
		CommonEvent event = new CommonEvent(c);
		event.setEventType(eventType);
		event.setAreaTag(areaTag);
		event.setResult(result);
		event.setRefer(refer);
		event.setEventCode("200009");
		event.setPage("200009");
		submitEvent(event);
	}

	public void logAreaEvent(Context c, String eventType, String areaTag) {
		CommonEvent event = new CommonEvent(c);
		event.setEventType(eventType);
		event.setAreaTag(areaTag);
		event.setEventCode("200020");
		event.setPage("200020");
		submitEvent(event);
	}

	public void logAreaTypeEvent(Context c, String areaTag, String eventType) {
		CommonEvent event = new CommonEvent(c);
		event.setAreaTag(areaTag);
		event.setPage("200019");
		event.setEventType(eventType);
		event.setEventCode("200019");
		submitEvent(event);
	}

	public void logPlayResultEvent(Context c, String radioId, String page,
			String startTime, String result) {
		CommonEvent event = new CommonEvent(c);
		event.setRadioId(radioId);
		event.setPage(page);
		event.setStartTime(startTime);
		event.setResult(result);
		event.setEventCode("300041");
		submitEvent(event);
	}

	/**
	 * The parameter shadows the context field; the page and event codes are both fixed.
	 */
	public void logLaunchEvent(Context context) {
		CommonEvent event = new CommonEvent(context);
		event.setPage("200010");
		event.setEventCode("300032");
		submitEvent(event);
	}

	/**
	 * The time is carried in the result field.
	 */
	public void logTimeEvent(Context context, String page, String time) {
		CommonEvent event = new CommonEvent(context);
		event.setPage(page);
		event.setResult(time);
		event.setEventCode("300040");
		submitEvent(event);
	}
	
	public void logResultPageEvent(Context context, String result, String page) {
		CommonEvent event = new CommonEvent(context);
		event.setResult(result);
		event.setPage(page);
		event.setEventCode("300045");
		submitEvent(event);
	}

	public void logPageCodeEvent(String eventCode, String pageCode) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(pageCode);
			submitEvent(event);
		}
	}

	public void logPageRadioEvent(String eventCode, String pageCode,
			String radioId) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(pageCode);
			event.setRadioId(radioId);
			submitEvent(event);
		}
	}

	public void logEventWithId(String eventCode, String pageCode,
			String eventId, String eventType, String refer) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(pageCode);
			event.setEventId(eventId);
			event.setEventType(eventType);
			// refer is set only when non-empty, leaving whatever CommonEvent holds by default
			// otherwise.
			if(!TextUtils.isEmpty(refer)){
				event.setRefer(refer);
			}
			submitEvent(event);
		}
	}

	public void logLoginEvent(String type, String result) {
		if (!TextUtils.isEmpty(type)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventType(type);
			event.setEventCode("300007");
			event.setPage("300007");

			// The refer value comes from the activator's recorded login source rather than from
			// the caller.
			DeviceActivator activator = DeviceActivator.getInstance(context);
			String losinrefer = activator.getLoginRefer();
			event.setRefer(losinrefer);

			event.setResult(result);
			submitEvent(event);
		}
	}

	public void logAudioAreaEvent(String eventCode, String page, String radioId,
			String audioId, String areaTag) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(page);
			event.setRadioId(radioId);
			event.setAudioId(audioId);
			event.setAreaTag(areaTag);
			submitEvent(event);
		}
	}

	public void logTypeEvent(String eventCode, String page, String radioId,
			String type) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(page);
			event.setRadioId(radioId);
			event.setEventType(type);
			submitEvent(event);
		}
	}

	public void logPaymentEvent(String eventCode, String page, String radioId,
			String audioId, String payMent, String audiTion) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(page);
			event.setRadioId(radioId);
			event.setAudioId(audioId);
			event.setPayment(payMent);
			event.setAudition(audiTion);
			submitEvent(event);
		}
	}

	/**
	 * The mode is stored as its decimal string in the event type.
	 */
	public void logModeEvent(String eventCode, String page, int mode) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(page);
			event.setEventType(String.valueOf(mode));
			submitEvent(event);
		}
	}

	/**
	 * Builds an AudioEvent with no context; audioIds is stored as one string in the audio id
	 * field.
	 */
	public void logAudioIdsEvent(String audioIds) {
		if (!TextUtils.isEmpty(audioIds)) {
			AudioEvent event = new AudioEvent();
			event.setAudioId(audioIds);
			submitEvent(event);
		}
	}

	/**
	 * Synchronized on the instance but only schedules the work; the database insert runs on the
	 * background thread. If starting the task throws, the exception is printed and the event is
	 * lost.
	 */
	private synchronized void submitEvent(final StatisticsEvent event) {
		if (event == null) {
			return;
		}
		try {
			new KaolaTask() {

				@Override
				protected Object doInBackground(Object... params) {
					StatisticsStore.getInstance(context).insertEvent(event);
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					// Runs after the insert, so the service sees the new row when it starts.
					startStatisticsService();
				}

			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When offline nothing is started; stored events wait for the next submit or a network change
	 * to a connected state.
	 */
	private void startStatisticsService() {
		if (NetworkUtils.isNetworkConnected(context)) {
			Intent intent = new Intent(context, StatisticsService.class);
			try {
				// A failure to start the service is printed and ignored; the events remain in the
				// store.
				context.startService(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void logFullPlayEvent(String eventCode, String page, String radioId, String audioId, String playTime, String duration, 
			String type, String payMent, String audiTion) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setPage(page);
			event.setRadioId(radioId);
			event.setAudioId(audioId);
			event.setPlayTime(playTime);
			event.setDuration(duration);
			event.setEventType(type);
			event.setPayment(payMent);
			event.setAudition(audiTion);
			submitEvent(event);
		}
	}
	
	public void logRangeEvent(String eventCode, String radioId, String audioId, String type,
			String startTime, String endTime, String payment, String audition) {
		if (!TextUtils.isEmpty(eventCode)) {
			CommonEvent event = new CommonEvent(this.context);
			event.setEventCode(eventCode);
			event.setEventType(type);
			event.setRadioId(radioId);
			event.setAudioId(audioId);
			event.setStartTime(startTime);
			event.setEndTime(endTime);
			event.setPayment(payment);
			event.setAudition(audition);
			submitEvent(event);
		}
	}
	
	/**
	 * The boolean is stored as "1" or "0" in the result field.
	 */
	public void logSwitchEvent(String switchId,boolean isOn){
		CommonEvent event = new CommonEvent(this.context);
		event.setEventCode("100003");
		event.setEventType(switchId);
		event.setResult(isOn?"1":"0");
		submitEvent(event);
	}
	
	public void logPageSwitchEvent(String resultValue,String pageCode,boolean isOn){
		CommonEvent event = new CommonEvent(this.context);
		event.setEventCode("100004");
		event.setEventType(resultValue);
		event.setPage(pageCode);
		event.setResult(isOn?"1":"0");
		submitEvent(event);
	}
	
	/**
	 * Shares event code 100004 with logPageSwitchEvent but stores an integer result, for example 3
	 * becomes "3".
	 */
	public void logPageValueEvent(String eventType,String pageCode,int result){
		CommonEvent event = new CommonEvent(this.context);
		event.setEventCode("100004");
		event.setEventType(eventType);
		event.setPage(pageCode);
		event.setResult(""+result);
		submitEvent(event);
	}

	public void logQualityEvent(String eventType,String pageCode,int result){
		CommonEvent event = new CommonEvent(this.context);
		event.setEventCode("300093");
		event.setEventType(eventType);
		event.setPage(pageCode);
		event.setResult(""+result);
		submitEvent(event);
	}
	
	/**
	 * The audioId parameter goes into the radio id field and privateId into the audio id field.
	 */
	public void logAudioEventWithType(String audioId, String eventId, String privateId, int type) {
		CommonEvent event = new CommonEvent(this.context);
		event.setPage("200017");
		event.setEventCode("200017");
		event.setEventId(eventId);
		event.setAudioId(privateId);
		event.setRadioId(audioId);
		event.setEventType(String.valueOf(type));
		submitEvent(event);
	}
	
	/**
	 * Same field mapping as logAudioEventWithType, but with no type.
	 */
	public void logAudioEventSub(String audioId, String eventId, String privateId) {
		CommonEvent event = new CommonEvent(this.context);
		event.setPage("200017");
		event.setEventCode("300051");
		event.setEventId(eventId);
		event.setRadioId(audioId);
		event.setAudioId(privateId);
		submitEvent(event);
	}
	
	public void logAudioEventTyped(String audioId, String eventId, String privateId, int type) {
		CommonEvent event = new CommonEvent(this.context);
		event.setPage("200017");
		event.setEventCode("300052");
		event.setEventId(eventId);
		event.setAudioId(privateId);
		event.setRadioId(audioId);
		event.setEventType(String.valueOf(type));
		submitEvent(event);
	}
	
	/**
	 * The refer field is fixed to "4" and the event type is passed through as a string.
	 */
	public void logAudioEventPlay(String audioId, String eventId, String privateId, String eventType) {
		CommonEvent event = new CommonEvent(this.context);
		event.setPage("200017");
		event.setEventCode("300008");
		event.setEventId(eventId);
		event.setAudioId(privateId);
		event.setRadioId(audioId);
		event.setEventType(eventType);
		event.setRefer("4");
		submitEvent(event);
	}

	/*
	统一进行数去入库 总上报逻辑
	核心两步 补页面code 和发送event到数据库执行上报逻辑
	 */
	public void dispatchEvent(StatisticsEvent e) {
		// Only CommonEvent has a page; for example an event with code "300040" and an empty page
		// is stored with page "300040". Other event types pass through unchanged.
		if (e instanceof CommonEvent) {
			String pageCode = ((CommonEvent)e).getPage();
			String eventCode = ((CommonEvent)e).getEventCode();
			if(TextUtils.isEmpty(pageCode) && !TextUtils.isEmpty(eventCode)){
				((CommonEvent)e).setPage(eventCode);
			}
		}
		submitEvent(e);
	}
	
	public void submitCommonEvent(CommonEvent event){
		if(event != null){
			submitEvent(event);
		}
	}
	
	/**
	 * A null event is ignored by submitEvent.
	 */
	public void submitBatchEvent(CallbackEvent callbackEvent){
		submitEvent(callbackEvent);
	}
	
	public void logEventFromBundle(Bundle bundle,Context context){
		// Uses the no-argument constructor, unlike the other builders, which pass a context.
		CommonEvent commonEvent = new CommonEvent();
		// A null bundle logs nothing; only non-empty bundle values are copied, so missing keys
		// leave the event's defaults.
		if(bundle != null){
			String eventCode = bundle.getString("EVENTCODE");
			if(!TextUtils.isEmpty(eventCode))
				commonEvent.setEventCode(eventCode);
			String pageCode = bundle.getString("PAGECODE");
			if(!TextUtils.isEmpty(pageCode))
				commonEvent.setPage(pageCode);
			String privateId = bundle.getString("PRIVATEID");
			if(!TextUtils.isEmpty(privateId))
				commonEvent.setPrivateId(privateId);
			String areatag = bundle.getString("AREATAG");
			if(!TextUtils.isEmpty(areatag))
				commonEvent.setAreaTag(areatag);
			String refer = bundle.getString("REFER");
			if(!TextUtils.isEmpty(refer))
				commonEvent.setRefer(refer);
			String result = bundle.getString("RESULT");
			if(!TextUtils.isEmpty(result))
				commonEvent.setResult(result);
			String radioId = bundle.getString("RADIOID");
			if(!TextUtils.isEmpty(radioId))
				commonEvent.setRadioId(radioId);
			// Goes through getInstance with the given context and through dispatchEvent, so an
			// absent PAGECODE is filled from EVENTCODE.
			getInstance(context).dispatchEvent(commonEvent);
		}
	}
	
}
