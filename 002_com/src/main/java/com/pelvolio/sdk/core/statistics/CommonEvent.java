/*
 * Holds a general statistics event as a flat set of string fields and converts it to and from
 * fastjson objects on top of the shared fields that EventBase supplies. toJson starts from the
 * object EventBase builds and adds this class's keys to it. parse hands the same text to EventBase
 * and then parses it again for its own keys. There is no constructor, so creating an instance runs
 * the EventBase constructor, which captures device, session and location data at that moment.
 * Every field starts as empty text and is written as empty text whenever it is null.
 */
package com.pelvolio.sdk.core.statistics;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

public class CommonEvent extends EventBase {
    /**
     * toJson and parse both use these key names, and one constant per field is what lets a
     * serialized event round-trip. All of them are lowercase, so "audioid" here is a different key
     * from the "audioId" that RecycleEvent writes.
     */
    private static final String KEY_APP_ID = "appid";
    private static final String KEY_REQUESTID = "requestid";
    private static final String KEY_REQUEST_AGENT = "request_agent";
    private static final String KEY_REMARKS1 = "remarks1";
    private static final String KEY_REMARKS2 = "remarks2";
    private static final String KEY_REMARKS3 = "remarks3";
    private static final String KEY_REMARKS4 = "remarks4";
    private static final String KEY_REMARKS5 = "remarks5";
    private static final String KEY_FLOW = "flow";
    private static final String KEY_SPEED = "speed";
    public static final String KEY_EVENT_TYPE = "type";
    public static final String KEY_RESULT = "result";
    private static final String KEY_RADIO_ID = "radioid";
    private static final String KEY_AUDIO_ID = "audioid";
    private static final String KEY_REFER = "refer";
    private static final String KEY_EVENT_ID = "eventid";
    private static final String KEY_PLAY_TIME = "playtime";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_START_TIME = "starttime";
    private static final String KEY_END_TIME = "endtime";
    private static final String KEY_AREA_TAG = "areatag";
    private static final String KEY_PRIVATE_ID = "privateid";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_URL = "url";
    private static final String KEY_MODELID = "modelid";

    /**
     * Each field starts as empty text. parse sets a field to null when its key is absent, and a
     * setter may store null; in both cases toJson sends empty text.
     */
    private String mAppId = "";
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
    private String mAreatag = "";
    private String mPrivateid = "";
    private String mMessage = "";
    private String mUrl = "";
    private String requestId = "";
    private String request_agent = "";
    private String remarks1 = "";
    private String remarks2 = "";
    private String remarks3 = "";
    private String remarks4 = "";
    private String remarks5 = "";

    private String flow = "";
    private String speed = "";
    private String mModelid = "";

    public String getModelid() {
        return mModelid;
    }

    public void setModelid(String modelid) {
        this.mModelid = modelid;
    }

