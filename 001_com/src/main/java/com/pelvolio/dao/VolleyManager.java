/*
 * Holds one shared manager that lazily builds and caches up to three Volley request queues, each
 * created on its first get and reused after. One queue uses Volley's default stack, one uses a
 * HurlStack whose socket factory comes from an SSL context trusting only the certificates loaded
 * by createSSLContext, and one uses a plain HurlStack. The getters and destroyVolleyRequestQueue
 * are synchronized on the instance, so a queue is built at most once between destroys.
 * cancelAllRequest and destroyVolleyRequestQueue walk all three slots and skip those not yet
 * built.
 */
package com.pelvolio.dao;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The app's Volley queues: plain, https trusting the certificates of a raw resource, and https
 * with the platform's default SSL.
 */
public class VolleyManager {

    /**
     * Set once, under the class lock in getInstance, and never cleared, so the same manager and
     * its first context last for the whole process.
     */
    private static VolleyManager mInstance;

    private Context mContext;

    private RequestQueue mRequestQueue;

    private RequestQueue mHttpsRequestQueue;

    private RequestQueue mHttpsDefaultSSLRequestQueue;

    private VolleyManager(Context context) {
        // Keeping the application context instead of an Activity stops this long-lived singleton
        // from holding on to a screen after it is finished.
        mContext = context instanceof Activity ? context.getApplicationContext() : context;
    }

    /**
     * The context of the first call is kept (an Activity is swapped for its application).
     */
    public static VolleyManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check, made under the
        // lock, stops two threads that both saw null from building two managers.
        if (mInstance == null) {
            synchronized (VolleyManager.class) {
                if (mInstance == null) {
                    mInstance = new VolleyManager(context);
                }
            }
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * An https queue that trusts the X.509 certificates in the raw resource. If they can't be
     * read, the queue uses the default SSL.
     */
    public synchronized RequestQueue getHttpsRequestQueue(Context context, int rawResId) {
        // Built only on the first call. After that the given context and rawResId are not read, so
        // switching to another resource needs destroyVolleyRequestQueue first.
        if (mHttpsRequestQueue == null) {
            HurlStack stack;
            try {
                // The null argument means no URL rewriter. Any exception from reading or parsing
                // the resource lands in the catch below.
                stack = new HurlStack(null, createSSLContext(context, rawResId).getSocketFactory());
            } catch (Exception e) {
                stack = new HurlStack();
            }
            mHttpsRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
        }
        return mHttpsRequestQueue;
    }

    /**
     * Works like getHttpsRequestQueue but skips the certificate step; the context is read only
     * when the queue is first built.
     */
    public synchronized RequestQueue getHttpsUseDefaultSSLRequestQueue(Context context) {
        if (mHttpsDefaultSSLRequestQueue == null) {
            mHttpsDefaultSSLRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
        }
        return mHttpsDefaultSSLRequestQueue;
    }

    private static SSLContext createSSLContext(Context context, int rawResId) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream creates an empty key store, so the only trust anchors are the
        // certificates added below.
        keyStore.load(null, null);
        InputStream in = context.getResources().openRawResource(rawResId);
        try {
            int index = 0;
            for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                // Each certificate gets its own alias, kl_0, kl_1 and so on, because a repeated
                // alias would replace the earlier entry.
                keyStore.setCertificateEntry("kl_" + index++, certificate);
            }
            // A resource that parses but holds no certificates lands here. The throw makes
            // getHttpsRequestQueue fall back to the default stack instead of building a queue that
            // trusts nothing.
            if (index == 0) {
                throw new IllegalStateException("no certificate");
            }
        } finally {
            // Closes the resource stream whether the loop finishes or throws.
            in.close();
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is sent; a null random source means the
        // default SecureRandom is used.
        sslContext.init(null, tmf.getTrustManagers(), null);
        return sslContext;
    }

    /**
     * Cancels the requests with this tag in every queue; a null tag cancels all of them.
     */
    public void cancelAllRequest(final Object tag) {
        RequestQueue.RequestFilter filter = new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // With a non-null tag, requests whose tag is null or different are kept. equals is
                // called on the given tag, so a null request tag causes no exception.
                return tag == null || tag.equals(request.getTag());
            }
        };
        for (RequestQueue queue : new RequestQueue[]{mRequestQueue, mHttpsRequestQueue, mHttpsDefaultSSLRequestQueue}) {
            if (queue != null) {
                queue.cancelAll(filter);
            }
        }
    }

    /**
     * Stops every queue and clears its cache; the next get builds a new queue.
     */
    public synchronized void destroyVolleyRequestQueue() {
        for (RequestQueue queue : new RequestQueue[]{mRequestQueue, mHttpsRequestQueue, mHttpsDefaultSSLRequestQueue}) {
            if (queue != null) {
                // stop halts the queue's dispatchers before its cache is cleared.
                queue.stop();
                Cache cache = queue.getCache();
                if (cache != null) {
                    cache.clear();
                }
            }
        }
        mRequestQueue = null;
        mHttpsRequestQueue = null;
        mHttpsDefaultSSLRequestQueue = null;
    }
}
