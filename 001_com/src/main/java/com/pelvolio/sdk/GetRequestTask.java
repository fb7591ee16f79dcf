/*
 * AsyncTask that runs HttpHelper.getRequest on a background thread for the path
 * HttpHelper.requestJson takes when proxy status is available. URL, callback and result type come
 * from the fields, so the task result is always null. The callback is invoked on the worker
 * thread.
 */
package com.pelvolio.sdk;

import android.content.Context;
import android.os.AsyncTask;

final class GetRequestTask extends AsyncTask
{
    final Class responseType;
    final Context context;
    final String url;
    final IResultCallback callback;
    
    GetRequestTask(Context context, String httpUrl, IResultCallback callback,
            Class responseType)
    {
        this.context = context;
        this.url = httpUrl;
        this.callback = callback;
        this.responseType = responseType;
    }

    protected String requestInBackground(String... params)
    {
        HttpHelper.getRequest(context, url, callback, responseType);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The cast holds because requestJson executes the task with a String array. The array
        // itself is not used.
        return requestInBackground((String[]) params);
    }
}
