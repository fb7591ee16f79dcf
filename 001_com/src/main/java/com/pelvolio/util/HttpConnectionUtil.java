package com.pelvolio.util;

import android.content.Context;

import com.pelvolio.traffic.TrafficProxy;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a connection, through the carrier proxy of the free-data package when one is in use.
 */
public class HttpConnectionUtil {

    public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
        if (TrafficProxy.shouldUseProxy()) {
            return TrafficProxy.getProxyConnection(url);
        }
        return (HttpURLConnection) url.openConnection();
    }
}