    /**
     * This type code tells the event kinds apart: 1 here, 2 for ErrorEvent and 3 for RecycleEvent.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Adds 25 keys to the object from EventBase.toJson, and each of them is always present, with
     * null turned into empty text. A consumer therefore never sees a missing key or a JSON null
     * for these fields. Because these puts run after the parent's, any key clash would keep the
     * value written here.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put(KEY_APP_ID, (mAppId == null ? "" : mAppId));
        json.put(KEY_EVENT_TYPE, (mEventType == null ? "" : mEventType));
        json.put(KEY_EVENT_ID, (mEventId == null ? "" : mEventId));
        json.put(KEY_RESULT, (mResult == null ? "" : mResult));
        json.put(KEY_RADIO_ID, (mRadioid == null ? "" : mRadioid));
        json.put(KEY_AUDIO_ID, (mAudioid == null ? "" : mAudioid));
        json.put(KEY_REFER, (mRefer == null ? "" : mRefer));
        json.put(KEY_PLAY_TIME, (mPlayTime == null ? "" : mPlayTime));
        json.put(KEY_DURATION, (mDuration == null ? "" : mDuration));
        json.put(KEY_START_TIME, (mStartTime == null ? "" : mStartTime));
        json.put(KEY_END_TIME, (mEndTime == null ? "" : mEndTime));
        json.put(KEY_AREA_TAG, (mAreatag == null ? "" : mAreatag));
        json.put(KEY_PRIVATE_ID, (mPrivateid == null ? "" : mPrivateid));
        json.put(KEY_MESSAGE, (mMessage == null ? "" : mMessage));
        json.put(KEY_URL, (mUrl == null ? "" : mUrl));
        json.put(KEY_MODELID, (mModelid == null ? "" : mModelid));
        json.put(KEY_REQUESTID, (requestId == null ? "" : requestId));
        json.put(KEY_REQUEST_AGENT, (request_agent == null ? "" : request_agent));
        json.put(KEY_REMARKS1, (remarks1 == null ? "" : remarks1));
        json.put(KEY_REMARKS2, (remarks2 == null ? "" : remarks2));
        json.put(KEY_REMARKS3, (remarks3 == null ? "" : remarks3));
        json.put(KEY_REMARKS4, (remarks4 == null ? "" : remarks4));
        json.put(KEY_REMARKS5, (remarks5 == null ? "" : remarks5));

        // flow and speed are stored and sent as text, and nothing here checks that they hold
        // numbers.
        json.put(KEY_FLOW, (flow == null ? "" : flow));
        json.put(KEY_SPEED, (speed == null ? "" : speed));

        return json;
    }

    /**
     * EventBase.parse reads the shared keys from the same text before this method parses it again
     * for its own keys. getString returns null for an absent key, so a missing key clears the
     * field to null instead of keeping the empty default. For example, parsing {"appid":"a1"}
     * leaves mAppId as "a1" and every other field of this class null; toJson later sends those as
     * empty text.
     */
    @Override
    public void parse(String jsonStr) {
        super.parse(jsonStr);
        try {
            // If the text is not valid JSON, parseObject throws before any assignment. The fields
            // then keep their previous values and the exception is only printed.
            JSONObject json = JSON.parseObject(jsonStr);
            mAppId = json.getString(KEY_APP_ID);
            mEventType = json.getString(KEY_EVENT_TYPE);
            mEventId = json.getString(KEY_EVENT_ID);
            mResult = json.getString(KEY_RESULT);
            mRadioid = json.getString(KEY_RADIO_ID);
            mAudioid = json.getString(KEY_AUDIO_ID);
            mRefer = json.getString(KEY_REFER);
            mPlayTime = json.getString(KEY_PLAY_TIME);
            mDuration = json.getString(KEY_DURATION);
            mStartTime = json.getString(KEY_START_TIME);
            mEndTime = json.getString(KEY_END_TIME);
            mAreatag = json.getString(KEY_AREA_TAG);
            mPrivateid = json.getString(KEY_PRIVATE_ID);
            mMessage = json.getString(KEY_MESSAGE);
            mUrl = json.getString(KEY_URL);
            mModelid = json.getString(KEY_MODELID);

            // getString turns any JSON value into text, so an input number such as 12 is stored as
            // "12".
            requestId = json.getString(KEY_REQUESTID);
            request_agent = json.getString(KEY_REQUEST_AGENT);
            remarks1 = json.getString(KEY_REMARKS1);
            remarks2 = json.getString(KEY_REMARKS2);
            remarks3 = json.getString(KEY_REMARKS3);
            remarks4 = json.getString(KEY_REMARKS4);
            remarks5 = json.getString(KEY_REMARKS5);

            flow = json.getString(KEY_FLOW);
            speed = json.getString(KEY_SPEED);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getters and setters pass values through unchanged. A null stored here lasts until toJson,
     * which sends it as empty text.
     */
    public String getmAppId() {
        return mAppId;
    }

    public void setmAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getEventId() {
        return mEventId;
    }

    public void setEventId(String eventId) {
        this.mEventId = eventId;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public String getRadioid() {
        return mRadioid;
    }

    public void setRadioid(String radioid) {
        this.mRadioid = radioid;
    }

    public String getAudioid() {
        return mAudioid;
    }

    public void setAudioid(String audioid) {
        this.mAudioid = audioid;
    }

    public String getRefer() {
        return mRefer;
    }

    public void setRefer(String refer) {
        this.mRefer = refer;
    }

    public String getPlaytime() {
        return mPlayTime;
    }

    public void setPlaytime(String playtime) {
        this.mPlayTime = playtime;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public String getStarttime() {
        return mStartTime;
    }

    public void setStarttime(String starttime) {
        this.mStartTime = starttime;
    }

    public String getEndtime() {
        return mEndTime;
    }

    public void setEndtime(String endtime) {
        this.mEndTime = endtime;
    }

    /**
     * This value goes out under the "type" key and is separate from the numeric code that getType
     * returns.
     */
    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String type) {
        this.mEventType = type;
    }

    public String getAreaTag() {
        return mAreatag;
    }

    public void setAreaTag(String areatag) {
        this.mAreatag = areatag;
    }

    public String getPrivateid() {
        return mPrivateid;
    }

    public void setPrivateid(String privateid) {
        this.mPrivateid = privateid;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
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

    public void setRemarks1(String remarks1) {
        this.remarks1 = remarks1;
    }

    public String getRemarks2() {
        return remarks2;
    }

    public void setRemarks2(String remarks2) {
        this.remarks2 = remarks2;
    }

    public String getRemarks3() {
        return remarks3;
    }

    public void setRemarks3(String remarks3) {
        this.remarks3 = remarks3;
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

    public String getRequest_agent() {
        return request_agent;
    }

    public void setRequest_agent(String request_agent) {
        this.request_agent = request_agent;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
