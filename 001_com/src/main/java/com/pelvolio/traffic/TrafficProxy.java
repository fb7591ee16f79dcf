package com.pelvolio.traffic;

import java.io.IOException;
import java.net.URL;
import java.net.HttpURLConnection;

/**
 * Connections through the carrier proxy of the free-data package (see TrafficManager).
 */
public class TrafficProxy {

    public static boolean shouldUseProxy() {
        return TrafficManager.isProxyAvailable();
    }

    public static HttpURLConnection getProxyConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection(TrafficManager.getProxy());
    }
}
