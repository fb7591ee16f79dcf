/*
 * A CommonEvent whose type code is chosen per instance and which adds a callback attribute.
 */
package com.pelvolio.statistics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class CallbackEvent extends CommonEvent {
    private String callback = "";
    private int type2 = 0;

    /**
     * The no-argument form leaves the type code at 0, which no case in StatisticsEventFactory
     * produces.
     */
    public CallbackEvent() {
        super();
    }

    public CallbackEvent(int type2) {
        this.type2 = type2;
    }

    @Override
    public int getTypeCode() {
        return type2;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**
     * This runs after CommonEvent has copied its extras. A "callback" key restored into the extras
     * by fromJson is therefore overwritten here by this field's value.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("callback", callback == null ? "" : callback);
        return json;
    }

    @Override
    public void fromJson(String json) {
        super.fromJson(json);
        try {
            JSONObject jObj = JSON.parseObject(json);
            this.callback = jObj.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
