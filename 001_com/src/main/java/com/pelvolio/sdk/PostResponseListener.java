/*
 * Volley success listener for POST requests. It logs the raw body, parses it with fastjson into
 * the requested type and passes the object to onSuccess. With no callback, the body is only
 * logged.
 */
package com.pelvolio.sdk;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;

final class PostResponseListener implements Response.Listener
{
    final Class responseType;
    final IResultCallback callback;
    
    PostResponseListener(IResultCallback callback, Class responseType)
    {
        this.callback = callback;
        this.responseType = responseType;
    }

    public void handleResponse(String response)
    {
        Log.v("pelvolio.sdk", response);
        if (callback != null)
        {
            Object data = JSON.parseObject(response, responseType);
            callback.onSuccess(data);
        }
    }

    @Override
    public void onResponse(Object response)
    {
        // The request is a StringRequest, so Volley delivers the body as a String.
        handleResponse((String) response);
    }
}
