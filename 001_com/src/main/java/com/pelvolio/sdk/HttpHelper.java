/*
 * Sends the SDK's HTTP requests and turns JSON replies into typed objects handed to an
 * IResultCallback. requestJson (GET) and postJson (POST) first rewrite the URL through
 * DebugConfig.toServer and then choose a route. When KaoLa reports proxy status available, an
 * AsyncTask runs getRequest or postRequest over an HttpURLConnection opened by HttpConnectionUtil.
 * Otherwise a Volley StringRequest goes onto one lazily created shared queue. On both routes,
 * success delivers the parsed object, and failure delivers an HTTP status code or 0 when no status
 * is available.
 */
package com.pelvolio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.HttpConnectionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具类
 * 
 */
@SuppressWarnings("rawtypes")
class HttpHelper
{
    /**
     * One queue serves every Volley request. It is created on the first addToQueue call from that
     * call's Context, and the synchronized method keeps concurrent first calls from creating two
     * queues.
     */
    private static RequestQueue requestQueue;

    public static StringBuffer encodeParams(Map<String, String> params,
            String encoding)
    {

        StringBuffer postParams = new StringBuffer();
        try
        {
            for (Map.Entry<String, String> param : params.entrySet())
            {
                // Only values are URL-encoded; keys are appended as given. Example: {"appid": "a
                // 1", "deviceid": "d"} yields "appid=a+1&deviceid=d", in the map's iteration
                // order.
                String value = URLEncoder.encode(param.getValue(), encoding);
                postParams.append(param.getKey()).append("=").append(value)
                        .append("&");
            }
            // Drops the trailing '&'. With an empty map this throws on index -1, the exception is
            // caught, and an empty buffer is returned.
            postParams.deleteCharAt(postParams.length() - 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return postParams;
    }

    private synchronized static void addToQueue(Context context,
            StringRequest jsonRequest)
    {
        if (requestQueue == null)
        {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(jsonRequest);
    }

    protected static <T> void requestJson(Context context, String httpUrl,
            IResultCallback<T> callback, Class<T> responseType)
    {
        // The URL is rewritten before the route is chosen, so both routes send to the same
        // address.
        httpUrl = DebugConfig.toServer(httpUrl);
        // The AsyncTask route is taken only when proxy status is available and the URL is
        // non-empty. Every other case goes through Volley.
        if (KaoLa.getInstance().getProxyStatusAvailable() && !TextUtils.isEmpty(httpUrl))
        {
            new GetRequestTask(context, httpUrl, callback, responseType)
                    .execute(new String[0]);
        }
        else
        {
            // The retry policy sets a 10000 ms timeout, zero retries and a backoff multiplier of
            // 1.0, so a slow request fails once through GetErrorListener instead of being resent.
            StringRequest jsonRequest = new StringRequest(
                    httpUrl, new GetResponseListener(callback, responseType),
                    new GetErrorListener(callback));
            // 重试策略
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));

            addToQueue(context, jsonRequest);
        }
    }

    protected static <T> void postJson(Context context, String httpUrl,
            Map<String, String> params, IResultCallback<T> callback,
            Class<T> responseType)
    {
        httpUrl = DebugConfig.toServer(httpUrl);
        // Unlike requestJson, this check does not also require a non-empty URL.
        if (KaoLa.getInstance().getProxyStatusAvailable())
        {
            new PostRequestTask(context, httpUrl, callback, responseType,
                    params).execute(new String[0]);
        }
        else
        {
            // ParamsJsonRequest returns params from getParams, so Volley sends them as the form
            // body. It uses the same single-attempt 10 s policy as GET.
            StringRequest jsonRequest = new ParamsJsonRequest(
                    Request.Method.POST, httpUrl, new PostResponseListener(
                            callback, responseType),
                    new PostErrorListener(callback), params);
            // 重试策略
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));

            addToQueue(context, jsonRequest);
        }

    }

    private static void closeQuietly(BufferedReader closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses body into responseType and hands it to onSuccess. A parse failure goes to
     * onFailure(0) instead. The caller closes the reader and connection afterwards.
     */
    private static <T> void deliver(String body, IResultCallback<T> callback,
            Class<T> responseType)
    {
        T data;
        try
        {
            data = JSON.parseObject(body, responseType);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            callback.onFailure(0);
            return;
        }
        // onSuccess sits outside the try, so an exception thrown by the callback is not reported
        // as a parse failure.
        callback.onSuccess(data);
    }

    static <T> void postRequest(Context context, String httpUrl,
            IResultCallback<T> callback, Class<T> responseType,
            Map<String, String> params)
    {
        BufferedReader reader = null;
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(httpUrl);
            urlConnection = HttpConnectionUtil.openConnection(context, url);
            // Both connection routes use a 5 s read timeout and a 10 s connect timeout.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);

            // 设置参数类型是urlencoded
            byte[] dataBytes = new byte[0];
            if (params != null)
            {
                // With null params the body stays empty and Content-Length is sent as 0.
                dataBytes = encodeParams(params, "utf-8").toString().getBytes();
            }

            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("Content-Length",
                    String.valueOf(dataBytes.length));
            OutputStream os = urlConnection.getOutputStream();
            os.write(dataBytes);

            int responseCode = urlConnection.getResponseCode();
            StringBuilder builder = new StringBuilder();
            // Only 200 counts as success. Any other status, including 201 or 204, goes to
            // onFailure with that code, for example onFailure(500).
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                reader = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));
                String returnLine;
                // readLine drops line breaks, so a multi-line JSON body is joined into one line
                // before parsing.
                while ((returnLine = reader.readLine()) != null)
                {
                    builder.append(returnLine);
                }
                if (callback != null)
                {
                    deliver(builder.toString(), callback, responseType);
                }
                // The reader is closed only after the callback returns, so the callback runs while
                // the connection is still open.
                closeQuietly(reader);
                urlConnection.disconnect();
                return;
            }
            else
            {
                if (callback != null)
                {
                    callback.onFailure(responseCode);
                }
                urlConnection.disconnect();
            }
        }
        catch (IOException e)
        {
            // Any IOException, from a malformed URL to a failed read, reports onFailure(0) after
            // closing whatever had been opened.
            e.printStackTrace();
            closeQuietly(reader);
            if (callback != null)
            {
                callback.onFailure(0);
            }
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
    }

    static <T> void getRequest(Context context, String httpUrl,
            IResultCallback<T> callback, Class<T> responseType)
    {
        URL url;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try
        {
            url = new URL(httpUrl);
            urlConnection = HttpConnectionUtil.openConnection(context, url);
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(10000);

            urlConnection.setUseCaches(false);

            // Read from the connection. Default is true.
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("GET");
            // getResponseCode sends the GET and waits for the status line, so the connect and read
            // timeouts take effect here.
            int responseCode = urlConnection.getResponseCode();

            StringBuilder builder = new StringBuilder();

            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                reader = new BufferedReader(new InputStreamReader(
                        urlConnection.getInputStream()));
                String returnLine;
                while ((returnLine = reader.readLine()) != null)
                {
                    builder.append(returnLine);
                }
                if (callback != null)
                {
                    deliver(builder.toString(), callback, responseType);
                }
                closeQuietly(reader);
                urlConnection.disconnect();
                return;
            }
            else
            {
                if (callback != null)
                {
                    callback.onFailure(responseCode);
                }
                urlConnection.disconnect();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            closeQuietly(reader);
            if (callback != null)
            {
                callback.onFailure(0);
            }
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }
    }

}
