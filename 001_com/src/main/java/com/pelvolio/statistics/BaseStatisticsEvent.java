/*
 * The shared header for statistics events. The constructor takes a snapshot of user, device,
 * session, network and location data from several singletons. toJson writes each value as a string
 * attribute, and fromJson reads them back under the same keys. Subclasses call super.toJson and
 * super.fromJson first and then add their own attributes. Because the snapshot is taken at
 * construction, an event describes the moment it was created, not the moment it is uploaded.
 */
package com.pelvolio.statistics;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pelvolio.KaolaApplication;
import com.pelvolio.ad.sdk.core.util.StringUtil;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;

public abstract class BaseStatisticsEvent extends StatisticsEvent {
    private String eventCode = "";
    private String uid = "";
    private String udid = "";
    private String installId = "";
    private String carrierOperator = "";
    private String imsi = "";

    /**
     * actionIndex through timestamp place the event within the app's activity. All of them are
     * stored as text, even the numeric ones.
     */
    private String actionIndex = "";
    private String sessionId = "";
    private String playId = "";
    private String page = "";
    private String timestamp = "";

    private String network = "";
    private String longitude = "";
    private String lat = "";

    private String userType = "";

    private String channel = "";
    private String version = "";
    private String deviceType = "";
    private String osVersion = "";
    private String screenSize = "";
    private String resolution = "";
    private String producer = "";
    private String deviceName = "";

    /**
     * Never null after construction, because the constructor replaces a null argument with
     * KaolaApplication.appContext.
     */
    protected Context context;

    public BaseStatisticsEvent(Context context) {
        super();
        this.context = context == null ? KaolaApplication.appContext : context;
        // Both singletons are fetched with the resolved context, never with the raw argument.
        StatisticsManager2 staticsMgr = StatisticsManager2.getInstance(this.context);
        DeviceActivator activator = DeviceActivator.getInstance(this.context);

        uid = activator.getUid(this.context);
        udid = activator.getDeviceId(this.context);
        installId = activator.getInstallId(this.context);
        carrierOperator = String.valueOf(DeviceInfo.getCarrierType(this.context));
        imsi = DeviceInfo.getImsi(this.context);

        // actionIndex takes the value returned by StatisticsManager2.nextSequence. The two session
        // values come from different places: sessionId from SessionTracker and playId from
        // StatisticsManager2.getSessionId.
        actionIndex = String.valueOf(staticsMgr.nextSequence());
        sessionId = SessionTracker.getInstance(this.context).getSessionId();
        playId = staticsMgr.getSessionId();
        // The time is kept in seconds, not milliseconds: 12,345,678 ms becomes "12345".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        network = String.valueOf(NetworkUtils.getNetworkStatus(this.context));
        longitude = DeviceInfo.getLongitude();
        lat = DeviceInfo.getLatitude();
        userType = UserManager.getInstance().getUserInfo().getType();
        channel = DeviceInfo.getChannel(this.context);
        version = DeviceInfo.getVersionName(this.context);
        // The device type is fixed at "0" for events built here; only fromJson can set another
        // value.
        deviceType = "0";
        osVersion = DeviceInfo.getOsVersion();
        screenSize = DeviceInfo.getScreenSize(this.context);

        resolution = DeviceInfo.getScreenResolution(this.context);
        producer = DeviceInfo.getManufacturer();
        deviceName = DeviceInfo.getModel();
    }

    /**
     * Delegates with null, so the application context is used.
     */
    public BaseStatisticsEvent() {
        this(null);
    }

    /**
     * Every value passes through a null-to-empty guard, so each key is present even after fromJson
     * has left a field null. userType is written under "usertype" as stored, without the "0"
     * default that getUserType applies.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("eventCode", eventCode == null ? "" : eventCode);
        json.put("uid", uid == null ? "" : uid);
        json.put("udid", udid == null ? "" : udid);
        json.put("installId", installId == null ? "" : installId);
        json.put("carrierOperator", carrierOperator == null ? "" : carrierOperator);
        json.put("imsi", imsi == null ? "" : imsi);
        json.put("actionIndex", actionIndex == null ? "" : actionIndex);
        json.put("sessionId", sessionId == null ? "" : sessionId);
        json.put("playId", playId == null ? "" : playId);
        json.put("page", page == null ? "" : page);
        json.put("timestamp", timestamp == null ? "" : timestamp);
        json.put("network", network == null ? "" : network);
        json.put("longitude", longitude == null ? "" : longitude);
        json.put("lat", lat == null ? "" : lat);
        json.put("usertype", userType == null ? "" : userType);
        json.put("channel", channel == null ? "" : channel);
        json.put("version", version == null ? "" : version);
        json.put("devicetype", deviceType == null ? "" : deviceType);
        json.put("osversion", osVersion == null ? "" : osVersion);
        json.put("screensize", screenSize == null ? "" : screenSize);
        json.put("resolution", resolution == null ? "" : resolution);
        json.put("producer", producer == null ? "" : producer);
        json.put("devicename", deviceName == null ? "" : deviceName);
        return json;
    }

    /**
     * Overwrites every field. A key missing from the text leaves its field null instead of keeping
     * the constructor's value, and toJson later writes that field as empty. A JSONException is
     * caught and printed.
     */
    @Override
    public void fromJson(String json) {
        try {
            JSONObject jObj = JSON.parseObject(json);
            this.eventCode = jObj.getString("eventCode");
            this.uid = jObj.getString("uid");
            this.udid = jObj.getString("udid");
            this.installId = jObj.getString("installId");
            this.carrierOperator = jObj.getString("carrierOperator");
            this.imsi = jObj.getString("imsi");
            this.actionIndex = jObj.getString("actionIndex");
            this.sessionId = jObj.getString("sessionId");
            this.playId = jObj.getString("playId");
            this.page = jObj.getString("page");
            this.timestamp = jObj.getString("timestamp");
            this.network = jObj.getString("network");
            this.longitude = jObj.getString("longitude");
            this.lat = jObj.getString("lat");
            this.userType = jObj.getString("usertype");
            this.channel = jObj.getString("channel");
            this.version = jObj.getString("version");
            this.deviceType = jObj.getString("devicetype");
            this.osVersion = jObj.getString("osversion");
            this.screenSize = jObj.getString("screensize");
            this.resolution = jObj.getString("resolution");
            this.producer = jObj.getString("producer");
            this.deviceName = jObj.getString("devicename");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getEventCode() {
        return eventCode;
    }

    /**
     * Only the event code and the page have setters. Every other base field is set by the
     * constructor or by fromJson.
     */
    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getUid() {
        return uid;
    }

    public String getUdid() {
        return udid;
    }

    public String getCarrierOperator() {
        return carrierOperator;
    }

    public String getImsi() {
        return imsi;
    }

    public String getActionIndex() {
        return actionIndex;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNetwork() {
        return network;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLat() {
        return lat;
    }

    public String getPlayId() {
        return playId;
    }

    public String getInstallId() {
        return installId;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getResolution() {
        return resolution;
    }

    public String getProducer() {
        return producer;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * An empty or null type reads as "0". For example, a user with no type reports "0" here, while
     * toJson writes "".
     */
    public String getUserType() {
        return StringUtil.isEmpty(userType) ? "0" : userType;
    }

}
