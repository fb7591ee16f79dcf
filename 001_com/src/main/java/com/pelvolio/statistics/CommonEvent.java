/*
 * The general-purpose event, with type code 1. It holds a set of named fields with lower-case JSON
 * keys plus a map of extra attributes filled by dedicated setters. toJson writes the base fields,
 * then these fields, then every extra whose key is not already present. fromJson restores the
 * fields and copies every non-null attribute of the text into the extras map. The extra setters
 * store null as an empty string, and the extra getters read a missing key as an empty string.
 */
package com.pelvolio.statistics;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonEvent extends BaseStatisticsEvent {
    /**
     * Both constructors go to BaseStatisticsEvent. The device and session snapshot is therefore
     * taken before the fields below and the extras map are initialised.
     */
    public CommonEvent() {
        super();
    }

    public CommonEvent(Context context) {
        super(context);
    }

    /**
     * The fields default to empty strings. A setter given null stores null, which toJson still
     * writes as "".
     */
    private String appId = "";
    private String eventType = "";
    private String eventId = "";
    private String result = "";
    private String radioId = "";
    /**
     * This audioId goes out as "audioid", while AudioEvent writes "audioId"; the two classes do
     * not share the field.
     */
    private String audioId = "";
    private String refer = "";
    private String playTime = "";
    private String duration = "";
    private String startTime = "";
    private String endTime = "";
    private String areaTag = "";
    private String privateId = "";
    private String message = "";
    private String url = "";
    private String requestId = "";
    private String requestAgent = "";
    /**
     * remarks1 to remarks5 are dedicated fields. They are separate from the "remarks" and "remark"
     * extras set by setRemarks and setRemark.
     */
    private String remarks1 = "";
    private String remarks2 = "";
    private String remarks3 = "";
    private String remarks4 = "";
    private String remarks5 = "";

    //流量
    private String flow = "";
    /**
     * speed is set through setSpeed. setSpeedValue writes a separate "speedvalue" extra.
     */
    private String speed = "";

    private String payment = "";


    //是否可试听
    private String audition = "";

    //型号
    private String modelId = "";

    public String getRequestAgent() {
        return requestAgent;
    }

    public void setRequestAgent(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * This matches case 1 in StatisticsEventFactory. CallbackEvent overrides it with its own code.
     */
    @Override
    public int getTypeCode() {
        return 1;
    }

    /**
     * A field always wins over an extra with the same key. super.toJson and the puts below run
     * before the loop, and the loop adds only keys that are absent.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("appid", appId == null ? "" : appId);
        // eventType goes out under "type". This is separate from the numeric code returned by
        // getTypeCode: a session event built with kind 3 by SessionTracker still has type code 1.
        json.put("type", eventType == null ? "" : eventType);
        json.put("eventid", eventId == null ? "" : eventId);
        json.put("result", result == null ? "" : result);
        json.put("radioid", radioId == null ? "" : radioId);
        json.put("audioid", audioId == null ? "" : audioId);
        json.put("refer", refer == null ? "" : refer);
        json.put("playtime", playTime == null ? "" : playTime);
        json.put("duration", duration == null ? "" : duration);
        json.put("starttime", startTime == null ? "" : startTime);
        json.put("endtime", endTime == null ? "" : endTime);
        json.put("areatag", areaTag == null ? "" : areaTag);
        json.put("privateid", privateId == null ? "" : privateId);
        json.put("message", message == null ? "" : message);
        json.put("url", url == null ? "" : url);
        json.put("modelid", modelId == null ? "" : modelId);
        json.put("requestid", requestId == null ? "" : requestId);
        json.put("remarks1", remarks1 == null ? "" : remarks1);
        json.put("remarks2", remarks2 == null ? "" : remarks2);
        json.put("remarks3", remarks3 == null ? "" : remarks3);
        json.put("remarks4", remarks4 == null ? "" : remarks4);
        json.put("remarks5", remarks5 == null ? "" : remarks5);
        // This is the only key here with an underscore, and fromJson reads the same spelling.
        json.put("request_agent", requestAgent == null ? "" : requestAgent);
        json.put("speed", speed == null ? "" : speed);
        json.put("flow", flow == null ? "" : flow);
        json.put("payment", payment == null ? "" : payment);
        json.put("audition", audition == null ? "" : audition);
        // For example, after fromJson the extras hold "appid" copied from the stored text. If
        // setAppId then changes the field, this loop skips the stale copy and only the new field
        // value is written.
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            if (!json.containsKey(extra.getKey())) {
                json.put(extra.getKey(), extra.getValue());
            }
        }
        return json;
    }

    /**
     * The base fields are restored by super.fromJson in its own try before this parse. A key
     * missing from the text leaves the matching field null.
     */
    @Override
    public void fromJson(String json) {
        super.fromJson(json);
        try {
            // The same text is parsed a second time here, after the base class has parsed it.
            JSONObject jObj = JSON.parseObject(json);
            this.appId = jObj.getString("appid");
            this.eventType = jObj.getString("type");
            this.eventId = jObj.getString("eventid");
            this.result = jObj.getString("result");
            this.radioId = jObj.getString("radioid");
            this.audioId = jObj.getString("audioid");
            this.refer = jObj.getString("refer");
            this.playTime = jObj.getString("playtime");
            this.duration = jObj.getString("duration");
            this.startTime = jObj.getString("starttime");
            this.endTime = jObj.getString("endtime");
            this.areaTag = jObj.getString("areatag");
            this.privateId = jObj.getString("privateid");
            this.message = jObj.getString("message");
            this.url = jObj.getString("url");
            this.modelId = jObj.getString("modelid");
            this.requestId = jObj.getString("requestid");
            this.remarks1 = jObj.getString("remarks1");
            this.remarks2 = jObj.getString("remarks2");
            this.remarks3 = jObj.getString("remarks3");
            this.remarks4 = jObj.getString("remarks4");
            this.remarks5 = jObj.getString("remarks5");
            this.requestAgent = jObj.getString("request_agent");
            this.speed = jObj.getString("speed");
            this.flow = jObj.getString("flow");
            this.payment = jObj.getString("payment");
            this.audition = jObj.getString("audition");
            // Every other attribute comes back as an extra; toJson skips those the fields hold.
            for (String key : jObj.keySet()) {
                // Non-string values are kept as text: a numeric 42 becomes "42", and a nested
                // object becomes its JSON text. Null values are skipped, so their keys are not
                // added.
                Object value = jObj.get(key);
                if (value != null) {
                    // The map is not cleared first, so a second fromJson adds to the entries of
                    // the first and replaces any with the same key.
                    extras.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * appId has only a setter; its value is read back only through toJson.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Stored under the "type" key. SessionTracker puts the session kind here.
     */
    public void setEventType(String type) {
        this.eventType = type;
    }

    public String getAreaTag() {
        return areaTag;
    }

    public void setAreaTag(String areaTag) {
        this.areaTag = areaTag;
    }

    public String getPrivateId() {
        return privateId;
    }

    public void setPrivateId(String mPrivateid) {
        this.privateId = mPrivateid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRemarks1() {
        return remarks1;
    }

    public String getRemarks2() {
        return remarks2;
    }

    public String getRemarks3() {
        return remarks3;
    }

    public String getRemarks4() {
        return remarks4;
    }

    public void setRemarks4(String remarks4) {
        this.remarks4 = remarks4;
    }

    public String getRemarks5() {
        return remarks5;
    }

    public void setRemarks5(String remarks5) {
        this.remarks5 = remarks5;
    }

    public String getSpeed() {
        return speed;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public void setSpeed(String upSpeed) {
        this.speed = upSpeed;
    }

    public String getFlow() {
        return flow;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getAudition() {
        return audition;
    }

    public void setAudition(String audition) {
        this.audition = audition;
    }

    /**
     * Lists only this class's named fields. The base fields and the extras do not appear, so the
     * text differs from what toJson sends.
     */
    @Override
    public String toString() {
        return "CommonEvent{" +
                "mAppId='" + appId + '\'' +
                ", mEventType='" + eventType + '\'' +
                ", mEventId='" + eventId + '\'' +
                ", mResult='" + result + '\'' +
                ", mRadioid='" + radioId + '\'' +
                ", mAudioid='" + audioId + '\'' +
                ", mRefer='" + refer + '\'' +
                ", mPlayTime='" + playTime + '\'' +
                ", mDuration='" + duration + '\'' +
                ", mStartTime='" + startTime + '\'' +
                ", mEndTime='" + endTime + '\'' +
                ", mAreatag='" + areaTag + '\'' +
                ", mPrivateid='" + privateId + '\'' +
                ", mMessage='" + message + '\'' +
                ", mUrl='" + url + '\'' +
                ", requestId='" + requestId + '\'' +
                ", request_agent='" + requestAgent + '\'' +
                ", remarks1='" + remarks1 + '\'' +
                ", remarks2='" + remarks2 + '\'' +
                ", remarks3='" + remarks3 + '\'' +
                ", remarks4='" + remarks4 + '\'' +
                ", remarks5='" + remarks5 + '\'' +
                ", flow='" + flow + '\'' +
                ", speed='" + speed + '\'' +
                ", mModelid='" + modelId + '\'' +
                ", payment='" + payment + '\'' +
                ", audition='" + audition + '\'' +
                '}';
    }

    /**
     * The event's further attributes, sent under their lower-case names beside the fields above.
     */
    private final Map<String, String> extras = new LinkedHashMap<String, String>();

    /**
     * Null becomes an empty string, so a key once set is always written. For example,
     * setAlbumId(null) sends "albumid":"".
     */
    private void putExtra(String key, String value) {
        extras.put(key, value == null ? "" : value);
    }

    /**
     * Returns "" for a key that was never set, for one set to null and for one set to empty, so
     * callers cannot tell these cases apart.
     */
    private String getExtra(String key) {
        String value = extras.get(key);
        return value == null ? "" : value;
    }

    /**
     * These remarks1 to remarks3 setters write fields, not extras.
     */
    public void setRemarks1(String remarks1) {
        this.remarks1 = remarks1;
    }

    public void setRemarks2(String remarks2) {
        this.remarks2 = remarks2;
    }

    public void setRemarks3(String remarks3) {
        this.remarks3 = remarks3;
    }

    /**
     * Each setter from here on stores its argument under a fixed lower-case key. putExtra and
     * fromJson are the only writers of the map.
     */
    public void setPlayUrl(String playUrl) {
        putExtra("playurl", playUrl);
    }

    public void setLocalDns(String localDns) {
        putExtra("localdns", localDns);
    }

    public void setAudioType(String audioType) {
        putExtra("audiotype", audioType);
    }

    public void setDns(String dns) {
        putExtra("dns", dns);
    }

    public void setServerIp(String serverIp) {
        putExtra("serverip", serverIp);
    }

    public void setNetworkState(String networkState) {
        putExtra("networkstate", networkState);
    }

    public void setSpeedValue(String speedValue) {
        putExtra("speedvalue", speedValue);
    }

    public void setPlayPosition(String playPosition) {
        putExtra("playposition", playPosition);
    }

    public void setPlayType(String playType) {
        putExtra("playtype", playType);
    }

    /**
     * "dnsip", "dns" and "dnsaddress" are three separate keys, each with its own setter.
     */
    public void setDnsIp(String dnsIp) {
        putExtra("dnsip", dnsIp);
    }

    public void setUsedIp(String usedIp) {
        putExtra("usedip", usedIp);
    }

    public void setDnsAddress(String dnsAddress) {
        putExtra("dnsaddress", dnsAddress);
    }

    public void setPageCode(String pageCode) {
        putExtra("pagecode", pageCode);
    }

    public void setRoomId(String roomId) {
        putExtra("roomid", roomId);
    }

    public void setProgramId(String programId) {
        putExtra("programid", programId);
    }

    public void setGiftCodes(String giftCodes) {
        putExtra("giftcodes", giftCodes);
    }

    public void setClickCount(String clickCount) {
        putExtra("clickcount", clickCount);
    }

    public void setPageId(String pageId) {
        putExtra("pageid", pageId);
    }

    public void setActionId(String actionId) {
        putExtra("actionid", actionId);
    }

    public void setActionCode(String actionCode) {
        putExtra("actioncode", actionCode);
    }

    public void setPosition(String position) {
        putExtra("position", position);
    }

    public void setLiveId(String liveId) {
        putExtra("liveid", liveId);
    }

    public void setAlbumId(String albumId) {
        putExtra("albumid", albumId);
    }

    public void setSourceType(String sourceType) {
        putExtra("sourcetype", sourceType);
    }

    public void setAction(String action) {
        putExtra("action", action);
    }

    /**
     * Stored under "value", which is separate from the "eventvalue" key written by setEventValue.
     */
    public void setValue(String value) {
        putExtra("value", value);
    }

    public void setShareType(String shareType) {
        putExtra("sharetype", shareType);
    }

    public void setContentType(String contentType) {
        putExtra("contenttype", contentType);
    }

    public void setRemarks(String remarks) {
        putExtra("remarks", remarks);
    }

    public void setOldVersion(String oldVersion) {
        putExtra("oldversion", oldVersion);
    }

    /**
     * "playrefer" is an extra, separate from the refer field written under "refer" and from the
     * "pagerefer" extra.
     */
    public void setPlayRefer(String playRefer) {
        putExtra("playrefer", playRefer);
    }

    public void setPlayClassId(String playClassId) {
        putExtra("playclassid", playClassId);
    }

    public void setPlayThemeId(String playThemeId) {
        putExtra("playthemeid", playThemeId);
    }

    public void setClassId(String classId) {
        putExtra("classid", classId);
    }

    public void setDescribe(String describe) {
        putExtra("describe", describe);
    }

    public void setPageRefer(String pageRefer) {
        putExtra("pagerefer", pageRefer);
    }

    public void setPlaySpeed(String playSpeed) {
        putExtra("playspeed", playSpeed);
    }

    public void setCategoryCode(String categoryCode) {
        putExtra("categorycode", categoryCode);
    }

    public void setKeyword(String keyword) {
        putExtra("keyword", keyword);
    }

    public void setResourceId(String resourceId) {
        putExtra("resourceid", resourceId);
    }

    public void setPlayMode(String playMode) {
        putExtra("playmode", playMode);
    }

    public void setResourceName(String resourceName) {
        putExtra("resourcename", resourceName);
    }

    public void setModuleName(String moduleName) {
        putExtra("modulename", moduleName);
    }

    public void setCurrentPageId(String currentPageId) {
        putExtra("currentpageid", currentPageId);
    }

    public void setClassifyId(String classifyId) {
        putExtra("classifyid", classifyId);
    }

    public void setRefPageId(String refPageId) {
        putExtra("refpageid", refPageId);
    }

    public void setCategory(String category) {
        putExtra("category", category);
    }

    public void setItemName(String itemName) {
        putExtra("itemname", itemName);
    }

    public void setItemId(String itemId) {
        putExtra("itemid", itemId);
    }

    /**
     * Stores the argument under the key "extra". It does not merge anything into the map.
     */
    public void setExtra(String extra) {
        putExtra("extra", extra);
    }

    public void setGroupName(String groupName) {
        putExtra("groupname", groupName);
    }

    /**
     * "remark" and "remarks" are separate keys, and getRemarks reads only "remarks".
     */
    public void setRemark(String remark) {
        putExtra("remark", remark);
    }

    public void setModuleId(String moduleId) {
        putExtra("moduleid", moduleId);
    }

    public void setResourceType(String resourceType) {
        putExtra("resourcetype", resourceType);
    }

    public void setEventValue(String eventValue) {
        putExtra("eventvalue", eventValue);
    }

    /**
     * The int is stored as text, so 7 becomes "7".
     */
    public void setCategoryType(int categoryType) {
        putExtra("categorytype", String.valueOf(categoryType));
    }

    /**
     * Getters from here read the extras map through getExtra, so they return "" rather than null
     * for absent keys.
     */
    public String getOldVersion() {
        return getExtra("oldversion");
    }

    public String getClassId() {
        return getExtra("classid");
    }

    public String getPlayClassId() {
        return getExtra("playclassid");
    }

    public String getPlayThemeId() {
        return getExtra("playthemeid");
    }

    public String getAlbumId() {
        return getExtra("albumid");
    }

    public String getPlayRefer() {
        return getExtra("playrefer");
    }

    public String getPageCode() {
        return getExtra("pagecode");
    }

    public String getPageRefer() {
        return getExtra("pagerefer");
    }

    /**
     * "areaorder", "eventstarttime", "eventendtime", "eventinfo" and "eventfinishinfo" have no
     * setter in this class. They hold a value only when fromJson has restored them.
     */
    public String getAreaOrder() {
        return getExtra("areaorder");
    }

    public String getEventStartTime() {
        return getExtra("eventstarttime");
    }

    public String getEventEndTime() {
        return getExtra("eventendtime");
    }

    public String getEventInfo() {
        return getExtra("eventinfo");
    }

    public String getEventFinishInfo() {
        return getExtra("eventfinishinfo");
    }

    public String getRemarks() {
        return getExtra("remarks");
    }

    public String getDescribe() {
        return getExtra("describe");
    }

    /**
     * More extra setters follow the getters and use the same lower-case keys.
     */
    public void setItemType(String itemType) {
        putExtra("itemtype", itemType);
    }

    public void setSource(String source) {
        putExtra("source", source);
    }

    public void setLabel(String label) {
        putExtra("label", label);
    }

    public void setTargetId(String targetId) {
        putExtra("targetid", targetId);
    }

    public void setTargetName(String targetName) {
        putExtra("targetname", targetName);
    }
}
