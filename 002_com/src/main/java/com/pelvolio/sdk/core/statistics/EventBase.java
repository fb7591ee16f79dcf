/*
 * Collects the identity, device, session, network and location values that the shown events share,
 * and writes them onto the object that Event.toJson returns. The constructor reads these values
 * from the SDK context and helper classes when an event is created, and parse can later replace
 * them with values from stored JSON text. Subclasses call super.toJson and add their own keys to
 * the returned object. CommonEvent and ErrorEvent call super.parse before reading their own keys.
 */
package com.pelvolio.sdk.core.statistics;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.pelvolio.sdk.core.util.DeviceUtil;
import com.pelvolio.sdk.core.util.NetworkUtil;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;

/**
 * 统计事件的基类，目前所有当前模块的事件都继承自这个基类。继承自此基类后，便不用再重复实现包括
 * 用户识别信息等的相关相同数据了。
 */
public abstract class EventBase extends Event {
    private static final String KEY_UID = "uid";
    private static final String KEY_UDID = "udid";
    private static final String KEY_INSTALL_ID = "installId";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_PLAY_ID = "playId";
    private static final String KEY_CARRIER_OPERATOR = "carrierOperator";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_NETWORK = "network";
    private static final String KEY_ACTION_INDEX = "actionIndex";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LAT = "lat";
    private static final String KEY_EVENT_CODE = "eventCode";
    private static final String KEY_PAGE = "page";

    /**
     * mUid and mInstallId are set only by parse, so a freshly built event sends them as empty
     * text.
     */
    private String mUid = "";
    private String mUdid = "";
    private String mInstallId = "";
    private String mTimestamp = "";
    private String mSessionId = "";
    private String mPlayId = "";
    /**
     * mPageCode and mEventCode stay empty unless a setter or parse fills them.
     */
    private String mPageCode = "";
    private String mCarrierOperator = "";
    private String mNetwork = "";
    private String mEventCode = "";
    private String mActionIndex = "";
    private String mLongitude = "";
    private String mLat = "";
    private String mImsi = "";

    /**
     * Reads every value from the KlSdkVehicle singleton's context and the shared managers, so an
     * event records the state at creation, not at sending. Each construction advances the shared
     * action index, even for an event built only to be filled by parse, which then replaces that
     * index.
     */
    public EventBase() {
        Context context = KlSdkVehicle.getInstance().getContext();
        StatisticsManager manager = StatisticsManager.getInstance();

        mUdid = DeviceUtil.getUdid(context);
        // String.valueOf turns a null object into the text "null", and toJson's null check does
        // not catch that text.
        mCarrierOperator = String.valueOf(DeviceUtil.getProvidersName(context));
        mImsi = DeviceUtil.getIMSI(context);
        // increment and take the action index
        mActionIndex = String.valueOf(manager.inCreaseActionIndex());
        mSessionId = AppLaunchManager.getInstance(context).getSessionId();
        mPlayId = manager.getPlayId();
        // Stores seconds since the epoch as text; integer division drops the milliseconds, so
        // 1234567 ms becomes "1234".
        mTimestamp = String.valueOf(System.currentTimeMillis() / 1000);
        mNetwork = String.valueOf(NetworkUtil.getNetwork(context));
        KlSdkVehicle vehicleInstance = KlSdkVehicle.getInstance();
        mLat = vehicleInstance.getLat();
        mLongitude = vehicleInstance.getLon();
    }

    /**
     * Writes the 14 shared keys onto the parent's object, with null turned into empty text. A
     * subclass that later puts the same key replaces the value.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put(KEY_EVENT_CODE, (mEventCode == null ? "" : mEventCode));
        json.put(KEY_UID, (mUid == null ? "" : mUid));
        json.put(KEY_UDID, (mUdid == null ? "" : mUdid));
        json.put(KEY_INSTALL_ID, (mInstallId == null ? "" : mInstallId));
        json.put(KEY_CARRIER_OPERATOR, (mCarrierOperator == null ? "" : mCarrierOperator));
        json.put(KEY_IMSI, (mImsi == null ? "" : mImsi));
        json.put(KEY_ACTION_INDEX, (mActionIndex == null ? "" : mActionIndex));
        json.put(KEY_SESSION_ID, (mSessionId == null ? "" : mSessionId));
        json.put(KEY_PLAY_ID, (mPlayId == null ? "" : mPlayId));
        json.put(KEY_PAGE, (mPageCode == null ? "" : mPageCode));
        json.put(KEY_TIMESTAMP, (mTimestamp == null ? "" : mTimestamp));
        json.put(KEY_NETWORK, (mNetwork == null ? "" : mNetwork));
        json.put(KEY_LONGITUDE, (mLongitude == null ? "" : mLongitude));
        json.put(KEY_LAT, (mLat == null ? "" : mLat));

        return json;
    }

    /**
     * Unlike toJson, this does not call the parent's method. Absent keys come back null and
     * replace the constructor's values. Invalid JSON throws before any assignment and is only
     * printed.
     */
    @Override
    public void parse(String jsonStr) {
        try {
            JSONObject json = JSON.parseObject(jsonStr);

            mEventCode = json.getString(KEY_EVENT_CODE);
            mUid = json.getString(KEY_UID);
            mUdid = json.getString(KEY_UDID);
            mInstallId = json.getString(KEY_INSTALL_ID);
            mCarrierOperator = json.getString(KEY_CARRIER_OPERATOR);
            mImsi = json.getString(KEY_IMSI);
            mActionIndex = json.getString(KEY_ACTION_INDEX);
            mSessionId = json.getString(KEY_SESSION_ID);
            mPlayId = json.getString(KEY_PLAY_ID);
            mPageCode = json.getString(KEY_PAGE);
            mTimestamp = json.getString(KEY_TIMESTAMP);
            mNetwork = json.getString(KEY_NETWORK);
            mLongitude = json.getString(KEY_LONGITUDE);
            mLat = json.getString(KEY_LAT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only eventCode, playId and pageCode have setters; the other shared values change only
     * through the constructor or parse.
     */
    public String getEventCode() {
        return mEventCode;
    }

    public void setEventCode(String eventCode) {
        mEventCode = eventCode;
    }

    public String getUid() {
        return mUid;
    }

    public String getUdid() {
        return mUdid;
    }

    public String getCarrierOperator() {
        return mCarrierOperator;
    }

    public String getImsi() {
        return mImsi;
    }

    public String getActionIndex() {
        return mActionIndex;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getTimestamp() {
        return mTimestamp;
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

    public String getPlayId() {
        return mPlayId;
    }

    public void setPlayId(String id) {
        mPlayId = id;
    }

    public String getInstallId() {
        return mInstallId;
    }

    public String getPageCode() {
        return mPageCode;
    }

    public void setPageCode(String pageCode) {
        mPageCode = pageCode;
    }
}
