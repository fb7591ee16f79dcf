/*
 * An event with type code 3 that adds one audioId attribute on top of the base fields. toJson
 * writes it, with null as an empty string, and fromJson restores it.
 */
package com.pelvolio.statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class AudioEvent extends BaseStatisticsEvent {
    private String audioId = "";

    @Override
    public int getTypeCode() {
        // This matches case 3 in StatisticsEventFactory, so a stored event of this kind is rebuilt
        // as an AudioEvent.
        return 3;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("audioId", audioId == null ? "" : audioId);
        return json;
    }

    @Override
    public void fromJson(String json) {
        try {
            super.fromJson(json);
            JSONObject jObj = JSON.parseObject(json);
            this.audioId = jObj.getString("audioId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }
}
