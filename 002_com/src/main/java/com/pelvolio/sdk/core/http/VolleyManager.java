/*
 * An eagerly created singleton holds one request queue. getRequestQueue builds the queue on the
 * first call made after KlSdkVehicle has a context, then returns that same queue. Each connection
 * asks the current proxy listener first and falls back to the default when there is no listener or
 * it returns null.
 */
package com.pelvolio.sdk.core.http;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's one request queue. Its connections go through the proxy listener when that gives one.
 */
public class VolleyManager {
    public interface ProxyListener {
        HttpURLConnection getProxyUrlConnection(URL url);
    }

    private static final VolleyManager instance = new VolleyManager();
    private RequestQueue requestQueue;
    /**
     * Volatile because connections are created on Volley's network threads while the listener may
     * be set from another thread.
     */
    private volatile ProxyListener proxyListener;

    public static VolleyManager getInstance() {
        return instance;
    }

    public void setProxyListener(ProxyListener proxyListener) {
        this.proxyListener = proxyListener;
    }

    /**
     * Null until the SDK has a context.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null && KlSdkVehicle.getInstance().getContext() != null) {
            requestQueue = Volley.newRequestQueue(KlSdkVehicle.getInstance().getContext(), new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    // Read once into a local, so a concurrent setProxyListener cannot change it
                    // between the null check and the call.
                    ProxyListener listener = proxyListener;
                    HttpURLConnection connection = listener == null ? null : listener.getProxyUrlConnection(url);
                    return connection != null ? connection : super.createConnection(url);
                }
            });
        }
        return requestQueue;
    }
}
