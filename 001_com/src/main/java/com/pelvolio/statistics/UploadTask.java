/*
 * Uploads one stored statistics event synchronously: upload() fires a Volley request through
 * RequestManager, then blocks the calling thread on a private monitor until a response listener
 * notifies it or 60 seconds pass. The event's type picks both the request method and how its
 * fields are packed: a URL-encoded form string for common events, an ordered map for error and
 * recycle events. The shared EventBase fields travel as headers on common and error requests. The
 * success flag set by the listener decides whether the event's row is removed through
 * StatisticsDbManager afterwards.
 */
package com.pelvolio.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvolio.net.RequestManager;
import com.pelvolio.storage.StatisticsDbManager;
import com.pelvolio.util.DeviceUtil;
import com.pelvolio.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class UploadTask {

	public static final String TAG = UploadTask.class.getSimpleName();
	
	private static final String KEY_EVENT_END_TIME = "endtime";

	private static final String KEY_EVENT_FINISH_INFO = "finishinfo";

	private static final String KEY_PAGE_REFER = "pagerefer";

	private static final String KEY_OLD_VERSION = "oldversion";

	private static final String KEY_REMARKS = "remarks";

	private static final String KEY_EVENT_TYPE = "type";

	private static final String KEY_AREA_ORDER = "areaorder";

	private static final String KEY_AREA_TAG = "areatag";

	private static final String KEY_DESCRIBE = "describe";

	private static final String KEY_URL = "url";

	private static final String KEY_PLAY_REFER = "refer";

	private static final String KEY_PLAY_TIME = "playtime";

	private static final String KEY_DURATION = "duration";

	private static final String KEY_AUDIO_ID = "audioid";

	private static final String KEY_ALBUM_ID = "albumid";

	private static final String KEY_PLAY_THEME_ID = "playthemeid";

	private static final String KEY_PLAY_CLASS_ID = "playclassid";

	private static final String KEY_CLASS_ID = "classid";

	private static final String KEY_EVENT_START_TIME = "starttime";

	private static final String KEY_EVENT_INFO = "eventinfo";

	private static final String KEY_PAGE_CODE = "page";

	private static final String KEY_DATA = "data";

	private static final String KEY_MESSAGE = "message";

	private static final String KEY_LAST_LAUNCH = "lastlaunch";

	protected Context mContext;

	protected Event mEvent;

	/**
	 * Set only by mListener; read by upload() after the wait to decide whether to delete the
	 * stored event.
	 */
	private boolean mIsSuccess = false;

	/**
	 * Zero-length array used solely as the monitor that upload() waits on and both listeners
	 * notify.
	 */
	private Object mLock = new byte[0];

	public UploadTask(Context context, Event event) {
		mContext = context;
		mEvent = event;
	}

	public int getType() {
		return mEvent.getType();
	}

	/**
	 * Blocks its caller for up to 60000 ms per event while the request is in flight.
	 */
	public void upload() {
		boolean isError = false;
		LogUtil.Log(TAG, "upload start, id: " + mEvent.getId());
		try {
			executeRequest();
			synchronized (mLock) {
				try {
					// Returns on notify() from either listener or after the 60000 ms timeout; an
					// interrupt is only logged, and the flag check below still runs.
					mLock.wait(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			isError = true;
			e.printStackTrace();
		}
		// The row is deleted after a success response or when building or sending the request
		// threw; after an error response or a timeout it stays stored, and an unknown type sends
		// nothing, times out and is kept too.
		if (mIsSuccess || isError) {
			StatisticsDbManager.getInstance(mContext).deleteEvents(mEvent.getId());
			LogUtil.Log(TAG, "upload success, delete id: " + mEvent.getId());
		}
	}

	/**
	 * Headers are built for every type but passed only to the common and error requests; a type
	 * other than 1, 2 or 3 sends no request at all.
	 */
	private void executeRequest() {
		int type = getType();
		HashMap<String, String> headers = getDefaultRequestHeaders();
		// 1-普通事件 2-错误事件 3-回收事件
		if (type == 1) {
			String param = chargeCommonEventParam();
			LogUtil.Log(TAG, "upload common event: " + param);
			RequestManager.getInstance(mContext).executeCommonEventUploadRequest(param, headers, mListener, mErrorListener);
		} else if (type == 2) {
			Map<String, String> params = chargeErrorEventParams();
			LogUtil.Log(TAG, "upload error event: " + params.toString());
			RequestManager.getInstance(mContext).executeErrorEventUploadRequest(params, headers, mListener, mErrorListener);
		} else if (type == 3) {
			Map<String, String> params = chargeRecycleEventParams();
			LogUtil.Log(TAG, "upload recycle event: " + params.toString());
			RequestManager.getInstance(mContext).executeRecycleEventUploadRequest(params, mListener, mErrorListener);
		}
	}

	/**
	 * Joins the non-empty CommonEvent fields in fixed order as key=value pairs; returns an empty
	 * string if mEvent is not a CommonEvent.
	 */
	private String chargeCommonEventParam() {
		StringBuilder strBuilder = new StringBuilder();
		if (mEvent instanceof CommonEvent) {
			CommonEvent commEntry = (CommonEvent) mEvent;
			appendValue(strBuilder, KEY_OLD_VERSION, commEntry.getOldVersion());
			appendValue(strBuilder, KEY_CLASS_ID, commEntry.getClassId());
			appendValue(strBuilder, KEY_PLAY_CLASS_ID, commEntry.getPlayClassId());
			appendValue(strBuilder, KEY_PLAY_THEME_ID, commEntry.getPlayThemeId());
			appendValue(strBuilder, KEY_ALBUM_ID, commEntry.getAlbumId());
			appendValue(strBuilder, KEY_AUDIO_ID, commEntry.getAudioId());
			appendValue(strBuilder, KEY_DURATION, commEntry.getDuration());
			appendValue(strBuilder, KEY_PLAY_TIME, commEntry.getPlayTime());
			appendValue(strBuilder, KEY_PLAY_REFER, commEntry.getPlayRefer());
			appendValue(strBuilder, KEY_PAGE_CODE, commEntry.getPageCode());
			appendValue(strBuilder, KEY_PAGE_REFER, commEntry.getPageRefer());
			appendValue(strBuilder, KEY_AREA_TAG, commEntry.getAreaTag());
			appendValue(strBuilder, KEY_AREA_ORDER, commEntry.getAreaOrder());
			appendValue(strBuilder, KEY_EVENT_START_TIME, commEntry.getEventStartTime());
			appendValue(strBuilder, KEY_EVENT_END_TIME, commEntry.getEventEndTime());
			appendValue(strBuilder, KEY_EVENT_INFO, commEntry.getEventInfo());
			appendValue(strBuilder, KEY_EVENT_FINISH_INFO, commEntry.getEventFinishInfo());
			appendValue(strBuilder, KEY_REMARKS, commEntry.getRemarks());
			appendValue(strBuilder, KEY_EVENT_TYPE, commEntry.getEventType());
			appendValue(strBuilder, KEY_URL, commEntry.getUrl());
			appendValue(strBuilder, KEY_DESCRIBE, commEntry.getDescribe());
		}
		return strBuilder.toString();
	}

	/**
	 * Skips the pair when key or value is null or empty; both are URL-encoded and every pair ends
	 * with '&', e.g. oldversion "1.0" then classid "a b" gives "oldversion=1.0&classid=a+b&",
	 * trailing '&' included.
	 */
	private void appendValue(StringBuilder strBuilder, String key, String value) {
		if (strBuilder != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			try {
				key = URLEncoder.encode(key, "UTF-8");
				value = URLEncoder.encode(value, "UTF-8");
				strBuilder.append(key).append("=").append(value).append("&");
			} catch (UnsupportedEncodingException e) {
				// Java requires every platform to support UTF-8, so this branch is not expected to
				// run; if it did, the pair would simply be dropped.
				LogUtil.Log(TAG, "value encode error: " + value);
			}
		}
	}

	/**
	 * LinkedHashMap keeps the six keys in insertion order; values are put unfiltered, so an unset
	 * field is stored as a null value rather than skipped as in appendValue. A non-ErrorEvent
	 * yields an empty map.
	 */
	private Map<String, String> chargeErrorEventParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (mEvent instanceof ErrorEvent) {
			ErrorEvent errorEntry = (ErrorEvent) mEvent;
			params.put(KEY_LAST_LAUNCH, errorEntry.getLastLaunch());
			params.put(KEY_PLAY_CLASS_ID, errorEntry.getPlayClassId());
			params.put(KEY_PLAY_THEME_ID, errorEntry.getPlayThemeId());
			params.put(KEY_ALBUM_ID, errorEntry.getAlbumId());
			params.put(KEY_AUDIO_ID, errorEntry.getAudioId());
			params.put(KEY_MESSAGE, errorEntry.getMessage());
		}
		return params;
	}

	/**
	 * Copies the EventBase fields into headers; if mEvent is not an EventBase the map stays empty
	 * and only the log line runs.
	 */
	private HashMap<String, String> getDefaultRequestHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		if (mEvent instanceof EventBase) {
			EventBase eventBase = (EventBase) mEvent;
			headers.put("event", eventBase.getEventCode());
			headers.put("appid", eventBase.getAppId());
			headers.put("version", eventBase.getVersion());
			headers.put("uid", eventBase.getUid());
			headers.put("udid", eventBase.getUdid());
			headers.put("usertype", eventBase.getUserType());
			headers.put("devicetype", eventBase.getDeviceType());
			headers.put("network", eventBase.getNetwork());
			headers.put("osversion", eventBase.getOsVersion());
			headers.put("devicename", eventBase.getDeviceName());
			headers.put("producer", eventBase.getManufacturer());
			headers.put("operator", eventBase.getCarrierOperator());
			headers.put("imei", eventBase.getImei());
			headers.put("imsi", eventBase.getImsi());
			headers.put("channel", eventBase.getChannel());
			headers.put("timestamp", eventBase.getActionTime());
			// The agent header comes from the current device, not the stored event, with spaces
			// turned into '+', e.g. "A B" becomes "A+B".
			headers.put("agent", DeviceUtil.getDeviceModel().replace(" ", "+"));
			headers.put("mac", eventBase.getMac());
			headers.put("screensize", eventBase.getScreenSize());
			headers.put("resolution", eventBase.getResolution());
			headers.put("longitude", eventBase.getLongitude());
			headers.put("lat", eventBase.getLat());
			headers.put("action", eventBase.getActionIndex());
			headers.put("sessionid", eventBase.getSessionId());
		}
		LogUtil.LogD(TAG, headerString(headers));
		return headers;
	}

	/**
	 * Renders headers as key:value pairs each followed by a comma, for the debug log only; HashMap
	 * iteration gives no fixed order.
	 */
	private String headerString(HashMap<String, String> headers) {
		StringBuilder strBuilder = new StringBuilder();
		Set<String> keyset = headers.keySet();
		Iterator<String> iterator = keyset.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = headers.get(key);
			strBuilder.append(key).append(":").append(value).append(",");
		}
		return strBuilder.toString();
	}

	/**
	 * Sends the RecycleEvent's data under the single data key; any other event type gives an empty
	 * map.
	 */
	private Map<String, String> chargeRecycleEventParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (mEvent instanceof RecycleEvent) {
			RecycleEvent recycleEvent = (RecycleEvent) mEvent;
			params.put(KEY_DATA, recycleEvent.getData());
		}
		return params;
	}
	
	private Response.Listener<String> mListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			LogUtil.Log(TAG, "upload success, id: " + mEvent.getId() + ", response: " + response);
			// Written before entering the synchronized block, so the value is visible to upload()
			// once it reacquires mLock and wakes.
			mIsSuccess = true;
			synchronized (mLock) {
				mLock.notify();
			}
		}
	};

	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Only wakes the waiter; mIsSuccess stays false, so upload() keeps the stored row.
			LogUtil.LogE(TAG, "upload fail, id: " + mEvent.getId() + ", error: " + error);
			synchronized (mLock) {
				mLock.notify();
			}
		}
	};

}
