/*
 * Requests the play item for an audio id through RequestManager, keeping the last request so a new
 * call cancels any one still pending and a superseded response is not delivered.
 */
package com.pelvolio.net;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.pelvolio.net.core.JsonResultCallback;

/**
 * 获取播放URL并回报
 */
public class PlayItemRequest {

    private Context mContext;

    private StringRequest mStringRequest;

    public PlayItemRequest(Context context) {
        mContext = context;
    }

    /**
     * 获取PlayItem对象，含播放URL
     */
    public void getPlayItem(String audioId, JsonResultCallback callback) {

        cacelRequest();
        mStringRequest = RequestManager.getInstance(mContext).getPlayItem(
                audioId, callback);
    }

    public void cacelRequest() {
        if (mStringRequest != null && !mStringRequest.isCanceled()) {
            mStringRequest.cancel();
        }
    }
}
