/*
 * A single shared holder of a lazily built Volley request queue. getInstance creates the one
 * instance from the first context passed, and getRequestQueue builds the queue on first use.
 * cancelAllRequest cancels requests by tag. destroyAllRequestQueue stops the queues and clears
 * their caches, so a later getRequestQueue starts a new queue.
 */
package com.pelvolio.ad.sdk.core.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley请求的封装类
 */
public class VolleyManager {

    /**
     * 单例
     */
    private static VolleyManager mInstance;
    /**
     * 请求队列
     */
    private RequestQueue mRequestQueue;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 支持HTTPS协议的请求队列
     */
    private RequestQueue mHttpsRequestQueue;

    /**
     * TAG
     */
    private static final String TAG = "VolleyManager";

    /**
     * 构造方法
     * @param context 上下文
     */
    private VolleyManager(Context context) {
        mContext = context;
        // An Activity is swapped for its application context, so the long-lived singleton does not
        // keep the Activity.
        if (mContext instanceof Activity) {
            mContext = mContext.getApplicationContext();
        }
    }

    /**
     * 单例模式
     *
     * @param context 上下文
     * @return VolleyManager.
     */
    public static VolleyManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (mInstance == null) {
            synchronized (VolleyManager.class) {
                if (mInstance == null) {
                    mInstance = new VolleyManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取请求队列
     * @return 请求队列
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    /**
     * 取消所有的请求
     * @param tag 将带有相应tag的请求取消
     */
    public void cancelAllRequest(String tag) {
        // Before the queue is first built there is nothing to cancel, so the call does nothing.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * 释放全部的网络请求队列
     */
    public void destroyAllRequestQueue() {
        if (mHttpsRequestQueue != null) {
            mHttpsRequestQueue.stop();
            Cache cache = mHttpsRequestQueue.getCache();
            if (cache != null) {
                cache.clear();
            }
            mHttpsRequestQueue = null;
        }
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            Cache cache = mRequestQueue.getCache();
            Log.d(TAG, "destroyAllRequestQueue------->" + cache);
            if (cache != null) {
                cache.clear();
            }
            // Clearing the field lets the next getRequestQueue call build a fresh queue on the
            // same context.
            mRequestQueue = null;
        }
    }
}
