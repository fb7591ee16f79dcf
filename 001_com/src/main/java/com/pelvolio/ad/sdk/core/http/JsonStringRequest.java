/*
 * A Volley string request that can carry a raw string body and decodes responses with the charset
 * named in the Content-Type header. The first constructor stores the body for getBody. The second
 * leaves it null, so the body comes from the parent class.
 */
package com.pelvolio.ad.sdk.core.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 进行Json解析返回String类型的请求
 */
public class JsonStringRequest extends StringRequest {

    /**
     * 常量
     */
    private static final String UTF_8_STR = "UTF-8";
    /**
     * 请求体
     */
    private String mRequestBody;

    /**
     * 构造方法
     * @param method
     * @param url
     * @param requestBody
     * @param listener
     * @param errorListener
     */
    public JsonStringRequest(
            int method, String url, String requestBody, Response.Listener<String>
            listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mRequestBody = requestBody;
    }

    /**
     * 构造方法
     * @param url
     * @param listener
     * @param errorListener
     */
    public JsonStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Falls back to the platform default charset when the header names one that the
            // runtime does not support.
            parsed = new String(response.data, parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // The response's cache headers become the cache entry of the result.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 从Headers中解析返回的编码类型
     *
     * @param headers Response headers.
     * @return Encoding
     */
    private String parseCharset(Map<String, String> headers) {
        // For "application/json; charset=GBK", the split gives the media type and " charset=GBK".
        // The loop starts at index 1 to skip the media type, trims the part to "charset=GBK" and
        // returns "GBK". The header key and the word charset are matched case-sensitively, and no
        // match returns UTF-8.
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return UTF_8_STR;
    }

    @Override
    public byte[] getBody() {
        // An empty body defers to the parent's getBody, while a non-empty one is sent as UTF-8
        // bytes.
        if (TextUtils.isEmpty(mRequestBody)) {
            try {
                return super.getBody();
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }
        byte[] resultBytes = null;
        try {
            resultBytes = mRequestBody.getBytes(UTF_8_STR);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.d("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, UTF_8_STR);
        }
        return resultBytes;
    }
}
