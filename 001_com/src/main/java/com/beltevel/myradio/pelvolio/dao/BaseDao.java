/*
 * Sends the app's HTTP calls through a shared Volley queue and turns the JSON replies into
 * callback results. Each addRequest variant first checks connectivity and appends user, session,
 * device and statistics query parameters via getChargedCommonParamsUrl. It then builds a
 * JsonStringRequest and queues it with the default retry policy and this DAO's tag. Replies pass
 * through parseObject and verifyResponse, which either give a payload to callback.onResult or
 * report a numeric code to callback.onError. Transport failures report JSON_REQUEST_HTTP_ERROR and
 * show a retry toast, and subclasses only build endpoint URLs and choose a TypeReference.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.statistics.SessionTracker;
import com.beltevel.myradio.pelvolio.statistics.StatisticsRecorder;
import com.beltevel.myradio.pelvolio.util.CollectionUtil;
import com.beltevel.myradio.pelvolio.util.DeviceInfoUtil;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.ResponseCache;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.beltevel.myradio.user.UserManager;

import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseDao {

	/**
	 * Business codes the server may put in BaseResponse.getCode(); verifyResponse forwards them
	 * unchanged to callback.onError, and dealWithUserCenterErrorCode maps them to display text.
	 */
	public static final int ERROR_USER_NOT_EXISTS = 50322;
	public static final int ERROR_USER_NICK_NAME_ALREADY_EXIST = 50325;
	public static final int ERROR_USER_ALREADY_EXIST = 50326;
	public static final int ERROR_USER_OFFLINE = 50327;
	public static final int ERROR_VERIFY_ERROR = 50311;
	public static final int ERROR_VERIFY_EXPIRED = 50312;
	public static final int ERROR_FOLLOED_BEFORE = 50321;
	public static final int ERROR_USER_FROZEN = 50324;
	public static final int ERROR_PASSORD_ERROR = 50323;
	public static final int ERROR_NO_RESOURCE = 50503;
	public static final int ERROR_HAS_LIVE = 50330;
	public static final int ERROR_LIVE_ILLEGLE = 50331;
	public static final int TOO_MORE_TRY = 50332;

	/**
	 * STATUS_CODE_SUCC is the only code verifyResponse treats as success. The two negative codes
	 * are raised locally: -1 for no connectivity or a transport failure, -2 for parse failures or
	 * empty results.
	 */
	public static final int STATUS_CODE_SUCC = 10000;
	public static final int JSON_REQUEST_HTTP_ERROR = -1; // http请求失败
	public static final int JSON_REQUEST_OTHER_ERROR = -2; // 其他未知错误
	public static final int ERROR_PARAMETER_ERROR = 50501;
	public static final int ERROR_SERVER_ERROR = 50502;
	public static final int ERROR_WRONG_SIGN = 50504;

	/** Default timeout for {@link DefaultRetryPolicy}. */
	public static final int DEFAULT_TIMEOUT_MS = 2500;
	/** Default maximum number of retries for {@link DefaultRetryPolicy}. */
	public static final int DEFAULT_MAX_RETRIES = 3;
	/** Default backoff multiplier for {@link DefaultRetryPolicy}. */
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	private static final Logger logger = org.slf4j.LoggerFactory
			.getLogger(BaseDao.class);
	/**
	 * Set on every queued request, so Volley's RequestQueue.cancelAll(tag) can target this DAO's
	 * requests.
	 */
	private String mTag;
	/**
	 * Used for connectivity checks, the shared queue, the response cache, toasts and every common
	 * parameter lookup.
	 */
	private Context mContext;
	/**
	 * A single policy instance built from the defaults above, giving up to three retries after the
	 * first attempt; addRequest(Request, DefaultRetryPolicy) falls back to it when passed null.
	 */
	private DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(
			DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);

	public BaseDao(Context context, String tag) {
		super();
		this.mContext = context;
		this.mTag = tag;
	}

	public void addRequest(final String url,
			final TypeReference<? extends BaseResponse> type, final JsonResultCallback callback) {
		// Cache level 2 disables caching: it is not 4, so there is no cache read and the network
		// reply is delivered, and it is not greater than 2, so nothing is stored.
		this.addRequest(url, type, callback, 2);
	}

	/**
	 * Maps a code received by onError to Chinese display text; success gives an empty string and
	 * any code without a case gives null, so callers must handle null.
	 */
	public static String dealWithUserCenterErrorCode(int code) {
		switch (code) {
		case JSON_REQUEST_HTTP_ERROR:
			return "请检查您的网络连接";
		case JSON_REQUEST_OTHER_ERROR:
			return "解析异常!";
		case ERROR_USER_ALREADY_EXIST:
			return "用户已经存在";
		case ERROR_USER_NOT_EXISTS:
			return "用户不存在";
		case ERROR_USER_NICK_NAME_ALREADY_EXIST:
			return "用户昵称已存在";
		case ERROR_PASSORD_ERROR:
			return "用户密码错误";
		case ERROR_USER_OFFLINE:
			return "用户未登录";
		case ERROR_VERIFY_ERROR:
			return "验证码校验失败";
		case ERROR_VERIFY_EXPIRED:
			return "验证码已失效";
		case ERROR_PARAMETER_ERROR:
			return "参数错误";
		case ERROR_SERVER_ERROR:
			return "服务器异常";
		case ERROR_NO_RESOURCE:
			return "资源不存在";
		case ERROR_WRONG_SIGN:
			return "签名错误";
		case ERROR_HAS_LIVE:
			return "该时段已有直播计划";
		case ERROR_LIVE_ILLEGLE:
			return "直播标题含有非法字符";
		case TOO_MORE_TRY:
			return "5分钟内最多获取三次验证码";
		case STATUS_CODE_SUCC:
			return "";
		}
		return null;
	}

	/**
	 * cacheLevel drives the response cache keyed by the full URL with common params: 4 delivers a
	 * cache hit first, values above 2 store each network reply, and values other than 4 deliver
	 * the network reply. Example: level 4 with a valid entry delivers once from cache and the
	 * reply only refreshes it; level 4 with no entry turns into 8, so the reply is both stored and
	 * delivered.
	 */
	public void addRequest(final String baseUrl,
			final TypeReference<? extends BaseResponse> type, final JsonResultCallback callback,
			int cacheLevel) {

		// Offline: reports JSON_REQUEST_HTTP_ERROR synchronously on the caller's thread and queues
		// nothing.
		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			callback.onError(JSON_REQUEST_HTTP_ERROR);
			return;
		}

		// 加入公共参数
		final String url = getChargedCommonParamsUrl(baseUrl);
		logger.debug("requestUrl:{}", url);

		// May be raised to 8 below, then copied into the final cached so the listener sees the
		// adjusted level.
		int newCached = cacheLevel;

		// 从缓存中获取
		if (cacheLevel == 4) {
			String response = ResponseCache.getInstance(mContext).get(url);
			if (response != null) {
				try {
					// A cache hit goes through the same verification as a network reply, so an
					// error code stored in the cache still reaches onError.
					Object obj = verifyResponse(url,
							(BaseResponse) parseObject(response, type), callback);
					if (obj != null) {
						callback.onResult(obj);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					// An unparsable cache entry counts as a miss: level 8 makes the network reply
					// both overwrite the entry and be delivered.
					newCached = 8;
				}
			} else {
				newCached = 8;
			}
		}

		final int cached = newCached;
		JsonStringRequest myReq = new JsonStringRequest(url,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							// 缓存response
							if (cached > 2) {
								ResponseCache.getInstance(mContext).put(url,
										response);
							}

							// At level 4 the result already came from the cache, so the fresh
							// reply only updates it.
							if (cached != 4) {
								Object obj = verifyResponse(url,
										(BaseResponse) parseObject(response, type),
										callback);
								if (obj != null) {
									callback.onResult(obj);
								}
							}
						} catch (Throwable tr) {
							// Any parse exception, and any exception thrown inside
							// callback.onResult, ends here as JSON_REQUEST_OTHER_ERROR.
							logger.error("onResponse url:{} response:{}", url,
									response);
							tr.printStackTrace();
							callback.onError(JSON_REQUEST_OTHER_ERROR);
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// Timeouts, connection failures and HTTP error statuses all report
						// JSON_REQUEST_HTTP_ERROR first, then log and show the retry toast.
						callback.onError(JSON_REQUEST_HTTP_ERROR);
						// Volley leaves networkResponse null for timeouts and connection errors,
						// hence the checks before logging the body.
						if (error != null && error.networkResponse != null
								&& error.networkResponse.data != null) {
							logger.error("onErrorResponse: code:{} data:{}",
									error.networkResponse.statusCode,
									new String(error.networkResponse.data));
						}
						ToastUtil.showToast(mContext, R.string.timeout_try_again,
								Toast.LENGTH_SHORT,
								50401);
					}
				});
		// Queued with the shared default policy and this DAO's tag.
		addRequest(myReq, mDefaultRetryPolicy);
	}

	/**
	 * Form variant with no caching: method is a Volley Request.Method value, and params are
	 * supplied through the getParams override below.
	 */
	public void addRequest(final int method,
			final Map<String, String> params, final String baseUrl,
			final TypeReference<? extends BaseResponse> type, final JsonResultCallback callback) {

		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			callback.onError(JSON_REQUEST_HTTP_ERROR);
			return;
		}

		final String url = getChargedCommonParamsUrl(baseUrl);
		logger.debug("requestUrl:{}", url);

		// An empty string goes in as the body argument; the form fields come from getParams.
		JsonStringRequest myReq = new JsonStringRequest(method, url, "",
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							Object verifyResponse = verifyResponse(url,
									(BaseResponse) parseObject(response, type), callback);
							if (verifyResponse != null) {
								callback.onResult(verifyResponse);
							}
						} catch (Throwable tr) {
							tr.printStackTrace();
							callback.onError(JSON_REQUEST_OTHER_ERROR);
						}
					}

				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.networkResponse != null
								&& error.networkResponse.data != null) {
							logger.error("onErrorResponse: code:{} data:{}",
									error.networkResponse.statusCode,
									new String(error.networkResponse.data));
						}
						callback.onError(JSON_REQUEST_HTTP_ERROR);
						ToastUtil.showToast(mContext, R.string.timeout_try_again,
								Toast.LENGTH_SHORT,
								50401);
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			};
		};
		addRequest(myReq, mDefaultRetryPolicy);
	}

	/**
	 * Raw-body variant with no caching: requestBody goes to JsonStringRequest as given, and
	 * replies and errors are handled as in the other overloads.
	 */
	public void addRequest(final int method,
			final String requestBody, final String baseUrl,
			final TypeReference<? extends BaseResponse> type, final JsonResultCallback callback) {

		if (!NetworkUtil.isNetworkAvailable(mContext)) {
			callback.onError(JSON_REQUEST_HTTP_ERROR);
			return;
		}

		final String url = getChargedCommonParamsUrl(baseUrl);
		logger.debug("requestUrl:{}", url);

		JsonStringRequest myReq = new JsonStringRequest(method, url,
				requestBody, new Response.Listener<String>() {
					public void onResponse(String response) {
						try {
							Object obj = verifyResponse(url,
									(BaseResponse) parseObject(response, type), callback);
							if (obj != null) {
								callback.onResult(obj);
							}
						} catch (Throwable tr) {
							tr.printStackTrace();
							callback.onError(JSON_REQUEST_OTHER_ERROR);
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.networkResponse != null
								&& error.networkResponse.data != null) {
							logger.error("onErrorResponse: code:{} data:{}",
									error.networkResponse.statusCode,
									new String(error.networkResponse.data));
						}
						callback.onError(JSON_REQUEST_HTTP_ERROR);
						ToastUtil.showToast(mContext, R.string.timeout_try_again,
								Toast.LENGTH_SHORT,
								50401);
					}
				});
		addRequest(myReq, mDefaultRetryPolicy);
	}

	/**
	 * 将request加入RequestQueue
	 *
	 * @param request
	 */
	public void addRequest(Request<?> request) {
		// Sets no retry policy, so the request keeps the one it was built with; a null request is
		// ignored.
		if (request != null) {
			logger.debug("requestUrl:{}", request.getUrl());
			request.setTag(mTag);
			VolleyManager.getInstance(mContext).getRequestQueue().add(request);
		}
	}

	/**
	 * 将request加入RequestQueue
	 *
	 * @param request
	 */
	public void addRequest(Request<?> request,
			DefaultRetryPolicy defaultRetryPolicy) {
		if (request != null) {
			// A null policy falls back to mDefaultRetryPolicy; a null request is ignored.
			if (defaultRetryPolicy != null) {
				request.setRetryPolicy(defaultRetryPolicy);
			} else {
				request.setRetryPolicy(mDefaultRetryPolicy);
			}
			request.setTag(mTag);
			VolleyManager.getInstance(mContext).getRequestQueue().add(request);
		}
	}

	/**
	 * Thin wrapper over fastjson; malformed JSON throws, and each listener catches it as
	 * JSON_REQUEST_OTHER_ERROR.
	 */
	private <T> T parseObject(String text, TypeReference<T> type) {
		T obj = null;
		obj = JSON.parseObject(text, type);
		return obj;
	}

	/**
	 * Returns the payload to deliver, or null after calling onError itself, so callers call
	 * onResult only when the result is non-null. Examples: code 50502 gives onError(50502) plus a
	 * toast; code 10000 in a CommonResponse with a null result gives onError(-2).
	 */
	private <T> Object verifyResponse(String request, BaseResponse<T> models,
			JsonResultCallback callback) throws Throwable {
		if (models == null) {
			callback.onError(JSON_REQUEST_OTHER_ERROR);
			return null;
		}
		if (models.getCode() != STATUS_CODE_SUCC) {
			callback.onError(models.getCode());
			// Only parameter and server errors add a toast; any other failing code is left to the
			// callback to present.
			if (models.getCode() == ERROR_PARAMETER_ERROR
					|| models.getCode() == ERROR_SERVER_ERROR) {
				ToastUtil.showToast(mContext, R.string.timeout_try_again,
						Toast.LENGTH_SHORT, models.getCode());
			}
			return null;
		} else {
			if (models instanceof CommonResponse) {
				Object result = ((CommonResponse<?>) models).getResult();
				if (result != null) {
					return result;
				}
				callback.onError(JSON_REQUEST_OTHER_ERROR);
				return null;
			} else if (models instanceof CommonListResponse) {
				ArrayList<?> datas = ((CommonListResponse<?>) models)
						.getResult();
				// A null or empty list counts as a failure, not as an empty success.
				if (!CollectionUtil.isEmpty(datas)) {
					return datas;
				}
				callback.onError(JSON_REQUEST_OTHER_ERROR);
				return null;
			} else {
				// Other response types succeed with their message; if that message is null, the
				// caller delivers nothing and no error is reported.
				return models.getMessage();
			}
		}
	}

	public String getChargedCommonParamsUrl(String str) {
		StringBuilder sb = new StringBuilder("");
		if (TextUtils.isEmpty(str)) {
			return sb.toString();
		}
		if (str.contains("?")) {
			if (!str.endsWith("&")) {
				str += "&";
			}
		} else {
			str += "?";
		}
		// getCommonParams receives the already suffixed URL, whose prefix picks the host-specific
		// extras.
		sb.append(str).append(getCommonParams(str));
		return sb.toString();
	}

	/**
	 * Every value is read at call time from user, session, device, network and statistics state,
	 * so each request carries current values.
	 */
	private StringBuilder getCommonParams(String str) {
		StringBuilder sb = new StringBuilder();
		UrlUtil.appendParam(sb, "installid", UserManager.getInstance(mContext)
				.getInstallId(mContext));
		UrlUtil.appendParam(sb, "uid", UserManager.getInstance(mContext).getUid(mContext));
		UrlUtil.appendParam(sb, "udid", UserManager.getInstance(mContext).getUdid(mContext));
		UrlUtil.appendParam(
				sb,
				"sessionid",
				SessionTracker.getInstance(mContext).getSessionId());
		UrlUtil.appendParam(sb, "imsi", DeviceInfoUtil.getImsi(mContext));
		UrlUtil.appendParam(sb, "operator", DeviceInfoUtil.getOperator(mContext) + "");
		UrlUtil.appendParam(sb, "lon", DeviceInfoUtil.getLon());
		UrlUtil.appendParam(sb, "lat", DeviceInfoUtil.getLat());
		UrlUtil.appendParam(sb, "network",
				Integer.toString(NetworkUtil.getNetworkType(mContext)));
		// Unix time in whole seconds.
		UrlUtil.appendParam(sb, "timestamp", (System.currentTimeMillis() / 1000) + "");

		UrlUtil.appendParam(sb, "playid", StatisticsRecorder
				.getInstance(mContext).getPlayId());
		UrlUtil.appendParam(sb, "sign", UserManager.getInstance(mContext).getSign(mContext));
		if (!TextUtils.isEmpty(str)) {
			// The api host gets app, channel, version, device type and resolution fields; the
			// passport and user hosts get the current statistics action; any other host gets only
			// the common set.
			if (str.startsWith("http://api.radio.example/")) {
				UrlUtil.appendParam(sb, "appid", "0");
				UrlUtil.appendParam(sb, "channel", DeviceInfoUtil.getChannel(mContext));
				UrlUtil.appendParam(sb, "version", DeviceInfoUtil.getVersion(mContext));
				UrlUtil.appendParam(sb, "devicetype",
						DeviceInfoUtil.getDeviceType());
				UrlUtil.appendParam(sb, "resolution",
						DeviceInfoUtil.getResolution(mContext));
			} else if (str.startsWith("http://passport.radio.example/")
					|| str.startsWith("http://user.radio.example/")) {
				String action = StatisticsRecorder.getInstance(mContext)
						.getAction() + "";
				UrlUtil.appendParam(sb, "action", action);
			}
		}
		return sb;
	}
}
