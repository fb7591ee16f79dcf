/*
 * Downloads a file with Volley and stores its body in the app's external cache directory, named
 * after the last URL segment. All instances share one static RequestQueue, created by the first
 * constructor call that has a context, and execute adds the request to it. Volley then calls
 * parseNetworkResponse on a worker thread to write the file, and deliverResponse hands the File to
 * the listener.
 */
package com.pelvolio.dao;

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
 * 下载图片文件到缓存目录的请求
 *
 */
public class ImageFileRequest extends Request<File> {

    private Response.Listener<File> mListener;

    private Context mContext;

    private static RequestQueue mRequestQueue;

    public ImageFileRequest(final Context context, String url, Response.Listener<File> listener
            , Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mContext = context;
        // The class lock stops two constructors from each creating a queue. Contexts passed after
        // the first are not used for the queue.
        synchronized (ImageFileRequest.class) {
            if (mRequestQueue == null && mContext != null) {
                mRequestQueue = Volley.newRequestQueue(mContext);
            }
        }
        this.mListener = listener;
    }

    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        String url = this.getUrl();
        // The name is the URL from its last "/", so ".../img/a.png" gives "<cache dir>/a.png". A
        // URL without "/" makes substring(-1) throw.
        File file = new File(mContext.getExternalCacheDir() + url.substring(url.lastIndexOf
                ("/")));

        // A not-modified reply with the file already present keeps the cached copy. Otherwise, any
        // old file is replaced by the full body.
        if (file.exists() && response.notModified) {

        } else {
            FileOutputStream os = null;
            boolean isError = false;

            try {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                os = new FileOutputStream(file);
                os.write(response.data, 0, response.data.length);
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isError = true;
            } catch (IOException e) {
                isError = true;
                e.printStackTrace();
            }

            if (isError) {
                return Response.error(new VolleyError());
            }
        }

		return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
	}

    @Override
    protected void deliverResponse(File response) {
        if (this.mListener != null) {
            mListener.onResponse(response);
        }
    }

    public void execute() {
		// This needs the shared queue, which exists only after some instance was built with a
		// non-null context.
		mRequestQueue.add(this);
	}
}
