/*
 * Common part of statistics events: the Context constructor snapshots user, device, network,
 * location and session data into string fields, toJson writes every field under a fixed key, and
 * parse reads the same keys back. Subclasses such as ErrorEvent call super.toJson and super.parse,
 * then handle their own keys on the same object or string. An event therefore either comes from
 * the Context constructor, which gathers live values, or from the no-arg constructor followed by
 * parse, which restores stored ones.
 */
package com.pelvolio.statistics;

import android.content.Context;

import com.pelvolio.user.UserAccount;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.DeviceUtil;
import com.pelvolio.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventBase extends Event {
	
	/**
	 * 事件编码
	 */
	private static final String KEY_EVENT_CODE = "eventCode";
	
	/**
	 * 用户ID
	 */
	private static final String KEY_UID = "uid";
	
	/**
	 * 设备 ID
	 */
	private static final String KEY_UDID = "udid";
	
	/**
	 * 应用 ID
	 */
	private static final String KEY_APP_ID = "appId";
	
	/**
	 * 用户类型
	 */
	private static final String KEY_USER_TYPE = "userType";
	
	/**
	 * 渠道
	 */
	private static final String KEY_CHANNEL = "channel";
	
	/**
	 * 程序版本号
	 */
	private static final String KEY_VERSION = "version";
	
	/**
	 * 设备类型
	 */
	private static final String KEY_DEVICE_TYPE = "deviceType";
	
	/**
	 * 设备型号
	 */
	private static final String KEY_DEVICE_NAME = "deviceName";
	
	/**
	 * 操作系统版本
	 */
	private static final String KEY_OS_VERSION = "osVersion";
	
	/**
	 * IMEI
	 */
	private static final String KEY_IMEI = "imei";
	
	/**
	 * 设备制造商
	 */
	private static final String KEY_MANUFACTURER = "manufacturer";
	
	/**
	 * 运营商
	 */
	private static final String KEY_CARRIER_OPERATOR = "carrierOperator";
	
	/**
	 * MAC地址
	 */
	private static final String KEY_MAC = "mac";
	
	/**
	 * IMSI
	 */
	private static final String KEY_IMSI = "imsi";
	
	/**
	 * IOS广告标识，暂时未用
	 */
	private static final String KEY_IDFA = "idfa";
	
	/**
	 * ios系统级统一标识，暂时未用
	 */
	private static final String KEY_IDFV = "idfv";
	
	/**
	 * 分辨率
	 */
	private static final String KEY_RESOLUTION = "resolution";
	
	/**
	 * 屏幕尺寸
	 */
	private static final String KEY_SCREEN_SIZE = "screenSize";
	
	/**
	 * 会话内操作序号
	 */
	private static final String KEY_ACTION_INDEX = "actionIndex";
	
	/**
	 * 会话 ID
	 */
	private static final String KEY_SESSION_ID = "sessionId";
	
	/**
	 * 操作时间
	 */
	private static final String KEY_ACTION_TIME = "actionTime";
	
	/**
	 * 网络接入方式
	 */
	private static final String KEY_NETWORK = "network";
	
	/**
	 * 经度
	 */
	private static final String KEY_LONGITUDE = "longitude";
	
	/**
	 * 纬度
	 */
	private static final String KEY_LAT = "lat";
	
	/**
	 * 速度，暂时未用
	 */
	private static final String KEY_SPEED = "speed";
	
	/**
	 * 第三方平台生成的用户 ID
	 */
	private static final String KEY_PRIVATE_UID = "privateUid";
	
	/**
	 * 在播的课程ID
	 */
	private static final String KEY_PLAY_CLASS_ID = "playClassId";
	
	/**
	 * 在播主题ID
	 */
	private static final String KEY_PLAY_THEME_ID = "playThemeId";
	
	/**
	 * 所属专辑ID
	 */
	private static final String KEY_ALBUM_ID = "albumId";
	
	/**
	 * 所属音频ID
	 */
	private static final String KEY_AUDIO_ID = "audioId";
	/**
	 * Set only by the Context constructor. Events created with the no-arg constructor and filled
	 * by parse keep it null.
	 */
	protected Context mContext;
	
	/**
	 * The constructor does not fill this field. Only setEventCode or parse changes it, so a
	 * freshly built event serializes an empty eventCode unless the caller sets one.
	 */
	private String mEventCode = "";

	private String mAppId = "";

	private String mUid = "";

	private String mUdid = "";

	private String mUserType = "";

	private String mChannel = "";

	private String mVersion = "";

	private String mDeviceType = "";

	private String mDeviceName = "";

	private String mOsVersion = "";

	private String mImei = "";

	private String mManufacturer = "";

	private String mCarrierOperator = "";

	private String mMac = "";

	private String mImsi = "";

	private String mIdfa = "";

	private String mIdfv = "";

	private String mResolution = "";

	private String mScreenSize = "";

	private String mActionIndex = "";

	private String mSessionId = "";

	private String mActionTime = "";

	private String mNetwork = "";

	private String mLongitude = "";

	private String mLat = "";

	/**
	 * mSpeed and mPrivateUid have no setter and are not touched by the constructor, so they stay
	 * "" unless parse restores them.
	 */
	private String mSpeed = "";

	private String mPrivateUid = "";

	private String mPlayClassId = "";

	private String mPlayThemeId = "";

	private String mAlbumId = "";

	private String mAudioId = "";
	
	/**
	 * Leaves every string field "" and mContext null. It is meant to be followed by parse.
	 */
	public EventBase() {
		
	}
	
	public EventBase(Context context) {
		// Rejected up front because every lookup below dereferences the context.
		if (context == null) {
			throw new IllegalArgumentException("illegal context argument");
		}
		mContext = context;
		// appId and deviceType are fixed literals here, not read from the device.
		mAppId = "0";
		mUid = UserAccount.getInstance(mContext).getUid(mContext);
		mUdid = UserAccount.getInstance(mContext).getUdid(mContext);
		mUserType = StatisticsManager.getInstance(mContext).getUserType();
		mChannel = DeviceUtil.getChannelTag(mContext);
		mVersion = DeviceUtil.getVersionName(mContext);
		mDeviceType = "0";
		mDeviceName = DeviceUtil.getDeviceModel();
		mOsVersion = DeviceUtil.getOsVersion();
		mImei = DeviceUtil.getImei(mContext);
		mManufacturer = DeviceUtil.getManufacturer();
		// The string concatenation makes the field non-null, but a null return becomes the text
		// "null".
		mCarrierOperator = "" + DeviceUtil.getProvidersName(mContext);
		mMac = NetworkUtils.getMacAddress(mContext);
		mImsi = DeviceUtil.getIMSI(mContext);
		mIdfa = "";
		mIdfv = "";
		mResolution = DeviceUtil.getScreenResolution(mContext);
		mScreenSize = DeviceUtil.getScreenSize(mContext);
		// The index is stored as text, for example 7 becomes "7". Each event keeps the value
		// current when it was constructed.
		mActionIndex = "" + StatisticsManager.getInstance(mContext).getActionIndex();
		mSessionId = StatisticsManager.getInstance(mContext).getSessionId();
		// The action time is taken when the object is created, not when toJson runs, so a delay
		// before serializing does not change it.
		mActionTime = DateFormatUtil.getCurrDate();
		// Converted to text by concatenation, like the carrier and action index fields above.
		mNetwork = "" + StatisticsUtil.getNetwork(mContext);
		mLongitude = DeviceUtil.getLongitude();
		mLat = DeviceUtil.getLat();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public JSONObject toJson() throws JSONException {
		// Starts from a new object, so subclasses add their keys after this returns. Every null
		// field is written as "", so each key always holds a string. For example, after
		// setAudioId(null) the output contains "audioId":"".
		JSONObject obj = new JSONObject();
		obj.put(KEY_EVENT_CODE, mEventCode == null ? "" : mEventCode);
		obj.put(KEY_APP_ID, mAppId == null ? "" : mAppId);
		obj.put(KEY_UID, mUid == null ? "" : mUid);
		obj.put(KEY_UDID, mUdid == null ? "" : mUdid);
		obj.put(KEY_USER_TYPE, mUserType == null ? "" : mUserType);
		obj.put(KEY_CHANNEL, mChannel == null ? "" : mChannel);
		obj.put(KEY_VERSION, mVersion == null ? "" : mVersion);
		obj.put(KEY_DEVICE_TYPE, mDeviceType == null ? "" : mDeviceType);
		obj.put(KEY_DEVICE_NAME, mDeviceName == null ? "" : mDeviceName);
		obj.put(KEY_OS_VERSION, mOsVersion == null ? "" : mOsVersion);
		obj.put(KEY_IMEI, mImei == null ? "" : mImei);
		obj.put(KEY_MANUFACTURER, mManufacturer == null ? "" : mManufacturer);
		obj.put(KEY_CARRIER_OPERATOR, mCarrierOperator == null ? "" : mCarrierOperator);
		obj.put(KEY_MAC, mMac == null ? "" : mMac);
		obj.put(KEY_IMSI, mImsi == null ? "" : mImsi);
		obj.put(KEY_IDFA, mIdfa == null ? "" : mIdfa);
		obj.put(KEY_IDFV, mIdfv == null ? "" : mIdfv);
		obj.put(KEY_RESOLUTION, mResolution == null ? "" : mResolution);
		obj.put(KEY_SCREEN_SIZE, mScreenSize == null ? "" : mScreenSize);
		obj.put(KEY_ACTION_INDEX, mActionIndex == null ? "" : mActionIndex);
		obj.put(KEY_SESSION_ID, mSessionId == null ? "" : mSessionId);
		obj.put(KEY_ACTION_TIME, mActionTime == null ? "" : mActionTime);
		obj.put(KEY_NETWORK, mNetwork == null ? "" : mNetwork);
		obj.put(KEY_LONGITUDE, mLongitude == null ? "" : mLongitude);
		obj.put(KEY_LAT, mLat == null ? "" : mLat);
		obj.put(KEY_SPEED, mSpeed == null ? "" : mSpeed);
		obj.put(KEY_PRIVATE_UID, mPrivateUid == null ? "" : mPrivateUid);
		obj.put(KEY_PLAY_CLASS_ID, mPlayClassId == null ? "" : mPlayClassId);
		obj.put(KEY_PLAY_THEME_ID, mPlayThemeId == null ? "" : mPlayThemeId);
		obj.put(KEY_ALBUM_ID, mAlbumId == null ? "" : mAlbumId);
		obj.put(KEY_AUDIO_ID, mAudioId == null ? "" : mAudioId);
		return obj;
	}

	/**
     * {@inheritDoc}
     */
	@Override
	public void parse(String value) {
		// If the string is not a JSON object, the exception is thrown before any field is
		// assigned. It is printed and swallowed, so the event keeps its previous values and the
		// caller is not told.
		try {
			JSONObject obj = new JSONObject(value);
			// optString gives "" for a missing key and turns a non-string value into text. For
			// example, {"actionIndex":5} yields "5".
			mEventCode = obj.optString(KEY_EVENT_CODE);
			mAppId = obj.optString(KEY_APP_ID);
			mUid = obj.optString(KEY_UID);
			mUdid = obj.optString(KEY_UDID);
			mUserType = obj.optString(KEY_USER_TYPE);
			mChannel = obj.optString(KEY_CHANNEL);
			mVersion = obj.optString(KEY_VERSION);
			mDeviceType = obj.optString(KEY_DEVICE_TYPE);
			mDeviceName = obj.optString(KEY_DEVICE_NAME);
			mOsVersion = obj.optString(KEY_OS_VERSION);
			mImei = obj.optString(KEY_IMEI);
			mManufacturer = obj.optString(KEY_MANUFACTURER);
			mCarrierOperator = obj.optString(KEY_CARRIER_OPERATOR);
			mMac = obj.optString(KEY_MAC);
			mImsi =  obj.optString(KEY_IMSI);
			mIdfa = obj.optString(KEY_IDFA);
			mIdfv = obj.optString(KEY_IDFV);
			mResolution = obj.optString(KEY_RESOLUTION);
			mScreenSize = obj.optString(KEY_SCREEN_SIZE);
			mActionIndex = obj.optString(KEY_ACTION_INDEX);
			mSessionId = obj.optString(KEY_SESSION_ID);
			mActionTime = obj.optString(KEY_ACTION_TIME);
			mNetwork = obj.optString(KEY_NETWORK);
			mLongitude = obj.optString(KEY_LONGITUDE);
			mLat = obj.optString(KEY_LAT);
			mSpeed = obj.optString(KEY_SPEED);
			mLat = obj.optString(KEY_LAT);
			mPrivateUid = obj.optString(KEY_PRIVATE_UID);
			mPlayClassId = obj.optString(KEY_PLAY_CLASS_ID);
			mPlayThemeId = obj.optString(KEY_PLAY_THEME_ID);
			mAlbumId = obj.optString(KEY_ALBUM_ID);
			mAudioId = obj.optString(KEY_AUDIO_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns null for events built with the no-arg constructor.
	 */
	public Context getContext() {
		return mContext;
	}


	public String getEventCode() {
		return mEventCode;
	}

	/**
	 * Null is accepted and serialized as "".
	 */
	public void setEventCode(String eventCode) {
		mEventCode = eventCode;
	}

	/**
	 * The fields from here to getPrivateUid have no setters: their values come only from the
	 * constructor snapshot or from parse.
	 */
	public String getAppId() {
		return mAppId;
	}

	public String getUid() {
		return mUid;
	}

	public String getUdid() {
		return mUdid;
	}

	public String getUserType() {
		return mUserType;
	}

	public String getChannel() {
		return mChannel;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getDeviceType() {
		return mDeviceType;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public String getImei() {
		return mImei;
	}

	public String getManufacturer() {
		return mManufacturer;
	}

	public String getCarrierOperator() {
		return mCarrierOperator;
	}

	public String getMac() {
		return mMac;
	}

	public String getImsi() {
		return mImsi;
	}

	public String getIdfa() {
		return mIdfa;
	}

	public String getIdfv() {
		return mIdfv;
	}

	public String getResolution() {
		return mResolution;
	}

	public String getScreenSize() {
		return mScreenSize;
	}

	public String getActionIndex() {
		return mActionIndex;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public String getActionTime() {
		return mActionTime;
	}

	public String getNetwork() {
		return mNetwork;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public String getLat() {
		return mLat;
	}

	public String getSpeed() {
		return mSpeed;
	}

	public String getPrivateUid() {
		return mPrivateUid;
	}

	public String getPlayClassId() {
		return mPlayClassId;
	}

	/**
	 * The four playback identifiers below are left "" by the constructor. Only these setters or
	 * parse give them values.
	 */
	public void setPlayClassId(String playClassId) {
		mPlayClassId = playClassId;
	}

	public String getPlayThemeId() {
		return mPlayThemeId;
	}

	public void setPlayThemeId(String playThemeId) {
		mPlayThemeId = playThemeId;
	}

	public String getAlbumId() {
		return mAlbumId;
	}

	/**
	 * The argument is stored as the album id, written under the albumId key.
	 */
	public void setAlbumId(String columnId) {
		mAlbumId = columnId;
	}

	public String getAudioId() {
		return mAudioId;
	}

	/**
	 * Null is accepted here and written as "" by toJson.
	 */
	public void setAudioId(String audioId) {
		mAudioId = audioId;
	}
}
