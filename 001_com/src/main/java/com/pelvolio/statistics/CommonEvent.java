package com.pelvolio.statistics;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CommonEvent extends BaseStatisticsEvent {
    public CommonEvent() {
        super();
    }

    public CommonEvent(Context context) {
        super(context);
    }

    private String appId = "";
    private String eventType = "";
    private String eventId = "";
    private String result = "";
    private String radioId = "";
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
    private String remarks1 = "";
    private String remarks2 = "";
    private String remarks3 = "";
    private String remarks4 = "";
    private String remarks5 = "";

    //流量
    private String flow = "";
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

    @Override
    public int getType2() {
        return 1;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("appid", appId == null ? "" : appId);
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
        json.put("request_agent", requestAgent == null ? "" : requestAgent);
        json.put("speed", speed == null ? "" : speed);
        json.put("flow", flow == null ? "" : flow);
        json.put("payment", payment == null ? "" : payment);
        json.put("audition", audition == null ? "" : audition);
        return json;
    }

    @Override
    public void fromJson(String json) {
        super.fromJson(json);
        try {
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
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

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
}
