package com.pelvolio.util;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picture URLs of a given size, common query parameters and the pay signature.
 */
public class UrlUtil2 {

    /**
     * Puts the size folder (e.g. "/250_250") in place of the last path part's size, see
     * {@link UrlUtil#getCustomPicUrl(String, String)}.
     */
    public static String resizeImageUrl(String size, String url) {
        return UrlUtil.getCustomPicUrl(size, url);
    }

    public static String buildPicUrl(String size, String url) {
        return resizeImageUrl(size, url);
    }

    public static String getPicUrl(String size, String url) {
        return resizeImageUrl(size, url);
    }

    public static String getSizedUrl(String size, String url) {
        return resizeImageUrl(size, url);
    }

    /**
     * Appends "key=value&amp;" with the value URL-encoded (null as ""), so the next pair or
     * parameter can follow directly.
     */
    public static void appendParam(StringBuilder params, String key, String value) {
        params.append(key).append('=').append(value == null ? "" : Uri.encode(value)).append('&');
    }

    /**
     * The text to sign: the "key=value" pairs that are set, sorted, joined with "&amp;".
     */
    public static String generateSign(String[] params) {
        List<String> pairs = new ArrayList<String>();
        if (params != null) {
            for (String param : params) {
                if (param != null && param.length() > 0) {
                    pairs.add(param);
                }
            }
        }
        Collections.sort(pairs);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pairs.size(); i++) {
            if (i > 0) {
                builder.append('&');
            }
            builder.append(pairs.get(i));
        }
        return builder.toString();
    }
}
