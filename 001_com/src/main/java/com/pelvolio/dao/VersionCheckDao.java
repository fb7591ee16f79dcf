/*
 * Starts a version check by taking the check URL with common parameters added through
 * getChargedCommonParamsUrl, wrapping it in a JsonStringRequest, and queueing it. The caller's
 * listeners receive the raw response text or the error.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.android.volley.Response;

public class VersionCheckDao extends BaseDao {

    public VersionCheckDao(Context context, String tag) {
        super(context, tag);
    }

    public void executeVersionCheck(Response.Listener<String> listener, Response.ErrorListener
            errorListener) {
        String url = getChargedCommonParamsUrl(RequestApi.REQUEST_VERSION_CHECK, null);
        JsonStringRequest request = new JsonStringRequest(url, listener, errorListener);
        addRequest(request, null, false);
    }

}
