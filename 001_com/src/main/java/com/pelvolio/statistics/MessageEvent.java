/*
 * An event with type code 2 that adds one message attribute. toJson writes it with null as empty,
 * and fromJson restores it after the base fields.
 */
package com.pelvolio.statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class MessageEvent extends BaseStatisticsEvent {
    /**
     * There is no setter, so the message is non-empty only after fromJson.
     */
    private String message = "";

    @Override
    public int getTypeCode() {
        return 2;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("message", message == null ? "" : message);
        return json;
    }

    @Override
    public void fromJson(String json) {
        super.fromJson(json);
        try {
            JSONObject jObj = JSON.parseObject(json);
            this.message = jObj.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMessage() {
        return message;
    }

}
