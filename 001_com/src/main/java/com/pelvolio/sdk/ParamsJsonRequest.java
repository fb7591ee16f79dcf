/*
 * Volley string request that carries a parameter map. Volley calls getParams to build the
 * form-encoded body, so the values given to postJson are sent as POST fields.
 */
package com.pelvolio.sdk;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

@SuppressWarnings("rawtypes")
final class ParamsJsonRequest extends StringRequest
{
    final Map params;
    
    ParamsJsonRequest(int method, String url, Response.Listener listener,
            Response.ErrorListener errorListener, Map params)
    {
        super(method, url, listener, errorListener);
        this.params = params;
    }
    
    @Override
    protected Map<String, String> getParams()
    {
        return this.params;
    }
}
