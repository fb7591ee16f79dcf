/*
 * Represents an error report that adds a single message field to the shared EventBase data,
 * serializes it under the message key and reports type code 2.
 */
package com.pelvolio.sdk.core.statistics;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;

public class ErrorEvent extends EventBase {
    private static final String KEY_MESSAGE = "message";
    public static final String DEFAULT_EVENT_CODE = "999999";
    private String mMessage = "";

    public ErrorEvent() {}

    /**
     * Both constructors run the EventBase constructor first, so the event captures device and
     * session data when it is created. A null msg is kept and later sent as empty text.
     */
    public ErrorEvent(String msg) {
        mMessage = msg;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put(KEY_MESSAGE, (mMessage == null ? "" : mMessage));

        return json;
    }

    @Override
    public void parse(String jsonStr) {
        super.parse(jsonStr);
        try {
            JSONObject json = JSON.parseObject(jsonStr);

            mMessage = json.getString(KEY_MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
