// Stand-in for the Neusoft SSP SDK's com.neusoft.parse.DataParser, not served: wraps one reply
// for the link as a JSON message with its type, app id, function name and data strings.
package com.neusoft.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParser {
    public static String createData(int type, String appId, String funcName, String[] data) {
        try {
            JSONArray array = new JSONArray();
            if (data != null) {
                for (String d : data) {
                    array.put(d);
                }
            }
            return new JSONObject().put("type", type).put("appId", appId).put("funcId", funcName)
                    .put("data", array).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
