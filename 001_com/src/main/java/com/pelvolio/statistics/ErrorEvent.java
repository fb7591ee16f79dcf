/*
 * Error event reported with type code 2: on top of the base event's fields it adds the last app
 * launch time, read from StatisticsManager when built with a Context, and an error message, and
 * toJson and parse carry both extra keys.
 */
package com.pelvolio.statistics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误事件
 */
public class ErrorEvent extends EventBase {
	
	/**
	 * 最后一次应用启动时间（错误事件才有的属性）
	 */
	private static final String KEY_LAST_LAUNCH = "lastLaunch";
	
	/**
	 * 错误信息
	 */
	private static final String KEY_MESSAGE = "message";
	
	/**
	 * 最后一次应用启动时间
	 */
	private String mLastLaunch = "";
	
	/**
	 * 错误信息
	 */
	private String mMessage = "";
	
	/**
	 * Used by EventParser before parse: the context stays null and both extra fields stay "" until
	 * parse fills them.
	 */
	public ErrorEvent() {
		
	}
	
	public ErrorEvent(Context context) {
		super(context);
		// mContext was just set by the superclass constructor, which throws on a null context, so
		// this lookup never gets null.
		mLastLaunch = StatisticsManager.getInstance(mContext).getAppLaunchTime();
	}
	
	public ErrorEvent(Context context, String message) {
		this(context);
		mMessage = message;

	}
	
	@Override
	public int getType() {
		return 2;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject obj = super.toJson();
		// A null set through setLastLaunch or setMessage is written as "", so both keys are always
		// present.
		obj.put(KEY_LAST_LAUNCH, mLastLaunch == null ? "" : mLastLaunch);
		obj.put(KEY_MESSAGE, mMessage == null ? "" : mMessage);
		return obj;
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void parse(String value) {
		// Base fields go first. A missing key reads back as "", and a malformed string is only
		// printed, leaving both fields unchanged.
		super.parse(value);
		try {
			JSONObject obj = new JSONObject(value);
			mLastLaunch = obj.optString(KEY_LAST_LAUNCH);
			mMessage = obj.optString(KEY_MESSAGE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public String getLastLaunch() {
		return mLastLaunch;
	}

	public void setLastLaunch(String lastLaunch) {
		mLastLaunch = lastLaunch;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	
}
