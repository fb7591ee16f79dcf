// Stand-in for the Baidu CarLife platform SDK's CLRequest, not served: a JSON request from
// CarLife. fromJson returns null for text that is not a JSON object.
package com.baidu.carlife.platform.request;

import org.json.JSONException;
import org.json.JSONObject;

public class CLRequest {
    public long requestId;

    public static CLRequest fromJson(String json) {
        JSONObject jo = parse(json);
        if (jo == null) {
            return null;
        }
        CLRequest request = new CLRequest();
        request.read(jo);
        return request;
    }

    static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    void read(JSONObject jo) {
        requestId = jo.optLong("requestId");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{requestId=" + requestId + "}";
    }
}
