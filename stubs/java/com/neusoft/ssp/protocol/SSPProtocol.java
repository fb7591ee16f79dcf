// Stand-in for the Neusoft SSP SDK's SSPProtocol, not served: builds and reads the link's typed
// JSON values {"D":composite,"T":type,"V":value}, type letters i (int), s (string), a (array) and
// "(...)" for a tuple, as DataParser.getEmptyMsg writes them by hand.
package com.neusoft.ssp.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class SSPProtocol {
    private static final SSPProtocol instance = new SSPProtocol();
    private final AtomicLong addresses = new AtomicLong(1);

    public static SSPProtocol getInstance() {
        return instance;
    }

    private Handle handle(Object value) {
        return new Handle(value, addresses.getAndIncrement());
    }

    public Handle sspDataNewArrayType() {
        try {
            return handle(new JSONObject().put("D", 1).put("T", "a").put("V", new JSONArray()));
        } catch (JSONException e) {
            return handle(null);
        }
    }

    public void dataAddArrayType(Handle array, Handle item) {
        if (array != null && item != null && array.value instanceof JSONObject) {
            ((JSONObject) array.value).optJSONArray("V").put(item.value);
        }
    }

    /**
     * type is "(...)" for a tuple of values, or one letter for a single value.
     */
    public Handle sspDataNewBaseType(String type, Object... values) {
        try {
            List<String> letters = letters(type);
            if (type != null && type.startsWith("(")) {
                JSONArray array = new JSONArray();
                int n = Math.min(letters.size(), values == null ? 0 : values.length);
                for (int i = 0; i < n; i++) {
                    array.put(value(letters.get(i), values[i]));
                }
                return handle(new JSONObject().put("D", 1).put("T", type).put("V", array));
            }
            return handle(value(type, values != null && values.length > 0 ? values[0] : null));
        } catch (JSONException e) {
            return handle(null);
        }
    }

    private Object value(String letter, Object v) throws JSONException {
        if (v instanceof Handle) {
            return ((Handle) v).value;
        }
        if ("i".equals(letter)) {
            return new JSONObject().put("D", 0).put("T", "i").put("V", v instanceof Number ? ((Number) v).intValue() : 0);
        }
        return new JSONObject().put("D", 0).put("T", letter).put("V", v == null ? "" : String.valueOf(v));
    }

    private static List<String> letters(String type) {
        List<String> list = new ArrayList<>();
        if (type != null) {
            for (char c : type.toCharArray()) {
                if (c != '(' && c != ')') {
                    list.add(String.valueOf(c));
                }
            }
        }
        return list;
    }

    public Handle sspTrans(String text) {
        try {
            return handle(new JSONObject(text));
        } catch (JSONException | NullPointerException e) {
            return handle(null);
        }
    }

    /**
     * Reads a tuple (or single value) back as Integer and String objects, in type order.
     */
    public Object[] sspDataGetBaseType(Handle handle, String type) {
        List<String> letters = letters(type);
        Object[] result = new Object[letters.size()];
        if (handle == null || !(handle.value instanceof JSONObject)) {
            return result;
        }
        JSONObject jo = (JSONObject) handle.value;
        JSONArray items = jo.optInt("D") == 1 ? jo.optJSONArray("V") : new JSONArray().put(jo);
        for (int i = 0; i < result.length && items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                result[i] = "i".equals(letters.get(i)) ? item.optInt("V") : item.optString("V");
            }
        }
        return result;
    }

    public void sspDataRelease(Handle handle) {
    }

    private String getStr(Handle handle) {
        return handle == null || handle.value == null ? null : handle.value.toString();
    }
}
