/*
 * AsyncTask that runs HttpHelper.postRequest on a background thread for the path postJson takes
 * when proxy status is available. URL, parameters, callback and result type come from the fields.
 * The task result is always null, and the callback is invoked on the worker thread.
 */
package com.pelvolio.sdk;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

@SuppressWarnings("rawtypes")
final class PostRequestTask extends AsyncTask
{
    final Class responseType;
    final Context context;
    final String url;
    final IResultCallback callback;
    final Map params;
    
    PostRequestTask(Context context, String httpUrl, IResultCallback callback,
            Class responseType, Map params)
    {
        this.context = context;
        this.url = httpUrl;
        this.callback = callback;
        this.responseType = responseType;
        this.params = params;
    }

    protected String requestInBackground(String... urls)
    {
        HttpHelper.postRequest(context, url, callback, responseType, params);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] urls)
    {
        // postJson executes the task with a String array, so the cast holds. The array is ignored
        // in favor of the url field.
        return requestInBackground((String[]) urls);
    }
}
