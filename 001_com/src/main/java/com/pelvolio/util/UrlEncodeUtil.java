/*
 * Appends each map entry to the URL as a key=value pair, with key and value encoded by Uri.encode.
 */
package com.pelvolio.util;

import android.net.Uri;

import java.util.Map;

/**
 * A URL with its query parameters appended, values URL-encoded.
 */
public class UrlEncodeUtil {

    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Starts with '&' when the URL already has a query, e.g. "a?x=1" with {y: "b c"} gives
        // "a?x=1&y=b%20c"; a null value becomes empty.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(separator).append(Uri.encode(param.getKey())).append('=')
                    .append(Uri.encode(param.getValue() == null ? "" : param.getValue()));
            separator = '&';
        }
        return builder.toString();
    }
}
