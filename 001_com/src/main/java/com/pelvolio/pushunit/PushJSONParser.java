/*
 * Static helpers that parse a push payload string into a JSONObject and rewrite a name into a
 * transcoded form.
 */
package com.pelvolio.pushunit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushJSONParser {

    public static final String KEY_JSON_EXTRA="extras";
    public static final String KEY_JSON_ALERT="alert";
    public static final String KEY_JSON_TITLE="title";
    public static final String KEY_JSON_CMD="cmd";

    /**
     * 解析标准json字符串，失败时返回null
     */
    public static JSONObject parserPushPublish(String publishString) {
        // Stays null when JSONException or NumberFormatException is thrown, so callers must check
        // the result for null.
        JSONObject jso = null;
        try{
            jso = new JSONObject(publishString);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return jso;
    }

    public static String getJPushTranscoding(String jpushName) {
        // Dots become "x" and hyphens become "_"; for example, "a.b-c" becomes "axb_c".
        String trancoding = jpushName.replace(".", "x").replace("-", "_");
        return trancoding;
    }

}
