package com.pelvolio.sdk.vehicle;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Lets the app open the SDK's connections through a proxy; null means a direct connection.
 */
public interface IProxyListener {
    HttpURLConnection getProxyConnection(URL url);
}
