/*
 * Uploads one queued event and blocks the calling thread until the server answers or the request
 * timeout passes. A successful response, or an exception while sending, deletes the event's row.
 * An error response or a timeout leaves the row queued for a later pass.
 */
package com.pelvolio.ad.sdk.core.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvolio.ad.sdk.core.util.LogUtil;

public class UploadTask {
    private final String TAG = UploadTask.class.getSimpleName();
    protected Context mContext;
    protected Event mEvent;
    private Object mLock = new byte[0];
    private boolean mIsSuccess = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UploadTask(Context context, Event event) {
        mContext = context;
        mEvent = event;
    }

    public int getType() {
        return mEvent.getType();
    }

    public void upload() {
        boolean isException = false;
        try {
            executeRequest();
            synchronized (mLock) {
                try {
                    // The wait uses the same 5000 ms as the request timeout, and a listener's
                    // notify ends it early. If the response arrives before the wait starts,
                    // mIsSuccess is still set, so the row is deleted after the full wait.
                    mLock.wait(StatisticsDao.STATISTIC_REQUEST_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            isException = true;
        }
        if (mIsSuccess || isException) {
            // 发送成功或出现异常后，从数据库中删除这个事件
            StatisticsDbManager.getInstance(mContext).deleteEvents(mEvent.getId());
        }
    }


    private void executeRequest() {
        String param = mEvent.getUrl();
        LogUtil.i("com.pelvolio.ad.sdk", "UploadTask 上报的地址" + param);
        StatisticsDao.getInstance(mContext, TAG).executeCommonEventUploadRequest(param, mListener, mErrorListener);
    }

    private Response.Listener<String> mListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // mIsSuccess is set before notifying, so upload sees it once it wakes.
            mIsSuccess = true;
            synchronized (mLock) {
                mLock.notify();
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            synchronized (mLock) {
                mLock.notify();
            }
        }
    };

}
