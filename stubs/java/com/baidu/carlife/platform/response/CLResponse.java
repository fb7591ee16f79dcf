// Stand-in for the Baidu CarLife platform SDK's CLResponse, not served: the app's answer to a
// request, sent as JSON. getResponseType: 1 album list, 2 song list, 3 song data, 0 other.
package com.baidu.carlife.platform.response;

import org.json.JSONException;
import org.json.JSONObject;

public class CLResponse {
    public long requestId;
    public int errorNo;

    public int getResponseType() {
        return 0;
    }

    public String toJson() throws IllegalArgumentException {
        try {
            JSONObject jo = new JSONObject();
            jo.put("requestId", requestId);
            jo.put("errorNo", errorNo);
            write(jo);
            return jo.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    void write(JSONObject jo) throws JSONException {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{requestId=" + requestId + ", errorNo=" + errorNo + "}";
    }
}
