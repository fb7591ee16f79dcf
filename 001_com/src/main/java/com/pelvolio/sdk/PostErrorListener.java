/*
 * Volley error listener for POST requests built by postJson. It logs the error and reports failure
 * to the callback with the HTTP status code of the server's reply, or 0 when the error carries no
 * response.
 */
package com.pelvolio.sdk;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PostErrorListener implements Response.ErrorListener
{
    final IResultCallback callback;
    
    PostErrorListener(IResultCallback callback)
    {
        this.callback = callback;
    }
    
    @Override
    public void onErrorResponse(VolleyError error)
    {
        Log.e("pelvolio.sdk", error.toString());
        if (callback != null)
        {
            // 0 stays as the code when no network response is attached, for example after a
            // timeout.
            int errorCode = 0;
            if (error != null)
            {
                NetworkResponse response = error.networkResponse;
                if (response != null)
                {
                    errorCode = response.statusCode;
                }
            }
            callback.onFailure(errorCode);
        }
    }
}
