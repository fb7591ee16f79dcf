/*
 * Volley string request that fetches the live server info for a pid. execute adds it to one static
 * request queue, built on first use, and the response text or error then goes to the listeners
 * given at construction.
 */
package com.pelvolio.live;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * 获取直播服务器信息的请求
 *
 */
public class KaolaGetServerRequest extends StringRequest{

	private Context mContext;

	private static RequestQueue sRequestQueue;
	
	public KaolaGetServerRequest(String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	/**
	 * Builds the URL from the pid through KaolaLiveConstant.getGetServerAddr and keeps the context
	 * that execute needs, since only this constructor sets it.
	 */
	public KaolaGetServerRequest(Context context, int method, String pid, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
		super(method, KaolaLiveConstant.getGetServerAddr(pid), listener, errorListener);
		
		mContext = context;
		// Each attempt waits up to 5000 ms, with one retry and a backoff multiplier of 1.0, so
		// there are at most two attempts.
		setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
	}
	
	@Override
	protected Response<String> parseNetworkResponse(
			NetworkResponse response) {
		
		return super.parseNetworkResponse(response);
	}
	
	public void execute() {
		
		// One request queue is shared by all calls.
		RequestQueue requestQueue = getRequestQueue(mContext);
		requestQueue.add(this);
	}

	/**
	 * Synchronized so that two first calls racing cannot build two queues. The application context
	 * is used because the static queue outlives whichever caller created it.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}

}
