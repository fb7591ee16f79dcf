/*
 * Runs an upgrade check by passing the fixed endpoint through the inherited
 * getChargedCommonParamsUrl, wrapping it in a JsonStringRequest and queuing it; the raw response
 * string or the error goes to the given Volley listeners.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.android.volley.Response;

public class VersionCheckDao extends BaseDao {

    public VersionCheckDao(Context context, String tag) {
        super(context, tag);
    }

    public void executeVersionCheck(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = getChargedCommonParamsUrl("http://api.listenapp.example/api/v4/upgrade/check");
        JsonStringRequest request = new JsonStringRequest(url, listener, errorListener);

        addRequest(request, null);
    }
}
