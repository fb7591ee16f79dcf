package com.pelvolio.sdk.core.statistics;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * A statistics event, sent as JSON. Subclasses add their fields to toJson and read them in parse.
 */
public abstract class Event {
    /**
     * The event's type code.
     */
    public abstract int getType();

    public JSONObject toJson() throws JSONException {
        return new JSONObject();
    }

    public abstract void parse(String jsonStr);
}
