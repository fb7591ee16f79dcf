/*
 * Volley GET request that writes an image response body into the app's external cache directory
 * and delivers the resulting File to the listener. The first request built creates one shared
 * RequestQueue from its context, and execute() adds the request to that queue. Volley then calls
 * parseNetworkResponse on a worker thread and passes its result to deliverResponse.
 */
package com.pelvolio.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 基于Volley单独用于请求Image并以文件方式返回数据的Request请求
 */
public class ImageFileRequest extends Request<File> {

    /**
     * Shared by all instances and created lazily under the class lock; execute() relies on it
     * existing, which needs at least one request built with a non-null context.
     */
    private static RequestQueue mRequestQueue;
    private Response.Listener<File> mListener;
    private Context mContext;

    public ImageFileRequest(Context applicationContext, String url,
            Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mContext = applicationContext;
        synchronized (ImageFileRequest.class) {
            if (mRequestQueue == null && mContext != null) {
                mRequestQueue = Volley.newRequestQueue(mContext);
            }
        }
        mListener = listener;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        String requestUrl = getUrl();
        String collectDir = mContext.getExternalCacheDir()
                + requestUrl.substring(requestUrl.lastIndexOf("/"));
        File imageFile = new File(collectDir);
        boolean hasError = false;
        // An existing file is reused only for a not-modified response; otherwise any old file is
        // deleted and rewritten with the response bytes.
        if (!imageFile.exists() || !response.notModified) {

            FileOutputStream oStream = null;
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                imageFile.createNewFile();
                oStream = new FileOutputStream(imageFile);
                oStream.write(response.data, 0, response.data.length);
                oStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                hasError = true;
            } catch (IOException e) {
                e.printStackTrace();
                hasError = true;
            }
            // A failure while creating or writing the file becomes a Volley error rather than a
            // success pointing at a partial or missing file.
            if (hasError) {
                return Response.error(new VolleyError());
            }
        }

        // The cache entry parsed from the response headers lets Volley cache and revalidate the
        // image.
        return Response
                .success(imageFile, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(File response) {

        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    public void execute() {
        mRequestQueue.add(this);
    }
}
