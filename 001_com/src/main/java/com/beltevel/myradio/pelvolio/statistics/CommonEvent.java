/*
 * Carries one statistics event with eleven string fields and converts it to and from JSON, on top
 * of what EventBase writes and reads. toJson starts from the base object and adds each field under
 * a fixed key. parse runs the base parse and then reads the same keys back. As a result, an event
 * written by toJson and parsed again keeps its values, except that null fields come back as "".
 * Setters store values as given, without checks.
 */
package com.beltevel.myradio.pelvolio.statistics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonEvent extends EventBase {

	private static final String KEY_RADIO_ID = "radioid";
	private static final String KEY_REFER = "refer";
	private static final String KEY_DURATION = "duration";
	private static final String KEY_PLAY_TIME = "playtime";
	private static final String KEY_AUDIO_ID = "audioid";
	private static final String KEY_START_TIME = "starttime";
	private static final String KEY_END_TIME = "endtime";
	
	private static final String KEY_AREA_TAG = "areatag"; //计算上报区域

	private static final String KEY_EVENT_TYPE = "type"; // 事件类型字段
	private static final String KEY_EVENT_ID = "eventid"; // 事件ID字段
	private static final String KEY_RESULT = "result"; // 结果字段

	private String mEventType = "";
	private String mEventId = "";
	private String mResult = "";
	private String mRadioid = "";
	private String mAudioid = "";
	private String mRefer = "";
	private String mPlayTime = "";
	private String mDuration = "";
	private String mStartTime = "";
	private String mEndTime = "";
	private String mAreatag = ""; //区域号

	public CommonEvent() {
	}

	/**
	 * Passes the context to EventBase. The no-arg constructor calls EventBase's no-arg constructor
	 * instead.
	 */
	public CommonEvent(Context context) {
		super(context);
	}

	/**
	 * Returns the constant 1 for every instance, whatever fields are set.
	 */
	@Override
	public int getType() {
		return 1;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toJson();
		// Mapping null to "" keeps every key present, because passing a null value to
		// JSONObject.put removes the key instead of storing it.
		obj.put(KEY_EVENT_TYPE, mEventType == null ? "" : mEventType);
		obj.put(KEY_EVENT_ID, mEventId == null ? "" : mEventId);
		obj.put(KEY_RESULT, mResult == null ? "" : mResult);
		obj.put(KEY_RADIO_ID, mRadioid == null ? "" : mRadioid);
		obj.put(KEY_AUDIO_ID, mAudioid == null ? "" : mAudioid);
		obj.put(KEY_REFER, mRefer == null ? "" : mRefer);
		obj.put(KEY_PLAY_TIME, mPlayTime == null ? "" : mPlayTime);
		obj.put(KEY_DURATION, mDuration == null ? "" : mDuration);
		obj.put(KEY_START_TIME, mStartTime == null ? "" : mStartTime);
		obj.put(KEY_END_TIME, mEndTime == null ? "" : mEndTime);
		obj.put(KEY_AREA_TAG, mAreatag == null ? "" : mAreatag);
		return obj;
	}

	@Override
	public void parse(String o) {
		super.parse(o);
		// If o is not valid JSON, the JSONObject constructor throws, the exception is printed and
		// every field keeps its previous value.
		try {
			JSONObject obj = new JSONObject(o);
			// optString returns "" for a missing key, so a field absent from the input is cleared
			// rather than kept. For example, parsing {"radioid":"5"} sets mRadioid to "5" and the
			// other ten fields to "".
			mEventType = obj.optString(KEY_EVENT_TYPE);
			mEventId = obj.optString(KEY_EVENT_ID);
			mResult = obj.optString(KEY_RESULT);
			mRadioid = obj.optString(KEY_RADIO_ID);
			mAudioid = obj.optString(KEY_AUDIO_ID);
			mRefer = obj.optString(KEY_REFER);
			// optString also turns non-string values into text, so a numeric playtime of 30 is
			// read back as "30".
			mPlayTime = obj.optString(KEY_PLAY_TIME);
			mDuration = obj.optString(KEY_DURATION);
			mStartTime = obj.optString(KEY_START_TIME);
			mEndTime = obj.optString(KEY_END_TIME);
			mAreatag = obj.optString(KEY_AREA_TAG);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getEventId() {
		return mEventId;
	}

	public void setEventId(String eventid) {
		mEventId = eventid;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		mResult = result;
	}

	public String getRadioid() {
		return mRadioid;
	}

	public void setRadioid(String radioid) {
		mRadioid = radioid;
	}

	public String getAudioid() {
		return mAudioid;
	}

	public void setAudioid(String audioid) {
		mAudioid = audioid;
	}

	public String getRefer() {
		return mRefer;
	}

	public void setRefer(String refer) {
		mRefer = refer;
	}

	public String getPlaytime() {
		return mPlayTime;
	}

	public void setPlaytime(String playtime) {
		mPlayTime = playtime;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		mDuration = duration;
	}

	public String getStarttime() {
		return mStartTime;
	}

	public void setStarttime(String starttime) {
		mStartTime = starttime;
	}

	public String getEndtime() {
		return mEndTime;
	}

	public void setEndtime(String endtime) {
		mEndTime = endtime;
	}

	public String getEventType() {
		return mEventType;
	}

	public void setEventType(String eventType) {
		mEventType = eventType;
	}

	public String getAreaTag() {
		return mAreatag;
	}

	public void setAreaTag(String areaTag) {
		mAreatag = areaTag;
	}
}
