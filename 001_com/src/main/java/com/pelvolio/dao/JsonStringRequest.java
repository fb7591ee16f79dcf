package com.pelvolio.dao;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * This StringRequest can send a raw string body and picks the response charset from Content-Type.
 */
public class JsonStringRequest extends StringRequest {

    /**
     * http requestdata
     */
    private String mRequestBody;

    /**
     * Told when the request fails because the host name could not be resolved.
     */
    public interface UnknownHostListener {
        void unkownHost();
    }

    private UnknownHostListener unknownHostListener;

    /** Headers sent with the request besides Volley's own. */
    private Map<String, String> additionalHeaders;

    public void setAdditionalRequestHeaders(Map<String, String> headers) {
        this.additionalHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (additionalHeaders == null) {
            return super.getHeaders();
        }
        Map<String, String> headers = new java.util.HashMap<String, String>(super.getHeaders());
        headers.putAll(additionalHeaders);
        return headers;
    }

    public void setUnknownHostException(UnknownHostListener listener) {
        this.unknownHostListener = listener;
    }

    @Override
    public void deliverError(VolleyError error) {
        if (unknownHostListener != null && error != null
                && error.getCause() instanceof UnknownHostException) {
            unknownHostListener.unkownHost();
        }
        super.deliverError(error);
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request {@link Method} to use
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public JsonStringRequest(int method, String url, String requestBody, Response.Listener<String>
            listener, Response.ErrorListener errorListener) {
        super(method, DebugConfig.toServer(DebugConfig.convertUrl(url)), listener, errorListener);
        this.mRequestBody = requestBody;
    }

    /**
     * Without a body: getBody falls back to the parent (the form parameters of getParams).
     */
    public JsonStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * This constructor leaves mRequestBody null, so getBody falls back to the parent.
     */
    public JsonStringRequest(String url, Response.Listener<String>
            listener, Response.ErrorListener errorListener) {
        super(DebugConfig.toServer(DebugConfig.convertUrl(url)), listener, errorListener);
    }


    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type. This method will be
     * called from a worker thread.  The response will not be delivered
     * if you return null.
     *
     * @param response Response from the network
     * @return The parsed response, or null in the case of an error
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // If the charset name is not supported, decoding falls back to the platform default.
            parsed = new String(response.data, parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Skips the media type and returns the first charset parameter. For example,
     * "application/json; charset=GBK" gives "GBK", and without one the result is UTF-8. The header
     * name and key are matched case-sensitively.
     */
    private String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2) {
                    if (pair[0].equals("charset")) {
                        return pair[1];
                    }
                }
            }
        }

        return "UTF-8";
    }

    @Override
    public byte[] getBody() {
        // A null or empty body defers to the parent's getBody.
        if (StringUtils.isEmpty(this.mRequestBody)) {
            try {
                return super.getBody();
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }

        byte[] body = null;
        try {
            // A non-empty body is always sent as UTF-8 bytes.
            body = mRequestBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, "UTF-8");
        }
        return body;
    }
}
