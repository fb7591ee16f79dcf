package com.pelvolio.sdk.core.util;

import com.pelvolio.sdk.vehicle.KlSdkVehicle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class UrlUtil {
    /**
     * Appends "key=value&amp;" with the value URL-encoded; a null value is sent empty.
     */
    public static void appendValue(StringBuilder builder, String key, String value) {
        String encoded = "";
        if (value != null) {
            try {
                encoded = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                encoded = value;
            }
        }
        if (builder.length() > 0 && builder.charAt(builder.length() - 1) != '&') {
            builder.append('&');
        }
        builder.append(key).append('=').append(encoded);
    }

    /**
     * The text the request sign is made from: the "key=value" pairs in sorted order, followed by
     * the app key.
     */
    public static String madeUrlSign(String[] params) {
        String[] sorted = params.clone();
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String param : sorted) {
            if (param != null && param.length() > 0) {
                sb.append(param).append('&');
            }
        }
        sb.append(KlSdkVehicle.getInstance().getAppKey());
        return sb.toString();
    }
}
